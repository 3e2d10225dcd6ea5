package unnamed;

/** One element of an ExecutionContext, itself a context holding just this element. */
public interface ContextElement extends ExecutionContext {
    ContextKey getKey();
}
