/*
 * Keeps a shared AtomicBoolean in step with whether the soft keyboard's insets can be controlled,
 * for the code holding the same flag.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

// Sets the flag once the soft keyboard's insets can be controlled.
public final class ControllableInsetsListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final java.util.concurrent.atomic.AtomicBoolean controllable;

    public ControllableInsetsListener(java.util.concurrent.atomic.AtomicBoolean controllable) {
        this.controllable = controllable;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {
        // Set from the IME bit on every call, so the flag also drops back to false when control is
        // lost.
        controllable.set((typeMask & WindowInsets.Type.ime()) != 0);
    }
}
