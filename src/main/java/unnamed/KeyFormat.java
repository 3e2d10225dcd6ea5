package unnamed;

public abstract class KeyFormat {
    /** For example 2 and "stick_hit_" give "stick_hit_2". */
    public static String indexed(int index, String prefix) {
        return prefix + index;
    }
}
