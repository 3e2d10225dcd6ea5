package unnamed;

/**
 * Wraps a Disposable handle, and toString shows that handle.
 */
public final class DisposeOnCancel implements CancelHook {
    public final Disposable handle;

    public DisposeOnCancel(Disposable handle) {
        this.handle = handle;
    }

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.handle + "]";
    }
}
