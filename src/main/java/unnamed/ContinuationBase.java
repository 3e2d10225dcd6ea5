package unnamed;

/**
 * The continuation of one suspending function: invokeSuspend runs its body from where it stopped,
 * and its result goes on to the completion, the continuation of its caller.
 */
public abstract class ContinuationBase implements Resumable, StackFrameLink {
    public final Resumable completion;

    public ContinuationBase(Resumable completion) {
        this.completion = completion;
    }

    /** Runs the body with the result it waited for; returns its result or COROUTINE_SUSPENDED. */
    public abstract Object invokeSuspend(Object result);

    /** A new instance of this suspending block for the given receiver and completion. */
    public Resumable create(Object value, Resumable completion) {
        throw new UnsupportedOperationException("create(Object, Resumable) has not been overridden");
    }

    @Override
    public ExecutionContext getContext() {
        return completion.getContext();
    }

    @Override
    public StackFrameLink callerFrame() {
        return completion instanceof StackFrameLink ? (StackFrameLink) completion : null;
    }

    /** Runs the body and passes its result on up the callers, as long as none suspends. */
    @Override
    public final void resumeWith(Object result) {
        ContinuationBase current = this;
        while (true) {
            Object outcome;
            try {
                outcome = current.invokeSuspend(result);
                if (outcome == SuspendMarker.COROUTINE_SUSPENDED) return;
            } catch (Throwable e) {
                outcome = new FailureResult(e);
            }
            Resumable next = current.completion;
            if (!(next instanceof ContinuationBase)) {
                next.resumeWith(outcome);
                return;
            }
            current = (ContinuationBase) next;
            result = outcome;
        }
    }
}
