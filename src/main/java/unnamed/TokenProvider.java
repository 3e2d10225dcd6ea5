package unnamed;

/** Gives the heartbeat header for a request. */
public interface TokenProvider {
}
