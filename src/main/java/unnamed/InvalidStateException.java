package unnamed;

/** A value outside every case the code knows. */
public final class InvalidStateException extends RuntimeException {
    public InvalidStateException() {
        super();
    }
}
