package unnamed;

/** Resumes a wait on a job once the job completes, or cancels it when the waiting job is cancelling. */
public final class ResumeOnCompletion extends CompletionNode {
    public final AwaitHandle handle;
    public final boolean onCancelling;

    public ResumeOnCompletion(AwaitHandle handle) {
        this(handle, false);
    }

    public ResumeOnCompletion(AwaitHandle handle, boolean onCancelling) {
        this.handle = handle;
        this.onCancelling = onCancelling;
    }

    @Override
    public final boolean isRecoverable() {
        return onCancelling;
    }

    @Override
    public final void fail(Throwable cause) {
        if (onCancelling) {
            handle.cancel(cause);
            return;
        }
        Object state = handle.job.currentState();
        handle.resumeWith(state instanceof CompletedWithError ? new FailureResult(((CompletedWithError) state).cause) : Closeables.unbox(state));
    }
}
