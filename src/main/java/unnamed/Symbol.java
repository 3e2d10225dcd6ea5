package unnamed;

/** A named marker value; kind 25 is the only kind used, a marker shown as its name in angle brackets. */
public final class Symbol {
    public final Object name;
    public final byte kind;

    public Symbol(Object name, byte kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final String toString() {
        return "<" + name + '>';
    }
}
