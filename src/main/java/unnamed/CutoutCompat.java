package unnamed;

import android.view.WindowManager;

/** Sets how a window lays out around a display cutout (API 28 and later). */
public final class CutoutCompat {
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
