package unnamed;

/** One API client's connection, told when connecting fails. */
public interface ClientConnection {
    void onConnectionFailed(ConnectionResult result, Exception cause);
}
