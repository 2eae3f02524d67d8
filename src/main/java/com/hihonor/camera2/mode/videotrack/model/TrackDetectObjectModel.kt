package com.hihonor.camera2.mode.videotrack.model

import android.graphics.Point
import android.graphics.Rect

/**
 * This class is the model of tracking object.
 *
 */
data class TrackDetectObjectModel(
    /**
     * Face metering ROI Rect box coordinates
     */
    var face: Rect,
    /**
     * Body metering ROI Rect box coordinates
     */
    var body: Rect,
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
     * This function is used to convert a TrackDetectObjectModel object to a string.
     *
     * @return string with face, body, center, isTracking and objectId information
     */
    override fun toString(): String {
        // Gives the same text as the generated data-class toString, with Rect and Point printed by
        // their own toString, e.g. "face=Rect(0, 0 - 10, 10)".
        return "TrackDetectObjectModel(face=$face, body=$body, center=$center, " +
                "isTracking=$isTracking, objectId=$objectId)"
    }
}
