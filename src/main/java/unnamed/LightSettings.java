package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Front-light settings: whether the light is on, plus the stored light level and screen level.
 */
public final class LightSettings {
    public final boolean on;
    public final float level;
    public final float screen;

    public LightSettings(boolean on, float level, float screen) {
        this.on = on;
        this.level = level;
        this.screen = screen;
    }

    /** Writes the settings, with both levels rounded to two decimals. */
    public final JSONObject toJson() throws JSONException {
        // Each level is scaled by 100, rounded and divided by 100.0, so it is written as a double
        // with two decimals; e.g. 0.456f gives 45.6, rounded to 46, written as 0.46.
        return new JSONObject()
                .put("on", on)
                .put("level", PixelMath.roundToInt(level * 100.0F) / 100.0)
                .put("screen", PixelMath.roundToInt(screen * 100.0F) / 100.0);
    }

    /**
     * These settings updated from a JSON object. A missing, mistyped or NaN field keeps the
     * current value; levels are raised to their minimum and rounded to two decimals.
     */
    public final LightSettings fromJson(JSONObject object) {
        Object onValue = object.opt("on");
        boolean on = onValue instanceof Boolean ? (Boolean) onValue : this.on;
        float level = this.level;
        Object levelValue = object.opt("level");
        if (levelValue instanceof Number) {
            double value = ((Number) levelValue).doubleValue();
            if (!Double.isNaN(value)) {
                // The floor is the float 0.1f widened to double; e.g. 0.05 becomes 0.1, and 0.456
                // becomes 0.46.
                level = PixelMath.roundToInt(NumberMath.clampMin(value, 0.10000000149011612) * 100.0) / 100.0F;
            }
        }
        float screen = this.screen;
        Object screenValue = object.opt("screen");
        if (screenValue instanceof Number) {
            double value = ((Number) screenValue).doubleValue();
            if (!Double.isNaN(value)) {
                // Same as level with a floor of 0.15f; e.g. 0.1 becomes 0.15.
                screen = PixelMath.roundToInt(NumberMath.clampMin(value, 0.15000000596046448) * 100.0) / 100.0F;
            }
        }
        return new LightSettings(on, level, screen);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LightSettings)) {
            return false;
        }
        LightSettings other = (LightSettings) o;
        if (on != other.on) {
            return false;
        }
        // Float.compare counts NaN as equal to itself and 0.0 as unequal to -0.0, matching
        // Float.hashCode below.
        if (Float.compare(level, other.level) != 0) {
            return false;
        }
        return Float.compare(screen, other.screen) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order equals checks them, so equal settings hash alike.
        int result = Boolean.hashCode(on) * 31;
        result = (Float.hashCode(level) + result) * 31;
        return Float.hashCode(screen) + result;
    }

    @Override
    public final String toString() {
        return "LightSettings(on=" + on + ", level=" + level + ", screen=" + screen + ")";
    }
}
