package com.hihonor.camera2.function.externalflash

import android.util.Log

/**
 * Saves the first picture of a wide capture result
 *
 *
 * @param result [FlashShotFrames]
 */
internal class CaptureWidePictureTask(
    private val manager: TtlManager,
    private val result: FlashShotFrames) {

    internal suspend operator fun invoke() {
        Log.d(manager.tag, "savePicture begin")
        // first() throws NoSuchElementException if captures is empty; only the first image is
        // saved.
        manager.ttListener.savePicture(result.captures.first().image)
        Log.d(manager.tag, "savePicture end")
    }
}
