/*
 * Multi-flow for companion video. On activation it takes the camera service from the wrapped
 * VideoFlowPro and initializes that service's capture request with the video-snapshot template.
 */
package com.hihonor.camera2.api.internal

import android.hardware.camera2.CameraDevice
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.plugin.ModePlugin

class CompanionVideoFlowImpl(val videoFlowPro: VideoFlowPro, mode: ModePlugin?, platformService: PlatformService?)
    : BaseMultiFlow(videoFlowPro, platformService, mode) {
    override fun active(): Boolean {
        super.active()
        cameraService = videoFlowPro.cameraService
        cameraService!!.initCaptureRequest(CameraDevice.TEMPLATE_VIDEO_SNAPSHOT)
        return true
    }
}
