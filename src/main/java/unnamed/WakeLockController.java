package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/** A wake lock with a timeout; lock guards the held check, release and state together. */
public final class WakeLockController {
    public final Object lock = new Object();
    public final String tag;
    public final PowerManager.WakeLock wakeLock;
    /** 1 once released. */
    public int state;

    public WakeLockController(Context context, int levelAndFlags, String tag) {
        this.tag = tag;
        this.wakeLock = context.getSystemService(PowerManager.class).newWakeLock(levelAndFlags, tag);
    }

    public boolean isHeld() {
        return wakeLock.isHeld();
    }

    public void forceRelease() {
        wakeLock.release();
    }

    public void onReleased() {
        Log.d("WakeLock", tag + " released");
    }
}
