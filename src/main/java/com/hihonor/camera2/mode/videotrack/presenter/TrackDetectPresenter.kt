package com.hihonor.camera2.mode.videotrack.presenter

import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.TotalCaptureResult
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.mode.videotrack.intf.TrackingContract
import com.hihonor.camera2.mode.videotrack.model.TrackDetectObjectModel
import com.hihonor.camera2.mode.videotrack.model.TrackDetectUiModel
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Coordinate
import com.hihonor.camera2.utils.ReporterWrap
import java.util.Collections
import kotlin.math.sqrt
import camerakeys.CaptureResultKeys

/**
 * This class is used to manage the Tracking status.
 *
 */
class TrackDetectPresenter(
    private val trackingContract: TrackingContract,
    private val coordinateCalculator: Coordinate
) : TrackingContract.InteractionCallback {

    /**
     * Time at which tracking was last reported as lost
     */
    private var lostTrackingStartTime: Long = 0

    /**
     * current tracking status, 0: reset, 1: tracking, 2: temporarily lost, 3: continued lost
     */
    var currentTrackingStatus: Byte = 0
        /**
         * Changed only by analyzeTrackDetectStatus and resetTrackingStatus.
         */
        private set

    /**
     * need reset status
     */
    @Volatile
    private var shouldResetTrackingStatus: Boolean = false

    /**
     * Whether the capture process has been started
     */
    private var isCaptureProcessStarted: Boolean = false

    /**
     * Tracking object model list
     */
    private var trackDetectList = ArrayList<TrackDetectObjectModel>()

    /**
     * Tracking object UI model list
     */
    private var trackDetectUiModelList = ArrayList<TrackDetectUiModel>()

    /**
     * object lock for creating lock
     */
    private val trackDetectListLock = Any()

    /**
     * This function is invoked to handle a Roi click event.
     *
     * @param x X coordinate of the clicked area
     * @param y Y coordinate of the clicked area
     */
    override fun onRoiClicked(x: Int, y: Int) {
        // Object centers in trackDetectList stay in driver coordinates, so the click is converted
        // before comparing.
        val driverPoint = coordinateCalculator.uiToDriver(Point(x, y))
        Logger.d(TAG, "x: $x y: $y driverPoint.x: ${driverPoint.x} driverPoint.y: ${driverPoint.y}")

        synchronized(trackDetectListLock) {
            // getTrackDetectObject needs a non-empty list because Collections.min throws on an
            // empty one. A click with no objects is dropped.
            if (!trackDetectList.isNullOrEmpty()) {
                // The first array holds the object's 12 values plus the current time. The second
                // is [1, current time].
                trackingContract.onHandleRoiClicked(
                    trackDetectObjectModelToArray(getTrackDetectObject(driverPoint.x, driverPoint.y)),
                    longArrayOf(1, System.currentTimeMillis())
                )
            }
        }
    }

    /**
     * This function is invoked to handle track detection results.
     *
     * @param result result of total captured
     * @param sessionKey the key of session
     */
    fun handleTrackDetectResult(
        result: TotalCaptureResult,
        sessionKey: Long
    ) {
        try {
            // [0]: tracking status, [1]: session key of the track detect result
            val trackDetectStatus = result.get(CaptureResultKeys.TRACK_DETECT_STATUS_KEY)

            // clear tracking status
            if (shouldResetTrackingStatus) {
                // The flag is cleared before the reset. The status of the frame that consumes the
                // request is not analyzed; object info is still rebuilt below.
                shouldResetTrackingStatus = false
                resetTrackingStatus()
            } else if (trackDetectStatus != null) {
                Logger.logD(TAG, "get track detect sessionKey:" + trackDetectStatus[1])
                // the status of a result from another session is ignored
                if (trackDetectStatus[1] != 0L && trackDetectStatus[1] != sessionKey) {
                    Logger.logD(TAG, "TrackDetect sessionKey is invalid, sessionKey: $sessionKey")
                } else {
                    // The status is narrowed through Int to Byte, so values outside -128..127
                    // wrap.
                    analyzeTrackDetectStatus(trackDetectStatus[0].toInt().toByte())
                }
            } else {
                Logger.d(TAG, "track detect status is null.")
            }

            // Both lists are cleared and rebuilt on every result, even when the status was skipped
            // or reset. With no info, the UI receives an empty list.
            synchronized(trackDetectListLock) {
                trackDetectList.clear()
                trackDetectUiModelList.clear()
                analyzeTrackDetectInfo(
                    result.get(CaptureResultKeys.TRACK_DETECT_INFO_KEY),
                    trackDetectStatus?.get(1) ?: 0L,
                    sessionKey
                )
            }
        } catch (e: IllegalArgumentException) {
            // The rest of the frame is skipped; the exception is only logged.
            Logger.i(TAG, CameraUtil.getExceptionMessage(e))
        }
    }

    /**
     * This function is invoked to report an automatic pause or resume of close-up recording.
     *
     * @param isFovLowerThanLoose flag passed on to the reporter
     */
    fun reportCloseUpAutoPauseOrResumeWhenRecording(isFovLowerThanLoose: Boolean) {
        ReporterWrap.reportCloseUpAutoPauseOrResumeWhenRecording(isFovLowerThanLoose)
    }

    /**
     * This function is invoked to report tracking information when handle ROI clicked
     */
    fun reportTrackingInfoWhenHandleRoiClicked() {
        ReporterWrap.reportTrackingInfoWhenHandleRoiClicked(
            trackDetectList.size,
            isCaptureProcessStarted
        )
    }

    /**
     * This function is invoked to set whether the capture process has been started.
     *
     * @param isCaptureProcessStarted whether the capture process has been started
     */
    fun setIsCaptureProcessStarted(isCaptureProcessStarted: Boolean) {
        this.isCaptureProcessStarted = isCaptureProcessStarted
    }

    /**
     * This function is invoked to analyze track detection info.
     *
     * @param trackDetectInfo track detected information
     * @param trackDetectSessionKey session key of track detect result
     * @param sessionKey session key of capture result
     */
    private fun analyzeTrackDetectInfo(
        trackDetectInfo: LongArray?,
        trackDetectSessionKey: Long,
        sessionKey: Long
    ) {
        if (trackDetectInfo != null) {
            // each tracked object takes 12 values
            for (index in trackDetectInfo.indices step 12) {
                val trackDetectObject = generateTrackDetectObject(trackDetectInfo, index)
                if (trackDetectObject.isTracking == 1) {
                    // Uses driver coordinates and is called for every tracked object, including
                    // those from a result of another session.
                    trackingContract.setAudioTrackParam(trackDetectObject)
                }

                Logger.logD(
                    TAG,
                    "center.x: ${trackDetectObject.center.x} center.y: ${trackDetectObject.center.y} " +
                            "isTracking: ${trackDetectObject.isTracking} " +
                            "objectId: ${trackDetectObject.objectId}"
                )

                // a tracked object of a result from another session is shown as untracked
                val isTracking = if ((trackDetectSessionKey != 0L) && trackDetectSessionKey !=
                    sessionKey && trackDetectObject.isTracking == 1
                ) {
                    0
                } else {
                    trackDetectObject.isTracking
                }
                val uiModel = TrackDetectUiModel(
                    coordinateCalculator.driverToUi(trackDetectObject.center),
                    isTracking,
                    trackDetectObject.objectId
                )
                trackDetectUiModelList.add(uiModel)
                trackDetectList.add(trackDetectObject)
            }
        } else {
            Logger.logD(TAG, "track detect result is null.")
        }
        // The same list instance is cleared on the next result, so a receiver that keeps it sees
        // it change.
        trackingContract.updateTrackDetectUiInfo(trackDetectUiModelList)
    }

    /**
     * This function is invoked to analyze track detection statues,
     * and then switch process flow according to current tracking status.
     *
     * @param trackDetectStatus track detection status, 1: tracked, 0 or 2: not tracked
     */
    private fun analyzeTrackDetectStatus(trackDetectStatus: Byte) {
        Logger.logD(TAG, "trackDetectStatus: $trackDetectStatus, " +
                "currentTrackingStatus: $currentTrackingStatus")
        // State machine. 0→1 on a tracked status. 1→2 on status 0 or 2. 2→1 on tracked. 2→3 on
        // continued loss. 3→1 on tracked. Every other combination returns early and keeps the
        // current state.
        when (currentTrackingStatus.toInt()) {
            // reset
            0 -> {
                when (trackDetectStatus.toInt()) {
                    1 -> trackingContract.onTrackSucceed()
                    else -> return
                }
            }
            // tracking
            1 -> {
                if ((trackDetectStatus.toInt() == 0) || (trackDetectStatus.toInt() == 2)) {
                    // After a reset lostTrackingStartTime is 0, so the first loss always passes.
                    // Example: a loss at t=1000 enters state 2. If tracking resumes, a new loss at
                    // 1050 is ignored and one at 1100 or later is taken.
                    if (System.currentTimeMillis() - lostTrackingStartTime >= TRACKING_LOST_INTERVAL) {
                        lostTrackingStartTime = System.currentTimeMillis()
                        trackingContract.onTrackTempLost()
                        currentTrackingStatus = 2
                    }
                }
                return
            }
            // temporarily lost
            2 -> {
                when (trackDetectStatus.toInt()) {
                    1 -> trackingContract.onTrackResumed(false)
                    0, 2 -> {
                        // Measured from the moment state 2 was entered. Example: a temporary loss
                        // at t=1000 becomes continued lost on the first untracked status at
                        // t≥6000. A tracked status before that returns to state 1.
                        if (System.currentTimeMillis() - lostTrackingStartTime >= TRACKING_CONTINUED_LOST_THRESHOLD) {
                            trackingContract.onTrackContinuedLost()
                            currentTrackingStatus = 3
                        }
                        return
                    }
                    else -> return
                }
            }
            // continued lost
            3 -> {
                when (trackDetectStatus.toInt()) {
                    1 -> trackingContract.onTrackResumed(true)
                    else -> return
                }
            }
            else -> return
        }
        // Reached only from states 0, 2 and 3 after a tracked status.
        currentTrackingStatus = 1
    }

    /**
     * This function is invoked to generate a track detection object.
     *
     * @param trackDetectInfo track detected information
     * @param index current index
     * @return tracking object model
     */
    private fun generateTrackDetectObject(trackDetectInfo: LongArray, index: Int): TrackDetectObjectModel {
        return TrackDetectObjectModel(
            face = Rect(
                trackDetectInfo[index].toInt(),
                trackDetectInfo[index + 1].toInt(),
                trackDetectInfo[index + 2].toInt(),
                trackDetectInfo[index + 3].toInt()
            ),
            body = Rect(
                trackDetectInfo[index + 4].toInt(),
                trackDetectInfo[index + 5].toInt(),
                trackDetectInfo[index + 6].toInt(),
                trackDetectInfo[index + 7].toInt()
            ),
            center = Point(
                trackDetectInfo[index + 8].toInt(),
                trackDetectInfo[index + 9].toInt()
            ),
            isTracking = trackDetectInfo[index + 10].toInt(),
            objectId = trackDetectInfo[index + 11].toInt()
        )
    }

    /**
     * This function is invoked to obtain a track detection object.
     *
     * @param x X coordinate of the clicked area
     * @param y Y coordinate of the clicked area
     * @return tracking object model
     */
    private fun getTrackDetectObject(x: Int, y: Int): TrackDetectObjectModel {
        // Picks the object whose center is nearest the click. On equal distances indexOf returns
        // the first one.
        val distanceList = ArrayList<Float>()
        trackDetectList.forEach {
            // Each product is taken in Float, so squaring a large Int difference does not overflow
            // Int.
            val distance = sqrt(
                (
                    x - it.center.x
                ) * ((x - it.center.x).toFloat()) + (
                    y - it.center.y
                ) * ((y - it.center.y).toFloat())
            )
            distanceList.add(distance.toFloat())
        }
        val index = distanceList.indexOf(Collections.min(distanceList))
        Logger.d(TAG, "minDistance index: $index")
        return trackDetectList[index]
    }

    /**
     * This function is invoked to update the flag to reset the tracking status.
     */
    fun updateShouldResetTrackingStatus() {
        // Only a request; the reset takes effect on the next handleTrackDetectResult call.
        shouldResetTrackingStatus = true
    }

    /**
     * This function is invoked to reset tracking status.
     */
    private fun resetTrackingStatus() {
        currentTrackingStatus = 0
        lostTrackingStartTime = 0
        Logger.i(TAG, "resetTrackingStatus, currentTrackingStatus: $currentTrackingStatus, " +
                "lostTrackingStartTime: $lostTrackingStartTime")
    }

    /**
     * This function is invoked to obtain the specified information from the tracking model.
     *
     * @param trackDetectObjectModel tracking object model
     * @return array of specified information
     */
    private fun trackDetectObjectModelToArray(trackDetectObjectModel: TrackDetectObjectModel): LongArray {
        // Same order as the 12-value groups read in generateTrackDetectObject, with the current
        // time appended as a 13th value.
        return longArrayOf(
            trackDetectObjectModel.face.left.toLong(),
            trackDetectObjectModel.face.top.toLong(),
            trackDetectObjectModel.face.right.toLong(),
            trackDetectObjectModel.face.bottom.toLong(),
            trackDetectObjectModel.body.left.toLong(),
            trackDetectObjectModel.body.top.toLong(),
            trackDetectObjectModel.body.right.toLong(),
            trackDetectObjectModel.body.bottom.toLong(),
            trackDetectObjectModel.center.x.toLong(),
            trackDetectObjectModel.center.y.toLong(),
            trackDetectObjectModel.isTracking.toLong(),
            trackDetectObjectModel.objectId.toLong(),
            System.currentTimeMillis()
        )
    }

    /**
     * companion object of TrackDetectPresenter
     *
     */
    companion object {
        private val TAG = "TrackDetectPresenter"

        /**
         * Tracking lost interval threshold, after exceeding this value, tracking lost status will be entered
         */
        private const val TRACKING_LOST_INTERVAL: Long = 100

        /**
         * Tracking continued lost threshold, after exceeding this value, tracking continued lost status will be entered
         */
        private const val TRACKING_CONTINUED_LOST_THRESHOLD: Long = 5000
    }
}
