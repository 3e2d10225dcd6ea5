/*
 * Configures a window by passing its current layout attributes to WindowParamsHelper.apply.
 */
package unnamed;

import android.view.Window;

public final class WindowConfigurer extends SystemBarsSetup {
	public WindowConfigurer() {
		super();
	}

	@Override
	public void configure(Window window) {
		WindowParamsHelper.apply(window.getAttributes());
	}
}
