package unnamed;

// Recorder events handled on the main thread: kind 0 the 60 s limit was reached, kind 1 the
// recorder failed.
public final class RecorderTask implements Runnable {
    public final VoiceRecorder host;
    public final byte kind;

    public RecorderTask(VoiceRecorder host, byte kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            host.stop("limit");
        } else {
            host.stop("error");
        }
    }
}
