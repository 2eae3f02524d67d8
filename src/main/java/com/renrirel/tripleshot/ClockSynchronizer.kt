/*
 * Contract that is updated from ShotTimestamps and converts CD timestamps to PD time.
 */
package com.renrirel.tripleshot

interface ClockSynchronizer {
    val precision: Double
    fun update(state: ShotTimestamps)
    fun getPDTime(timestampCD: Double): Double
    fun reset()
}
