package unnamed;

/** Formats one byte of a digest (kind 2): two lower-case hex digits. */
public final class ByteFormatter implements PartVisibility {
    public final byte kind;

    public ByteFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%02x", ((Byte) value).byteValue());
    }
}
