package unnamed;

/** A fixed run of characters. */
public final class ByteSequence {
    public final String value;

    public ByteSequence(String value) {
        this.value = value;
    }
}
