/*
 * Continuation frame for the owner's suspending process. It holds the saved state, result, label,
 * caller and started flag between suspensions, and resuming re-enters the owner with this frame.
 */
package unnamed;

public final class ResumingContinuation extends ContinuationBase {
    public ResultSlot savedState;

    public Object result;
    public int label;
    public SuspendOwner caller;
    public boolean started;

    public final SuspendOwner owner;

    public ResumingContinuation(SuspendOwner owner, Resumable completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the owner's state machine.
        label |= Integer.MIN_VALUE;

        return owner.process(false, this);
    }
}
