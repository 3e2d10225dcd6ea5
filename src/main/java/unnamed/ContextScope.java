package unnamed;

/** Something that runs coroutines in one context. */
public interface ContextScope {
    ExecutionContext getCompletionContext();
}
