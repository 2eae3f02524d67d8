/*
 * Builds a video mode whose preview and capture flows are the companion variants: the base is
 * built with the flow provider and false, then the init block swaps in a companion preview flow
 * and a companion capture flow made from the flow provider, mode plugin and platform service.
 */
package com.hihonor.camera2.modebase.single

import com.hihonor.camera2.api.internal.CompanionPreviewFlowImpl
import com.hihonor.camera2.api.internal.CompanionVideoFlowImpl
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoModeImpl
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.api.plugin.ModePlugin

class CompanionVideoModeImpl(
    videoFlowPro: VideoFlowPro,
    platformService: PlatformService,
    mode: ModePlugin,
) : VideoModeImpl(videoFlowPro, false) {

    /**
     * Init runs after the base constructor, so both assignments replace any flows the base set.
     */
    init {
        val previewFlow = CompanionPreviewFlowImpl(
            platformService.getService(OneTakeVideoStateService::class.java),
            videoFlowPro.getCameraService(),
            videoFlowPro.getStartPreviewInterface(),
            3)
        this.previewFlow = previewFlow

        //初始化录像流
        val captureFlow = CompanionVideoFlowImpl(videoFlowPro, mode, platformService)
        this.captureFlow = captureFlow
    }
}
