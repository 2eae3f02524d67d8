package com.hihonor.camera2.function.externalflash

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult

/**
 *  Ensure that settings have taken effect
 *
 * @param request [CaptureRequest]
 */
internal class SettingsAppliedCondition(private val request: CaptureRequest) :
    (CaptureResult) -> Boolean {
    /**
     * @param result [CaptureResult]
     */
    override fun invoke(result: CaptureResult): Boolean {
        // Passes only for a result whose request equals this one, so results from earlier requests
        // fail.
        return result.request == request
    }
}
