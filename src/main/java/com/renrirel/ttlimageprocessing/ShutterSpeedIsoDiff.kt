/*
 * Maps a shutter speed in nanoseconds to the result's calculated ISO minus a target ISO. A zero of
 * this function is therefore a shutter speed whose calculated ISO equals the target.
 */
package com.renrirel.ttlimageprocessing

import kotlin.time.Duration.Companion.nanoseconds

internal class ShutterSpeedIsoDiff(private val ttlResult: CalculatedTtlResult, private val targetIso: Int) : (Double) -> Double {
    override fun invoke(p1: Double): Double {
        return isoDiff(p1)
    }

    fun isoDiff(shutterSpeedNanos: Double): Double {
        val calculatedIso = ttlResult.calculateIso(shutterSpeedNanos.nanoseconds)
        return calculatedIso - targetIso
    }
}
