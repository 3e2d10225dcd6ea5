/*
 * Function reference object that, given a segment id and the previous segment, builds a new
 * SemaphoreSegment. CREATE_SEGMENT is its shared instance, described by arity 2 and the
 * createSegment signature.
 */
package unnamed;

public final class SemaphoreSegmentFactory extends FunctionReferenceImpl implements TwoArgFunction {
    public static final SemaphoreSegmentFactory CREATE_SEGMENT = new SemaphoreSegmentFactory(2, SemaphoreConstants.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public SemaphoreSegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object id, Object prev) {
        // The id arrives boxed. prev must be a SemaphoreSegment or null, otherwise the cast throws.
        long longValue = ((Number) id).longValue();
        SemaphoreSegment previous = (SemaphoreSegment) prev;
        int segmentSize = SemaphoreConstants.SEGMENT_SIZE;
        // The new segment takes the unboxed id, links back to the previous segment, which may be
        // null, and receives 0 as its third argument.
        return new SemaphoreSegment(longValue, previous, 0);
    }
}
