package unnamed;

import android.view.Surface;
import android.view.WindowInsetsController;

/**
 * Appearance 8 is the light status bar and 16 the light navigation bar. A value of 0 under a mask
 * clears only that bit. Behavior 2 shows transient bars on swipe.
 */
public abstract class SystemBarsHelper {
    public static void clearStatusBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 8);
    }

    public static void setNavBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(16, 16);
    }

    public static void clearNavBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 16);
    }

    public static void setFrameRate(Surface surface, float refreshRate) {
        surface.setFrameRate(refreshRate, 0);
    }

    public static void setTransientBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(2);
    }

    public static void setStatusBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(8, 8);
    }
}
