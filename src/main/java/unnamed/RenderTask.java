/*
 * Runs one rendering step for a GlShellView, chosen by the opcode byte. The steps are first-frame
 * notification, a frame-interval update, thread setup with EGL initialization, drawing a frame,
 * forcing a full redraw, releasing EGL, and resetting the failure state. The draw step snapshots
 * the view's state and dirty rectangle under view.lock, renders and swaps buffers, then posts
 * follow-up tasks to the view for the first-frame callback and size changes. Every step reads and
 * writes fields on the view itself.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.GLES20;

public final class RenderTask implements Runnable {
    public final byte opcode;

    public final GlShellView view;

    public RenderTask(GlShellView view, byte opcode) {
        this.opcode=opcode;
        this.view=view;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                // The first frame has been drawn: notify the callback, if any.
                var firstFrame=view.onFirstFrame;
                if (firstFrame != null) {
                    firstFrame.invoke();
                }
                break;

            case 1:
                view.frameTimer.updateInterval(view.frameIntervalNanos);
                break;

            case 2:
                // Boost thread priority (-8 = URGENT_DISPLAY), falling back to -4 (DISPLAY).
                try {
                    android.os.Process.setThreadPriority(-8);
                } catch (Exception _e) {
                    try {
                        android.os.Process.setThreadPriority(-4);
                    } catch (Exception __e) {}
                }
                // The frame timer receives the view's interval before EGL is set up.
                view.frameTimer.setIntervalNanos(view.frameIntervalNanos);

                view.ensureEglReady();
                break;

            case 3:
                // Cleared first, before any early exit, so every path through the draw step leaves
                // the flag false.
                view.renderScheduled.set(false);
                if (!view.surfaceAlive) {
                    break;
                }
                var core=view.egl;
                // Drawing needs a live surface, an EGL core with a real surface, and a pending
                // draw; otherwise the task ends with no pending region consumed.
                if (core == null || java.util.Objects.equals(core.surface, EGL14.EGL_NO_SURFACE) || !view.drawPending) {
                    break;
                }
                // Capture state and clear dirty rect under lock.
                ShellState state;
                boolean full;
                android.graphics.RectF dirtyCopy;
                synchronized (view.lock) {
                    state=view.state;
                    if (state == null) {
                        // A null frame leaves frameRequested and pendingRect untouched for the next
                        // attempt.
                        break;
                    }
                    full=view.frameRequested;
                    // The dirty rect is copied so that rendering works on a snapshot while
                    // pendingRect is reset for new requests once the lock is released.
                    dirtyCopy=new android.graphics.RectF(view.pendingRect);
                    view.frameRequested=false;
                    view.pendingRect.setEmpty();
                }
                try {
                    view.renderer.profiling=view.timing;
                    var t0=android.os.SystemClock.elapsedRealtimeNanos();
                    // A full frame passes null as the region; otherwise only the copied dirty rect
                    // is redrawn.
                    view.renderer.render(state, full ? null : dirtyCopy, full);
                    if (view.timing) {
                        // glFinish blocks; only used when profiling.
                        GLES20.glFinish();
                        android.util.Log.d("DormeraShell", String.format("frame " + (full ? "full" : "part+copy") + " %.1f ms", (android.os.SystemClock.elapsedRealtimeNanos() - t0) / 1E06));
                    }
                    // If the surface died during render, the swap is skipped, and the region taken
                    // from pendingRect is not restored.
                    if (!view.surfaceAlive) {
                        break;
                    }
                    var ok=EGL14.eglSwapBuffers(core.display, core.surface);
                    // Frame cost is measured from t0, so it covers both render and swap, whether
                    // or not the swap succeeded.
                    view.frameTimer.recordFrameCost(android.os.SystemClock.elapsedRealtimeNanos() - t0);
                    if (ok) {
                        // surfaceDirty marks that a frame has been presented, so only the first
                        // successful swap posts opcode 0 to fire onFirstFrame.
                        if (!view.surfaceDirty) {
                            view.surfaceDirty=true;
                            view.post(new RenderTask(view, (byte) 0));
                        }
                        // Report the rendered canvas rect and dimensions, only when it changed
                        // or on a full frame.
                        var opening=view.renderer.openingRect;
                        // For example, a partial frame whose opening rect equals viewRect posts
                        // nothing, while a full frame always posts.
                        if (opening != null && (full || !opening.equals(view.viewRect))) {
                            view.viewRect=new android.graphics.RectF(opening);
                            var iw=state.width;
                            var ih=state.height;
                            view.post(new SizeChangedTask(view, opening, iw, ih));
                        }
                        // Track the last rendered regions; a full frame stores null.
                        view.queue.addFirst(full ? null : dirtyCopy);
                        while (view.queue.size > 4) {
                            view.queue.removeLast();
                        }
                    } else {
                        view.onSwapError(EGL14.eglGetError());
                    }
                } catch (Throwable e) {
                    if (!view.surfaceDirty) {
                        // The very first frame failed: report the failure instead of retrying.
                        view.onStartFailure(e);
                    } else {
                        android.util.Log.e("DormeraShell", "Shell frame failed", e);
                    }
                }
                break;

            case 4:
                // Clearing the region history and setting frameRequested makes the next draw
                // render the whole frame.
                view.queue.clear();
                synchronized (view.lock) {
                    view.frameRequested=true;
                }
                view.scheduleRender();
                break;

            case 5:
                // The timer is stopped before the EGL resources are released.
                view.frameTimer.stop();
                if (view.egl != null) {
                    view.egl.release();
                }
                // With egl null, later draws stop at the surface check until a new core is
                // set.
                view.egl=null;
                view.drawPending=false;
                break;

            default:
                // Resetting failed and restartCount before ensureEglReady gives initialization a
                // fresh start.
                view.failed=false;
                view.restartCount=0;
                view.ensureEglReady();
                break;
        }
    }
}
