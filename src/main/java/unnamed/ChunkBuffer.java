package unnamed;

import java.io.EOFException;

/** A growable queue of bytes: written at the end, read from the front. */
public class ChunkBuffer implements ByteReader {
    public long size;
    private byte[] data = new byte[0];
    private int start;

    private void append(byte[] source, int from, int count) {
        int end = start + (int) size;
        if (end + count > data.length) {
            byte[] grown = new byte[Math.max(8192, (int) size + count) * 2];
            System.arraycopy(data, start, grown, 0, (int) size);
            data = grown;
            start = 0;
            end = (int) size;
        }
        System.arraycopy(source, from, data, end, count);
        size += count;
    }

    @Override
    public long read(ChunkBuffer sink, long byteCount) {
        if (size == 0L) {
            return -1L;
        }
        long count = Math.min(byteCount, size);
        sink.append(data, start, (int) count);
        start += (int) count;
        size -= count;
        return count;
    }

    /** Moves exactly byteCount bytes from source to the end of this buffer. */
    public void write(ChunkBuffer source, long byteCount) throws EOFException {
        if (byteCount > source.size) {
            throw new EOFException();
        }
        append(source.data, source.start, (int) byteCount);
        source.skip(byteCount);
    }

    /** Drops byteCount bytes from the front. */
    public void skip(long byteCount) throws EOFException {
        if (byteCount > size) {
            throw new EOFException();
        }
        start += (int) byteCount;
        size -= byteCount;
    }

    @Override
    public void close() {
    }
}
