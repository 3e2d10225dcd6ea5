package unnamed;

import android.view.View;
import android.view.Window;

/**
 * API 29: content extends into the display cutout on the short edges (as WindowConfigurer does
 * for API 28), and the system adds no contrast scrim of its own behind the status bar; behind the
 * navigation bar only when the style asks for none (a transparent light scrim).
 */
public class SystemBarsSetup29 extends SystemBarsSetup {
    @Override
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(navigationBarStyle.lightScrim == 0);
    }

    @Override
    public void configure(Window window) {
        WindowParamsHelper.apply(window.getAttributes());
    }
}
