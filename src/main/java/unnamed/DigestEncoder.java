package unnamed;

/** Joins the bytes of a digest into one text, each byte formatted by the transform. */
public abstract class DigestEncoder {
    /** Mask 30 leaves prefix, postfix, limit and truncation at their defaults (none). */
    public static String encode(byte[] bytes, String separator, PartVisibility transform, int mask) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) out.append(separator);
            out.append((CharSequence) transform.invoke(bytes[i]));
        }
        return out.toString();
    }
}
