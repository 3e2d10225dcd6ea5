/*
 * Holds six page ids and five built-in colour presets, each with an id, a display name and three
 * colour floats.
 */
package unnamed;

import android.graphics.Color;

import java.util.List;

public abstract class ThemePresets {
    public static final String[] PAGE_IDS = {"opt", "r1", "ok", "l1", "back", "sys"};

    public static final List presets;

    static {
        BuiltInItem[] items = new BuiltInItem[5];
        // The Color.argb results are not stored; only the BuiltInItem entries are kept.
        Color.argb(133, 0, 0, 0);
        items[0] = new BuiltInItem("green", "Green", new float[]{0.035f, 0.5f, 0.030f});
        Color.argb(133, 0, 0, 0);
        items[1] = new BuiltInItem("red", "Red", new float[]{0.660f, 0.030f, 0.028f});
        Color.argb(102, 255, 255, 255);
        items[2] = new BuiltInItem("black", "Black", new float[]{0.034f, 0.035f, 0.040f});
        Color.argb(158, 18, 18, 18);
        items[3] = new BuiltInItem("white", "White", new float[]{1.000f, 1.000f, 1.000f});
        Color.argb(153, 255, 255, 255);
        items[4] = new BuiltInItem("blue", "Blue", new float[]{0.022f, 0.075f, 0.700f});
        // presets keeps the array order: green, red, black, white, blue.
        presets = CollectionUtils.listOf(items);
    }
}
