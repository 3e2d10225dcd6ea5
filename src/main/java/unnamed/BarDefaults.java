package unnamed;

/** Scrim colours drawn behind the system bars: translucent white and translucent dark grey. */
public final class BarDefaults {
    public static final int LIGHT_SCRIM = 0xE6FFFFFF;
    public static final int DARK_SCRIM = 0x801B1B1B;
}
