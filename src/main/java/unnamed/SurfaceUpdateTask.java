/*
 * Carries one surface and its generation number to the view, which attaches them on whichever
 * thread runs this.
 */
package unnamed;

import android.view.Surface;

/** Attaches a new surface on the render thread. */
public final class SurfaceUpdateTask implements Runnable {
    public final GlShellView view;
    public final Surface surface;
    public final int generation;

    public SurfaceUpdateTask(GlShellView view, Surface surface, int generation) {
        this.view = view;
        this.surface = surface;
        this.generation = generation;
    }

    @Override
    public final void run() {
        this.view.attachSurface(this.surface, this.generation);
    }
}
