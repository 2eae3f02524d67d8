/*
 * Defines a service that takes people counts, directly or from a camera capture result, and lets
 * callers register a callback along with a PerceptionInterest holding a people count and a
 * duration.
 */
package com.hihonor.camera2.api.platform.service

import android.hardware.camera2.TotalCaptureResult

/**
 * PeoplePerception Service
 */
interface PeoplePerceptionService {

    fun peoplePerceived(peopleCount: Int)

    fun peoplePerceived(totalCaptureResult: TotalCaptureResult)

    fun registerPerceptionCallback(perceptionCallback: PerceptionCallback, interest: PerceptionInterest)

    fun unregisterPerceptionCallback(perceptionCallback: PerceptionCallback)

    data class PerceptionInterest(var peopleCount: Int, var duration: Int)

    interface PerceptionCallback{
        fun onPeoplePerceived()
    }



}
