/*
 * Video mode whose initFlow replaces the standard flows with high-speed ones built from the
 * slow-motion camera characteristics.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.SlowmotionUtil;

public class ServiceHostHighSpeedVideoModeImpl extends VideoModeImpl {
    public ServiceHostHighSpeedVideoModeImpl(VideoFlowPro videoFlowPro, boolean hasAudio) {
        super(videoFlowPro, hasAudio);
    }

    @Override
    protected void initFlow(VideoFlowPro videoFlowPro, boolean hasAudio) {
        SilentCameraCharacteristics info = SlowmotionUtil.getSlowMotionCharacteristics();
        HighSpeedContinuedVideoPreviewFlowImpl highSpeedContinuedVideoPreviewFlowImpl = new HighSpeedContinuedVideoPreviewFlowImpl(videoFlowPro.getCameraService(), videoFlowPro.getStartPreviewInterface(), 3, info);
        this.previewFlow = highSpeedContinuedVideoPreviewFlowImpl;
        // The same preview flow object is kept here and registered on videoFlowPro, so the mode
        // and videoFlowPro share one preview flow instance.
        videoFlowPro.setPreviewFlow(highSpeedContinuedVideoPreviewFlowImpl);
        // The capture flow reuses the same videoFlowPro and the same audio flag.
        this.captureFlow = new HighSpeedContinuedVideoFlow(videoFlowPro, hasAudio, true);
    }
}
