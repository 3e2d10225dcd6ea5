package unnamed;

/**
 * Holds one shell style as given; the colour arrays are stored without copying.
 */
public final class ShellStyle {

    public final String name;
    public final short width;
    public final short height;
    public final int frameCount;
    public final int frameDelay;
    public final float[] primaryColors;
    public final float[] secondaryColors;
    public final String label;
    public final float opacity;
    public final boolean animated;
    public final boolean visible;

    public ShellStyle(String name, int width, int height, int frameCount, int frameDelay,
                      float[] primaryColors, float[] secondaryColors, String label,
                      float opacity, boolean animated, boolean visible) {
        this.name = name;
        // Width and height are narrowed to short, so values outside -32768..32767 wrap; e.g. 40000
        // becomes -25536.
        this.width = (short) width;
        this.height = (short) height;
        this.frameCount = frameCount;
        this.frameDelay = frameDelay;
        this.primaryColors = primaryColors;
        this.secondaryColors = secondaryColors;
        this.label = label;
        this.opacity = opacity;
        this.animated = animated;
        this.visible = visible;
    }
}
