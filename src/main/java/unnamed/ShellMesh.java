package unnamed;

/** One mesh as uploaded: its vertex array, index count, bounds and textures. */
public final class ShellMesh {
    public final int vao;
    public final short indexCount;
    public final float[] min;
    public final float[] extent;
    public int baseTexture;
    public final int normalTexture;
    public int ormTexture;
    public int emissiveTexture;
    public final float emissiveStrength;
    public final boolean keepsColour;
    /** Whether the mesh wears a look kit's images rather than the console's own. */
    public boolean kitApplied;

    public ShellMesh(int vao, short indexCount, float[] min, float[] extent, int baseTexture, int normalTexture,
                     int ormTexture, int emissiveTexture, float emissiveStrength, boolean keepsColour) {
        this.vao = vao;
        this.indexCount = indexCount;
        this.min = min;
        this.extent = extent;
        this.baseTexture = baseTexture;
        this.normalTexture = normalTexture;
        this.ormTexture = ormTexture;
        this.emissiveTexture = emissiveTexture;
        this.emissiveStrength = emissiveStrength;
        this.keepsColour = keepsColour;
    }
}
