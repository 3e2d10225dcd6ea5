package unnamed;

// A data map built from a message's extras.
public final class b1 extends jx {
    public b1(int capacity) {
        super(capacity);
    }
}
