/*
 * Supplies a flash intensity difference and computes flash energy from an intensity shift and a
 * shutter speed duration.
 */
package com.renrirel.ttlimageprocessing

import com.renrirel.api.Intensity
import kotlin.time.Duration

interface FlashInformationProvider {
    val intensityDiff: Intensity

    fun getFlashEnergy(intensityShift: Double, shutterSpeed: Duration): Double
}
