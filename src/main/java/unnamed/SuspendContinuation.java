/*
 * Saved state for resuming SuspendingTask.run: invokeSuspend stores the result, marks labelBits,
 * and enters the owner's run again with this continuation.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public Object result;
    public int labelBits;
    public final SuspendingTask owner;
    public SuspendingTask caller;
    public SuspendRunner runner;
    public Object savedValue;

    public SuspendContinuation(SuspendingTask owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the top bit and leaves the other bits unchanged.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
