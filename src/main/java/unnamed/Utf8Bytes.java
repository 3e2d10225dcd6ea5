package unnamed;

/** Byte tests for UTF-8 sequences. */
public final class Utf8Bytes {
    private Utf8Bytes() {
    }

    /** True when b is not a continuation byte (10xxxxxx, i.e. -128 to -65 signed). */
    public static boolean isNotTrailingByte(byte b) {
        return b > -65;
    }
}
