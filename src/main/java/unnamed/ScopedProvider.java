/*
 * wrapProvider returns an existing ScopedProvider unchanged and wraps any other provider. The
 * first get calls the delegate once and keeps its result, even null, for all later calls.
 */
package unnamed;

// Caches the first result of the wrapped provider (double-checked locking).
public final class ScopedProvider implements InstanceProvider {
    /**
     * A private sentinel marks the empty state, so a null result still counts as cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceProvider delegate;
    public volatile Object instance;

    public static InstanceProvider wrapProvider(InstanceProvider provider) {
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.delegate = provider;
        return scopedProvider;
    }

    @Override public final Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result != uninitialized) {
            return result;
        }
        synchronized (this) {
            result = this.instance;
            if (result == uninitialized) {
                // Because Java locks are reentrant, the delegate may call back into get on this
                // thread; if that stored a different result, the cycle is reported.
                result = this.delegate.get();
                Object current = this.instance;
                if (current != uninitialized && current != result) {
                    throw new IllegalStateException(
                            "Scoped provider was invoked recursively returning different results: "
                                    + current + " & " + result + ". "
                                    + "This is likely due to a circular dependency.");
                }
                this.instance = result;
                // Dropping the delegate lets it be garbage collected once the result is kept.
                this.delegate = null;
            }
        }
        return result;
    }
}
