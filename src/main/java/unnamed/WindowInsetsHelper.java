/*
 * Passes a fits-system-windows choice straight to the window's decor setting.
 */
package unnamed;

import android.view.Window;

public abstract class WindowInsetsHelper {

  public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
    window.setDecorFitsSystemWindows(fitSystemWindows);
  }
}
