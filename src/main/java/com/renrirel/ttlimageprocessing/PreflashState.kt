package com.renrirel.ttlimageprocessing

import com.renrirel.api.Intensity

/**
 * The preflash of a TTL sequence: the provider's starting shift and the shift in use now.
 */
class PreflashState(private val startingIntensity: Intensity, private val preflashIntensity: Double) {
    fun preflashIntensity(): Double = preflashIntensity

    /**
     * How many stops the preflash in use lies below the starting shift: as far as it may be raised.
     */
    fun intensityDiff(): Double = startingIntensity.value - preflashIntensity

    fun shifted(change: Double): PreflashState = PreflashState(startingIntensity, preflashIntensity + change)
}
