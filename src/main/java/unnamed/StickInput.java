package unnamed;

/** A stick's position, -1..1 on each axis, and whether a finger holds it. */
public final class StickInput {
    public float x;
    public float y;
    public boolean captured;
}
