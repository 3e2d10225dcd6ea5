/*
 * A single shared context with no elements. Lookups find nothing, fold hands back the initial
 * value untouched, plus returns the other context, and minusKey returns itself. This makes it the
 * identity for plus.
 */
package unnamed;

import java.io.Serializable;

/** The context without elements. */
public final class EmptyContext implements ExecutionContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return initial;
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return context;
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyContext";
    }
}
