/*
 * Three formatting modes declared as DEFAULT, SIGNED, FIXED, with ordinals 0 to 2.
 */
package unnamed;

public enum FormatMode {
    DEFAULT,
    SIGNED,
    FIXED;

    private FormatMode() {
    }
}
