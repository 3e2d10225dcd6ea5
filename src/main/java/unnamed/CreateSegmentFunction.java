/*
 * Wraps segment construction as a shared two-argument function object: INSTANCE receives a boxed
 * id and a previous segment and returns a new SemaphoreSegment built from them.
 */
package unnamed;

/**
 * Function reference to createSegment: builds the semaphore segment with the given id after the
 * given previous segment.
 */
public final class CreateSegmentFunction extends FunctionReferenceImpl implements TwoArgFunction {
    /**
     * The arity of 2 matches the two arguments that invoke casts and uses.
     */
    public static final CreateSegmentFunction INSTANCE = new CreateSegmentFunction(2, SemaphoreConstants.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    @Override
    public final Object invoke(Object id, Object prev) {
        // Any Number is accepted and narrowed to long; a non-Number throws ClassCastException.
        long longValue = ((Number) id).longValue();
        SemaphoreSegment segment = (SemaphoreSegment) prev;
        int constant = SemaphoreConstants.SEGMENT_SIZE;
        return new SemaphoreSegment(longValue, segment, 0);
    }

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
