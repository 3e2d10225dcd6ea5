/*
 * A Flow that can absorb a further context, capacity and overflow policy through fuse.
 */
package unnamed;

public interface FusibleFlow extends Flow {
    Flow fuse(ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow);
}
