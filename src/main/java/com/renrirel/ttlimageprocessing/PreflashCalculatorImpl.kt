package com.renrirel.ttlimageprocessing

import com.renrirel.api.Intensity
import javax.inject.Inject
import kotlin.math.log2
import kotlin.math.roundToInt

/**
 * Starts the preflash at the provider's shift for an exposure no more sensitive than the lowest
 * ISO at 1/30 s, and one stop lower for each stop more sensitive, since the TTL frames are taken
 * at that exposure (to a tenth of a stop, the flash's own step); never below the lowest preflash.
 */
class PreflashCalculatorImpl @Inject constructor() : PreflashCalculator {
    override fun estimatePreflashIntensity(
        exposureSettings: ExposureSettings,
        realDeviceConfig: RealDeviceConfig,
        shift: Intensity
    ): Double {
        val gain = exposureSettings.iso * exposureSettings.shutterSpeed.inWholeNanoseconds / NANOS_PER_SECOND
        val referenceGain = realDeviceConfig.isoRange.first * REFERENCE_SHUTTER_SECONDS
        if (gain <= 0.0 || referenceGain <= 0.0) {
            return shift.value
        }
        val moreSensitive = (log2(gain / referenceGain) * TENTHS).roundToInt().coerceAtLeast(0) / TENTHS
        return (shift.value - moreSensitive).coerceAtLeast(MIN_PREFLASH)
    }

    private companion object {
        const val NANOS_PER_SECOND = 1_000_000_000.0
        const val REFERENCE_SHUTTER_SECONDS = 1.0 / 30
        const val MIN_PREFLASH = -8.0
        const val TENTHS = 10.0
    }
}
