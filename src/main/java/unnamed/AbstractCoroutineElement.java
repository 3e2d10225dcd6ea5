/*
 * A context element that carries its key and acts as a one-element context. Adding another context
 * folds that context into this element, and lookups and removal by key go through the
 * ElementSupport helpers.
 */
package unnamed;

public abstract class AbstractCoroutineElement implements ContextElement {
    public final ContextKey key;

    public AbstractCoroutineElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object acc, TwoArgFunction method) {
        return method.invoke(acc, this);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext coroutineContext) {
        coroutineContext.getClass();
        // Adding the empty context returns this element unchanged. Any other context is folded
        // starting from this element, and a null argument fails at getClass() first.
        return coroutineContext == EmptyContext.INSTANCE ? this : (ExecutionContext) coroutineContext.fold(this, new FoldOperation((byte) 1));
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return ElementSupport.getByKey(this, key);
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return ElementSupport.removeByKey(this, key);
    }
}
