package unnamed;

/** A face button: its mesh, centre in model units, scale and turn. */
public final class PartSpec {
    public final String mesh;
    public final float x;
    public final float y;
    public final float scale;
    public final float rotation;

    public PartSpec(String mesh, float x, float y, float scale, float rotation) {
        this.mesh = mesh;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotation = rotation;
    }
}
