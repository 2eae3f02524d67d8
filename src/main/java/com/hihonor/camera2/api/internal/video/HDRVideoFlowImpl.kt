/*
 * Sets up an HDR video mode. It builds a VideoPreviewFlowImpl from videoFlowPro's camera service
 * and preview starter and registers it with videoFlowPro before creating an HDRVideoFlow as the
 * capture flow.
 */
package com.hihonor.camera2.api.internal.video

import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoModeImpl
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl

/**
 * Hdr video flow impl
 */
class HDRVideoFlowImpl(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) :
    VideoModeImpl(videoFlowPro, allowTakePicture) {

    override fun initFlow(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) {
        previewFlow = VideoPreviewFlowImpl(
            videoFlowPro.cameraService,
            videoFlowPro.startPreviewInterface, allowTakePicture, 3
        )
        videoFlowPro.setPreviewFlow(previewFlow)
        captureFlow = HDRVideoFlow(videoFlowPro, allowTakePicture)
    }
}
