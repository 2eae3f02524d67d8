package gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL window surface drawing into a Surface (an encoder's input, an image reader's surface).
 * The Surface itself stays its owner's; a new EGL core can take the surface over after the old
 * one is let go.
 */
public final class WindowSurface {
    private final Object surface;

    private EglCore eglCore;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public WindowSurface(EglCore eglCore, Object surface) {
        this.eglCore = eglCore;
        this.surface = surface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * Sends the drawn frame to the surface.
     */
    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    /**
     * The time stamp the next frame reaches the surface with.
     */
    public void setPresentationTime(long nanoseconds) {
        eglCore.setPresentationTime(eglSurface, nanoseconds);
    }

    /**
     * Destroys the EGL surface, keeping the Surface for a later core.
     */
    public void releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Draws through a new core from now on: a new EGL surface is made on it for the same Surface.
     */
    public void setEglCore(EglCore newEglCore) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("the EGL surface must be released first");
        }
        eglCore = newEglCore;
        eglSurface = newEglCore.createWindowSurface(surface);
    }

    public void release() {
        releaseEglSurface();
    }
}
