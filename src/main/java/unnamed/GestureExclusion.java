/*
 * Passes the rectangles to the system so that edge swipes inside them reach the view.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public abstract class GestureExclusion {
    /** Needs API 29 or later. */
    public static void apply(View view, List<Rect> rects) {
        view.setSystemGestureExclusionRects(rects);
    }
}
