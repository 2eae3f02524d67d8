package com.hihonor.camera2.function.externalflash

import com.renrirel.api.Intensity
import com.renrirel.ttlimageprocessing.FlashInformationProvider
import kotlin.math.pow
import kotlin.time.Duration

/**
 * What the TTL sequence knows of the flash: the preflash starts three stops below the final
 * flash, each stop doubles the energy, and with the camera's rolling shutter a frame shorter than
 * the time its rows take to start catches the flash on that share of its rows only.
 *
 * @param rollingShutterSkewNanos the time between the first and last row starting, 0 when unknown
 */
class TtlProvider(private val rollingShutterSkewNanos: Long = 0L) : FlashInformationProvider {
    override val intensityDiff: Intensity = Intensity(PREFLASH_SHIFT)

    override fun getFlashEnergy(intensityShift: Double, shutterSpeed: Duration): Double {
        val shutterNanos = shutterSpeed.inWholeNanoseconds
        if (shutterNanos <= 0L) {
            return 0.0
        }
        val litShare = if (shutterNanos >= rollingShutterSkewNanos) 1.0 else shutterNanos.toDouble() / rollingShutterSkewNanos
        return 2.0.pow(intensityShift) * litShare
    }

    private companion object {
        const val PREFLASH_SHIFT = -3.0
    }
}
