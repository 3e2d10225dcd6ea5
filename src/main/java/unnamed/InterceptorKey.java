package unnamed;

/** The key of the element that intercepts continuations (a CoroutineDispatcher). */
public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
