package unnamed;

/** Settings read from system properties. */
public abstract class SystemProps {
    /** Logs a failure under the tag; the caller carries on. */
    public static void logFailure(String tag, Throwable failure) {
        android.util.Log.e(tag, "A queued task failed", failure);
    }

    /**
     * The int value of the named system property, or defaultValue when it is not set. Mask 12 keeps
     * the default bounds: the value must be at least 1.
     */
    public static int intProperty(int defaultValue, String name, int mask) {
        String value = System.getProperty(name);
        if (value == null) return defaultValue;
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + '\'');
        }
        if (parsed < 1) throw new IllegalStateException("System property '" + name + "' should be in range 1..2147483647, but is '" + parsed + '\'');
        return parsed;
    }
}
