package com.hihonor.camera2.mode.videotrack.model

/**
 * event on tracking view added
 *
 */
object TrackingViewAddedEvent
