package unnamed;

import android.media.AudioManager;

// Audio focus changes; kind 1: a recording that loses focus stops as "interrupted".
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final byte kind;

    public AudioFocusListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange < 0) {
            ((VoiceRecorder) target).stop("interrupted");
        }
    }
}
