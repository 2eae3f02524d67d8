package com.renrirel.ttlimageprocessing

import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit

/**
 * The final exposure worked out from the TTL input values. The light of a shot at ISO i and
 * shutter t is i * (ambient per ISO-second * t + flash per ISO and unit of energy * flash energy
 * caught in t), both rates taken from the levels measured at the initial exposure and preflash.
 * The shot aims at a mid grey linear level; it keeps the lowest ISO where the shutter allows,
 * with the shortest shutter that is enough, but never a longer shutter than the initial one.
 */
class CalculatedTtlResult(
    private val flashTtlInputValues: TtlInputValues,
    private val initialExposureSettings: ExposureSettings,
    private val preflashIntensity: Double,
    private val flashInformationProvider: FlashInformationProvider,
    private val realDeviceConfig: RealDeviceConfig,
) : TtlResult {
    override val optimalExposure: ExposureSettings by lazy { findOptimalExposure() }

    /**
     * The ISO at which a shot with this shutter speed and the final flash reaches the target level.
     */
    fun calculateIso(shutterSpeed: Duration): Double {
        val initialSeconds = initialExposureSettings.shutterSpeed.toDouble(DurationUnit.SECONDS)
        val initialIso = initialExposureSettings.iso
        if (initialSeconds <= 0.0 || initialIso <= 0) {
            return Double.POSITIVE_INFINITY
        }
        val ambientRate = flashTtlInputValues.ambientLevel / (initialIso * initialSeconds)
        val preflashEnergy = flashInformationProvider.getFlashEnergy(preflashIntensity, initialExposureSettings.shutterSpeed)
        val flashRate = if (preflashEnergy > 0.0) flashTtlInputValues.flashLevel / (initialIso * preflashEnergy) else 0.0
        val levelPerIso = ambientRate * shutterSpeed.toDouble(DurationUnit.SECONDS) +
            flashRate * flashInformationProvider.getFlashEnergy(0.0, shutterSpeed)
        return if (levelPerIso > 0.0) TARGET_LEVEL / levelPerIso else Double.POSITIVE_INFINITY
    }

    private fun findOptimalExposure(): ExposureSettings {
        val isoRange = realDeviceConfig.isoRange
        val shutterRange = realDeviceConfig.shutterNanosRange
        val initialNanos = initialExposureSettings.shutterSpeed.inWholeNanoseconds
        val longest = if (initialNanos > 0) initialNanos.coerceIn(shutterRange) else shutterRange.last
        val shortest = shutterRange.first.coerceAtMost(longest)
        // The ISO needed falls as the shutter lengthens: find the shortest shutter the lowest ISO is enough for.
        val isoDiff = ShutterSpeedIsoDiff(this, isoRange.first)
        val shutter = when {
            isoDiff(longest.toDouble()) > 0.0 -> longest
            isoDiff(shortest.toDouble()) <= 0.0 -> shortest
            else -> {
                var tooShort = shortest
                var enough = longest
                while (enough - tooShort > SHUTTER_PRECISION_NANOS) {
                    val middle = tooShort + (enough - tooShort) / 2
                    if (isoDiff(middle.toDouble()) > 0.0) tooShort = middle else enough = middle
                }
                enough
            }
        }
        val iso = calculateIso(shutter.nanoseconds)
        val finalIso = if (iso.isFinite()) iso.roundToInt().coerceIn(isoRange) else isoRange.last
        return ExposureSettings(shutter.nanoseconds, finalIso)
    }

    override fun toString(): String =
        "CalculatedTtlResult(input=$flashTtlInputValues, initial=$initialExposureSettings, preflash=$preflashIntensity)"

    private companion object {
        const val TARGET_LEVEL = 0.18
        const val SHUTTER_PRECISION_NANOS = 1_000L
    }
}
