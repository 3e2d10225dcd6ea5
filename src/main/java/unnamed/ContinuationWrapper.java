/*
 * Continuation for FlowTransform.process. invokeSuspend stores the resumed result in input, sets
 * the sign bit of label, and reenters process with this object so that it can continue.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationBase {
    public Object input;
    public int label;
    public final FlowTransform outer;
    public PendingJob next;
    public Object result;

    public ContinuationWrapper(FlowTransform outer, ContinuationBase completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.label |= Integer.MIN_VALUE;
        return FlowTransform.process(this.outer, this);
    }
}
