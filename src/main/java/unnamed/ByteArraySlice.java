/*
 * Presents a window of a byte array, starting at offset and length bytes long, as ByteData;
 * indexes are relative to offset.
 */
package unnamed;

public final class ByteArraySlice extends ByteData {
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] bytes, int offset, int length) {
        super(bytes);
        ByteData.checkBounds(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override // unnamed.ByteData
    public final byte byteAt(int index) {
        int length = this.length;
        // One sign test covers both bounds: it is negative when index < 0 or index >= length. With
        // length 4, index 4 gives 4 - 5 = -1 and throws.
        if ((length - (index + 1) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(StringHelper.appendNumber(index, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException("Index > length: " + index + ", " + length);
        }
        return this.bytes[this.offset + index];
    }

    @Override // unnamed.ByteData
    public final void copyTo(byte[] destination, int count) {
        // Copies count bytes from the slice start; callers keep count within length.
        System.arraycopy(this.bytes, this.offset, destination, 0, count);
    }

    @Override // unnamed.ByteData
    public final int getOffset() {
        return this.offset;
    }

    @Override // unnamed.ByteData
    public final byte unsafeByteAt(int index) {
        return this.bytes[this.offset + index];
    }

    @Override // unnamed.ByteData
    public final int size() {
        return this.length;
    }
}
