/*
 * Supplies the current time and elapsed realtime, both as Double values.
 */
package com.renrirel.extensions.sdk

interface TimeProvider {
    fun currentTime(): Double
    fun elapsedRealtime(): Double
}
