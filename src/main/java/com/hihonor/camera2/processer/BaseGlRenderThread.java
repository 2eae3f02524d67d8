/*
 * A HandlerThread that owns one EGL display, context and window surface for rendering onto a
 * SurfaceHolder's surface. initEgl, meant for subclasses, reads surfaceHolder, picks an RGB888
 * recordable OpenGL ES 2 config, creates the context and window surface and makes them current.
 * releaseGl destroys them, and postToHandler queues that release on handler. The capture hooks
 * have no recorder here and answer the listener at once, and the GL capture handlers default to
 * objects that do nothing.
 */
package com.hihonor.camera2.processer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.utils.Log;

/**
 * BaseGlRenderThread
 * base class of renderer.
 *
 */
public class BaseGlRenderThread extends HandlerThread implements
        GLRenderThread {
    public static final int DEFAULT_FLAG = 0x0;

    private static final String TAG = BaseGlRenderThread.class.getSimpleName();

    protected ConditionVariable conditionVariable;

    protected EGLConfig eglConfig;

    protected EGLContext eglContext;

    protected EGLDisplay eglDisplay;

    protected EGLSurface eglSurface;

    protected FrameUpdateListener frameUpdateListener;

    /**
     * Must be set before postToHandler is called, which dereferences it directly.
     */
    protected Handler handler;

    protected boolean initialized = false;

    /**
     * Read by initEgl without a null check, so it must be set first.
     */
    protected SurfaceHolder surfaceHolder;

    protected Size surfaceSize;

    /**
     * The default does nothing; neither default is replaced in this class, so the getters never
     * return null.
     */
    private GlPreCaptureHandler captureState = () -> { };

    private GlCaptureHandler captureHandler = new NoOpCaptureHandler();

    private static final class NoOpCaptureHandler implements GlCaptureHandler {
        @Override
        public void onCaptureProcessStarted() {
        }

        @Override
        public void onCaptureProcessFailed() {
        }

        @Override
        public void onCapturePostProcessCompleted() {
        }

        @Override
        public void onCapturePostProcessCanceled() {
        }
    }

    /**
     * constructor.
     */
    public BaseGlRenderThread() {
        super("GLRenderThread");
    }

    /**
     * initGl is final and does nothing; the EGL setup is initEgl.
     */
    @Override
    public final void initGl() {

    }

    @Override
    public final void releaseGl() {
        // Tears down whatever exists on the display; without a display it returns at once and
        // releases nothing.
        Log log = Log.begin(BaseGlRenderThread.TAG, "releaseGl begin");
        // eglDisplay is null before initEgl, after an eglInitialize failure and after a release,
        // so a second call returns here.
        if (eglDisplay == null) {
            return;
        }
        if (eglSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
        }
        if (eglContext != null) {
            EGL14.eglDestroyContext(eglDisplay, eglContext);
        }
        // Unbinds whatever is current on the calling thread before the display is terminated.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
        // Clearing the handles makes a later call stop at the null check above instead of
        // destroying objects that are already gone.
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
        log.end();
    }

    /**
     * closeVolume.
     */
    public final void closeVolume() {
        Logger.i(TAG, "closeVolume");
    }

    public Surface getSurface() {
        return null;
    }

    public final GlCaptureHandler getCaptureHandler() {
        return captureHandler;
    }

    public final GlPreCaptureHandler getCaptureState() {
        return captureState;
    }

    /**
     * openVolume.
     */
    public final void openVolume() {
        Logger.i(TAG, "openVolume");
    }

    /**
     * postToHandler
     */
    public void postToHandler() {
        // Queues releaseGl to run on the handler's thread rather than the caller's; EGL contexts
        // and surfaces are made current per thread.
        handler.post(this::releaseGl);
    }

    public void setRecorderListener(ArRecorderService.RecorderListener listener) {
    }

    /**
     * Records the rendered frames of the function of the id into the file. This base thread has no
     * recorder, so nothing is recorded and the listener hears the record cancelled; a thread that
     * records overrides this.
     */
    public void capture(String fileName, int functionId, ArRecorderService.RecorderListener listener) {
        Logger.w(TAG, "capture: no recorder on this render thread, " + fileName);
        listener.onRecordCancel();
    }

    /**
     * Stops the record of the function of the id. This base thread recorded nothing, so the record
     * stops and finishes with no file.
     */
    public void stopCapture(int functionId, ArRecorderService.RecorderListener listener) {
        listener.onRecordStopped();
        listener.onRecordFinish(null);
    }

    /**
     * Empty and overridable, unlike initGl and releaseGl; no eglSwapBuffers call is made here.
     */
    @Override
    public void swapBuffer() {

    }

    /**
     * frameUpdateListener.
     */
    public interface FrameUpdateListener {
        /**
         * onFirstFrame.
         *
         * @return boolean
         */
        boolean onFirstFrameUpdated();
    }

    /**
     * GlPreCaptureHandler.
     */
    public interface GlPreCaptureHandler {

        /**
         * handle.
         */
        void handle();
    }

    /**
     * GlCaptureHandler
     */
    public interface GlCaptureHandler {
        /**
         * onCaptureProcessStarted.
         */
        void onCaptureProcessStarted();

        /**
         * onCaptureProcessCanceled.
         */
        void onCapturePostProcessCanceled();

        /**
         * onCaptureProcessCompleted.
         */
        void onCapturePostProcessCompleted();

        /**
         * onCaptureProcessFailed.
         */
        void onCaptureProcessFailed();
    }

    protected final void initEgl() {
        Log log = Log.begin(BaseGlRenderThread.TAG, "initGL14");
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            Logger.e(BaseGlRenderThread.TAG, "unable to get EGL14 display");
            return;
        }

        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            Logger.e(BaseGlRenderThread.TAG, "unable to initialize EGL14");
            return;
        }

        int[] attribList = new int[]{
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            0x3142, 1, // EGL_RECORDABLE_ANDROID
            EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one matching config is requested; on failure the display stays set, so releaseGl
        // still terminates it.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Logger.e(BaseGlRenderThread.TAG, "unable to find RGB888+recordable ES2 EGL config");
            return;
        }

        // Configure context for OpenGL ES 2.0.
        try {
            // Shares objects with whatever context is current on this thread; with none current,
            // eglGetCurrentContext gives EGL_NO_CONTEXT and nothing is shared.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0],
                EGL14.eglGetCurrentContext(), new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE}, 0);

        } catch (IllegalArgumentException e) {
            Logger.e(BaseGlRenderThread.TAG, e.getMessage());
        }
        // Covers both the caught exception, which leaves eglContext unassigned by this call, and
        // EGL_NO_CONTEXT from a failed create.
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            eglContext = null;
            Logger.e(BaseGlRenderThread.TAG, "null context");
            return;
        }
        // The config is kept only once a context exists, and it is the one the window surface is
        // created with below.
        eglConfig = configs[0];

        // Create a window surface, and attach it to the holder's surface.
        SurfaceHolder holder = surfaceHolder;
        // An invalid surface is logged and window surface creation is skipped.
        if (holder.getSurface() == null || holder.getSurface().isValid() == false) {
            Logger.e(BaseGlRenderThread.TAG, "Cannot create EglSurface, Surface in SurfaceView is: "
                    + holder
                    .getSurface());
            return;
        }
        int[] surfaceAttribs = {
            EGL14.EGL_NONE
        };
        // Passing the SurfaceHolder makes EGL draw into its surface; the attribute list holds only
        // EGL_NONE, so defaults apply.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, holder,
            surfaceAttribs, 0);
        // Neither failure is reported to the caller; only the log shows it.
        if (eglSurface == null) {
            Logger.e(BaseGlRenderThread.TAG, "surface was null");
        } else if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            // Make the context and surface current
            Logger.e(BaseGlRenderThread.TAG, "eglMakeCurrent failed");
        }

        log.end();
    }
}
