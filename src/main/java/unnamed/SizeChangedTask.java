package unnamed;

import android.graphics.RectF;

/** Reports the shell's see-through opening, on the UI thread, for the frame size it was found in. */
public final class SizeChangedTask implements Runnable {
    public final GlShellView view;
    public final RectF rect;
    public final int width;
    public final int height;

    public SizeChangedTask(GlShellView view, RectF rect, int width, int height) {
        this.view = view;
        this.rect = rect;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        TriFunction listener = this.view.onOpening;
        if (listener != null) {
            listener.invoke(this.rect, this.width, this.height);
        }
    }
}
