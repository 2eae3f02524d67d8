/*
 * Sets up the track capture mode by building a video preview flow, storing it on the shared
 * VideoFlowPro, and then creating a TrackVideoFlow as the capture flow from that same
 * VideoFlowPro.
 */
package com.hihonor.camera2.mode.videotrack.flow

import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoModeImpl
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl

/**
 * Interface implementation of track capture mode and preview flow
 *
 */
class TrackVideoFlowImpl(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) :
    VideoModeImpl(videoFlowPro, allowTakePicture) {
    override fun initFlow(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) {
        previewFlow =
            VideoPreviewFlowImpl(
                videoFlowPro.cameraService,
                videoFlowPro.startPreviewInterface,
                allowTakePicture,
                3
            )
        // Assigned before TrackVideoFlow is built, so the capture flow receives a videoFlowPro
        // that already holds this preview flow.
        videoFlowPro.previewFlow = previewFlow
        captureFlow =
            TrackVideoFlow(videoFlowPro, allowTakePicture)
    }
}
