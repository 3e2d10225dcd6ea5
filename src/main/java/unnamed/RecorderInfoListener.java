package unnamed;

import android.media.MediaRecorder;

// Ends a recording that reached the recorder's 60 s limit, as a "limit" stop.
public final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    public final VoiceRecorder host;

    public RecorderInfoListener(VoiceRecorder host) {
        this.host = host;
    }

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            host.handler.post(new RecorderTask(host, (byte) 0));
        }
    }
}
