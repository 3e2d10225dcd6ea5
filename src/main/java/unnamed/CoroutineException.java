package unnamed;

/** A failure of the coroutine machinery itself: an unknown start mode, or a completion node that threw. */
public final class CoroutineException extends RuntimeException {
    public CoroutineException() {
    }

    public CoroutineException(String message, Throwable cause) {
        super(message, cause);
    }
}
