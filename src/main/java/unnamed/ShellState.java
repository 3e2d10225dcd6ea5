package unnamed;

import android.graphics.RectF;

/** One frame's worth of what the shell shows; never changed once handed to the render thread. */
public final class ShellState {
    public final int width;
    public final int height;
    public final float[] model;
    public final float[] projection;
    /** How far the housing is stretched above the controls for a narrow view. */
    public final float extension;
    public final SkinFiles skin;
    /** The nine redraw regions: d-pad, four face buttons, two sticks, two pills. */
    public final RectF[] display;
    public final float[] presses;
    public final float dpadX;
    public final float dpadY;
    public final float leftStickX;
    public final float leftStickY;
    public final float rightStickX;
    public final float rightStickY;
    /** The pixel from which the see-through opening is searched. */
    public final float openingX;
    public final float openingY;
    public final float tiltX;
    public final float tiltY;
    public final float glow;
    public final float powerLight;
    public final float dim;

    public ShellState(int width, int height, float[] model, float[] projection, float extension, SkinFiles skin,
                      RectF[] display, float[] presses, float dpadX, float dpadY, float leftStickX, float leftStickY,
                      float rightStickX, float rightStickY, float openingX, float openingY, float tiltX, float tiltY,
                      float glow, float powerLight, float dim) {
        this.width = width;
        this.height = height;
        this.model = model;
        this.projection = projection;
        this.extension = extension;
        this.skin = skin;
        this.display = display;
        this.presses = presses;
        this.dpadX = dpadX;
        this.dpadY = dpadY;
        this.leftStickX = leftStickX;
        this.leftStickY = leftStickY;
        this.rightStickX = rightStickX;
        this.rightStickY = rightStickY;
        this.openingX = openingX;
        this.openingY = openingY;
        this.tiltX = tiltX;
        this.tiltY = tiltY;
        this.glow = glow;
        this.powerLight = powerLight;
        this.dim = dim;
    }
}
