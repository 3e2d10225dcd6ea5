package unnamed;

/** A suspending function whose state between resumptions is a ContinuationState. */
public interface SuspendingStep {
    Object run(Object value, ContinuationState continuation);
}
