/*
 * The switch has only a default branch, so any kind casts the receiver to WebConsole, passes the
 * argument to device as a String, and returns null.
 */
package unnamed;

/** A bound one-argument method reference chosen by kind. Kind 1 is WebConsole.device(String). */
public final class FunctionRef extends BoundReference implements PartVisibility {
    public final byte kind;

    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (kind) {
            default:
                ((WebConsole) receiver).device((String) argument);
                return null;
        }
    }
}
