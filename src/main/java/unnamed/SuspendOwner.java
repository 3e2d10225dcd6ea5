package unnamed;

/** A suspending function whose state between resumptions is a ResumingContinuation. */
public interface SuspendOwner {
    Object process(boolean start, ResumingContinuation continuation);
}
