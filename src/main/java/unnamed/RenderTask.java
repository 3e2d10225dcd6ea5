package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * One Runnable per opcode: 0 first-frame callback, 1 init, 2 start, 3 draw, 4 full redraw, 5
 * release, other values reset.
 */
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
                var firstFrame=view.frameCallback;
                if (firstFrame != null) {
                    firstFrame.invoke();
                }
                break;

            case 1:
                view.renderer.init(view.frameSource);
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
                view.renderer.start(view.frameSource);

                view.scheduleNext();
                break;

            case 3:
                // Cleared before drawing, so a render request made during this frame can schedule
                // another one.
                view.frameScheduled.set(false);
                if (!view.running) {
                    break;
                }
                var core=view.eglCore;
                // Without a surface to swap into, nothing is drawn and the pending dirty state is
                // kept.
                if (core == null || java.util.Objects.equals(core.surface, EGL14.EGL_NO_SURFACE) || !view.surfaceReady) {
                    break;
                }
                // Capture state and clear dirty rect under lock.
                PixelGrid state;
                boolean full;
                android.graphics.RectF dirtyCopy;
                synchronized (view.frameLock) {
                    state=view.pendingFrame;
                    if (state == null) {
                        // A null frame leaves fullFrame and dirtyRect untouched for the next
                        // attempt.
                        break;
                    }
                    full=view.fullFrame;
                    // Copied under the lock so later dirty updates don't change the region being
                    // drawn.
                    dirtyCopy=new android.graphics.RectF(view.dirtyRect);
                    view.fullFrame=false;
                    view.dirtyRect.setEmpty();
                }
                try {
                    view.frameRenderer.profiling=view.profiling;
                    var t0=android.os.SystemClock.elapsedRealtimeNanos();
                    // A full frame passes a null region and redraws everything.
                    view.frameRenderer.render(state, full ? null : dirtyCopy, full);
                    if (view.profiling) {
                        // glFinish blocks; only used when profiling.
                        GLES20.glFinish();
                        android.util.Log.d("DormeraShell", String.format("frame " + (full ? "full" : "part+copy") + " %.1f ms", (android.os.SystemClock.elapsedRealtimeNanos() - t0) / 1E06));
                    }
                    // A stop during rendering skips the swap.
                    if (!view.running) {
                        break;
                    }
                    var ok=EGL14.eglSwapBuffers((EGLDisplay) core.display, (EGLSurface) core.surface);
                    // The reported frame time includes the buffer swap.
                    view.renderer.onFrameTime(android.os.SystemClock.elapsedRealtimeNanos() - t0);
                    if (ok) {
                        if (!view.firstFrameSent) {
                            view.firstFrameSent=true;
                            // Posted so the callback runs through view.post rather than inline on
                            // this thread.
                            view.post(new RenderTask(view, (byte) 0));
                        }
                        // Report the rendered canvas rect and dimensions, only when it changed
                        // or on a full frame.
                        var cr=view.frameRenderer.lastDirty;
                        if (cr != null && (full || !cr.equals(view.lastReportedRect))) {
                            view.lastReportedRect=new android.graphics.RectF(cr);
                            var iw=state.width;
                            var ih=state.height;
                            view.post(new SizeChangedTask(view, cr, iw, ih));
                        }
                        // Track the last rendered regions; a full frame stores null.
                        view.dirtyHistory.addFirst(full ? null : dirtyCopy);
                        // Keeps at most the last 4 regions.
                        while (view.dirtyHistory.size > 4) {
                            view.dirtyHistory.removeLast();
                        }
                    } else {
                        view.checkEglError(EGL14.eglGetError());
                    }
                } catch (Throwable e) {
                    if (!view.firstFrameSent) {
                        // The very first frame failed: report the failure instead of retrying.
                        view.fail(e);
                    } else {
                        android.util.Log.e("DormeraShell", "Shell frame failed", e);
                    }
                }
                break;

            case 4:
                // Forgets past regions and forces the next draw to be full.
                view.dirtyHistory.clear();
                synchronized (view.frameLock) {
                    view.fullFrame=true;
                }
                view.requestRender();
                break;

            case 5:
                view.renderer.stop();
                if (view.eglCore != null) {
                    view.eglCore.release();
                }
                // With eglCore null, later draws stop at the surface check until a new core is
                // set.
                view.eglCore=null;
                view.surfaceReady=false;
                break;

            default:
                // Resets initialization state and retry count before scheduling again.
                view.initialized=false;
                view.retryCount=0;
                view.scheduleNext();
                break;
        }
    }
}
