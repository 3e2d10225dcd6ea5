/*
 * Reacts only to changes of the display the pad view is on: it re-reads the refresh rate and
 * metrics, then requests a layout. Added and removed displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

/** Follows the pad's display: a change of refresh rate or density reaches the pad. */
public final class DisplayListener implements DisplayManager.DisplayListener {
    public final VirtualPadView view;

    public DisplayListener(VirtualPadView view) {
        this.view = view;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        // Skipped when the view has no display because it is detached, or when the event is for
        // another display.
        if (this.view.getDisplay() == null || this.view.getDisplay().getDisplayId() != displayId) {
            return;
        }
        this.view.updateRefreshRate();
        this.view.updateDisplayMetrics();
        this.view.requestLayout();
    }
}
