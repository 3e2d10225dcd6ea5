package unnamed;

import android.graphics.RectF;

/** Shows a part when the whole frame is drawn or its region meets the redrawn rect. */
public final class RectPartVisibility implements PartVisibility {
    public final ShellState state;
    public final RectF rect;
    public final boolean full;

    public RectPartVisibility(ShellState state, RectF rect, boolean full) {
        this.state = state;
        this.rect = rect;
        this.full = full;
    }

    @Override
    public final Object invoke(Object index) {
        return this.full || this.rect == null || RectF.intersects(this.state.display[((Number) index).intValue()], this.rect);
    }
}
