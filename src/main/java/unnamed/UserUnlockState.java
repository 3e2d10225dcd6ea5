package unnamed;

import android.content.Context;
import android.os.UserManager;

/** Whether the user has unlocked the device since it started, so app storage is readable. */
public final class UserUnlockState {
    public static boolean isUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
