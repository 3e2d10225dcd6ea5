package unnamed;

/** A request to the messaging service that failed. */
public final class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
