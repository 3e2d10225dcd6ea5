/*
 * Ignores the error codes and posts a RecorderTask for the host onto the host's handler whenever
 * MediaRecorder reports an error.
 */
package unnamed;

import android.media.MediaRecorder;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final VoiceRecorder host;

    public RecorderErrorListener(VoiceRecorder host) {
        this.host = host;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        VoiceRecorder host = this.host;
        host.handler.post(new RecorderTask(host, (byte) 1));
    }
}
