package com.hihonor.camera2.mode.videotrack.model

import android.graphics.Point

/**
 * This class is the model of tracking object for displaying on UI.
 *
 */
data class TrackDetectUiModel(
    /**
     * Center point of the tracking object
     */
    var center: Point,
    /**
     * Whether the current object is being tracked, 0: untracked, 1: tracked
     */
    var isTracking: Int,
    /**
     * Unique identifier of the tracking object
     */
    var objectId: Int
) {
    /**
     * This function is used to convert a TrackDetectUiModel object to a string.
     *
     * @return string with center, isTracking and objectId information
     */
    override fun toString(): String {
        // Gives the same text as the generated data-class toString, e.g.
        // "TrackDetectUiModel(center=Point(5, 5), isTracking=1, objectId=3)".
        return "TrackDetectUiModel(center=$center, isTracking=$isTracking, objectId=$objectId)"
    }
}
