package unnamed;

/** A component needs another that nobody registered. */
public final class MissingDependencyException extends RuntimeException {
    public MissingDependencyException(String message) {
        super(message);
    }
}
