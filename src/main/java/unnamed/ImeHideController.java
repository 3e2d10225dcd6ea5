/*
 * Overrides only hideIme. When it has an anchor view with an insets controller, it may first ask
 * InputMethodManager to hide the keyboard and then hides the IME insets; in every other case it
 * defers to the superclass.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

/** Hides the soft keyboard through the view's WindowInsetsController when it has one. */
public final class ImeHideController extends ViewController {
    /**
     * Must be set from outside before hideIme runs; while it is null, hideIme falls back to the
     * superclass.
     */
    public View anchorView;

    public ImeHideController(Object owner, byte mode) {
        super(owner, mode);
    }

    @Override
    public final void hideIme() {
        View attachedView = this.anchorView;
        WindowInsetsController windowInsetsController = attachedView != null ? attachedView.getWindowInsetsController() : null;
        if (windowInsetsController == null) {
            super.hideIme();
            return;
        }
        // The flag starts false and the listener is removed before hide() is called, so the
        // listener can only change the flag between registration and the check below.
        AtomicBoolean controllable = new AtomicBoolean(false);
        ControllableInsetsListener listener = new ControllableInsetsListener(controllable);
        windowInsetsController.addOnControllableInsetsChangedListener(listener);
        // The IME is not controllable yet: ask the InputMethodManager directly.
        if (!controllable.get() && attachedView != null) {
            ((InputMethodManager) attachedView.getContext().getSystemService("input_method"))
                    .hideSoftInputFromWindow(attachedView.getWindowToken(), 0);
        }
        windowInsetsController.removeOnControllableInsetsChangedListener(listener);
        windowInsetsController.hide(WindowInsets.Type.ime());
    }
}
