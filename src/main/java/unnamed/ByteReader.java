package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** A source of bytes read into a ChunkBuffer. */
public interface ByteReader extends Closeable {
    /** Moves up to byteCount bytes into sink; returns how many, or -1 at the end. */
    long read(ChunkBuffer sink, long byteCount) throws IOException;
}
