package unnamed;

// Null-safe comparisons and the process-wide flags the activity, the messaging service and the
// platform client share.
public class NullSafeStrings {
    /** True while MainActivity is resumed; push messages are then not posted. */
    public static volatile boolean inForeground;

    /** Where a new push token goes while MainActivity lives; null otherwise. */
    public static volatile TokenReceiver tokenReceiver;

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
