package com.hihonor.camera2.mode.videotrack.intf

import com.hihonor.camera2.mode.videotrack.model.TrackDetectObjectModel
import com.hihonor.camera2.mode.videotrack.model.TrackDetectUiModel

/**
 * Interface class
 *
 */
interface TrackingContract {
    /**
     * This function is invoked to handle a Roi click event.
     *
     * @param objectInfo Coordinates of the Roi area
     * @param trackInfo Track status
     */
    fun onHandleRoiClicked(objectInfo: LongArray, trackInfo: LongArray)

    /**
     * This function is invoked to update track detect UI information.
     *
     * @param trackDetectUiModelList tracking object UI model list
     */
    fun updateTrackDetectUiInfo(trackDetectUiModelList: ArrayList<TrackDetectUiModel>)

    /**
     * Used when tracking is successful
     */
    fun onTrackSucceed()

    /**
     * Used when tracking fails
     */
    fun onTrackFailed()

    /**
     * Used when tracking is lost for a short time
     */
    fun onTrackTempLost()

    /**
     * Used when tracking is persistently lost
     */
    fun onTrackContinuedLost()

    /**
     * Used when tracking is resumed
     *
     * @param fromContinuedLost whether the tracking is resumed from a continued lost state
     */
    fun onTrackResumed(fromContinuedLost: Boolean)

    /**
     * Used when set audio track parameter
     *
     * @param detectObjectModel tracking object model
     */
    fun setAudioTrackParam(detectObjectModel: TrackDetectObjectModel)

    /**
     * Interface for interaction callback
     */
    interface InteractionCallback {
        /**
         * This function is invoked to handle a Roi click event.
         *
         * @param x X coordinate of the clicked area
         * @param y Y coordinate of the clicked area
         */
        fun onRoiClicked(x: Int, y: Int)
    }
}
