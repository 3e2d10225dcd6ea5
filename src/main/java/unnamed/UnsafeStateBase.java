package unnamed;

public abstract class UnsafeStateBase {
    public static final long STATE_OFFSET;
    // Field name must match the reflective lookup below.
    private volatile int a;

    static {
        try {
            // This is the offset of field a for Unsafe access. A lookup failure makes class
            // initialization fail.
            STATE_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(UnsafeStateBase.class.getDeclaredField("a"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
