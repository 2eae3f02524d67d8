/*
 * Values expected in the tracking-flag and object-id slots of a detection record.
 */
package com.hihonor.camera2.mode.videotrack.constantvalue

object TrackDetectResultValue {
    /**
     * INDEX_OF_IS_TRACKING status value
     */
    const val IDLE_STATUS = 0
    const val TRACKING_STATUS = 1

    /**
     * INDEX_OF_OBJECT_ID value
     */
    const val INVALID_ID = -1
}
