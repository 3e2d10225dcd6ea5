package unnamed;

/**
 * The Platform's base URL: the Java system property "dormera.platform", by default
 * https://platform.digiboyclub.com.
 */
public abstract class PlatformUrls {
    /** The base URL with any trailing [trim] characters removed. */
    public static String base(char trim) {
        String url = System.getProperty("dormera.platform", "https://platform.digiboyclub.com");
        int end = url.length();
        while (end > 0 && url.charAt(end - 1) == trim) end--;
        return url.substring(0, end);
    }
}
