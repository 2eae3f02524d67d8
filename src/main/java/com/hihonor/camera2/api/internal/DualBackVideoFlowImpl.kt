/*
 * Multi-flow for dual back-camera video. It adds nothing to BaseMultiFlow beyond logging its
 * creation and passes the VideoFlowPro, platform service and mode through unchanged.
 */
package com.hihonor.camera2.api.internal

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.plugin.ModePlugin

class DualBackVideoFlowImpl(videoFlowPro: VideoFlowPro, platformService: PlatformService?, mode: ModePlugin?)
    : BaseMultiFlow(videoFlowPro, platformService, mode) {
    init {
        Logger.i(TAG, "dual back video flow")
    }

    companion object {
        private const val TAG = "DualBackVideoFlowImpl"
    }
}
