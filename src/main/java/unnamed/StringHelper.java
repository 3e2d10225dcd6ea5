package unnamed;

/** Small string builders. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The prefix followed by the number, e.g. (2, "Btn_") gives "Btn_2". */
    public static String appendNumber(int number, String prefix) {
        return prefix + number;
    }
}
