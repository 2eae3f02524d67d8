/*
 * Adapts the flash library's Logger to the camera's Logger, writing every level under one fixed
 * tag so that all output from the flash library can be filtered together.
 */
package com.hihonor.camera2.function.externalflash

import com.hihonor.camera.utils.Logger as CameraLogger
import com.renrirel.log.Logger

/**
 * The log of one session with the external flash, written to the camera's log.
 */
class FlashLogger : Logger {
    override fun d(message: String) {
        CameraLogger.d(TAG, message)
    }

    override fun w(message: String) {
        CameraLogger.w(TAG, message)
    }

    override fun w(throwable: Throwable) {
        CameraLogger.w(TAG, throwable)
    }

    override fun e(message: String) {
        CameraLogger.e(TAG, message)
    }

    override fun e(throwable: Throwable) {
        // A throwable with no message is logged with empty text, and the throwable is passed along
        // with it.
        CameraLogger.e(TAG, throwable.message ?: "", throwable)
    }

    private companion object {
        const val TAG = "FlashLogger"
    }
}
