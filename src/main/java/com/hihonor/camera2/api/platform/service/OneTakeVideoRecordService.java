package com.hihonor.camera2.api.platform.service;

import android.util.Size;

import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;

/**
 * Holds the callbacks for a one-take recording session; the kind of session is chosen with
 * OneTakeType. The service methods resume, pause, pauseEnable and preSwitchCamera have the same
 * names as the callback methods they pair with. PauseResumeCallback, PreSwitchCameraCallback and
 * RecorderPauseResumeEnableCallback are registered through add methods, so several may be
 * registered. TakePictureCallback goes through a single setter instead, and takePicture on the
 * service has the same signature as the callback's method.
 */
public interface OneTakeVideoRecordService {

    /**
     * OneTakeType.
     *
     */
    enum OneTakeType {
        /* 普通视频 */
        NONE,
        /* 前后摄一拍 */
        NORMAL_VIDEO,
        /* 远中广一拍 */
        MULTI_VIDEO
    }

    /**
     * Set pause and resume callback.
     *
     * @param pauseResumeCallback pauseResumeCallback
     */
    void addPauseResumeCallback(PauseResumeCallback pauseResumeCallback);

    /**
     * Add pre switch camera callback.
     *
     * @param preSwitchCameraCallback preSwitchCameraCallback
     */
    void addPreSwitchCameraCallback(PreSwitchCameraCallback preSwitchCameraCallback);

    /**
     * Add recorder pause resume enable callback.
     *
     * @param recorderPauseResumeEnableCallback recorderPauseResumeEnableCallback
     */
    void addRecorderPauseResumeEnableCallback(RecorderPauseResumeEnableCallback recorderPauseResumeEnableCallback);

    /**
     * PauseResumeCallback.
     *
     */
    interface PauseResumeCallback {
        /**
         * resume.
         */
        void resume();

        /**
         * pause.
         */
        void pause();
    }

    /**
     * RecorderPauseResumeEnableCallback.
     *
     */
    interface RecorderPauseResumeEnableCallback {
        /**
         * pauseEnable.
         */
        void pauseEnable();
    }

    /**
     * PreSwitchCameraCallback.
     *
     */
    interface PreSwitchCameraCallback {
        /**
         * preSwitchCamera.
         */
        void preSwitchCamera();
    }

    /**
     * Set one take type.
     *
     * @param oneTakeType oneTakeType
     */
    void setOneTakeType(OneTakeVideoRecordService.OneTakeType oneTakeType);

    /**
     * Get current one take video size.
     *
     * @return recordVideoSize
     */
    Size getRecordVideoSize();

    /**
     * Set current one take video size.
     *
     * @param recordVideoSize recordVideoSize
     */
    void setRecordVideoSize(Size recordVideoSize);

    /**
     * Check if is in single Lens Video OneTake mode.
     *
     * @return isNormalVideoOneTake or not
     */
    boolean isNormalVideoOneTake();

    /**
     * Check if is in multi-lens Video OneTake mode.
     *
     * @return isMultiVideoOneTake or not
     */
    boolean isMultiVideoOneTake();

    /**
     * Resume both.
     */
    void resume();

    /**
     * Pause both.
     */
    void pause();

    /**
     * pauseEnable about both.
     */
    void pauseEnable();

    /**
     * preSwitchCamera about both.
     */
    void preSwitchCamera();

    /**
     * removePauseResumeCallback.
     *
     * @param pauseResumeCallback pauseResumeCallback
     */
    void removePauseResumeCallback(PauseResumeCallback pauseResumeCallback);

    /**
     * removePreSwitchCameraCallback.
     *
     * @param preSwitchCameraCallback preSwitchCameraCallback
     */
    void removePreSwitchCameraCallback(PreSwitchCameraCallback preSwitchCameraCallback);

    /**
     * Set take picture callback.
     *
     * @param takePictureCallback takePictureCallback
     */
    void setTakePictureCallback(TakePictureCallback takePictureCallback);

    /**
     * TakePictureCallback.
     *
     */
    interface TakePictureCallback {
        /**
         * takePicture.
         *
         * @param videoSnapshotThumbnailListener videoSnapshotThumbnailListener
         */
        void takePicture(final VideoSnapshotThumbnailListener videoSnapshotThumbnailListener);
    }

    /**
     * Take Video Snapshot.
     *
     * @param videoSnapshotThumbnailListener videoSnapshotThumbnailListener
     */
    void takePicture(final VideoSnapshotThumbnailListener videoSnapshotThumbnailListener);
}
