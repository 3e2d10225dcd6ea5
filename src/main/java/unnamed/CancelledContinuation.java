/*
 * Error result for a cancelled continuation; a null cause is replaced by a CancellationException
 * that names the continuation. The static block resolves the Unsafe offset of the volatile
 * _resumed field, which starts at 0.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancelledContinuation extends CompletedWithError {
    public static final long RESUMED_OFFSET;
    private volatile int _resumed$volatile = 0;

    public CancelledContinuation(Resumable continuation, Throwable cause, boolean handled) {
        super(
                cause == null
                        ? new CancellationException("Continuation " + continuation + " was cancelled normally")
                        : cause,
                handled);
    }

    static {
        try {
            RESUMED_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(CancelledContinuation.class.getDeclaredField("_resumed" + '$' + "volatile"));
        } catch (Throwable error) {
            // If the field lookup fails, the original throwable is thrown as is and class
            // initialization fails.
            throw rethrow(error);
        }
    }

    /**
     * Because T is erased, the cast is unchecked, so any Throwable, checked ones included, is
     * thrown without being declared; the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
