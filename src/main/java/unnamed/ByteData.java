package unnamed;

/** An immutable run of bytes over a backing array. */
public abstract class ByteData {
    public final byte[] bytes;

    public ByteData(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Throws unless 0 <= start <= end <= size. */
    public static int checkBounds(int start, int end, int size) {
        int length = end - start;
        if ((start | end | length | (size - end)) < 0) {
            if (start < 0) {
                throw new IndexOutOfBoundsException("Beginning index: " + start + " < 0");
            }
            if (end < start) {
                throw new IndexOutOfBoundsException("Beginning index larger than ending index: " + start + ", " + end);
            }
            throw new IndexOutOfBoundsException("End index: " + end + " >= " + size);
        }
        return length;
    }

    public abstract byte byteAt(int index);

    /** Copies the first count bytes into destination from its start. */
    public abstract void copyTo(byte[] destination, int count);

    /** Where the data starts in the backing array. */
    public abstract int getOffset();

    /** byteAt without the bounds check. */
    public abstract byte unsafeByteAt(int index);

    public abstract int size();
}
