package unnamed;

/**
 * A reference to a named function without a bound receiver; bit 1 of flags marks a top-level
 * function.
 */
public abstract class FunctionReferenceImpl extends SerializableTarget {
    public final int arity;

    public FunctionReferenceImpl(int arity, Class owner, String name, String signature, int flags) {
        super(null, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }
}
