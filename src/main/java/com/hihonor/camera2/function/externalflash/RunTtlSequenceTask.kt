/*
 * Runs a flash TTL metering sequence and then the final flash shot. The TTL processor asks the
 * manager for lit and unlit captures until it produces an optimal exposure, which is used for one
 * capture with flash locked. After that, the manager's timeout runnable is removed and the last
 * frame's image is closed. Saving the first image is launched on the manager's dispatcher, so
 * invoke returns before the save finishes.
 */
package com.hihonor.camera2.function.externalflash

import android.util.Log
import com.renrirel.ttlimageprocessing.TTLProcessor
import com.renrirel.ttlimageprocessing.TtlResult
import com.renrirel.ttlimageprocessing.RealDeviceConfig
import com.renrirel.ttlimageprocessing.ExposureSettings
import com.renrirel.ttlimageprocessing.FlashInformationProvider
import flash.FlashConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Determine the optimal exposure value
 *
 * @param initialExposure
 *  Initial Exposure
 * @param flashInformationProvider
 *  [FlashInformationProvider]
 * @param cameraCharacteristics
 *  camera characteristics passed to the TTL processor
 * @param flashConfigurations
 *  Initial Flash Configuration
 */
internal class RunTtlSequenceTask(
    private val manager: TtlManager,
    private val initialExposure: ExposureSettings,
    private val flashInformationProvider: FlashInformationProvider,
    private val cameraCharacteristics: RealDeviceConfig,
    private val flashConfigurations: List<FlashConfiguration>) {
    internal suspend operator fun invoke(scope: CoroutineScope) {
        val result = manager.ttlProcessor.runTTLSequence(
            initialExposure,
            flashInformationProvider,
            cameraCharacteristics
        ) { exp, aperture ->
            manager.captureLitUnlitImages(exp, flashConfigurations.map {
                // Each flash configuration is copied with the processor's aperture offset added,
                // so an aperture of 4 with an offset of 1 gives 5; the stored list is not changed.
                it.copy(aperture = it.aperture + aperture)
            })
        }
        Log.d(manager.tag, "do Final Flash begin")
        // The final shot uses the unadjusted configurations, so no metering offset carries over.
        val captureResult = manager.doCaptureWithFlashLocked(
            result.optimalExposure,
            flashConfigurations
        )
        // 业务层执行拍照完成，移除超时保护任务
        manager.mainHandler.removeCallbacks(manager.timeoutRunnable)
        // Release resources before returning.
        captureResult.captures.last().image.close()
        // finishSequence runs only after savePicture returns, inside the launched coroutine.
        scope.launch(manager.dispatcher, block = {
            Log.d(manager.tag, "savePicture begin")
            manager.ttListener.savePicture(
                captureResult.captures.first().image
            )
            Log.d(manager.tag, "savePicture end")
            manager.finishSequence()
        })
    }
}
