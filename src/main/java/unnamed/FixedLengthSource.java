/*
 * Passes reads through to another ByteReader and counts bytesRead against expectedLength. It
 * throws an IOException naming both counts when the source ends short or yields more bytes. When
 * bounded, each request is capped at what remains, and -1 is returned without asking the source
 * once expectedLength bytes have passed.
 */
package unnamed;

import java.io.IOException;

public final class FixedLengthSource implements ByteReader {
    public final ByteReader source;
    public final long expectedLength;
    public final boolean bounded;

    public long bytesRead;

    public FixedLengthSource(ByteReader source, long expectedLength, boolean bounded) {
        this.source = source;
        this.expectedLength = expectedLength;
        this.bounded = bounded;
    }

    @Override public final long read(ChunkBuffer buffer, long byteCount) throws IOException {
        buffer.getClass();
        // Once past the limit, a zero-byte read is requested so the check below fails again.
        if (bytesRead > expectedLength) {

            byteCount = 0L;
        } else if (bounded) {
            // E.g. expectedLength 100 and bytesRead 90 leave 10, so a request for 8192 is cut to
            // 10.
            long remain = expectedLength - bytesRead;
            if (remain == 0L) return -1L;
            byteCount = Math.min(byteCount, remain);
        }

        long read = source.read(buffer, byteCount);
        if (read != -1L) {
            bytesRead += read;
        }
        if ((bytesRead < expectedLength && read == -1L) || bytesRead > expectedLength) {
            // Drop the surplus bytes from the buffer before failing
            if (read > 0L && bytesRead > expectedLength) {
                long keepBytes = buffer.size - (bytesRead - expectedLength);
                ChunkBuffer discard = new ChunkBuffer();
                while (buffer.read(discard, 8192L) != -1L) {
                }
                buffer.write(discard, keepBytes);
                discard.skip(discard.size);
            }
            throw new IOException("expected " + expectedLength + " bytes but got " + bytesRead);
        }
        return read;
    }

    @Override public final void close() throws IOException {
        source.close();
    }

    @Override public final String toString() {
        return new StringBuilder(FixedLengthSource.class.getSimpleName())
                .append('(').append(source).append(')').toString();
    }
}
