package unnamed;

/** Rounding to whole pixels. */
public abstract class PixelMath {
    /** Rounds half up; NaN cannot be rounded and throws. */
    public static int roundToPixel(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    public static int roundToInt(float value) {
        return roundToPixel(value);
    }

    /** Rounds half up; NaN cannot be rounded and throws. */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return (int) Math.round(value);
    }
}
