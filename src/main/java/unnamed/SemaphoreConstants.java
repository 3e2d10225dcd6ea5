package unnamed;

/**
 * The named system properties can override the spin-cycle and segment-size values. The four
 * markers are separate objects, each with its own name.
 */
public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = SystemProps.intProperty(100, "kotlinx.coroutines.semaphore.maxSpinCycles", 12);
    public static final PropertyProvider PERMIT = new PropertyProvider("PERMIT", (byte) 25);
    public static final PropertyProvider TAKEN = new PropertyProvider("TAKEN", (byte) 25);
    public static final PropertyProvider BROKEN = new PropertyProvider("BROKEN", (byte) 25);
    public static final PropertyProvider CANCELLED = new PropertyProvider("CANCELLED", (byte) 25);
    public static final int SEGMENT_SIZE = SystemProps.intProperty(16, "kotlinx.coroutines.semaphore.segmentSize", 12);
}
