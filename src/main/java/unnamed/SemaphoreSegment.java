package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/** One segment of a semaphore's waiting queue: SEGMENT_SIZE cells after the segment prev. */
public final class SemaphoreSegment {
    public final long id;
    public final SemaphoreSegment prev;
    public int pointers;
    public final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
    }
}
