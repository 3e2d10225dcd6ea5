package unnamed;

/** The final state of a job that failed or was cancelled; handled tells whether its failure was handled. */
public class CompletedWithError {
    public static final long HANDLED_OFFSET;
    public final Throwable cause;
    // Read and written through HANDLED_OFFSET; the name must match the lookup below.
    private volatile int handled;

    public CompletedWithError(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }

    static {
        try {
            HANDLED_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(CompletedWithError.class.getDeclaredField("handled"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '[' + cause + ']';
    }
}
