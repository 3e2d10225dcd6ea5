package unnamed;

import android.util.Log;

/**
 * Error reporting helpers, and a stateless handler picked by kind (20 for the messaging auto-init
 * events, 21 for a deferred provider that nobody waits on).
 */
public final class GlErrorLog {
    public final byte kind;

    public GlErrorLog(byte kind) {
        this.kind = kind;
    }

    /** Logs the message; the caller goes on. */
    public static void error(String message) {
        Log.e("GlErrorLog", message);
    }

    public static void warn(String message) {
        Log.w("GlErrorLog", message);
    }

    /** Logs the message; the caller goes on. */
    public static void report(String message) {
        Log.e("GlErrorLog", message);
    }

    /** Logs the message followed by the element; the caller goes on. */
    public static void report(Object element, String message) {
        Log.e("GlErrorLog", message + element);
    }

    public static void reject(Object element, String message) {
        throw new IllegalArgumentException(message + element);
    }

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
