package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A wait of a continuation on a job: result gives the outcome at once when it is there, otherwise
 * COROUTINE_SUSPENDED, and the continuation is resumed with it later. Cancelling the waiting
 * coroutine's job cancels the wait.
 */
public final class AwaitHandle implements Resumable {
    public final Resumable delegate;
    public final JobBase job;
    private boolean done;
    private boolean suspended;
    private Object outcome;
    private CancelHook cancelHook;
    private Disposable parentLink;

    public AwaitHandle(Resumable delegate, JobBase job) {
        this.delegate = delegate;
        this.job = job;
    }

    /** Ties the wait to the job of the waiting coroutine, if it has one. */
    public final void init() {
        ContextElement parent = delegate.getContext().get(MultiFactory.KIND_THREE);
        if (parent instanceof JobBase) parentLink = Closeables.onCompletion((JobBase) parent, true, new ResumeOnCompletion(this, true));
    }

    /** The hook runs if the wait is cancelled. */
    public final void onCancel(CancelHook hook) {
        Throwable cause;
        synchronized (this) {
            cancelHook = hook;
            cause = done ? ResultUtils.exceptionOrNull(outcome) : null;
            if (!(cause instanceof CancellationException)) return;
        }
        hook.invoke(cause);
    }

    /** The outcome if it is there, else COROUTINE_SUSPENDED; a failure is thrown. */
    public final Object result() {
        synchronized (this) {
            if (!done) {
                suspended = true;
                return SuspendMarker.COROUTINE_SUSPENDED;
            }
        }
        Throwable failure = ResultUtils.exceptionOrNull(outcome);
        if (failure != null) throw AwaitHandle.<RuntimeException>rethrow(failure);
        return outcome;
    }

    final void cancel(Throwable cause) {
        CancelHook hook;
        synchronized (this) {
            if (done) return;
            hook = cancelHook;
        }
        if (!(cause instanceof CancellationException)) cause = (Throwable) new CancellationException("The waiting job was cancelled").initCause(cause);
        if (hook != null) hook.invoke(cause);
        resumeWith(new FailureResult(cause));
    }

    @Override
    public final ExecutionContext getContext() {
        return delegate.getContext();
    }

    /** Only the first outcome counts. */
    @Override
    public final void resumeWith(Object result) {
        boolean resumeNow;
        synchronized (this) {
            if (done) return;
            done = true;
            outcome = result;
            resumeNow = suspended;
        }
        if (parentLink != null) parentLink.dispose();
        if (resumeNow) delegate.resumeWith(result);
    }

    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
