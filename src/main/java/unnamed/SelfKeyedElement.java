/*
 * One shared instance that is its own key. Lookup and removal by key go through the ElementSupport
 * helpers, and plus folds another context into this element.
 */
package unnamed;

// A context element that serves as its own key.
public final class SelfKeyedElement implements ContextElement, ContextKey {
    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext coroutineContext) {
        coroutineContext.getClass();
        // Adding the empty context returns the element itself. A null argument fails at getClass()
        // before any folding.
        return coroutineContext == EmptyContext.INSTANCE ? this : (ExecutionContext) coroutineContext.fold(this, new FoldOperation((byte) 1));
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return ElementSupport.getByKey(this, key);
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return ElementSupport.removeByKey(this, key);
    }
}
