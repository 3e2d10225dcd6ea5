package unnamed;

import java.io.ByteArrayOutputStream;

// A byte array stream whose internal buffer can be read without a copy.
public final class BufferStream extends ByteArrayOutputStream {
    public BufferStream(int size) {
        super(size);
    }

    /** The internal buffer; only the first size() bytes are data. */
    public final byte[] buffer() {
        return buf;
    }
}
