package unnamed;

/** One loaded sample: its SoundPool id and what was decoded from it. */
public final class SoundEntry {
    public final int soundId;
    public final DecodedSound label;

    public SoundEntry(int soundId, DecodedSound label) {
        this.soundId = soundId;
        this.label = label;
    }
}
