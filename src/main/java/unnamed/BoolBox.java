/*
 * Holds no state: its constructor takes a boolean and discards it.
 */
package unnamed;

public final class BoolBox {
    public BoolBox(boolean value) {
    }
}
