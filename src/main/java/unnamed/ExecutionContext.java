package unnamed;

/**
 * The context a coroutine runs in: a set of elements, each found by its key.
 */
public interface ExecutionContext {
    /** The element with the given key, or null. */
    ContextElement get(ContextKey key);

    /** Folds the elements from the oldest to the newest into initial. */
    Object fold(Object initial, TwoArgFunction operation);

    /** This context with the elements of the given one added, replacing those with the same key. */
    ExecutionContext plus(ExecutionContext context);

    /** This context without the element of the given key. */
    ExecutionContext minusKey(ContextKey key);
}
