package unnamed;

/** Writes into a byte array at a long position. */
public final class RawMemory {
    private RawMemory() {
    }

    public static void putByte(byte[] bytes, long position, byte value) {
        bytes[(int) position] = value;
    }
}
