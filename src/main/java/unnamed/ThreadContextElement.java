package unnamed;

/** A context element that sets thread state while a coroutine of its context runs on a thread. */
public interface ThreadContextElement extends ContextElement {
    /** Applies this element to the current thread and returns the state it replaced. */
    Object updateThreadContext(ExecutionContext context);

    /** Puts back the state updateThreadContext returned. */
    void restoreThreadContext(ExecutionContext context, Object oldState);
}
