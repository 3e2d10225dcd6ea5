package unnamed;

// A context element that serves as its own key.
public final class SelfKeyedElement implements ContextElement, ContextKey {
    /**
     * Singleton, so INSTANCE is both the element and the key that finds it.
     */
    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    @Override
    public final Object fold(Object initial, PairFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextSet plus(ContextSet coroutineContext) {
        coroutineContext.getClass();
        // An empty context yields this element; a null context throws at the check above.
        return coroutineContext == EmptyContextSet.INSTANCE ? this : (ContextSet) coroutineContext.fold(this, new ContextCombiner((byte) 1));
    }

    @Override
    public final ContextKey getKey() {
        // The element is its own key, so minusKey(INSTANCE) removes it.
        return this;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return ElementSupport.getByKey(this, key);
    }

    @Override
    public final ContextSet minusKey(ContextKey key) {
        return ElementSupport.removeByKey(this, key);
    }
}
