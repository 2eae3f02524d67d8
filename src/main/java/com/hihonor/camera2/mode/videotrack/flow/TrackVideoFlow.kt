package com.hihonor.camera2.mode.videotrack.flow

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.CamcorderProfile
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.view.Surface
import camerakeys.CaptureResultKeys
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.internal.MediaRecorderParameter
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.video.NormalVideoFlow
import com.hihonor.camera2.api.plugin.core.CaptureData
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.mode.video.encoder.NormalAudioEncoder
import com.hihonor.camera2.mode.videotrack.encoder.AudioEncoderCloseUp
import com.hihonor.camera2.mode.videotrack.encoder.AudioEncoderMain
import com.hihonor.camera2.mode.videotrack.encoder.VideoEncoderCloseup
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CollectionUtil
import encoding.EncoderProfile
import surface.SurfaceWrapper
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Video flow of the track mode: besides the main video it records the close-up, the camera's
 * crop of the tracked subject, through a second encoder of the same encoder manager into its own
 * file. With three microphones the main and the close-up video each take their half of the
 * four-channel input.
 */
class TrackVideoFlow(videoFlowPro: VideoFlowPro, allowTakePicture: Boolean) :
    NormalVideoFlow(videoFlowPro, allowTakePicture) {

    /**
     * Told the tracking status of the results: 1 tracking, 2 lost.
     */
    fun interface TrackDetectStatusCallback {
        fun onTrackDetectStatus(status: Byte)
    }

    private var isSupport3mic = false

    /**
     * Session of the tracking results to report; results of another session are ignored.
     */
    var trackDetectSessionKey = -1L

    private var closeupOrientation = 0

    private var closeupSurface: Surface? = null

    private var closeupSurfaceWrapper: SurfaceWrapper? = null

    private var closeupIndex = -1

    private var closeupOutFile: String? = null

    private var closeupParameter: MediaRecorderParameter? = null

    private var closeupStartTime = 0L

    private var isCloseupRecording = false

    /**
     * Set when the close-up is stopped by itself, so it is not started again during this recording.
     */
    private var isCloseupStopped = false

    private var closeupStatusCallback: EncoderStatusCallback? = null

    private var lastTrackDetectStatus: Byte = -1

    private val trackDetectStatusCallbacks = CopyOnWriteArrayList<TrackDetectStatusCallback>()

    private val closeupPostCaptureHandlers = CopyOnWriteArrayList<Mode.CaptureFlow.PostCaptureHandler>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val trackDetectCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult
        ) {
            val status = try {
                result.get(CaptureResultKeys.TRACK_DETECT_STATUS_KEY)
            } catch (e: IllegalArgumentException) {
                null
            }
            // [0]: tracking status, [1]: session key of the result; key 0 belongs to every session
            if (status == null || status.size < 2 || (status[1] != 0L && status[1] != trackDetectSessionKey)) {
                return
            }
            val value = status[0].toInt().toByte()
            if ((value == TRACKING || value == TRACKING_LOST) && value != lastTrackDetectStatus) {
                lastTrackDetectStatus = value
                trackDetectStatusCallbacks.forEach { it.onTrackDetectStatus(value) }
            }
        }
    }

    fun setSupport3mic(isSupport3mic: Boolean) {
        this.isSupport3mic = isSupport3mic
    }

    override fun createAudioEncoder(): AACEncoder = if (isSupport3mic) AudioEncoderMain() else NormalAudioEncoder()

    private fun createCloseupAudioEncoder(): AACEncoder? = when {
        !isNeedAudio -> null
        isSupport3mic -> AudioEncoderCloseUp()
        else -> NormalAudioEncoder()
    }

    fun setEncoderStatusCallback(callback: EncoderStatusCallback?) {
        closeupStatusCallback = callback
        if (callback != null && closeupIndex != -1) {
            encoderManager.setStatusCallback(closeupIndex, callback)
        }
    }

    fun addTrackDetectStatusCallback(callback: TrackDetectStatusCallback) {
        if (trackDetectStatusCallbacks.isEmpty()) {
            previewFlow.addCaptureCallback(trackDetectCaptureCallback)
        }
        trackDetectStatusCallbacks.addIfAbsent(callback)
    }

    fun removeTrackDetectStatusCallback(callback: TrackDetectStatusCallback) {
        trackDetectStatusCallbacks.remove(callback)
        if (trackDetectStatusCallbacks.isEmpty()) {
            previewFlow.removeCaptureCallback(trackDetectCaptureCallback)
            lastTrackDetectStatus = -1
        }
    }

    /**
     * Kept in rank order, like the main video's handlers.
     */
    fun addPostCaptureHandlerForCloseup(handler: Mode.CaptureFlow.PostCaptureHandler?) {
        if (handler == null || closeupPostCaptureHandlers.contains(handler)) {
            return
        }
        val index = closeupPostCaptureHandlers.indexOfFirst { handler.rank < it.rank }
        if (index == -1) closeupPostCaptureHandlers.add(handler) else closeupPostCaptureHandlers.add(index, handler)
    }

    fun removePostCaptureHandlerForCloseup(handler: Mode.CaptureFlow.PostCaptureHandler?) {
        closeupPostCaptureHandlers.remove(handler)
    }

    /**
     * 0: the close-up is as wide as it is tall or wider; else it stands upright.
     */
    fun closeUpOrientationChanged(orientation: Int) {
        closeupOrientation = orientation
    }

    /**
     * Keeps the next close-up file; the flow prepares its encoder when it records.
     */
    fun prepareCloseUpEncoder(parameter: MediaRecorderParameter) {
        closeupParameter = parameter
    }

    /**
     * Prepares the close-up encoder for the kept close-up file in this recording's encoder manager
     * and starts it on the close-up surface; while the main video records, the close-up recording
     * follows.
     */
    private fun prepareCloseUpEncoder() {
        val parameter = closeupParameter
        val surface = closeupSurface
        val profile: CamcorderProfile? = getProfile()
        closeupParameter = null
        // A close-up is recorded of a picked subject, whose tracking session the key is.
        if (parameter == null || surface == null || profile == null || trackDetectSessionKey == -1L) {
            Logger.w(TAG, "prepareCloseUpEncoder without file, surface, profile or picked subject")
            return
        }
        releaseCloseupEncoder()
        closeupOutFile = parameter.outFile
        val encoderProfile = EncoderProfile(
            profile, recorderOrientation, parameter.outFile?.let { File(it) },
            parameter.outFileDescriptor, parameter.location
        ).apply {
            maxDuration = parameter.maxDuration
            maxSize = parameter.maxSize
            isCustomResolution = closeupOrientation != 0
        }
        val videoEncoder = VideoEncoderCloseup()
        closeupIndex = encoderManager.prepareEncoder(encoderProfile, videoEncoder, createCloseupAudioEncoder())
        closeupStatusCallback?.let { encoderManager.setStatusCallback(closeupIndex, it) }
        videoEncoder.setPersistentInputSurfaceAndStart(surface)
        if (recordState == RecordState.RECORDING && !isCloseupStopped) {
            mainHandler.post { runPendingTask(this) }
        }
    }

    private fun startCloseupRecording() {
        if (closeupIndex == -1 || isCloseupRecording || isCloseupStopped) {
            return
        }
        addCloseupTargets()
        isCloseupRecording = encoderManager.startEncoder(closeupIndex)
        closeupStartTime = System.currentTimeMillis()
    }

    private fun addCloseupTargets() {
        val surface = closeupSurface ?: return
        captureRequest.addTarget(surface)
        previewFlow.requestBuilder?.addTarget(surface)
        previewFlow.capture(null)
    }

    /**
     * Takes the close-up surface off the requests, so the camera stops filling it.
     */
    fun removeRequestForCloseUp() {
        val surface = closeupSurface ?: return
        previewFlow.requestBuilder?.removeTarget(surface)
        captureRequest.removeTarget(surface)
        previewFlow.capture(null)
    }

    /**
     * Stops the close-up recording alone and hands its file to the close-up handlers; the main
     * video goes on.
     */
    fun stopRecordingForCloseUp() {
        if (!isCloseupRecording) {
            return
        }
        isCloseupRecording = false
        isCloseupStopped = true
        removeRequestForCloseUp()
        val isStopped = encoderManager.stopEncoder(closeupIndex, null)
        val duration = System.currentTimeMillis() - closeupStartTime
        releaseCloseupEncoder()
        if (!isStopped) {
            Logger.w(TAG, "stop close-up recording failed")
            return
        }
        val captureData = CaptureData(null, duration)
            .setProfile(getProfile())
            .setOrientation(recorderOrientation)
            .setPath(closeupOutFile)
            .setFileNameTime(closeupStartTime)
        PostStopRecorderThread(
            captureData, CollectionUtil.copyArray(closeupPostCaptureHandlers), ArrayList()
        ).start()
    }

    private fun releaseCloseupEncoder() {
        if (closeupIndex != -1) {
            encoderManager.removeEncoder(closeupIndex)
            closeupIndex = -1
        }
    }

    override fun setRecordSurface() {
        super.setRecordSurface()
        addCloseupSurface()
    }

    /**
     * The profile of the recording: the one set ahead, else the one the storage gave this start.
     */
    override fun getProfile(): CamcorderProfile? = camcorderProfile ?: recorderParams?.profile

    /**
     * The recording made at its start: the close-up surface joins the session after the main
     * video's, and the close-up encoder is prepared in this recording's encoder manager.
     */
    override fun addSurfaceOfRecording(videoSurface: SurfaceWrapper) {
        cameraService.addSurfaceWraps(listOf(videoSurface))
        addCloseupSurface()
        prepareCloseUpEncoder()
        super.addSurfaceOfRecording(videoSurface)
    }

    /**
     * A start makes a new encoder manager: the close-up encoder of the old one is released.
     */
    override fun setupEncoder() {
        releaseCloseupEncoder()
        super.setupEncoder()
    }

    private fun addCloseupSurface() {
        closeupSurfaceWrapper?.let { cameraService.removeSurfaceWraps(listOf(it)) }
        closeupSurface = MediaCodec.createPersistentInputSurface()
        closeupSurfaceWrapper = SurfaceWrapper(closeupSurface, CLOSEUP_SURFACE_NAME, 4)
        cameraService.addSurfaceWraps(listOf(closeupSurfaceWrapper))
    }

    override fun removeNormalVideoSurface() {
        super.removeNormalVideoSurface()
        closeupSurfaceWrapper?.let { cameraService.removeSurfaceWraps(listOf(it)) }
        closeupSurfaceWrapper = null
    }

    override fun stopRecordingPreProcess() {
        super.stopRecordingPreProcess()
        // As the main video's, the close-up's surface leaves the session it joined at the start.
        if (!needCreateVideoFlowAhead()) {
            closeupSurfaceWrapper?.let { cameraService.removeSurfaceWraps(listOf(it)) }
        }
    }

    override fun startEncoderRecording(): Boolean {
        val result = super.startEncoderRecording()
        isCloseupStopped = false
        if (result) {
            startCloseupRecording()
        }
        return result
    }

    override fun pause() {
        super.pause()
        if (isCloseupRecording && recordState == RecordState.PAUSED) {
            encoderManager.pauseEncoder(closeupIndex)
        }
    }

    override fun resumeMediaCodec() {
        super.resumeMediaCodec()
        if (isCloseupRecording && recordState == RecordState.RECORDING) {
            encoderManager.resumeEncoder(closeupIndex)
        }
    }

    override fun stopRecordingComplete() {
        stopRecordingForCloseUp()
        super.stopRecordingComplete()
    }

    companion object {
        private const val TAG = "TrackVideoFlow"
        private const val CLOSEUP_SURFACE_NAME = "closeup_video"
        private const val TRACKING: Byte = 1
        private const val TRACKING_LOST: Byte = 2

        /**
         * The pending task of the flow: the close-up recording prepared while the main video
         * records starts.
         */
        @JvmStatic
        fun runPendingTask(flow: TrackVideoFlow) {
            if (flow.recordState == RecordState.RECORDING) {
                flow.startCloseupRecording()
            }
        }
    }
}
