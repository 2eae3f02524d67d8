package com.renrirel.ttlimageprocessing

/**
 * What the TTL sequence does after a preflash: take another one with a changed intensity, or stop.
 */
sealed class AutoButtonClickListener {
    class Adjust(private val change: Double) : AutoButtonClickListener() {
        fun intensityChange(): Double = change

        override fun toString(): String = "Adjust($change)"
    }

    object Finish : AutoButtonClickListener() {
        override fun toString(): String = "Finish"
    }
}
