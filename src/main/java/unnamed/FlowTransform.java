package unnamed;

/** A suspending flow step whose state between resumptions is a ContinuationWrapper. */
public interface FlowTransform {
    Object process(ContinuationWrapper continuation);

    static Object process(FlowTransform owner, ContinuationWrapper continuation) {
        return owner.process(continuation);
    }
}
