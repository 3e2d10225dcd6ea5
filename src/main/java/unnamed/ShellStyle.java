package unnamed;

/**
 * Holds one mesh's entry as given; the bound arrays are stored without copying.
 */
public final class ShellStyle {

    public final String name;
    public final short vertexCount;
    public final short indexCount;
    public final int vertexOffset;
    public final int indexOffset;
    public final float[] min;
    public final float[] extent;
    public final String textureName;
    public final float emissiveStrength;
    public final boolean keepsColour;
    public final boolean hasNormalMap;

    public ShellStyle(String name, int vertexCount, int indexCount, int vertexOffset, int indexOffset,
                      float[] min, float[] extent, String textureName,
                      float emissiveStrength, boolean keepsColour, boolean hasNormalMap) {
        this.name = name;
        // The counts are narrowed to short, so values outside -32768..32767 wrap; e.g. 40000
        // becomes -25536.
        this.vertexCount = (short) vertexCount;
        this.indexCount = (short) indexCount;
        this.vertexOffset = vertexOffset;
        this.indexOffset = indexOffset;
        this.min = min;
        this.extent = extent;
        this.textureName = textureName;
        this.emissiveStrength = emissiveStrength;
        this.keepsColour = keepsColour;
        this.hasNormalMap = hasNormalMap;
    }
}
