/*
 * Immutable wrapper around one byte, fixed when it is constructed.
 */
package unnamed;

public final class ByteHolder {
    public final byte value;

    public ByteHolder(byte value) {
        this.value = value;
    }
}
