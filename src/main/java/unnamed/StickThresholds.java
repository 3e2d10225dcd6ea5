package unnamed;

/** Where stick sounds change sample. */
public abstract class StickThresholds {
    /** Approach speeds, in mm per second of finger travel, of the four harder hit samples. */
    public static final float[] HIT_SPEEDS = {60.0F, 150.0F, 300.0F, 600.0F};
    /** Tilts, 0 to 1, from which each release sample plays. */
    public static final float[] RELEASE_LEVELS = {0.25F, 0.5F, 0.75F, 0.95F};
}
