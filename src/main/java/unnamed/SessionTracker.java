package unnamed;

import android.content.ContentResolver;
import android.os.SystemClock;
import android.provider.Settings;

/**
 * The game launched from the console and not yet reported: MainActivity suspends it when the
 * launch stops the activity and reports it as a session when the user comes back. The store
 * (a one-argument function) keeps it across process death; handleRef holds the ContentResolver
 * handle that boot_count is read through.
 */
public final class SessionTracker {
    public final HandleRef handleRef;
    public final Object store;
    public PendingSession current;
    public boolean suspended;

    /** A session restored from the store was left by a process that died while the game ran. */
    public SessionTracker(HandleRef handleRef, Object store, PendingSession restored) {
        this.handleRef = handleRef;
        this.store = store;
        this.current = restored;
        this.suspended = restored != null;
    }

    /** Records a game just launched; boot_count is -1 when it cannot be read. */
    public final void start(String packageName) {
        int boot = -1;
        try {
            boot = Settings.Global.getInt((ContentResolver) ((CompositeHandle) handleRef.holder).payload, "boot_count", -1);
        } catch (SecurityException e) {
        }
        current = new PendingSession(packageName, System.currentTimeMillis(), SystemClock.elapsedRealtime(), boot);
        suspended = false;
        ((PartVisibility) store).invoke(current);
    }
}
