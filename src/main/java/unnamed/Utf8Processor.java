package unnamed;

/** Decodes and encodes UTF-8 between byte arrays and strings. */
public abstract class Utf8Processor {
    /** Decodes size bytes from index; malformed input throws. */
    public abstract String decodeUtf8(byte[] bytes, int index, int size) throws MalformedDataException;

    /** Encodes the string into bytes[offset, offset + length) and returns the end position. */
    public abstract int encodeUtf8(String string, byte[] bytes, int offset, int length);
}
