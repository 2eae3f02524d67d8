package com.renrirel.api

import com.renrirel.tripleshot.MasterClock
import kotlinx.coroutines.flow.Flow
import com.renrirel.api.Intensity

/**
 * Provides capability to sync flashes in a multi-phone setup.
 */
interface TripleShotModule {

    val masterClock:MasterClock

    /**
     * Start component.
     */
    fun start()

    /**
     * Stop component.
     */
    fun stop()

    /**
     * Latest value true means that the master clock has converged.
     */
    val hasConvergedFlow:Flow<Boolean>

    fun onReceivedData(data: ByteArray)

    /**
     * Declared suspend, so it can only be called from a coroutine; timestampCD, duration and
     * offset are passed as given.
     */
    suspend fun scheduleFlash(timestampCD: Double, duration: Double, intensity: Intensity, temp:Int, offset:Double)
}
