package unnamed;

/** Told which sample a play request took: its DecodedSound, or null for an unknown name. */
public interface SoundCallback {
    void onPlayed(Object sound);
}
