package unnamed;

/**
 * Coroutine that keeps a saved thread context and restores it around the resumption
 * of its continuation.
 */
public final class ThreadContextCoroutine extends ScopedCoroutine {

  public final ThreadLocal contextHolder = new ThreadLocal();

  public ThreadContextCoroutine(ExecutionContext context, Resumable continuation) {
    // SelfKeyedElement is added only when absent, so it is never added twice.
    super(context.get(SelfKeyedElement.INSTANCE) == null ? context.plus(SelfKeyedElement.INSTANCE) : context, continuation);
    ExecutionContext continuationContext = continuation.getContext();
    boolean coroutineManagesContext = (continuationContext.get(InterceptorKey.INSTANCE) instanceof CoroutineDispatcher);
    // When the continuation's interceptor is a CoroutineDispatcher, no thread context is saved here.
    if (coroutineManagesContext) return;
    // The context is saved and restored at once; the old value is kept so resumeResultDispatched
    // can put it back.
    final Object oldValue = MatrixMath.saveThreadContext(context, null);
    MatrixMath.restoreThreadContext(context, oldValue);
    updateThreadContext(context, oldValue);
  }

  public final void updateThreadContext(ExecutionContext context, Object oldValue) {
    threadLocalIsSet = true;
    contextHolder.set(new ValuePair(context, oldValue));
  }

  private volatile boolean threadLocalIsSet;

  /** Clears the saved context and tells whether the caller should restore it itself. */
  public final boolean isContextRestored() {
    // True is returned unless a pair was saved and has since been cleared; either way the slot is
    // emptied.
    boolean cleared = threadLocalIsSet && contextHolder.get() == null;
    contextHolder.remove();
    return !cleared;
  }

  /**
   * Drops any saved thread context, then resumes the wrapped continuation inside its own
   * thread context.
   */
  @Override
  public final void resumeResultDispatched(Object state) {
    // A saved pair is restored before resuming, then removed so it is not restored twice.
    if (threadLocalIsSet) {
      ValuePair data = (ValuePair) contextHolder.get();
      if (data != null) MatrixMath.restoreThreadContext((ExecutionContext) data.first, data.second);
      contextHolder.remove();
    }

    Object result = ObjectEquals.recoverResult(state);
    Resumable uCont = this.continuation;
    ExecutionContext context = uCont.getContext();
    Object oldValue = MatrixMath.saveThreadContext(context, null);
    ThreadContextCoroutine undispatchedCompletion = (oldValue != MatrixMath.NO_THREAD_ELEMENTS) ? Closeables.updateUndispatchedCompletion(uCont, context, oldValue) : null;
    try {
      this.continuation.resumeWith(result);
    } finally {
      // The context is restored here unless an undispatched completion reports that it already
      // cleared its saved value.
      if (undispatchedCompletion == null || undispatchedCompletion.isContextRestored()) {
        MatrixMath.restoreThreadContext(context, oldValue);
      }
    }
  }
}
