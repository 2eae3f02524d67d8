package com.hihonor.camera2.function.externalflash

import android.hardware.camera2.CaptureResult
import android.media.Image

/**
 * The frames a flash shot captured, in order, each with the camera's result for it. Their images
 * stay open until the one who takes them saves or closes them.
 */
internal class FlashShotFrames(val captures: List<Capture>) {
    internal class Capture(val image: Image, val result: CaptureResult)
}
