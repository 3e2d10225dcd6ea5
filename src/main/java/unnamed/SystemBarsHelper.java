/*
 * Static wrappers over WindowInsetsController and Surface calls for toggling light status and
 * navigation bar appearance, enabling swipe-to-show transient bars and requesting a surface frame
 * rate.
 */
package unnamed;

import android.view.Surface;
import android.view.WindowInsetsController;

public abstract class SystemBarsHelper {
    public static void clearStatusBarsLight(WindowInsetsController controller) {
        // Appearance 0 with this flag as the mask clears only that flag and leaves other bits
        // unchanged.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setNavBarsLight(WindowInsetsController controller) {
        // Setting both the appearance and the mask to the flag turns just that flag on.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearNavBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setFrameRate(Surface surface, float refreshRate) {
        // Surface.setFrameRate needs API level 30; GlShellView checks this before calling.
        surface.setFrameRate(refreshRate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
    }

    public static void setTransientBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void setStatusBarsLight(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
