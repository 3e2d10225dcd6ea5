/*
 * A Runnable that carries a voice clip's name, MIME type and base64 data. When run, it casts the
 * bridge's voiceStore.secondaryTask to PlaybackController and hands all three to play.
 */
package unnamed;

// voicePlay on the main thread: hands the message to the player.
public final class VoicePlayTask implements Runnable {
    public final GameBridge bridge;
    public final String name;
    public final String mime;
    public final String base64;

    public VoicePlayTask(GameBridge bridge, String name, String mime, String base64) {
        this.bridge = bridge;
        this.name = name;
        this.mime = mime;
        this.base64 = base64;
    }

    @Override
    public final void run() {
        ((PlaybackController) bridge.voiceStore.secondaryTask).play(name, mime, base64);
    }
}
