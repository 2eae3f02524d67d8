/*
 * Contract exposing the master clock time and a way to sleep until a given time.
 */
package com.renrirel.tripleshot

interface MasterClock {
    fun sleepUntil(time: Double)
    val masterClockTime: Double
}
