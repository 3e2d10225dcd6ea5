/*
 * Sets up EGL in the constructor: it initializes the default display, picks one config and creates
 * a context with it. A window surface made from that same config can then be attached, replaced or
 * detached, and release tears everything down. Every setup failure throws EglException with the
 * EGL error code. The surface field holds either the current window surface or EGL_NO_SURFACE, so
 * releaseSurface can safely run more than once.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An OpenGL ES 3 context on the default display, with at most one window surface. */
public final class EglCore {
    public EGLDisplay display;
    public EGLContext context;
    public EGLConfig config;
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglCore() throws EglException {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == null || eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
            throw new EglException("No EGL display", EGL14.eglGetError());
        }
        // The major and minor versions land in slots 0 and 1 of one array, and neither is read
        // afterward.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new EglException("EGL did not initialize", EGL14.eglGetError());
        }
        this.display = eglDisplay;
        // RGBA 8888 with alpha, since the shell is drawn over the window.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR, EGL14.EGL_NONE};
        // Only one config is asked for; count reports how many came back, so zero means no config
        // fits.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] < 1 || configs[0] == null) {
            throw new EglException("No RGBA8888 GLES 3 config", EGL14.eglGetError());
        }
        this.config = configs[0];
        // There is no shared context, and the client version 3 attribute matches the ES3
        // renderable bit required of the config.
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, this.config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            throw new EglException("No GLES 3 context", EGL14.eglGetError());
        }
        this.context = eglContext;
    }

    /** Makes a window surface for nativeSurface, replacing any earlier one, and makes it current. */
    public final void createWindowSurface(Surface nativeSurface) throws EglException {
        // Any earlier surface is unbound and destroyed first, so a failed create leaves the field
        // at EGL_NO_SURFACE.
        this.releaseSurface();
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface(this.display, this.config, nativeSurface, new int[]{EGL14.EGL_NONE}, 0);
        if (windowSurface == null || windowSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new EglException("No window surface", EGL14.eglGetError());
        }
        // Stored before it is made current, so that releaseSurface can still destroy it if that
        // step throws.
        this.surface = windowSurface;
        if (!EGL14.eglMakeCurrent(this.display, windowSurface, windowSurface, this.context)) {
            throw new EglException("Window surface not made current", EGL14.eglGetError());
        }
    }

    /** Makes the context current without a surface. */
    public final boolean makeCurrent() {
        return EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, this.context);
    }

    public final void releaseSurface() {
        if (this.surface.equals(EGL14.EGL_NO_SURFACE)) {
            return;
        }
        // The surface is unbound first, keeping the context current, so it is no longer in use
        // when destroyed.
        EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, this.context);
        EGL14.eglDestroySurface(this.display, this.surface);
        this.surface = EGL14.EGL_NO_SURFACE;
    }

    public final void release() {
        this.releaseSurface();
        // The context is unbound before it is destroyed and the thread's EGL state is released;
        // the display itself is never terminated.
        EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(this.display, this.context);
        EGL14.eglReleaseThread();
    }
}
