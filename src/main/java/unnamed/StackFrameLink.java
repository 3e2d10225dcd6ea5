package unnamed;

/** A continuation that knows the continuation of its caller. */
public interface StackFrameLink {
    StackFrameLink callerFrame();
}
