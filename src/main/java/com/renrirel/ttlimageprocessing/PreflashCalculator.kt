package com.renrirel.ttlimageprocessing

import com.renrirel.api.Intensity

/**
 * Picks the first preflash's intensity shift (stops relative to the final flash).
 */
interface PreflashCalculator {
    fun estimatePreflashIntensity(
        exposureSettings: ExposureSettings,
        realDeviceConfig: RealDeviceConfig,
        shift: Intensity
    ): Double
}
