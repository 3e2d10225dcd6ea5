/*
 * Immutable chain of context elements. Each node holds one element and a left context, which is
 * another node or, at the tail, a single element. get searches from this node leftward, and fold
 * visits the leftmost element first. minusKey rebuilds only what changes, and plus folds the
 * argument's elements onto this chain through FoldOperation kind 1. equals compares element
 * counts, then looks up each element by key.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements ExecutionContext, Serializable {
    public final ContextElement element;
    public final ExecutionContext left;

    public CombinedContext(ExecutionContext left, ContextElement element) {
        left.getClass();
        this.left = left;
        this.element = element;
    }


    @Override
    public final ContextElement get(ContextKey key) {
        // Walks left in a loop instead of recursing; the last left, which is not a node, is asked
        // directly.
        CombinedContext cur = this;

        while (true) {
            ContextElement e = cur.element.get(key);

            if (e != null) {
                return e;
            }

            ExecutionContext next = cur.left;

            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }

            cur = (CombinedContext) next;
        }
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        // The left side is folded first, so for ((A,B),C) the operation sees A, then B, then C.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        key.getClass();
        ContextElement e = this.element.get(key);
        // This node holds the key, so dropping it leaves just the left side.
        if (e != null) {
            return this.left;
        } else {
            ExecutionContext newLeft = this.left.minusKey(key);
            // Nothing removed gives the same instance back; a removal that leaves only
            // EmptyContext collapses to the bare element; otherwise a new node is built over the
            // shorter left.
            return newLeft == this.left
                    ? this
                    : newLeft == EmptyContext.INSTANCE
                    ? (ExecutionContext) this.element
                    : new CombinedContext(newLeft, this.element);
        }
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        context.getClass();
        // Adding the empty context returns this chain unchanged.
        return context == EmptyContext.INSTANCE
                ? this
                : (ExecutionContext) context.fold(this, new FoldOperation((byte) 1));
    }

    @Override
    public final int hashCode() {
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CombinedContext)) {
            return false;
        }
        CombinedContext other = (CombinedContext) object;

        // both chains must hold the same number of elements
        int otherSize = 2;
        for (CombinedContext cur = other; cur.left instanceof CombinedContext; cur = (CombinedContext) cur.left) {
            otherSize++;
        }
        int size = 2;
        for (CombinedContext cur = this; cur.left instanceof CombinedContext; cur = (CombinedContext) cur.left) {
            size++;
        }
        if (otherSize != size) {
            return false;
        }

        // and every element of this chain must be in the other one
        CombinedContext cur = this;
        while (true) {
            ContextElement current = cur.element;
            // With equal counts, finding every element by key in the other chain means both chains
            // hold the same elements.
            if (!NullSafeStrings.areEqual(other.get(current.getKey()), current)) {
                return false;
            }
            ExecutionContext next = cur.left;
            if (!(next instanceof CombinedContext)) {
                // The tail left is the oldest element and is checked the same way.
                ContextElement last = (ContextElement) next;
                return NullSafeStrings.areEqual(other.get(last.getKey()), last);
            }
            cur = (CombinedContext) next;
        }
    }

    @Override
    public final String toString() {
        // The FoldOperation kind 0 result is wrapped in square brackets.
        return "[" + (String) this.fold("", new FoldOperation((byte) 0)) + "]";
    }
}
