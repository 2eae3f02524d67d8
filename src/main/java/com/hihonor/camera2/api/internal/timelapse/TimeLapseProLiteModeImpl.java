/*
 * Video mode whose initFlow builds a VideoPreviewFlowImpl from the VideoFlowPro's camera service
 * and start-preview interface, sets it on that VideoFlowPro, and pairs it with a
 * TimeLapseProLiteFlowImpl capture flow created with smart video disabled.
 */
package com.hihonor.camera2.api.internal.timelapse;

import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;

public class TimeLapseProLiteModeImpl extends VideoModeImpl {
    public TimeLapseProLiteModeImpl(VideoFlowPro videoFlowPro,
                                    boolean isBackMode) {
        super(videoFlowPro, isBackMode);
    }

    @Override
    protected void initFlow(VideoFlowPro videoFlowPro, boolean isBackMode) {
        previewFlow = new VideoPreviewFlowImpl(videoFlowPro.getCameraService(), videoFlowPro
                .getStartPreviewInterface(), isBackMode, 3);
        videoFlowPro.setPreviewFlow(previewFlow);
        captureFlow = new TimeLapseProLiteFlowImpl(videoFlowPro, isBackMode, false);
    }
}
