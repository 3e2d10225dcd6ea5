/*
 * A Runnable that carries a position in milliseconds and, when run, seeks the bridge's
 * voiceStore.secondaryTask, cast to PlaybackController, to it.
 */
package unnamed;

// voiceSeek on the main thread.
public final class VoiceSeekTask implements Runnable {
    public final GameBridge bridge;
    public final int ms;

    public VoiceSeekTask(GameBridge bridge, int ms) {
        this.bridge = bridge;
        this.ms = ms;
    }

    @Override
    public final void run() {
        ((PlaybackController) bridge.voiceStore.secondaryTask).seek(ms);
    }
}
