package unnamed;

/** The key that finds an element in an ExecutionContext. */
public interface ContextKey {
}
