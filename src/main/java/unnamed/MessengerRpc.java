package unnamed;

/** Counts the requests sent to the messaging service, to give each an id. */
public final class MessengerRpc {
    public static int requestCount;
}
