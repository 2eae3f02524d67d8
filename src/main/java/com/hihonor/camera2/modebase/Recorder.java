package com.hihonor.camera2.modebase;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;

/**
 * Recorder
 */
public interface Recorder {
    /**
     * Starts recording.
     * @param captureParameter param from caller
     * @return state of start
     */
    boolean start(CaptureParameter captureParameter);

    /**
     * Pause recorder
     */
    void pause();

    /**
     * Resume recorder
     */
    void resume();

    /**
     * Whether supports pause and resume.
     *
     * @return true, supports pause and resume.
     */
    boolean isPauseResumeSupported();

    /**
     * Whether allow to take picture
     *
     * @return true, free mode can support taking picture when recording.
     */
    boolean isAllowTakePicture();

    /**
     * Stops recording
     */
    boolean stop();

    /**
     * Takes picture when recording.
     *
     * @param videoSnapshotThumbnailListener listener for thumbnails when taking picture
     * @return true, operation succeed; false, operation failed
     */
    boolean takePicture(VideoSnapshotThumbnailListener videoSnapshotThumbnailListener);

    /**
     * Add a RecordStateCallback
     *
     * @param recordStateCallback
     */
    void addRecordStateCallback(RecordStateCallback recordStateCallback);
}
