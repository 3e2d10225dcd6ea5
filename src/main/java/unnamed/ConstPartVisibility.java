package unnamed;

/** Shows every part (kind 7, the shadow pass) or none (any other kind). */
public final class ConstPartVisibility implements PartVisibility {
    public final byte kind;

    public ConstPartVisibility(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object index) {
        return this.kind == 7;
    }
}
