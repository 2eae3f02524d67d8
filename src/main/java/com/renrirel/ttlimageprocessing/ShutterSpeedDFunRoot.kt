/*
 * Approximates the derivative of the wrapped function with a central difference, using a fixed
 * step of 1e-6 on each side of the input.
 */
package com.renrirel.ttlimageprocessing

internal class ShutterSpeedDFunRoot(private val getIsoDiff: (Double) -> Double) : (Double) -> Double {
    private val h: Double = 1e-6
    override fun invoke(p1: Double): Double {
        return (getIsoDiff(p1 + h) - getIsoDiff(p1 - h)) / (2 * h)
    }
}
