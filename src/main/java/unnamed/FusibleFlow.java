package unnamed;

public interface FusibleFlow extends Transformer {
    /**
     * Merges the requested context, capacity and overflow policy into a resulting flow.
     */
    Transformer fuse(ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow);
}
