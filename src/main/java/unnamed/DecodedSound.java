package unnamed;

/** What the haptics take from a sample: its length and how loud it peaks, 0 to 1. */
public final class DecodedSound {
    public final long durationMs;
    public final float peak;

    public DecodedSound(long durationMs, float peak) {
        this.durationMs = durationMs;
        this.peak = peak;
    }
}
