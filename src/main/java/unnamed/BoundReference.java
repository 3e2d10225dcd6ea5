package unnamed;

/**
 * A reference to a method bound to its receiver, kept with the method's owner class, name and
 * signature so that it can be told apart from other references.
 */
public abstract class BoundReference {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public BoundReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
