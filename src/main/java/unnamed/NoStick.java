package unnamed;

/** The target of a finger on the aim pad. */
public final class NoStick implements PointerTarget {
    public static final NoStick INSTANCE = new NoStick();

    private NoStick() {
    }
}
