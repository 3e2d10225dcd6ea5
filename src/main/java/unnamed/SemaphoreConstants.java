/*
 * Semaphore tuning values for spin cycles and segment size, each read through
 * SystemProps.intProperty under a named key, plus four distinct marker symbols for slot states.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = SystemProps.intProperty(100, "kotlinx.coroutines.semaphore.maxSpinCycles", 12);
    public static final Symbol PERMIT = new Symbol("PERMIT", (byte) 25);
    public static final Symbol TAKEN = new Symbol("TAKEN", (byte) 25);
    public static final Symbol BROKEN = new Symbol("BROKEN", (byte) 25);
    public static final Symbol CANCELLED = new Symbol("CANCELLED", (byte) 25);
    public static final int SEGMENT_SIZE = SystemProps.intProperty(16, "kotlinx.coroutines.semaphore.segmentSize", 12);
}
