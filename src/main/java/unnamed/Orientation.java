/*
 * Two orientations, top-down and bottom-up; the constructor does nothing.
 */
package unnamed;

public enum Orientation {
    TOP_DOWN, BOTTOM_UP;

    Orientation() {

    }
}
