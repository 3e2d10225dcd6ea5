package unnamed;

import android.view.WindowManager;

/** Lets a window's content extend into the display cutout on the short edges (API 28 and later). */
public final class WindowParamsHelper {
    public static void apply(WindowManager.LayoutParams lp) {
        CutoutCompat.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }
}
