package com.hihonor.camera2.function.externalflash

import android.hardware.camera2.CaptureFailure

/**
 * TTL Capture Failed
 *
 * @param reason
 *  [CaptureFailure]
 */
internal class CaptureFailedException(private val reason: CaptureFailure) : Exception()
