/*
 * Holds the saved state of a suspended step, including its label, last result and intermediate
 * objects, and resumes it by calling back into the owning step.
 */
package unnamed;

public final class ContinuationState extends ContinuationBase {
	public Object result;
	public int label;
	public SuspendingStep next;
	public StateHolder pendingState;
	public StateValue lastState;
	public final SuspendingStep owner;

	public ContinuationState(SuspendingStep owner, ContinuationBase completion) {
		super(completion);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets the top bit of label before re-entering run with this same state object.
		label |= Integer.MIN_VALUE;
		return owner.run(null, this);
	}
}
