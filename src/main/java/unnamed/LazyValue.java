package unnamed;

/** Asks the provider once, on first get, and keeps the value. */
public final class LazyValue {
    public volatile InstanceProvider provider;
    public volatile Object value;

    public LazyValue(InstanceProvider provider) {
        this.provider = provider;
    }

    public Object get() {
        if (provider != null) {
            synchronized (this) {
                if (provider != null) {
                    value = provider.get();
                    provider = null;
                }
            }
        }
        return value;
    }
}
