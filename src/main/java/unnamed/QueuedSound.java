package unnamed;

/** A sound asked for before it could play, kept up to 1.5 s. */
public final class QueuedSound {
    public final String name;
    public final float volume;
    public final SoundCallback callback;
    public final long queuedAt;

    public QueuedSound(String name, float volume, SoundCallback callback, long queuedAt) {
        this.name = name;
        this.volume = volume;
        this.callback = callback;
        this.queuedAt = queuedAt;
    }
}
