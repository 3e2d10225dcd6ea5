package unnamed;

/**
 * Wraps a Disposable handle, disposed when the wait is cancelled; toString shows that handle.
 */
public final class DisposeOnCancel implements CancelHook {
    public final Disposable handle;

    public DisposeOnCancel(Disposable handle) {
        this.handle = handle;
    }

    /** Cancelling the wait disposes the handle. */
    @Override
    public final void invoke(Throwable cause) {
        this.handle.dispose();
    }

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.handle + "]";
    }
}
