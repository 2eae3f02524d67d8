/*
 * Names each slot of a twelve-value detection record, from index 0 through 11.
 */
package com.hihonor.camera2.mode.videotrack.constantvalue

object TrackDetectResultIndex {

    // BodyObjRect rect :0 left ,1 top, 2 right, 3 bottom corner

    const val TRACK_DETECT_OBJECT_LENGTH = 12

    /**
     * Face slots 0-3 use the same left, top, right, bottom order as body slots 4-7, though they
     * are declared out of order.
     */
    const val INDEX_OF_FACE_LEFT_X = 0
    const val INDEX_OF_FACE_RIGHT_X = 2
    const val INDEX_OF_FACE_TOP_Y = 1
    const val INDEX_OF_FACE_BOTTOM_Y = 3
    const val INDEX_OF_BODY_LEFT_X = 4
    const val INDEX_OF_BODY_TOP_Y =  5
    const val INDEX_OF_BODY_RIGHT_X = 6
    const val INDEX_OF_BODY_BOTTOM_Y = 7
    const val INDEX_OF_CENTER_X = 8
    const val INDEX_OF_CENTER_Y = 9
    const val INDEX_OF_IS_TRACKING = 10
    const val INDEX_OF_OBJECT_ID = 11

}
