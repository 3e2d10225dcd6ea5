package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.dormera.one.MainActivity;

/**
 * System back on MainActivity: pressed and released as the pad's "back" button (4), as the
 * Escape and Select keys are, so the console page handles it and the app is not left.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        VirtualPadView pad = activity.gameView;
        pad.markInput();
        pad.setButton(4, true, true);
        pad.setButton(4, false, true);
    }
}
