package unnamed;

/** Where a stick drag started and how far it has slid. */
public final class StickAnchor {
    public final float startX;
    public final float startY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    public float slideLength;
    public float travelled;
    public float offsetX;
    public float offsetY;
    public int dirX;
    public int dirY;

    public StickAnchor(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.lastX = x;
        this.lastY = y;
    }
}
