/*
 * Picks the capture flow for normal video from device capability checks. It first builds the
 * preview flow and registers it with videoFlowPro, then tests front/back switching in single video
 * mode, HDR Vivid support and story-motion recorder support, in that order, to pick one of five
 * flow classes.
 */
package com.hihonor.camera2.api.internal.video

import com.hihonor.camera2.api.internal.VideoFlow
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoModeImpl
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.ServiceHostCameraUtil
import com.hihonor.camera2.utils.Util

/**
 * Normal video flow impl
 */
class NormalVideoFlowImpl(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) :
    VideoModeImpl(videoFlowPro, allowTakePicture) {

    override fun initFlow(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) {
        previewFlow = VideoPreviewFlowImpl(
            videoFlowPro.cameraService,
            videoFlowPro.startPreviewInterface,
            allowTakePicture, 3
        )
        videoFlowPro.setPreviewFlow(previewFlow)
        val is4k60Supported: Boolean = CameraUtil.isHdrVividCapabilitySupported(2)
        // HDR Vivid counts as enabled when either capability check passes. The check with argument
        // 1 runs only if the one with 2 fails.
        val isHdrVividEnable: Boolean = is4k60Supported || CameraUtil.isHdrVividCapabilitySupported(1)
        val isSupportFrontBackSwitchInSingleVideoMode: Boolean =
            CameraUtil.isSupportFrontBackSwitchInSingleVideoMode()
        // The first matching branch wins. For example, switch support with HDR Vivid gives
        // OneTakeHdrVideoFlow, switch support alone gives OneTakeNormalVideoFlow, and HDR Vivid
        // alone gives HDRVideoFlow.
        captureFlow = when {
            isSupportFrontBackSwitchInSingleVideoMode && isHdrVividEnable -> {
                OneTakeHdrVideoFlow(videoFlowPro, allowTakePicture)
            }
            isSupportFrontBackSwitchInSingleVideoMode -> {
                OneTakeNormalVideoFlow(videoFlowPro, allowTakePicture)
            }
            isHdrVividEnable -> {
                HDRVideoFlow(videoFlowPro, allowTakePicture)
            }
            // This branch is reached only without switch support or HDR Vivid. It uses
            // NormalVideoFlow when both Util platform checks hold, and plain VideoFlow otherwise.
            ServiceHostCameraUtil.isStoryMotionMediaRecorderSupported(CameraUtil.getBackMainCameraCharacteristics()) -> {
                if (Util.isQualcommPlatform() && Util.isAlgoArch2()) {
                    NormalVideoFlow(videoFlowPro, allowTakePicture)
                } else {
                    VideoFlow(videoFlowPro, allowTakePicture)
                }
            }
            else -> {
                NormalVideoFlow(videoFlowPro, allowTakePicture)
            }
        }
    }
}
