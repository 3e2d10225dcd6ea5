package unnamed;

/** Marks a slot that holds no value yet. */
public final class ArrayDefaults {
    public static final Object DEFAULT = new Object();

    private ArrayDefaults() {
    }
}
