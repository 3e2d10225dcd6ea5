package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * API 30 and later: the window stops fitting the bars and the bar icons are set through the
 * insets controller; content extends into the cutout on every edge (LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS).
 */
public class SystemBarsSetup30 extends SystemBarsSetup29 {
    @Override
    public void fitBehindBars(Window window, View view) {
        WindowInsetsHelper.setFitsSystemWindows(window, false);
    }

    @Override
    public void setLightBars(Window window, View view, boolean lightStatus, boolean lightNavigation) {
        WindowInsetsController controller = window.getInsetsController();
        if (lightStatus) {
            SystemBarsHelper.setStatusBarsLight(controller);
        } else {
            SystemBarsHelper.clearStatusBarsLight(controller);
        }
        if (lightNavigation) {
            SystemBarsHelper.setNavBarsLight(controller);
        } else {
            SystemBarsHelper.clearNavBarsLight(controller);
        }
    }

    @Override
    public void configure(Window window) {
        CutoutCompat.setCutoutMode(window.getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
