package unnamed;

/** One loaded sample: its SoundPool id and what was decoded from it. */
public final class SoundEntry {
    public final int soundId;
    public final DecodedSound sound;

    public SoundEntry(int soundId, DecodedSound sound) {
        this.soundId = soundId;
        this.sound = sound;
    }
}
