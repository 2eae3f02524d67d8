package com.hihonor.camera2.processer;

import android.os.HandlerThread;
import android.widget.VideoView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.AiVideoRecorderService;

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

    private AiVideoRecorderService.RecorderListener recorderListener;

    private AiVideoRecorderService.RecorderListener switchModeListener;

    private String material;

    private String materialPath;

    private int videoOrientation;

    private boolean isNormalMode = true;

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
     * Keeps the listener told of the records; clearFrameListener drops it.
     */
    public final void setRecorderListener(AiVideoRecorderService.RecorderListener listener) {
        recorderListener = listener;
    }

    /**
     * Drops the listeners this thread holds, so a released function hears nothing more.
     */
    public final void clearFrameListener() {
        recorderListener = null;
        switchModeListener = null;
    }

    /**
     * Keeps the material to render, by its folder and value.
     */
    public final void setMaterial(String materialPath, String materialValue) {
        Logger.i(TAG, "setMaterial " + materialValue);
        this.materialPath = materialPath;
        this.material = materialValue;
    }

    /**
     * Keeps the orientation the video is recorded in.
     */
    public final void updateVideoOrientation(int orientation) {
        videoOrientation = orientation;
    }

    /**
     * Keeps whether the edited video plays forward (normal) or reversed.
     */
    public final void setVideoRecorderMode(boolean isNormalMode) {
        this.isNormalMode = isNormalMode;
        // With no video to turn around, the switch is done at once.
        if (switchModeListener != null) {
            switchModeListener.onRecordStarted();
            switchModeListener.onRecordStopped();
        }
    }

    /**
     * Keeps the listener told when the normal or reverse mode of the edited video switches.
     */
    public final void openSwitchMode(AiVideoRecorderService.RecorderListener listener) {
        switchModeListener = listener;
    }

    /**
     * Starts recording clips into the path. This thread has no recorder, so no clip is recorded and
     * no start is told.
     */
    public final void startVideoRecording(String path, int maxDuration,
            AiVideoRecorderService.RecorderListener listener) {
        Logger.w(TAG, "startVideoRecording: no recorder on this render thread, " + path);
    }

    /**
     * Stops the recording; with no clip recorded it stops and finishes with no file.
     */
    public final void stopRecording(AiVideoRecorderService.RecorderListener listener) {
        listener.onRecordStopped();
        listener.onRecordFinish(null);
    }

    /**
     * Joins the clips for editing; with no clip there is nothing to join, so it stops and finishes
     * with no file.
     */
    public final void editRecording(AiVideoRecorderService.RecorderListener listener) {
        listener.onRecordStopped();
        listener.onRecordFinish(null);
    }

    /**
     * Plays the joined clips in the view; with no clip there is nothing to play.
     */
    public final void previewConcatVideo(VideoView videoView, AiVideoRecorderService.RecorderListener listener) {
        Logger.w(TAG, "previewConcatVideo: no video to play");
    }

    /**
     * Saves the edited video; with no clip it stops and finishes with no file.
     */
    public final void saveVideo(AiVideoRecorderService.RecorderListener listener) {
        listener.onRecordStopped();
        listener.onRecordFinish(null);
    }

    /**
     * Leaves the edit and goes back to the camera, which is done at once.
     */
    public final void back(AiVideoRecorderService.RecorderListener listener) {
        listener.onRecordFinish(null);
    }

    /**
     * Drops the recorded clips; none are kept here.
     */
    public final void cancel() {
        Logger.i(TAG, "cancel");
    }

    /**
     * Deletes the last recorded clip; none is kept here.
     */
    public final void delete() {
        Logger.i(TAG, "delete");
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
