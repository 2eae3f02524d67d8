package com.hihonor.camera2.function.recordspeed

import android.content.Context
import com.hihonor.camera.R
import com.hihonor.camera2.api.platform.Bus
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam
import com.hihonor.camera2.event.GlobalChangeEvent

/**
 * What a record speed other than the natural one changes around it: the camera cannot be switched
 * (to the other lens or between single and dual video) and the zoom bar is put away until the
 * natural speed is back.
 */
class ConflictHelper {
    fun getConflictParams(context: Context, value: String): Map<FeatureId, ConflictParamInterface> {
        if (NATURAL_SPEED == value) {
            return emptyMap()
        }
        val tip = context.getString(R.string.record_speed_natural_only_tip)
        return hashMapOf(
            FeatureId.VIDEO_SWITCHING_ENTRY to ConflictParam().disable(tip),
            FeatureId.DUAL_VIDEO_ENTRY to ConflictParam().disable(tip)
        )
    }

    /**
     * A speed chosen while recording brings the speed button back onto the tab bar.
     */
    fun notifySpeedChanged(bus: Bus, value: String) {
        bus.post(
            GlobalChangeEvent.TabBarHideFeatureEvent(
                GlobalChangeEvent.TabBarHideFeatureEvent.EVENT_TYPE_SPEED_SHOW, FeatureId.DYNAMIC_RECORD_SPEED, false
            )
        )
    }

    fun updateZoomBarStatus(zoomBarStatusService: ZoomBarStatusService, value: String) {
        if (NATURAL_SPEED == value) {
            zoomBarStatusService.showAndEnableZoom()
        } else {
            zoomBarStatusService.hideAndDisableZoom()
        }
    }

    companion object {
        private const val NATURAL_SPEED = "1.0"
    }
}
