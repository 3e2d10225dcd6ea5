package unnamed;

/** The step that decides whether a preferences migration should run (kind 2). */
public final class SuspendBlock {
    public final Object keys;
    public final Object continuation;
    public final byte kind;

    public SuspendBlock(Object keys, Object continuation, byte kind) {
        this.keys = keys;
        this.continuation = continuation;
        this.kind = kind;
    }
}
