package com.hihonor.camera2.processer;

import android.os.HandlerThread;

import com.hihonor.camera.utils.Logger;

/**
 * BaseAIVideoRenderThread
 * base class of renderer.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD",
    "UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD"})
public final class BaseAIVideoRenderThread extends HandlerThread implements
    com.hihonor.camera2.processer.GLRenderThread {

    // Default value for flags; carries no meaning of its own.
    public static final int DEFAULT_FLAG = 0x0;

    private static final String TAG = BaseAIVideoRenderThread.class.getSimpleName();

    // Always the same instance and never null, since nothing in this class reassigns it.
    private GlPreCaptureHandler frameState = () -> { };

    // Defaults to a no-op handler, so getCaptureHandler never returns null and callers need no
    // null check.
    private GlCaptureHandler captureHandler = new NoOpCaptureHandler();

    /**
     * constructor.
     */
    public BaseAIVideoRenderThread() {
        // Shares the thread name with BaseGlRenderThread, so the two cannot be told apart by name
        // in thread dumps.
        super("GLRenderThread");
    }

    // The GL lifecycle methods do nothing here because this class holds no EGL state to create,
    // swap or release.
    @Override
    public final void initGl() {

    }

    @Override
    public final void releaseGl() {

    }

    @Override
    public final void swapBuffer() {

    }

    /**
     * closeVolume.
     */
    public final void closeVolume() {
        Logger.i(TAG, "closeVolume");
    }

    public final GlCaptureHandler getCaptureHandler() {
        return captureHandler;
    }

    public final GlPreCaptureHandler getFrameState() {
        return frameState;
    }

    /**
     * openVolume.
     */
    public final void openVolume() {
        Logger.i(TAG, "openVolume");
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

    /**
     * GlPreCaptureHandler.
     */
    public interface GlPreCaptureHandler {

        /**
         * handle.
         */
        void handle();
    }

    // Null-object handler: every capture callback is accepted and ignored.
    private static final class NoOpCaptureHandler implements GlCaptureHandler {
        @Override
        public void onCaptureProcessStarted() {
        }

        @Override
        public void onCapturePostProcessCompleted() {
        }

        @Override
        public void onCaptureProcessFailed() {
        }

        @Override
        public void onCapturePostProcessCanceled() {
        }
    }
}
