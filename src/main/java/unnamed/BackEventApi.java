/*
 * Gives the touch position, progress and swipe edge of a platform BackEvent through the shared
 * INSTANCE; each method returns the matching getter's value unchanged.
 */
package unnamed;

import android.window.BackEvent;

/** Reads a platform back event (API 34). */
public final class BackEventApi {
    public static final BackEventApi INSTANCE = new BackEventApi();

    public float touchX(BackEvent event) {
        return event.getTouchX();
    }

    public float touchY(BackEvent event) {
        return event.getTouchY();
    }

    public float progress(BackEvent event) {
        return event.getProgress();
    }

    public int swipeEdge(BackEvent event) {
        return event.getSwipeEdge();
    }
}
