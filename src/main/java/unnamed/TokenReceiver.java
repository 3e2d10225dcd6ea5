package unnamed;

// Where the messaging service hands a new push token.
public interface TokenReceiver {
    void receiveToken(String token);
}
