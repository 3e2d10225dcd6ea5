package unnamed;

/**
 * A coroutine that runs a block inside the caller's context and hands its result back to the
 * caller's continuation.
 */
public class ScopedCoroutine extends AbstractCoroutine implements StackFrameLink {
    public final Resumable continuation;

    public ScopedCoroutine(ExecutionContext context, Resumable continuation) {
        super(context, true);
        this.continuation = continuation;
    }

    @Override
    public final StackFrameLink callerFrame() {
        return continuation instanceof StackFrameLink ? (StackFrameLink) continuation : null;
    }

    /** Completed later, from another frame: the caller is resumed through its interceptor. */
    @Override
    public void resume(Object state) {
        SharedUtils.resumeCancellable(NumberMath.intercepted(continuation), ObjectEquals.recoverResult(state));
    }

    /** Completed by resumeWith: the caller is resumed right here. */
    @Override
    public void resumeResultDispatched(Object state) {
        continuation.resumeWith(ObjectEquals.recoverResult(state));
    }
}
