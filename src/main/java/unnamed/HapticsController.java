/*
 * Finds the activity's vibrator once, keeping it only if the hardware can vibrate, and builds
 * vibration and sonification audio attributes. hapticEnabled follows the system haptic feedback
 * setting below API 33; from 33 on it stays true. The flag is volatile so threads reading it see
 * updates.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;

import com.dormera.one.MainActivity;

public final class HapticsController {
    public final AudioAttributes audioAttributes;
    public final MainActivity activity;
    public final Vibrator vibrator;
    public final VibrationAttributes vibrationAttributes;
    public volatile boolean hapticEnabled = true;

    public HapticsController(MainActivity activity) {
        this.activity = activity;
        int versionSdkInt = Build.VERSION.SDK_INT;
        Vibrator defaultVibrator;
        // API 31 and later reach the default vibrator through VibratorManager; earlier versions
        // request Vibrator directly.
        if (versionSdkInt >= 31) {
            VibratorManager manager = activity.getSystemService(VibratorManager.class);
            defaultVibrator = manager == null ? null : manager.getDefaultVibrator();
        } else {
            defaultVibrator = activity.getSystemService(Vibrator.class);
        }
        // null marks no usable vibrator.
        this.vibrator = defaultVibrator != null && defaultVibrator.hasVibrator() ? defaultVibrator : null;
        // VibrationAttributes exist only from API 33; older versions keep null.
        this.vibrationAttributes = Build.VERSION.SDK_INT >= 33 ? VibrationUtils.createVibrationAttributes() : null;
        AudioAttributes audio = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        audio.getClass();
        this.audioAttributes = audio;
        updateHapticEnabled();
    }

    public final void updateHapticEnabled() {
        if (Build.VERSION.SDK_INT >= 33) {
            return;
        }
        boolean enabled = true;
        try {
            // A missing setting counts as 1, enabled; a SecurityException also leaves haptics
            // enabled.
            if (Settings.System.getInt(activity.getContentResolver(), "haptic_feedback_enabled", 1) == 0) {
                enabled = false;
            }
        } catch (SecurityException ignored) {
        }
        this.hapticEnabled = enabled;
    }
}
