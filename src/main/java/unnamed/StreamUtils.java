package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public abstract class StreamUtils {
    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        return readBytes(in, Integer.MAX_VALUE);
    }

    /** Reads up to limit bytes, fewer only at the stream's end; the caller closes it. */
    public static byte[] readBytes(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, Math.min(limit, in.available())));
        byte[] buffer = new byte[8192];
        int read;
        while (out.size() < limit && (read = in.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) >= 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
