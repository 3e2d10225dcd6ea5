package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Hides the system bars of a window. Kind 1 (API 30 and later) goes through the window's insets
 * controller; kind 0 sets the decor view's system UI flags.
 */
public final class InsetsController {
    public final Window window;
    public final HandleRef decorRef;
    public final byte kind;

    public InsetsController(Window window, HandleRef decorRef, byte kind) {
        this.window = window;
        this.decorRef = decorRef;
        this.kind = kind;
    }

    public final void hideBars() {
        switch (kind) {
            case 1: {
                window.getInsetsController().hide(WindowInsets.Type.systemBars());
                break;
            }
            default: {
                View decor = (View) decorRef.holder;
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                break;
            }
        }
    }

    /** Hidden bars come back only for a moment when swiped in from the edge. */
    public final void setImmersive() {
        switch (kind) {
            case 1: {
                SystemBarsHelper.setTransientBehavior(window.getInsetsController());
                break;
            }
            default: {
                View decor = (View) decorRef.holder;
                decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            }
        }
    }
}
