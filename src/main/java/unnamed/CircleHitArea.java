/*
 * Hit-tests a touch point against a circle set by its public center and radius fields.
 */
package unnamed;

// A circular touch target.

public final class CircleHitArea {
    public float centerX;
    public float centerY;
    public float radius;

    public final boolean contains(float touchX, float touchY) {
        float dx = touchX - this.centerX;
        float dy = touchY - this.centerY;
        // The edge counts as inside: with center (0,0) and radius 5, a touch at (3,4) gives 5 <=
        // 5, which is true.
        return (float) Math.hypot(dx, dy) <= this.radius;
    }
}
