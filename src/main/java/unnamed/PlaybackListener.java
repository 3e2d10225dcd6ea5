/*
 * Turns a played sound's peak into a one-shot vibration, but only when the label is a
 * DecodedSound, vibration is on in settings, a vibrator exists, haptics are enabled and strength
 * is positive. onPlayed takes the HapticsController held as the feedback's source and checks all
 * of these before it builds the effect.
 */
package unnamed;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Follows a played control sound with a tap as strong as the sample peaks, lasting strength ms. */
public final class PlaybackListener implements SoundCallback {
    public final FeedbackSettings settings;
    public final MessagingAutoInit feedback;
    public final float strength;

    public PlaybackListener(FeedbackSettings settings, MessagingAutoInit feedback, float strength) {
        this.settings = settings;
        this.feedback = feedback;
        this.strength = strength;
    }

    @Override
    public final void onPlayed(Object label) {
        HapticsController haptics = (HapticsController) this.feedback.source;
        Vibrator vibrator = haptics.vibrator;
        if (!(label instanceof DecodedSound) || !this.settings.vibration || vibrator == null || !haptics.hapticEnabled
                || this.strength <= 0.0F) {
            return;
        }
        // Peak 0.5 gives round(127.5) = 128. Peak 0 would give 0, which createOneShot rejects, so
        // it is raised to 1. Peaks above 1 are capped at 255. A NaN peak makes roundToPixel throw.
        int amplitude = Math.max(1, Math.min(255, PixelMath.roundToPixel(((DecodedSound) label).peak * 255.0F)));
        // The cast drops the fraction, so strength 0.6 becomes 0 and is raised to 1 ms.
        VibrationEffect effect = VibrationEffect.createOneShot(Math.max(1L, (long) this.strength), amplitude);
        // The VibrationAttributes overload exists only from API 33; older versions take the
        // AudioAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            vibrator.vibrate(effect, haptics.vibrationAttributes);
        } else {
            vibrator.vibrate(effect, haptics.audioAttributes);
        }
    }
}
