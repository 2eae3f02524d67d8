package com.renrirel.ttlimageprocessing

/**
 * Meters a flash shot: takes lit and unlit frames with preflashes until it can tell the scene's
 * light from the flash's, then answers the exposure of the final shot.
 */
interface TTLProcessor {
    suspend fun runTTLSequence(
        exposureSettings: ExposureSettings,
        flashInformationProvider: FlashInformationProvider,
        realDeviceConfig: RealDeviceConfig,
        takePhoto: suspend (ExposureSettings, Double) -> TtlImages
    ): TtlResult
}
