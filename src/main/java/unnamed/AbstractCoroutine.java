package unnamed;

/**
 * Base for coroutines that run in their own {@link ExecutionContext} and report their
 * completion through the job machinery.
 */
public abstract class AbstractCoroutine extends JobBase implements Resumable, ContextScope {

  public final ExecutionContext context;

  public AbstractCoroutine(ExecutionContext parentContext, boolean active) {
    super(active);
    // The parent's job is looked up before this job is added to the context, so the parent is
    // never this job itself.
    initParentJob((JobBase) parentContext.get(MultiFactory.KIND_THREE));
    this.context = parentContext.plus(this);
  }

  /**
   * Hands the given failure to the exception handling of this coroutine's context.
   */
  @Override
  public final void cancelWithJob(CoroutineException cause) {
    SharedUtils.handleException(context, cause);
  }

  @Override
  public final String describeState() {
    return super.describeState();
  }

  /**
   * Dispatches the final state either to {@link #onCancelled} or to {@link #onSuccess}.
   */
  @Override
  public final void onCompletionInternal(Object state) {
    if (state instanceof CompletedWithError) {
      CompletedWithError failure = (CompletedWithError) state;
      // The handled flag is read as a volatile int; any non-zero value counts as handled.
      onCancelled(failure.cause,
          UnsafeHolder.UNSAFE.getIntVolatile(failure, CompletedWithError.HANDLED_OFFSET) != 0);
      return;
    }
    onSuccess(state);
  }

  /**
   * Called when the coroutine completes with a failure; {@code handled} tells whether
   * the failure was already handled.
   */
  public void onCancelled(Throwable cause, boolean handled) {}

  /**
   * Called with the value the coroutine completed with.
   */
  public void onSuccess(Object value) {}

  /**
   * Starts the block in the given mode: ordinal 0 resumes it cancellably, 1 leaves it
   * to be started later, 2 resumes it directly and 3 runs it right here.
   */
  public final void startCoroutine(StartMode mode, AbstractCoroutine receiver, TwoArgFunction block) {
    int ordinal = mode.ordinal();
    UnitValue unit = UnitValue.INSTANCE;
    switch (ordinal) {
      case 0:
        try {
          SharedUtils.resumeCancellable(
              NumberMath.intercepted(((ContinuationBase) block).create(receiver, this)), unit);
        } catch (Throwable e) {
          // If starting fails, the coroutine is completed with the error and the error is still
          // rethrown.
          resumeWith(new FailureResult(e));
          throw e;
        }
        break;
      case 1:
        break; // will start lazily
      case 2:
        NumberMath.intercepted(((ContinuationBase) block).create(receiver, this)).resumeWith(unit);
        break;
      case 3: {
        Object result;
        try {
          ExecutionContext context = this.context;
          // The thread context applies only around the direct call and is restored even if the
          // block throws.
          Object oldValue = MatrixMath.saveThreadContext(context, null);
          try {
            NumberMath.checkFunctionArity(2, block);
            result = block.invoke(receiver, this);
          } finally {
            MatrixMath.restoreThreadContext(context, oldValue);
          }
        } catch (Throwable e) {
          // Here a failure only completes the coroutine and is not rethrown.
          resumeWith(new FailureResult(e));
          return;
        }
        // A suspended block resumes this coroutine later, so only an immediate result completes it
        // now.
        if (result != SuspendMarker.COROUTINE_SUSPENDED) resumeWith(result);
        break;
      }
      default:
        // Any ordinal other than 0 to 3 is rejected.
        throw new CoroutineException();
    }
  }

  @Override
  public final ExecutionContext getContext() {
    return context;
  }

  /** @return the context this coroutine runs in. */
  @Override
  public final ExecutionContext getCompletionContext() {
    return context;
  }

  /**
   * Completes the job with the given result, wrapping a failure first.
   */
  @Override
  public final void resumeWith(Object result) {
    Throwable exception = ResultUtils.exceptionOrNull(result);
    // Failures are wrapped with handled set to false before completing.
    Object state = tryMakeCompleting(exception != null ? new CompletedWithError(exception, false) : result);
    // STILL_COMPLETING means completion is not final yet, so no state is dispatched.
    if (state == Closeables.STILL_COMPLETING) return;
    resumeResultDispatched(state);
  }

  @Override
  public final String describeCancellation() {
    return getClass().getSimpleName() + " was cancelled";
  }
}
