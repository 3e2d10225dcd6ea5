/*
 * Small static string checks and edits; some treat null input as a case, others throw on it.
 */
package unnamed;

import java.util.Locale;

// Null-safe text helpers.
public class StringUtils {

    /** Equal ignoring case; null equals only null. */
    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWith(String text, String prefix) {
        // Null text gives false; a null prefix still throws.
        return text != null && text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        if (!ignoreCase) return text.endsWith(suffix);
        // A suffix longer than the text gives a negative offset, which regionMatches answers with
        // false.
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static String removeSuffix(String text, String suffix) {
        // Only one trailing copy is removed: ("aa.x.x", ".x") gives "aa.x".
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    public static String substringBefore(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        // Cuts at the first delimiter; if there is none, the whole text is returned.
        return index == -1 ? text : text.substring(0, index);
    }

    /** Removes leading and trailing characters Character.isWhitespace counts. */
    public static CharSequence trim(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }

    public static int indexOfChar(CharSequence text, char c, int fromIndex) {
        // A negative start is clamped to 0; a start past the end finds nothing.
        for (int i = Math.max(fromIndex, 0); i < text.length(); i++) {
            if (text.charAt(i) == c) return i;
        }
        return -1;
    }

    public static int indexOf(CharSequence text, String search, int fromIndex, boolean ignoreCase) {
        String haystack = text.toString();
        if (!ignoreCase) return haystack.indexOf(search, fromIndex);
        // Both sides are lowercased with Locale.ROOT, so matching does not depend on the device
        // locale.
        return haystack.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT), fromIndex);
    }

    public static boolean contains(String text, String search) {
        return text.contains(search);
    }

    public static boolean containsChar(String text, char c) {
        return text.indexOf(c) != -1;
    }

    /** The decimal value of the whole text, or null when it is not one. */
    public static Long toLongOrNull(String text) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty, out-of-range or
            // non-digit text, so all of those give null; a leading sign is accepted.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
