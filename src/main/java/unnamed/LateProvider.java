package unnamed;

/**
 * Stands for an optional dependency until its provider is registered (BackgroundTask2 kind 2
 * swaps in the delegate); until then it supplies null.
 */
public final class LateProvider implements ComponentProvider {
    public static final GlErrorLog NOOP_HANDLER = new GlErrorLog((byte) 21);
    public static final EmptyProvider EMPTY_PROVIDER = new EmptyProvider((byte) 1);
    public GlErrorLog handler;
    public volatile ComponentProvider delegate;

    @Override
    public Object get() {
        return delegate.get();
    }
}
