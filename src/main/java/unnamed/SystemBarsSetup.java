package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Draws the app edge to edge behind transparent or scrimmed system bars (API 26 and 27). Dark
 * resources get light bar icons, light resources dark ones. The later-API subclasses add what
 * their platform offers.
 */
public class SystemBarsSetup {
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        fitBehindBars(window, view);
        window.setStatusBarColor(statusBarStyle.scrim(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.scrim(navigationBarIsDark));
        setLightBars(window, view, !statusBarIsDark, !navigationBarIsDark);
    }

    // 1792 = LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN: content is laid out
    // under both bars.
    public void fitBehindBars(Window window, View view) {
        view.setSystemUiVisibility(view.getSystemUiVisibility() | 1792);
    }

    // 8192 = LIGHT_STATUS_BAR, 16 = LIGHT_NAVIGATION_BAR (dark icons on light bars).
    public void setLightBars(Window window, View view, boolean lightStatus, boolean lightNavigation) {
        int flags = view.getSystemUiVisibility();
        flags = lightStatus ? flags | 8192 : flags & ~8192;
        flags = lightNavigation ? flags | 16 : flags & ~16;
        view.setSystemUiVisibility(flags);
    }

    /** Before API 28 there is no cutout mode to set. */
    public void configure(Window window) {
    }
}
