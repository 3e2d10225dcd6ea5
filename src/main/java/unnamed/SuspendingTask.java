package unnamed;

/** A suspending task resumed through a SuspendContinuation or a ResumableState. */
public interface SuspendingTask {
    Object run(Object value, SuspendContinuation continuation);

    Object invoke(ResumableState continuation);
}
