package com.renrirel.ttlimageprocessing

/**
 * What the TTL sequence does after a preflash: take another one with a changed intensity, or stop.
 */
sealed class PreflashAction {
    class Adjust(private val change: Double) : PreflashAction() {
        fun intensityChange(): Double = change

        override fun toString(): String = "Adjust($change)"
    }

    object Finish : PreflashAction() {
        override fun toString(): String = "Finish"
    }
}
