package unnamed;

import java.util.Iterator;

/**
 * A sequence whose first value is a random seed and whose later values come from nextFunction
 * applied to the previous one; it ends when the function returns null.
 */
public final class GeneratedSequence {
    public final Object nextFunction;
    public final byte kind;

    public GeneratedSequence(Object nextFunction, byte kind) {
        this.nextFunction = nextFunction;
        this.kind = kind;
    }

    public final Iterator iterator() {
        return new ReadOnlyIterator(this);
    }
}
