/*
 * Holds one finger's drag on a stick: the stick and hit area it acts on, its anchor, the driving
 * flag, and eight paired speed and time slots with a write position and count.
 */
package unnamed;

/** A finger dragging a stick, with its last eight tilt samples. */
public final class StickTouch implements PointerTarget {
    public final StickInput stick;
    public final CircleHitArea area;
    public final float[] speeds = new float[8];
    public final long[] times = new long[8];
    public final StickAnchor anchor;
    public final boolean driving;
    public boolean hitPlayed;
    public int sampleCount;
    public int writeIndex;

    public StickTouch(StickInput stick, CircleHitArea area, float x, float y, boolean driving) {
        this.stick = stick;
        this.area = area;
        this.anchor = new StickAnchor(x, y);
        this.driving = driving;
    }
}
