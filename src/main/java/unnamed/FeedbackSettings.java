/*
 * An immutable value holding the three feedback choices, which converts to and from JSON. toJson
 * writes them out; merge returns a new instance built from the valid fields of a JSON object.
 * equals and hashCode compare all three fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

// Button feedback: click sound on/off, its volume (0 to 1) and vibration on/off.
public final class FeedbackSettings {
    public final boolean sound;
    public final float volume;
    public final boolean vibration;

    public FeedbackSettings(boolean sound, float volume, boolean vibration) {
        this.sound = sound;
        this.volume = volume;
        this.vibration = vibration;
    }

    public final JSONObject toJson() throws JSONException {
        // The volume is scaled by 100, passed through roundToInt and divided by 100.0, so it is
        // written in hundredths.
        return new JSONObject()
                .put("sound", sound)
                .put("volume", PixelMath.roundToInt(volume * 100.0F) / 100.0)
                .put("vibration", vibration);
    }

    /** These settings updated from a JSON object; a missing, mistyped or NaN field keeps its value. */
    public final FeedbackSettings merge(JSONObject object) {
        Object soundValue = object.opt("sound");
        // Only a JSON boolean counts; a string such as "true" keeps the current value.
        boolean sound = soundValue instanceof Boolean ? (Boolean) soundValue : this.sound;
        float volume = this.volume;
        Object volumeValue = object.opt("volume");
        if (volumeValue instanceof Number) {
            double value = ((Number) volumeValue).doubleValue();
            // NaN is skipped because Math.min would pass it through into the volume.
            if (!Double.isNaN(value)) {
                // The value is limited by Math.min after clampMin against 0, so an input such as
                // 1.7 is stored as 1.0.
                volume = PixelMath.roundToInt(Math.min(NumberMath.clampMin(value, 0.0), 1.0) * 100.0) / 100.0F;
            }
        }
        Object vibrationValue = object.opt("vibration");
        boolean vibration = vibrationValue instanceof Boolean ? (Boolean) vibrationValue : this.vibration;
        return new FeedbackSettings(sound, volume, vibration);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FeedbackSettings)) {
            return false;
        }
        FeedbackSettings other = (FeedbackSettings) o;
        // Float.compare keeps equals consistent with Float.hashCode: NaN equals NaN, and 0.0
        // differs from -0.0.
        return sound == other.sound && Float.compare(volume, other.volume) == 0 && vibration == other.vibration;
    }

    @Override
    public final int hashCode() {
        return (Boolean.hashCode(sound) * 31 + Float.hashCode(volume)) * 31 + Boolean.hashCode(vibration);
    }
}
