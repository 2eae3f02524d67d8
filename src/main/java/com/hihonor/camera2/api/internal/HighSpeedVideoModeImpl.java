/*
 * Chooses the preview and capture flow pair for high-speed video from platform checks and the
 * checkSlowMode flag. MTK with algo arch 2 gets the plain video flows. Otherwise the camera
 * characteristics come from slow-motion or back-camera settings. Qualcomm with algo arch 2 in
 * slow-motion mode then gets the continued flows, and every other case gets the standard
 * high-speed pair. Each branch registers the preview flow on videoFlowPro before it builds the
 * capture flow.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;
import com.hihonor.camera2.utils.Util;

/**
 * video mode impl
 *
 */

public class HighSpeedVideoModeImpl extends VideoModeImpl {


    @Override
    protected void initFlow(VideoFlowPro videoFlowPro, boolean usedForSecureLock) {
        // Delegates with checkSlowMode false, so this overload never picks the continued flows or
        // the slow-motion characteristics.
        initFlow(videoFlowPro, usedForSecureLock, false);
    }

    @Override
    protected void initFlow(@NonNull VideoFlowPro videoFlowPro, boolean usedForSecureLock, boolean checkSlowMode) {
        // This platform test runs first. On MTK with algo arch 2, checkSlowMode is only passed on
        // to the VideoFlow constructor and never selects characteristics.
        if (Util.isAlgoArch2() && Util.isMtkPlatform()) {
            previewFlow = new VideoPreviewFlowImpl(videoFlowPro.getCameraService(),
                    videoFlowPro.getStartPreviewInterface(),
                    usedForSecureLock,
                    3);
            videoFlowPro.setPreviewFlow(previewFlow);
            captureFlow = new VideoFlow(videoFlowPro, usedForSecureLock, checkSlowMode);
        } else {
            SilentCameraCharacteristics characteristics;
            // With checkSlowMode true the slow-motion characteristics are used; with false, the
            // back camera's.
            if (checkSlowMode) {
                characteristics = SlowmotionUtil.getSlowMotionCharacteristics();
            } else {
                characteristics = CameraUtil.getBackCameraCharacteristics();
            }
            // For example, checkSlowMode true on Qualcomm with algo arch 2 picks the continued
            // pair. The same flag on another platform picks the standard high-speed pair, still
            // with slow-motion characteristics.
            if (checkSlowMode && Util.isAlgoArch2() && Util.isQualcommPlatform()) {
                previewFlow = new HighSpeedContinuedVideoPreviewFlowImpl(videoFlowPro.getCameraService(),
                        videoFlowPro.getStartPreviewInterface(),
                        3,
                        characteristics);
                videoFlowPro.setPreviewFlow(previewFlow);
                captureFlow = new HighSpeedContinuedVideoFlow(
                        videoFlowPro, usedForSecureLock, checkSlowMode);
            } else {
                previewFlow = new HighSpeedVideoPreviewFlowImpl(videoFlowPro.getCameraService(),
                        videoFlowPro.getStartPreviewInterface(),
                        3,
                        characteristics);
                videoFlowPro.setPreviewFlow(previewFlow);
                captureFlow = new HighSpeedVideoFlow(videoFlowPro, usedForSecureLock, checkSlowMode);
            }
        }
    }

    /**
     * create for open video without golden module
     * @param videoFlowPro videoFlowPro
     * @param usedForSecureLock usedForSecureLock
     */
    public HighSpeedVideoModeImpl(VideoFlowPro videoFlowPro, boolean usedForSecureLock) {
        super(videoFlowPro, usedForSecureLock);
    }

    /**
     * @param videoFlowPro videoFlowPro
     * @param usedForSecureLock usedForSecureLock
     * @param checkSlowMode checkSlowMode
     */
    public HighSpeedVideoModeImpl(VideoFlowPro videoFlowPro, boolean usedForSecureLock,
                                  boolean checkSlowMode) {
        super(videoFlowPro, usedForSecureLock, checkSlowMode);
    }
}
