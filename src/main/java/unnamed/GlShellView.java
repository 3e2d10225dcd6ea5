/*
 * Draws a 3D shell on a SurfaceView, doing EGL work on its own handler thread. Surface callbacks
 * on the UI thread post tasks to that thread, and a generation counter plus the surfaceAlive flag
 * let work for an old surface be dropped. attachSurface creates a window surface, ensureEglReady
 * makes a context usable and initializes the renderer, and scheduleRender keeps at most one render
 * post outstanding. EGL errors lead to one of three outcomes: releasing the surface only,
 * rebuilding the context under a restart limit, or a hard failure that tears down EGL and reports
 * on the UI thread.
 */
package unnamed;

import android.graphics.RectF;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dormera.one.MainActivity;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GlShellView extends SurfaceView
implements SurfaceHolder.Callback {
    public final FrameTimer frameTimer;
    public final HandlerThread renderThread;
    public final Handler renderHandler;
    public final ShellRenderer renderer;
    public EglCore egl;
    public boolean eglReady;
    public boolean surfaceDirty;
    public int restartCount;
    public long lastLossMillis;
    /**
     * One sixtieth of a second in nanoseconds, matching the 60.0 default refresh rate.
     */
    public volatile long frameIntervalNanos = 16_666_667L;
    public volatile float refreshRate = 60.0f;
    public volatile boolean timing;
    public ShellState state;
    public volatile boolean drawPending;
    public volatile boolean surfaceAlive;
    /**
     * Bumped on every surface create and destroy; attachSurface ignores a surface whose captured
     * generation no longer matches.
     */
    public volatile int surfaceGeneration;
    public Surface surface;
    public boolean failed;
    public PartVisibility onFailed;
    public Invokable onFirstFrame;
    public TriFunction onOpening;
    public RectF viewRect;
    public final RenderQueue queue;
    public final Object lock = new Object();
    /**
     * Starts true so the first render draws a frame; it is written under lock.
     */
    public boolean frameRequested = true;
    public final RectF pendingRect = new RectF();
    /**
     * scheduleRender posts only when this flips from false to true, so repeated calls add no extra
     * posts until it is reset.
     */
    public final AtomicBoolean renderScheduled = new AtomicBoolean(false);
    public final RenderTask renderTask;

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.applyFrameRate();
        Runnable updateTask = new RenderTask(this, (byte) 4);
        this.renderHandler.post(updateTask);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // The generation is bumped and captured before posting, so the render thread can tell
        // whether this surface is still current when the task runs.
        this.surfaceGeneration = this.surfaceGeneration + 1;
        int generation = this.surfaceGeneration;
        this.surfaceAlive = true;
        Runnable updateTask = new SurfaceUpdateTask(this, surface, generation);
        this.renderHandler.post(updateTask);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Marking the surface dead and bumping the generation first turns any queued attach for
        // the old surface into a no-op.
        this.surfaceAlive = false;
        this.surfaceGeneration = this.surfaceGeneration + 1;
        CountDownLatch done = new CountDownLatch(1);
        BackgroundTask2 task = new BackgroundTask2(this, done, (byte) 18);
        this.renderHandler.post(task);

        // Only while drawing is pending, the posted task, which receives the latch, is given up to
        // one second before the surface goes away; the await result is ignored.
        if (this.drawPending) {
            try {
                done.await(1L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked because surfaceDestroyed cannot declare a
                // checked exception.
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Sets failed, which makes later attachSurface and ensureEglReady calls do nothing, then posts
     * the cause to the UI thread through View.post.
     */
    public final void onStartFailure(Throwable cause) {
        Log.e("DormeraShell", "The 3D shell could not start", cause);
        if (this.egl != null) {
            this.egl.release();
        }
        this.egl = null;
        this.eglReady = false;
        this.failed = true;
        this.surface = null;
        this.drawPending = false;
        this.post(new BackgroundTask2(this, cause, (byte) 19));
    }

    public final void scheduleRender() {
        if (this.renderScheduled.compareAndSet(false, true)) {
            this.renderHandler.post(this.renderTask);
        }
    }

    public GlShellView(MainActivity activity) {
        super(activity);
        this.frameTimer = new FrameTimer(activity);
        HandlerThread handlerThread = new HandlerThread("dormera-shell");
        handlerThread.start();
        this.renderThread = handlerThread;
        this.renderHandler = new Handler(this.renderThread.getLooper());
        this.renderer = new ShellRenderer(Objects.requireNonNull(activity.getAssets()));
        this.queue = new RenderQueue();
        // The view sits on top in Z order and registers itself for its own holder's callbacks.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(-3);
        this.getHolder().addCallback(this);
        // Initialization is posted in the constructor, so it runs on the render thread before any
        // surface task posted later.
        Runnable initializeTask = new RenderTask(this, (byte) 2);
        this.renderHandler.post(initializeTask);
        RenderTask renderTaskLocal = new RenderTask(this, (byte) 3);

        this.renderTask = renderTaskLocal;
    }

    public final void applyFrameRate() {
        // Frame-rate hints need API level 30. A missing or invalid surface is skipped, and runtime
        // errors from the call are ignored.
        if (Build.VERSION.SDK_INT >= 30) {
            Surface nativeSurface = this.getHolder().getSurface();
            if(nativeSurface != null && nativeSurface.isValid()) {
                try {
                    SystemBarsHelper.setFrameRate(nativeSurface, this.refreshRate);
                } catch (RuntimeException runtimeException) {
                }
            }
        }
    }

    /**
     * Runs on the render thread. drawPending is set first, and the surface is bound only if its
     * generation is current, it is alive and it is valid.
     */
    public final void attachSurface(Surface nativeSurface, int generation) {
        if(!this.failed){
            this.drawPending = true;
            if(generation == this.surfaceGeneration
                    && this.surfaceAlive
                    && nativeSurface.isValid()) {
                try {
                    if (this.egl == null) this.egl = new EglCore();
                    this.egl.createWindowSurface(nativeSurface);
                } catch (EglException error) {
                    // Error 12302 goes to recoverContext. Other EGL errors only clear drawPending
                    // if the surface went stale meanwhile, and otherwise end startup.
                    if (error.errorCode == 12302) this.recoverContext(nativeSurface);
                    else if(generation != this.surfaceGeneration
                            || !this.surfaceAlive
                            || ! nativeSurface.isValid())
                        this.drawPending = false;
                    else this.onStartFailure(error);
                    return;
                } catch (Throwable error) {
                    this.onStartFailure(error);
                    return;
                }
                this.surface = nativeSurface;
                this.surfaceDirty = false;
                // Once the context is ready, the render queue is emptied and a frame requested, so
                // the new surface is drawn from scratch.
                if (this.ensureEglReady()) {
                    this.queue.clear();
                    synchronized (this.lock) {
                        this.frameRequested = true;
                    }
                    this.scheduleRender();
                }
            } else {
                // A stale attach clears drawPending only when no surface is bound, so a bound
                // surface keeps its pending state.
                if (this.surface == null) {
                    this.drawPending = false;
                }
            }
        }

    }

    /**
     * Returns true once the renderer has been initialized on a usable context. EglCore is created
     * lazily. If makeCurrent fails, it returns false without failing, and any throwable becomes a
     * start failure.
     */
    public final boolean ensureEglReady() {
        if (this.eglReady) {
            return true;
        } else {
            if(!this.failed) {
                try {
                    if (this.egl == null) {
                        this.egl = new EglCore();
                    }

                    // Without a window surface the context still has to be made current.
                    if (!ObjectEquals.areEqual(this.egl.surface, EGL14.EGL_NO_SURFACE) || this.egl.makeCurrent()) {
                        this.renderer.initialize();
                        this.eglReady = true;
                        return true;
                    }
                } catch (Throwable error) {
                    this.onStartFailure(error);
                    return false;
                }
            }
            return false;
        }
    }

    public final void recoverContext(Surface nativeSurface) {
        Log.w("DormeraShell", "The shell's GL context was lost: making it again");
        // A loss within 10 seconds of the previous one adds to the count; a longer gap resets it
        // to 1. For example, losses at t, t+3s, t+7s and t+9s count 1 to 4, and the fourth ends
        // startup.
        long now = SystemClock.uptimeMillis();
        long elapsed = now - this.lastLossMillis;
        if (elapsed < 10000L) {
            this.restartCount = this.restartCount + 1;
        } else {
            this.restartCount = 1;
        }

        this.lastLossMillis = now;
        if (this.egl != null) {
            this.egl.release();
        }

        this.egl = null;
        this.eglReady = false;
        this.surface = null;
        this.queue.clear();
        this.drawPending = false;
        // More than three losses in a burst end startup instead of retrying.
        if (this.restartCount > 3) {
            this.onStartFailure(new IllegalStateException("The GL context keeps being lost"));
        } else {
            // With a valid surface, recovery reattaches at the current generation. A further loss
            // there re-enters this method, and the count bounds that recursion; without a surface,
            // only the context is rebuilt.
            if (nativeSurface != null && nativeSurface.isValid()) {
                this.attachSurface(nativeSurface, this.surfaceGeneration);
            } else {
                this.ensureEglReady();
            }

        }
    }

    /**
     * Codes 12299 and 12301 drop only the window surface, 12302 rebuilds the context, and any
     * other code is logged, clears the queue and asks for another frame.
     */
    public final void onSwapError(int code) {
        switch (code) {
            case 12299:
            case 12301:
                if (this.egl != null) {
                    this.egl.releaseSurface();
                }

                this.surface = null;
                this.queue.clear();
                this.drawPending = false;
                break;
            case 12302:
                this.recoverContext(this.surface);
                break;
            default:
                Log.w("DormeraShell", "Shell frame not shown: EGL error 0x" + Integer.toHexString(code));
                this.queue.clear();
                synchronized (this.lock) {
                    // Requesting a frame again lets the next render retry.
                    this.frameRequested = true;
                }
        }

    }

    public final PartVisibility getOnFailed() {
        return this.onFailed;
    }

    public final Invokable getOnFirstFrame() {
        return this.onFirstFrame;
    }

    public final TriFunction getOnOpening() {
        return this.onOpening;
    }

    public final boolean getTiming() {
        return this.timing;
    }

    public final void setOnFailed(PartVisibility callBack) {
        this.onFailed = callBack;
    }

    public final void setOnFirstFrame(Invokable callBack) {
        this.onFirstFrame = callBack;
    }

    public final void setOnOpening(TriFunction callBack) {
        this.onOpening = callBack;
    }

    public final void setTiming(boolean timing) {
        this.timing = timing;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
