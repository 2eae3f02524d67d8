/*
 * Checks a capture result's autofocus state, logging it under the manager's tag, and returns true
 * only for the focused-locked and not-focused-locked states.
 */
package com.hihonor.camera2.function.externalflash

import android.hardware.camera2.CaptureResult
import android.util.Log

/**
 * Checks whether autofocus is locked
 */
internal class AfLockedCondition(private val manager: TtlManager) : (CaptureResult) -> Boolean {

    /**
     * @param result [CaptureResult]
     */
    override fun invoke(result: CaptureResult): Boolean {
        val afState = result.get(CaptureResult.CONTROL_AF_STATE)
        Log.d(manager.tag, "af state = $afState")
        // A result without an AF state gives null, which matches neither value, so the check
        // returns false.
        return afState in arrayOf(
            CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED,
            CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
        )
    }
}
