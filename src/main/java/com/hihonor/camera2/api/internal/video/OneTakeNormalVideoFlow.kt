/*
 * Drives a normal video recording that belongs to a one take session, on top of NormalVideoFlow.
 * The shared record state, encoder state, capture callbacks, post-capture handlers and capture
 * parameter live in OneTakeVideoStateService, so they outlive a single start and stop of this
 * flow. start() moves from IDLE to PRE_PROCESS and registers callbacks with that service, and
 * handleOneTakeStartSuccess later moves the flow to RECORDING or PAUSED. stop() first uses the
 * stopType set beforehand to mark the session STOP and then stops recording. While the session
 * encoder is already encoding, encoder preparation, codec init, reset and the audio check are
 * skipped so the running encoder is reused, for example after a camera switch paused recording or
 * a mode switch ends and restarts the flow; camera switches and orientation are also tracked to
 * choose mirror and flip values.
 */
package com.hihonor.camera2.api.internal.video

import android.app.Activity
import android.hardware.camera2.CaptureRequest
import android.media.CamcorderProfile
import android.os.SystemClock
import android.text.TextUtils
import android.util.Size
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.internal.MediaRecorderParameter
import com.hihonor.camera2.api.internal.VideoFlow
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.platform.service.ModeSwitchService
import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.api.plugin.core.CaptureData
import com.hihonor.camera2.api.plugin.core.CaptureParameter
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.event.GlobalChangeEvent
import com.hihonor.camera2.function.flip.VideoFlipCallback
import com.hihonor.camera2.function.resolution.uiservice.OneTakeFpsProvider
import com.hihonor.camera2.storageservice.RecorderParams
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CollectionUtil
import com.hihonor.camera2.utils.Log
import com.hihonor.camera2.utils.ReporterWrap
import com.hihonor.camera2.utils.VibrateUtil
import com.hihonor.camera2.utils.radar.CameraDftReporter
import org.greenrobot.eventbus.Subscribe

/**
 * One Take normal video flow.
 *
 * @see NormalVideoFlow
 */
open class OneTakeNormalVideoFlow(
    videoFlowPro: VideoFlowPro,
    isAllow: Boolean
) : NormalVideoFlow(videoFlowPro, isAllow) {

    companion object {
        /**
         * Tag.
         */
        private const val TAG = "OneTakeNormalVideoFlow"
    }

    /**
     * Stop type enum wrapper class.
     */
    enum class StopType {
        /**
         * Default value; handleStopState sets no session state for it, and the reset helpers below
         * return stopType to it.
         */
        IDLE,

        /**
         * Stop because of capture.
         */
        CAPTURE,

        /**
         * Stop because of one take story mode.
         */
        STORY,

        /**
         * Stop because of low battery
         */
        LOWBATTERY,

        /**
         * Stop because of activity pause.
         */
        ACTIVITYPAUSE,

        /**
         * Stop because of back press.
         */
        BACKPRESS,

        /**
         * Stop because of display mode change.
         */
        FOLD_DISPLAY_MODE_CHANGE
    }

    /**
     * Define and initialize the stop type.
     */
    private var stopType = StopType.IDLE

    /**
     * Set from outside through setIsCapturePause; when true, handleOneTakeStartSuccess leaves a
     * switched recording PAUSED instead of resuming it. It is cleared on resume, cancel, failure
     * and pre-finish.
     */
    private var isCapturePause = false
    /**
     * Set through setIsCaptureStart; start() needs it (or stopType STORY) to open a new session,
     * and then clears it.
     */
    private var isCaptureStart = false
    /**
     * JPEG rotation of the current device orientation for the active camera, refreshed on each
     * orientation event and compared against startRecordSensorOrientation when choosing a flip.
     */
    private var gSensorOrientation = 0
    /**
     * Copy of gSensorOrientation taken when a new session starts; frontMirrorValue and
     * handleFlipType use it as the reference.
     */
    private var startRecordSensorOrientation = 0
    /**
     * Whether the camera was front-facing when the session started.
     */
    private var isFrontStart = false
    private var videoFlipCallback: VideoFlipCallback? = null
    /**
     * Set by the pre-switch callback and consumed once by handleFlipType; while set, stop() may
     * keep a running encoder alive and handleOneTakeStartSuccess treats the start as a
     * continuation.
     */
    private var isSwitchCameraInRecording = false
    /**
     * Like isSwitchCameraInRecording, but not cleared by handleFlipType or pre-finish; it lasts
     * until the session finishes, is cancelled or fails, and is exposed through
     * hasCameraSwitchedInRecording().
     */
    private var hasCameraSwitchedInRecording = false

    /**
     * Runs before the record service switches cameras. Only a RECORDING or PAUSED flow is paused
     * and its session marked PAUSE, which is what later lets stop() and handleOneTakeStartSuccess
     * treat the restart as a continuation; an idle flow is left untouched.
     */
    private val preSwitchCameraCallback =
        OneTakeVideoRecordService.PreSwitchCameraCallback {
            Logger.i(TAG, "Pre camera switch current record state: $recordState")
            if (recordState == VideoFlow.RecordState.RECORDING || recordState == VideoFlow.RecordState.PAUSED) {
                isSwitchCameraInRecording = true
                pause()
                oneTakeVideoStateService.setCurrentRecordState(
                    OneTakeVideoStateService.OneTakeRecordState.PAUSE
                )
                hasCameraSwitchedInRecording = true
            }
        }

    /**
     * Mode switch call back.
     */
    private val modeSwitchCallback = object : ModeSwitchService.ModeSwitchCallback() {
        override fun onSwitchModeBegin(
            currentMode: String,
            currentSubMode: String?,
            targetMode: String,
            targetSubMode: String?
        ) {
        }

        // After a mode switch, restarts this flow with the capture parameter kept in the state
        // service, but only while the session encoder is still encoding, the session type is
        // normal video and this flow is active; start() still requires recordState IDLE.
        override fun onSwitchModeEnd() {
            if (oneTakeVideoStateService.isEnCoderEncoding() &&
                oneTakeVideoRecordService.isNormalVideoOneTake() &&
                isFlowActive
            ) {
                Logger.d(TAG, "One take switch mode end to start")
                start(oneTakeVideoStateService.oneTakeCaptureParam)
            }
        }
    }

    /**
     * OneTakeVideoStateService.EncoderStatusCallbackService
     */
    private val encoderStatusCallback = object : OneTakeVideoStateService.EncoderStatusCallbackService {
        // Registered by handleOneTakeStartSuccess on a fresh start and removed by
        // handleOneTakeFinishedState. This method rolls the shared record and encoder state back
        // to IDLE when the encoder start is cancelled, only for a normal video session that is
        // recording or paused.
        override fun cancelEncodeStartProcess() {
            if (oneTakeVideoRecordService == null || oneTakeVideoStateService == null) {
                Logger.w(TAG, "One take service is null.")
                return
            }
            if (!oneTakeVideoRecordService.isNormalVideoOneTake()) {
                Logger.i(TAG, "Not normal video one take when cancel.")
                return
            }
            if (!oneTakeVideoStateService.isVideoRecordingOrPause()) {
                Logger.i(TAG, "Normal video one take has not started when cancel.")
                return
            }

            oneTakeVideoStateService.setCurrentRecordState(
                OneTakeVideoStateService.OneTakeRecordState.IDLE
            )
            oneTakeVideoStateService.setCurrentEncoderState(
                OneTakeVideoStateService.OneTakeEncoderState.IDLE
            )
        }

        override fun flipStopEncode() {
            if (oneTakeVideoRecordService == null || oneTakeVideoStateService == null) {
                Logger.w(TAG, "One take service is null.")
                return
            }
            if (!oneTakeVideoRecordService.isNormalVideoOneTake()) {
                Logger.i(TAG, "Not normal video one take when display mode change")
                return
            }
            // A display mode change stops an encoding session with FOLD_DISPLAY_MODE_CHANGE, so
            // handleStopState marks it STOP inside stop(); nothing happens when not encoding.
            if (oneTakeVideoStateService.isEnCoderEncoding()) {
                stopType = StopType.FOLD_DISPLAY_MODE_CHANGE
                stop()
            }
        }

        // On activity pause, an encoding session is stopped with ACTIVITYPAUSE in the same way.
        override fun pauseActivityStopEncode() {
            if (oneTakeVideoRecordService == null || oneTakeVideoStateService == null) {
                Logger.w(TAG, "One take service is null.")
                return
            }
            if (!oneTakeVideoRecordService.isNormalVideoOneTake()) {
                Logger.i(TAG, "Not normal video one take when activity pause.")
                return
            }
            if (oneTakeVideoStateService.isEnCoderEncoding()) {
                stopType = StopType.ACTIVITYPAUSE
                stop()
            } else {
                // With nothing encoding there is nothing to stop, so only the thumbnail view is
                // restored, and only for a main-entry activity outside story mode.
                if (context is Activity &&
                    ActivityUtil.isEntryMain(context as Activity) &&
                    currentMode != null &&
                    !CameraUtil.isStoryMode(currentMode)
                ) {
                    ActivityUtil.getUiService(context).showThumbnailView()
                }
            }
        }
    }

    /**
     * The service interface definition for switching mode.
     */
    private var modeSwitchService: ModeSwitchService =
        platformService.getService(ModeSwitchService::class.java)

    /**
     * One take video record service.
     */
    private lateinit var oneTakeVideoRecordService: OneTakeVideoRecordService

    /**
     * Runs after the property initializers above, so modeSwitchService is already set when the
     * mode switch callback is registered; both one take services are fetched here and every
     * override below relies on them.
     */
    init {
        startPreviewInterface = videoFlowPro.startPreviewInterface
        modeSwitchService.addModeSwitchCallback(modeSwitchCallback)
        oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService::class.java)
        oneTakeVideoRecordService = platformService.getService(OneTakeVideoRecordService::class.java)
    }

    /**
     * Proceeds only from IDLE. It reports failure type 1 when capture is unavailable and 2 when
     * the audio check fails. On success it returns true once pre-capture handling is dispatched;
     * recording itself is not started here.
     */
    override fun start(captureParameter: CaptureParameter?): Boolean {
        val domain = Logger.Domain.WKF
        if (recordState == VideoFlow.RecordState.IDLE) {
            Logger.i(TAG, domain, "start recording prepare")
            if (!isCaptureAvailable) {
                Logger.d(TAG, "not start recording isCaptureAvailable = $isCaptureAvailable")
                onRecordProcessFailed(1)
                return false
            }
            if (!isAudioVerityOk()) {
                onRecordProcessFailed(2)
                releaseStartStopRecordLock()
                return false
            }
            recordState = VideoFlow.RecordState.PRE_PROCESS
            // A new session is opened only when the shared state is idle and the start came from a
            // capture (isCaptureStart) or a STORY stop type; otherwise the existing session's type
            // and start orientation are left as they are.
            if (oneTakeVideoStateService.isVideoIDLE() && (isCaptureStart || stopType == StopType.STORY)) {
                oneTakeVideoStateService.setCurrentRecordState(
                    OneTakeVideoStateService.OneTakeRecordState.RECORDING
                )
                oneTakeVideoRecordService.setOneTakeType(OneTakeVideoRecordService.OneTakeType.NORMAL_VIDEO)
                isCaptureStart = false
                handleVideoFlipParam()
            }
            // Callbacks and handlers go to the state service, which postStopRecording and
            // stopRecordingPreProcess read from when the session stops.
            oneTakeVideoStateService.addOneTakeCaptureProcessCallback(captureProcessCallbacks)
            oneTakeVideoStateService.addOneTakePostCaptureHandlers(postCaptureHandlerList)
            for (callback in captureProcessCallbacks) {
                callback.onCaptureProcessPrepare()
            }
            Logger.d(TAG, "onCaptureProcessPrepare")
            // With the flow created ahead, the encoder is not set up here.
            if (!needCreateVideoFlowAhead()) {
                setupEncoder()
            }
            val log = Log.begin(
                TAG,
                domain,
                "handlePreCapture in one take video capture"
            )
            // A null parameter gets a fresh CaptureParameter; a new RecorderParams is attached to
            // it on each start.
            this.captureParameter = captureParameter ?: CaptureParameter()
            recorderParams = RecorderParams()
            this.captureParameter.setRequestBuilder(previewFlow.requestBuilder)
            this.captureParameter.setExtraObject(recorderParams)
            handlePreCapture(preCaptureHandlers, this.captureParameter)
            log.end()
            return true
        }
        Logger.w(
            TAG,
            "current state is ${this.recordState}can not execute start method"
        )
        return false
    }

    /**
     * Returns true when recording was stopped, or when a camera switch is in progress and the
     * running encoder is kept; returns false when nothing was recording or the lock wait was
     * interrupted.
     */
    override fun stop(): Boolean {
        Logger.d(TAG, "video flow stop")
        Logger.dmem(TAG, "video flow stop")
        removeMessagesAndCallbackWhenStop()
        var isStopRecording = false
        try {
            acquireStartStopRecordLock()
            // Runs before the branch below so the switch check sees the session state that the
            // pending stop reason sets: for CAPTURE, ACTIVITYPAUSE, FOLD_DISPLAY_MODE_CHANGE,
            // STORY and LOWBATTERY (BACKPRESS only while recording or paused) the session is
            // marked STOP.
            handleStopState()
            // During a camera switch the session encoder keeps running, so the flow only releases
            // the lock and reports success without stopping.
            if (isSwitchCameraInRecording &&
                !oneTakeVideoStateService.isVideoStop() &&
                oneTakeVideoStateService.isEnCoderEncoding()
            ) {
                Logger.i(TAG, "In one take record switching!")
                releaseStartStopRecordLock()
                return true
            } else if (recordState == VideoFlow.RecordState.RECORDING || recordState == VideoFlow.RecordState.PAUSED) {
                stopRecording()
                isStopRecording = true
            } else {
                // recordState is not RECORDING or PAUSED here. If the shared encoder is still
                // encoding, the session is stopped anyway; otherwise only the shared record state
                // is reset to IDLE.
                if (!oneTakeVideoStateService.isEnCoderEncoding()) {
                    oneTakeVideoStateService.setCurrentRecordState(
                        OneTakeVideoStateService.OneTakeRecordState.IDLE
                    )
                    Logger.w(
                        TAG,
                        "current state is $recordState can not execute stop method"
                    )
                } else {
                    Logger.i(
                        TAG,
                        "current state is $recordState in one take execute stop method"
                    )
                    stopRecording()
                    isStopRecording = true
                }
            }
        } catch (e: InterruptedException) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e))
        } finally {
            // The encoder is released only after an actual stop, and only when the flow is not
            // created ahead.
            if (!needCreateVideoFlowAhead() &&
                isStopRecording
            ) {
                releaseMediaEncoder()
            }
            releaseStartStopRecordLock()
        }
        return isStopRecording
    }

    /**
     * Sticky, so the latest orientation is delivered on subscribe; the rotation is computed for
     * the current camera's characteristics before the base handler runs.
     */
    @Subscribe(sticky = true)
    override fun onOrientationChanged(event: GlobalChangeEvent.OrientationChanged) {
        gSensorOrientation = CameraUtil.getJpegRotation(
            event.orientationChanged,
            cameraService.cameraCharacteristics
        )
        super.onOrientationChanged(event)
    }

    /**
     * Activation is delegated entirely to handleFlowActive, which always returns true.
     */
    override fun active(): Boolean {
        return handleFlowActive()
    }

    /**
     * Each activation registers the pre-switch callback again and clears any leftover stop type.
     */
    override fun handleFlowActive(): Boolean {
        super.handleFlowActive()
        oneTakeVideoRecordService.addPreSwitchCameraCallback(preSwitchCameraCallback)
        stopType = StopType.IDLE
        return true
    }

    /**
     * While the session encoder is encoding, base deactivation is skipped so the recording
     * survives it; the pre-switch callback is removed either way.
     */
    override fun handleFlowDeactive() {
        if (!oneTakeVideoStateService.isEnCoderEncoding()) {
            super.handleFlowDeactive()
        }
        oneTakeVideoRecordService.removePreSwitchCameraCallback(preSwitchCameraCallback)
    }

    /**
     * Both listener hooks are no-ops here; display mode changes reach this flow through
     * flipStopEncode.
     */
    override fun addScreenDisplayModeChangeListener() {}

    override fun removeScreenDisplayModeChangeListener() {}

    /**
     * Runs after configuration or preparation succeeds. It notifies the prepare callbacks with
     * DisableSwipe, then the record state callbacks, applies mirroring and starts the encoder
     * unless it is already encoding. It releases the start/stop lock at the end in both outcomes.
     */
    override fun configureOrPrepareSuccessWork() {
        val domain = Logger.Domain.WKF
        val log = Log.begin(TAG, domain, "onConfigure success")
        startTime = SystemClock.elapsedRealtime()
        configureSurfaceTargets()
        val processLog = Log.begin(TAG, "onCaptureProcessStarted")
        for (callback in captureProcessCallbacks) {
            callback.onCaptureProcessStarted(Mode.UserEventType.DisableSwipe)
        }
        processLog.end()
        for (callback in recordStateCallbacks) {
            callback.onStart()
        }
        processVideoMirror()
        val encoderLog = Log.begin(TAG, domain, "Encoder.startRecording")
        // While one take is already encoding, the running encoder is reused.
        if (!oneTakeVideoStateService.isEnCoderEncoding() && !startEncoderRecording()) {
            handleStartRecordFailed()
        } else {
            handleStartRecordSuccess()
        }
        encoderLog.end()
        releaseStartStopRecordLock()
        log.end()
    }

    /**
     * This records the facing and orientation at start. handleFlipType and frontMirrorValue
     * compare against them later.
     */
    private fun handleVideoFlipParam() {
        // isFrontStart and startRecordSensorOrientation become the reference values for the whole
        // session, and the flip callback receives the same pair.
        isFrontStart = CameraUtil.isFrontCamera(cameraService.cameraCharacteristics)
        startRecordSensorOrientation = gSensorOrientation
        videoFlipCallback?.onInitStartRecordParams(
            startRecordSensorOrientation,
            isFrontStart
        )
    }

    /**
     * True when the current camera faces the same way as at session start, not when it is
     * front-facing; for example, front at start and rear now gives false.
     */
    private fun isFrontStart(): Boolean {
        return isFrontStart == CameraUtil.isFrontCamera(cameraService.cameraCharacteristics)
    }

    /**
     * Mirroring counts as on only when front video mirroring is supported and the stored mirror
     * setting reads 1.
     */
    private fun isVideoMirrorOn(): Boolean {
        return CameraUtil.isSupportVideoFrontMirror() &&
            CameraUtil.readPhotoMirrorValue(context) == 1
    }

    private fun isHorizontalSensorOrientation(): Boolean {
        return gSensorOrientation == 90 ||
            gSensorOrientation == 270
    }

    /**
     * Nonzero only for an encoder-mirrored front camera with mirroring on. It returns 1 when the
     * start orientation is 90 or 270 ((270+90)%180 = 0) and 2 when it is 0 or 180 ((270+0)%180 =
     * 90).
     */
    override val frontMirrorValue: Int get() {
        if (CameraUtil.isMirroredByEncoder(cameraService.cameraCharacteristics) &&
            isVideoMirrorOn() &&
            CameraUtil.isFrontCamera(cameraService.cameraCharacteristics)
        ) {
            return if ((270 + startRecordSensorOrientation) % 180 == 0) {
                1
            } else {
                2
            }
        }
        return 0
    }

    /**
     * Set front - rear camera cut and pre-flip!
     */
    override fun handleFlipType() {
        // Acts once per camera switch. It returns when no switch happened, and it clears the flag
        // before choosing, so a second call does nothing.
        if (!isSwitchCameraInRecording) {
            return
        }
        var flipType = 0
        isSwitchCameraInRecording = false
        // Cases for a current orientation of 90 or 270: changed facing gives 3; same facing gives
        // 0, or 3 when mirroring is on and the orientation changed since start. For 0 or 180: if
        // the orientation changed and mirroring is on, same facing gives 0 and changed facing
        // gives 3; otherwise 0.
        if (isHorizontalSensorOrientation()) {
            if (isFrontStart()) {
                setFlipByVideoMirror(isVideoMirrorOn())
                return
            } else {
                flipType = 3
            }
        } else {
            if (startRecordSensorOrientation != gSensorOrientation &&
                isVideoMirrorOn()
            ) {
                setFlipByFrontCamera(isFrontStart())
                return
            }
        }
        setMirrorFlipWithFrontMirror(flipType)
    }

    private fun setFlipByVideoMirror(isVideoMirrorOn: Boolean) {
        if (isVideoMirrorOn) {
            setFlipByOrientation(startRecordSensorOrientation, gSensorOrientation)
        } else {
            setMirrorFlipWithFrontMirror(0)
        }
    }

    private fun setFlipByFrontCamera(isFrontCamera: Boolean) {
        if (isFrontCamera) {
            setMirrorFlipWithFrontMirror(0)
        } else {
            setMirrorFlipWithFrontMirror(3)
        }
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field, so the result
     * is 3 when the orientation changed since start and 0 otherwise.
     */
    private fun setFlipByOrientation(
        startRecordSensorOrientation: Int,
        currentSensorOrientation: Int
    ) {
        if (startRecordSensorOrientation != currentSensorOrientation) {
            setMirrorFlipWithFrontMirror(3)
        } else {
            setMirrorFlipWithFrontMirror(0)
        }
    }

    override fun hasCameraSwitchedInRecording(): Boolean {
        return hasCameraSwitchedInRecording
    }

    /**
     * Undoes what start() did when pre-capture handling is cancelled. It clears the service lists,
     * both switch flags and the stop type, and returns this flow and the shared record and encoder
     * states to IDLE.
     */
    override fun preCaptureHandlerCancelled() {
        oneTakeVideoStateService.clearOneTakeCaptureProcessCallback()
        oneTakeVideoStateService.clearOneTakePostCaptureHandler()
        isCapturePause = false
        isSwitchCameraInRecording = false
        hasCameraSwitchedInRecording = false
        recordState = VideoFlow.RecordState.IDLE
        stopType = StopType.IDLE
        oneTakeVideoStateService.setCurrentRecordState(
            OneTakeVideoStateService.OneTakeRecordState.IDLE
        )
        oneTakeVideoStateService.setCurrentEncoderState(
            OneTakeVideoStateService.OneTakeEncoderState.IDLE
        )
    }

    /**
     * Resumes only from PAUSED, under the start/stop lock. The flip callback is told first, then
     * the base resumes the codec and pausing is re-enabled in the record service.
     */
    override fun resumeMediaCodec() {
        try {
            acquireStartStopRecordLock()
            if (recordState == VideoFlow.RecordState.PAUSED) {
                Logger.i(TAG, "resume recording")
                videoFlipCallback?.onVideoFlip()
                isCapturePause = false
                super.resumeMediaCodec()
                oneTakeVideoRecordService.pauseEnable()
            }
        } catch (e: InterruptedException) {
            Logger.e(TAG, "interrupted while trying to acquire start stop lock.${CameraUtil.getExceptionMessage(e)}")
        } finally {
            releaseStartStopRecordLock()
        }
    }

    /**
     * Keeps the session encoder intact while it is encoding.
     */
    override fun resetMediaEncorder() {
        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            Logger.i(TAG, "In one take recording not reset recorder")
            return
        }
        super.resetMediaEncorder()
    }

    /**
     * Same reset as preCaptureHandlerCancelled, except for recordState and the service lists,
     * which onRecordProcessFailed clears itself.
     */
    private fun resetRecordState() {
        isCapturePause = false
        isSwitchCameraInRecording = false
        hasCameraSwitchedInRecording = false
        stopType = StopType.IDLE
        oneTakeVideoStateService.setCurrentRecordState(
            OneTakeVideoStateService.OneTakeRecordState.IDLE
        )
        oneTakeVideoStateService.setCurrentEncoderState(
            OneTakeVideoStateService.OneTakeEncoderState.IDLE
        )
    }

    /**
     * An encoding session counts as passing, so a restart of a running session does not fail on
     * audio input availability.
     */
    override fun isAudioVerityOk(): Boolean {
        return (
            AppUtil.isAudioInputDeviceAvailable() ||
                !isNeedAudio ||
                isSuperSlowMotionMode() ||
                oneTakeVideoStateService.isEnCoderEncoding()
            )
    }

    /**
     * Maps the pending stop reason to the shared STOP state and then always clears it. CAPTURE,
     * ACTIVITYPAUSE and FOLD_DISPLAY_MODE_CHANGE need the encoder encoding; BACKPRESS also needs
     * this flow recording or paused; STORY and LOWBATTERY set STOP unconditionally.
     */
    private fun handleStopState() {
        when (stopType) {
            StopType.CAPTURE,
            StopType.ACTIVITYPAUSE,
            StopType.FOLD_DISPLAY_MODE_CHANGE -> {
                if (oneTakeVideoStateService.isEnCoderEncoding()) {
                    oneTakeVideoStateService.setCurrentRecordState(
                        OneTakeVideoStateService.OneTakeRecordState.STOP
                    )
                }
            }
            StopType.BACKPRESS -> {
                if (oneTakeVideoStateService.isEnCoderEncoding() &&
                    (
                        recordState == VideoFlow.RecordState.RECORDING ||
                            recordState == VideoFlow.RecordState.PAUSED
                        )
                ) {
                    oneTakeVideoStateService.setCurrentRecordState(
                        OneTakeVideoStateService.OneTakeRecordState.STOP
                    )
                }
            }
            StopType.STORY,
            StopType.LOWBATTERY -> {
                oneTakeVideoStateService.setCurrentRecordState(
                    OneTakeVideoStateService.OneTakeRecordState.STOP
                )
            }
            else -> {}
        }
        stopType = StopType.IDLE
    }

    /**
     * Skipped while encoding, so the running encoder is not prepared again.
     */
    override fun prepareMediaEncoder(mediaRecorderParameter: MediaRecorderParameter) {
        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            Logger.i(TAG, "prepare media encoder return in encoding.")
            return
        }
        super.prepareMediaEncoder(mediaRecorderParameter)
    }

    /**
     * Skipped while encoding, so the existing codec is reused.
     */
    override fun initMediaCodec() {
        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            Logger.i(TAG, "No need to init media recorder")
            return
        }
        super.initMediaCodec()
    }

    /**
     * initMediaCodec returns early while encoding, but the profile and record size are still
     * refreshed. The size stored in the record service is what
     * handleOneTakeFinishedResolutionAndFps compares against later.
     */
    override fun initRecordingEnvironment(profile: CamcorderProfile, mode: Mode) {
        this.currentMode = mode
        initMediaCodec()
        camcorderProfile = profile
        oneTakeVideoRecordService.setRecordVideoSize(
            Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight)
        )
        setRecordSurface()
    }

    /**
     * For the four listed codes, the recording is stopped as a CAPTURE stop, a click vibration is
     * played and each record state callback gets the code with 0; other codes are ignored.
     */
    override fun handleInfo(what: Int) {
        if (what == 1 ||
            what == 900 ||
            what == 800 ||
            what == 801
        ) {
            stopType = StopType.CAPTURE
            stop()
            VibrateUtil.doClick()
            for (callback in recordStateCallbacks) {
                callback.onHandleInfo(what, 0)
            }
        }
    }

    /**
     * Must be called before start() for it to open a new session; start() clears it again.
     */
    fun setIsCaptureStart(isCaptureStart: Boolean) {
        this.isCaptureStart = isCaptureStart
    }

    /**
     * Read by start(), where STORY opens a new session, and by handleStopState on the next stop().
     */
    fun setStopType(stopType: StopType) {
        this.stopType = stopType
    }

    fun setIsCapturePause(isCapturePause: Boolean) {
        this.isCapturePause = isCapturePause
    }

    fun setVideoFlipCallback(videoFlipCallback: VideoFlipCallback?) {
        this.videoFlipCallback = videoFlipCallback
    }

    /**
     * Called after a successful start. A start during a camera switch with the session paused
     * stays PAUSED and resumes unless the capture paused it, returning before pausing is
     * re-enabled. Any other start becomes RECORDING, marks the encoder ENCODING and registers the
     * encoder status callback.
     */
    private fun handleOneTakeStartSuccess() {
        if (isSwitchCameraInRecording && oneTakeVideoStateService.isVideoPause()) {
            recordState = VideoFlow.RecordState.PAUSED
            if (!isCapturePause) {
                Logger.i(TAG, "One take resume recording")
                resume()
                return
            }
        } else {
            recordState = VideoFlow.RecordState.RECORDING
            oneTakeVideoStateService.setCurrentEncoderState(
                OneTakeVideoStateService.OneTakeEncoderState.ENCODING
            )
            oneTakeVideoStateService.addEncoderStatusCallback(encoderStatusCallback)
        }
        oneTakeVideoRecordService.pauseEnable()
    }

    /**
     * Fails with type 1 when the flow is inactive and type 2 when the audio check fails, releasing
     * the lock in both cases.
     */
    protected override fun startRecording() {
        val log = Log.begin(TAG, Logger.Domain.WKF, "startRecording")
        startRecordBeginTime = System.currentTimeMillis()
        if (!isFlowActive) {
            onRecordProcessFailed(1)
            releaseStartStopRecordLock()
            return
        }

        if (!isAudioVerityOk()) {
            onRecordProcessFailed(2)
            releaseStartStopRecordLock()
            log.end()
            return
        }

        AppUtil.stopFmRadioPlay()
        VibrateUtil.setIsInRecording(true)
        // With the flow created ahead, the JPEG orientation is pushed to preview first. Encoder
        // parameters are updated only for a new encoder, not for a running session.
        if (needCreateVideoFlowAhead()) {
            val rotation =
                CameraUtil.getJpegRotation(orientation, cameraService.cameraCharacteristics)
            previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION, rotation)
            previewFlow.capture(null)
            Logger.logD(TAG, "startRecording setJPEG_ORIENTATION = $rotation")
            if (!oneTakeVideoStateService.isEnCoderEncoding()) {
                updateEncoderParamsIfChanged(
                    currentEncode,
                    currentBitRate,
                    currentFps,
                    rotation,
                    currentLocation
                )
                if (isPreStartSuccess.not()) {
                    Logger.w(TAG, "preStartFailed")
                    onRecordProcessFailed(startFailedType)
                    releaseStartStopRecordLock()
                    return
                }
            }
            if (isVideoSurfacePrepared()) {
                configureOrPrepareSuccess()
            } else {
                prepareVideoSurface()
            }
        } else {
            try {
                handleCreateVideoFlowAhead()
            } catch (e: IllegalArgumentException) {
                Logger.e(TAG, "handleCreateVideoFlowAhead Exception${e.message}")
            }
        }
        // Applies the value from frontMirrorValue, which is computed from the start orientation.
        if (CameraUtil.isMirroredByEncoder(cameraService.cameraCharacteristics) && isVideoMirrorOn()) {
            setMirrorFlip(frontMirrorValue)
        }
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(
            currentMode,
            System.currentTimeMillis() - startRecordBeginTime,
            "start"
        )
        log.end()
    }

    /**
     * While encoding, only the normal video surface is added instead of running the base surface
     * setup.
     */
    protected override fun setRecordSurface() {
        if (oneTakeVideoStateService.isEnCoderEncoding().not()) {
            super.setRecordSurface()
        } else {
            addNormalVideoSurface()
        }
    }

    /**
     * On success, the accumulated duration, profile, orientation and output path go to a
     * PostStopRecorderThread, together with the callbacks and handlers stored in the state
     * service. Super slow motion while the camera is closing takes the failure branch.
     */
    protected override fun postStopRecording() {
        val isNeedWarmUpPreview = isSuperSlowMotionMode() && isInHandingCloseCamera
        if (isStopSuccess && !isNeedWarmUpPreview) {
            Logger.i(TAG, "stop recording success ")
            recorderDuration += calRecordDuration()
            val profile = camcorderProfile
            val list = CollectionUtil.copyArray(
                oneTakeVideoStateService.getOneTakePostCaptureHandler()
            )
            val captureCallbacks = CollectionUtil.copyArray(
                oneTakeVideoStateService.getOneTakeCaptureProcessCallback()
            )
            VideoFlow.PostStopRecorderThread(
                CaptureData(null, recorderDuration)
                    .setProfile(profile)
                    .setOrientation(recorderOrientation).setPath(videoOutFile.toString()),
                list,
                captureCallbacks
            ).start()
        } else {
            Logger.i(TAG, "stop recording fail ")
            // On failure, a created-ahead encoder is reset and prepared again, the callbacks are
            // told post-processing completed, and the video id is set to -1.
            if (needCreateVideoFlowAhead()) {
                resetMediaEncorder()
                prepareMediaRecorderForRecover()
            }
            for (callback in
            oneTakeVideoStateService.getOneTakeCaptureProcessCallback()) {
                callback.onCapturePostProcessCompleted()
            }
            ReporterWrap.setVideoId(-1L)
        }
    }

    /**
     * Mirrors the base finished state into the shared encoder state.
     */
    protected override fun handleEncoderFinishedState() {
        super.handleEncoderFinishedState()
        oneTakeVideoStateService.setCurrentEncoderState(
            OneTakeVideoStateService.OneTakeEncoderState.IDLE
        )
    }

    protected override fun handleStartRecordSuccess() {
        super.handleStartRecordSuccess()
        handleOneTakeStartSuccess()
    }

    /**
     * Besides the base handling, drops the service lists and resets the session state so the next
     * start opens a new session.
     */
    protected override fun onRecordProcessFailed(type: Int) {
        super.onRecordProcessFailed(type)
        oneTakeVideoStateService.clearOneTakeCaptureProcessCallback()
        oneTakeVideoStateService.clearOneTakePostCaptureHandler()
        resetRecordState()
    }

    /**
     * The video surface is removed only when the flow is created ahead and not encoding; a session
     * that stop() kept running keeps its surface.
     */
    protected override fun stopWhenCloseCamera() {
        stop()
        if (needCreateVideoFlowAhead() && !oneTakeVideoStateService.isEnCoderEncoding()) {
            val surface = cameraService.videoSurface
            if (surface != null) {
                cameraService.removeSurfaceWraps(listOf(surface))
            }
        }
    }

    /**
     * The base completes first, then the session state is cleared and the resolution and fps are
     * re-applied.
     */
    protected override fun stopRecordingComplete() {
        super.stopRecordingComplete()
        handleOneTakeFinishedState()
        handleOneTakeFinishedResolutionAndFps()
    }

    /**
     * Runs before the stop. The post-capture handlers are added to the service again, the session
     * type is set to NONE and capture is disabled.
     */
    protected override fun stopRecordingPreProcess() {
        oneTakeVideoStateService.addOneTakePostCaptureHandlers(postCaptureHandlerList)
        handleOneTakePreFinishedState()
        isCaptureAvailable = false
        // Taken before the surface target is removed below, so the same surface can still be
        // removed from the camera service when the flow is not created ahead.
        val remainingSurface = cameraService.videoSurface
        if (isRemoveVideoSurfaceWhenStopRecording()) {
            if (CameraUtil.isRecordingEndOfStreamSupported()) {
                setRecordingEndOfStreamState(1.toByte())
            } else {
                removeVideoSurfaceTarget()
            }
        }
        if (needCreateVideoFlowAhead()) {
            setPreviewFlowRecording(false)
        }
        captureParameter = oneTakeVideoStateService.getOneTakeCaptureParam()
        // Total time is the stored duration plus the current segment; for example, 4000 plus 2500
        // adds recordingTime "6500".
        val duration = recorderDuration + calRecordDuration()
        captureParameter?.addParameter(
            "recordingTime",
            duration.toString()
        )
        for (callback in oneTakeVideoStateService.getOneTakeCaptureProcessCallback()) {
            callback.onCaptureProcessCompleted(captureParameter, totalCaptureResult)
        }
        Logger.d(TAG, "onCaptureProcessCompleted")
        if (!needCreateVideoFlowAhead()) {
            cameraService.preChangeSurface()
            cameraService.removeSurfaceWraps(listOf(remainingSurface))
        }

        for (callback in recordStateCallbacks) {
            callback.onPreStop()
        }
    }

    private fun handleOneTakePreFinishedState() {
        stopType = StopType.IDLE
        isCapturePause = false
        isSwitchCameraInRecording = false
        oneTakeVideoRecordService.setOneTakeType(OneTakeVideoRecordService.OneTakeType.NONE)
    }

    /**
     * Clears the shared lists, the stop type and hasCameraSwitchedInRecording, sets the record
     * state to IDLE and unregisters the encoder status callback.
     */
    private fun handleOneTakeFinishedState() {
        oneTakeVideoStateService.clearOneTakeCaptureProcessCallback()
        oneTakeVideoStateService.clearOneTakePostCaptureHandler()
        stopType = StopType.IDLE
        oneTakeVideoStateService.setCurrentRecordState(
            OneTakeVideoStateService.OneTakeRecordState.IDLE
        )
        oneTakeVideoStateService.removeEncoderStatusCallback(encoderStatusCallback)
        hasCameraSwitchedInRecording = false
    }

    /**
     * Re-applies the selected resolution and fps when they differ from the one take recording values.
     */
    private fun handleOneTakeFinishedResolutionAndFps() {
        // Needs both a UI service and a mode; story mode is left as it is.
        val uiService = ActivityUtil.getUiService(context)
        val currentMode = this.currentMode
        if (uiService == null || currentMode == null) {
            Logger.w(TAG, " ui service or mode is null can not reset resolution")
            return
        }
        if (CameraUtil.isStoryMode(currentMode)) {
            Logger.i(TAG, "Story mode no need to reset resolution")
            return
        }
        val oneTakeVideoSize = oneTakeVideoRecordService.recordVideoSize
        val currentResolutionStr = uiService.getFeatureValue(
            FeatureId.VIDEO_RESOLUTION,
            null
        )
        // Compares by substring against the Size text, for example 1920x1080 inside the setting
        // value. A null setting counts as different but is then skipped by the empty check.
        val isSameResolution =
            (currentResolutionStr?.contains(oneTakeVideoSize.toString())) ?: false
        // Setting the current UI value again is how a differing selection is re-applied.
        if (!isSameResolution && !TextUtils.isEmpty(currentResolutionStr)) {
            uiService.setFeatureValue(
                FeatureId.VIDEO_RESOLUTION, currentResolutionStr, false, false
            )
        }
        val currentFpsStr = uiService.getFeatureValue(
            FeatureId.VIDEO_FPS,
            null
        )
        // Same substring rule, applied to the fps value from OneTakeFpsProvider.
        val isSameFps = currentFpsStr?.contains(OneTakeFpsProvider.getOneTakeVideoFps()) ?: false
        if (!isSameFps && !TextUtils.isEmpty(currentFpsStr)) {
            uiService.setFeatureValue(
                FeatureId.VIDEO_FPS, currentFpsStr, false, false
            )
        }
        Logger.i(TAG, "handleOneTakeFinished isSameResolution: $isSameResolution, isSameFps: $isSameFps")
    }
}
