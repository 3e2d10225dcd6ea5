package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads look install requests from the page's JSON, plus the stream and range helpers its callers share. */
public abstract class LookParser {
    /**
     * Keys slug, kind, url, size, sha256, and optional version and title (title defaults to the
     * slug). A missing key or a slug outside LookInstall.ID_PATTERN throws JSONException.
     */
    public static LookInstall parseLook(JSONObject json) throws JSONException {
        String slug = json.getString("slug");
        if (!LookInstall.ID_PATTERN.matches(slug)) throw new JSONException("slug: " + slug);
        return new LookInstall(slug, json.getString("kind"), json.getString("url"), json.getLong("size"),
                json.getString("sha256"), json.optString("version"), json.optString("title", slug));
    }

    /** The indices from start up to, but not including, end. */
    public static IntSpan rangeUntil(int start, int end) {
        return new IntSpan(start, end - 1, 1);
    }

    /** Copies the whole stream with a buffer of the given size; returns the bytes copied. */
    public static long copyTo(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }
}
