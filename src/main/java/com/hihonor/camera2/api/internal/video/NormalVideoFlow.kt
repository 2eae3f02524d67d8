/*
 * Runs the normal video recording flow by driving one encoder, which EncoderManager registers and
 * hnEncoderIndex identifies, around a camera capture session. start() moves the flow from IDLE to
 * PRE_PROCESS and runs the pre-capture handlers. startRecording() then takes one of two paths.
 * When needCreateVideoFlowAhead() is true, it reuses the encoder already bound to the persistent
 * surface by prepareEncoder. Otherwise handleCreateVideoFlowAhead() builds an encoder and attaches
 * its input surface. configureOrPrepareSuccessWork() adds the surface targets and starts encoding.
 * Stopping runs stopRecordingPreProcess(), then stopRecordingComplete(), then postStopRecording().
 * A main-looper handler serializes encoder info callbacks, delayed resume and the delayed
 * re-enabling of capture.
 */
package com.hihonor.camera2.api.internal.video

import encoding.EncoderProfile
import logging.DebugLogger
import androidx.constraintlayout.core.LogAndTextHelper
import surface.SurfaceWrapper

import android.app.Activity
import android.hardware.camera2.CaptureRequest
import android.location.Location
import android.media.AudioRouting
import android.media.CamcorderProfile
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Surface

import com.hihonor.camera.utils.Logger
import com.hihonor.camera.utils.Logger.Domain.WKF
import com.hihonor.camera2.api.internal.MediaRecorderParameter
import com.hihonor.camera2.api.internal.VideoFlow
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl
import com.hihonor.camera2.api.platform.service.AudioStatusService
import com.hihonor.camera2.api.plugin.core.CaptureData
import com.hihonor.camera2.api.plugin.core.CaptureParameter
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.event.GlobalChangeEvent
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder
import com.hihonor.camera2.function.videoencoder.intf.encoder.OnEncoderInfoListener
import com.hihonor.camera2.function.videoencoder.manager.EncoderManager
import com.hihonor.camera2.mode.video.encoder.NormalAudioEncoder
import com.hihonor.camera2.mode.video.encoder.NormalVideoEncoder
import com.hihonor.camera2.storageservice.RecorderParams
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CollectionUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.FoldCollaborationManager
import com.hihonor.camera2.utils.Log
import com.hihonor.camera2.utils.SurfaceUtil
import com.hihonor.camera2.utils.VibrateUtil
import com.hihonor.camera2.utils.radar.CameraDftReporter

import java.io.File
import java.io.FileDescriptor

import org.greenrobot.eventbus.Subscribe

/**
 * 普通录像模式 Flow
 */
open class NormalVideoFlow(videoFlowPro: VideoFlowPro, isAllow: Boolean) : VideoFlow(videoFlowPro, isAllow, false), OnEncoderInfoListener {
    /**
     * Index of the registered encoder, with -1 meaning none. releaseMediaEncoder() only removes an
     * encoder when the index is not -1, and it always resets the index to -1 afterwards.
     */
    private var hnEncoderIndex = -1
    /**
     * Replaced with a new instance on every setupEncoder() call. Touching it before the first
     * setupEncoder() throws UninitializedPropertyAccessException.
     */
    protected lateinit var encoderManager: EncoderManager
    /**
     * Set either by setRecordSurface() to a persistent MediaCodec input surface or by
     * handleCreateVideoFlowAhead() to the encoder's own input surface.
     */
    protected lateinit var videoSurface: Surface
    /**
     * Registered with the camera service by addNormalVideoSurface(). prepareEncoder() binds the
     * encoder to videoSurface only while this is non-null.
     */
    private var mainNormalVideo: SurfaceWrapper? = null
    /**
     * fileMaxSize, fileMaxDuration and isNeedSaveInternal are copied in prepareMediaEncoder() so
     * that updateEncoderParamsIfChanged() can rebuild an equivalent MediaRecorderParameter.
     */
    private var fileMaxSize: Long = 0
    private var fileMaxDuration = 0
    private var isNeedSaveInternal = false
    protected var videoOutFile: File? = null
    private var videoFd: FileDescriptor? = null
    /**
     * Compared by isLocationChanged(), which only checks whether a location is present, not its
     * coordinates.
     */
    private var recorderLocation: Location? = null
    /**
     * Assigned only by prepareEncoder(). handleCreateVideoFlowAhead() builds a local profile of
     * the same name and leaves this field untouched.
     */
    private lateinit var encoderProfile: EncoderProfile

    /**
     * Kept so that rePrepareMediaRecorderWhenFailed() can replay the last preparation. Because it
     * is lateinit, it must be set by prepareMediaEncoder() first.
     */
    private lateinit var mediaRecorderParameterForNormalVideo: MediaRecorderParameter

    /**
     * Runs on the main looper. DELAY_RESUME runs resumeMediaCodec() 300 ms after resume(), and
     * DELAY_RESTART sets isCaptureAvailable back to true 500 ms after a stop.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DELAY_RESUME -> resumeMediaCodec()
                DELAY_RESTART -> isCaptureAvailable = true
                else -> {}
            }
        }
    }

    /** Routing 改变监听器  */
    private val routingChangedListener = AudioRouting.OnRoutingChangedListener { audioRouting ->
        if (audioRouting != null) {
            // The routing change is forwarded only when both the platform service and its
            // AudioStatusService are available; otherwise it is dropped.
            platformService?.getService(AudioStatusService::class.java)?.onRoutingChanged(audioRouting)
        }
    }

    /**
     * True only when the device supports front video mirroring and the stored mirror setting reads
     * exactly 1.
     */
    private val isVideoMirrorOn: Boolean
        get() = CameraUtil.isSupportVideoFrontMirror() && CameraUtil.readPhotoMirrorValue(context) == 1

    /**
     * Flip value applied when the encoder, not the camera, does the mirroring for a front camera
     * with mirroring on. For example, orientation 0 or 180 gives FLIP_H (1), and 90 or 270 gives
     * FLIP_V (2). In every other case the value is NO_FLIP.
     */
    protected open val frontMirrorValue: Int
        get() = if (CameraUtil.isMirroredByEncoder(cameraService.cameraCharacteristics)
                && isVideoMirrorOn
                && CameraUtil.isFrontCamera(cameraService.cameraCharacteristics)) {
            if (orientation % 180 == 0) FLIP_H else FLIP_V
        } else NO_FLIP

    /**
     * May return null; isEncodeChanged() treats a null profile as no change.
     */
    override fun getProfile(): CamcorderProfile? = camcorderProfile

    /**
     * userTag, userTagPair, currentColorPrimary, videoKeyProfile and videoKeyLevel are overridable
     * hooks that prepareEncoder() copies into the encoder setup. Their defaults are
     * TAG_NORMAL_VIDEO, no metadata, 1, 0 and 0.
     */
    protected open val userTag: String
        get() = TAG_NORMAL_VIDEO

    protected open val userTagPair: Pair<String, String>?
        get() = null

    protected open val currentColorPrimary: Int
        get() = 1

    protected open val videoKeyProfile: Int
        get() = 0

    protected open val videoKeyLevel: Int
        get() = 0

    /**
     * Builds an EncoderProfile from the parameter and the current camcorder profile, then
     * registers a video encoder (plus an audio encoder when isNeedAudio) with encoderManager. It
     * then tags the encoder, adds optional metadata and listens for info. Finally it binds the
     * encoder to the persistent videoSurface and starts it, recording in isPreStartSuccess and
     * startFailedType whether that bind succeeded.
     */
    private fun prepareEncoder(parameter: MediaRecorderParameter) {
        camcorderProfile.videoCodec = currentEncode
        // A null outFile keeps the previous videoOutFile, while the descriptor below is always
        // overwritten, with null when absent.
        parameter.outFile?.let {
            videoOutFile = File(it)
        }
        parameter.outFileDescriptor?.let {
            videoFd = it
        } ?: run {
            videoFd = null
        }
        recorderLocation = parameter.location
        encoderProfile = EncoderProfile(
            camcorderProfile, recorderOrientation, videoOutFile,
            videoFd, parameter.location
        ).apply {
            maxDuration = parameter.maxDuration
            maxSize = parameter.maxSize
            colorPrimary = currentColorPrimary
            videoKeyProfile = this@NormalVideoFlow.videoKeyProfile
            videoKeyLevel = this@NormalVideoFlow.videoKeyLevel
        }
        val videoEncoder = NormalVideoEncoder()
        // Set after the apply block but before prepareEncoder() registers the profile with the
        // manager.
        encoderProfile.isNeedInitMuxer = parameter.isNeedInitMuxer
        // The returned index is the handle used by every later start, stop, pause, flag and option
        // call.
        hnEncoderIndex = encoderManager.prepareEncoder(
            encoderProfile,
            videoEncoder,
            if (isNeedAudio) createAudioEncoder() else null
        )
        encoderManager.setUserTag(hnEncoderIndex, userTag)
        userTagPair?.let {
            encoderManager.setEncoderMetadata(it.first, it.second)
        }
        encoderManager.setInfoListener(hnEncoderIndex, this)
        mainNormalVideo?.let {
            try {
                // The surface lock is held while the encoder attaches to and starts on
                // videoSurface, and the finally block releases it even when an exception is
                // thrown.
                it.acquireSetReleaseSurfaceLock()
                isPreStartSuccess = videoEncoder.setPersistentInputSurfaceAndStart(videoSurface)
                // startFailedType is -1 on success, 3 when the encoder reports macroblock overload
                // and 1 for any other failure. startRecording() passes it to
                // onRecordProcessFailed() when the pre-start did not succeed.
                startFailedType = if (isPreStartSuccess) {
                    -1
                } else {
                    Logger.w(TAG, "preStartFailed")
                    if (videoEncoder.isMacroBlockOverload()) 3 else 1
                }
            } catch (e: IllegalArgumentException) {
                // Both exceptions are only logged. If the bind throws, isPreStartSuccess and
                // startFailedType keep whatever values they had before.
                Logger.e(TAG, "PrepareMainEncoder got IllegalArgumentException: " + e.localizedMessage)
            } catch (e: InterruptedException) {
                Logger.e(TAG, "acquireSetReleaseSurfaceLock got InterruptedException: " + e.localizedMessage)
            } finally {
                it.releaseSetReleaseSurfaceLock()
            }
        }
    }

    /*
     * 停止MediaCodec
     *
     */
    private fun stopEncoderRecording(delayTime: Int?): Boolean = encoderManager.stopEncoder(hnEncoderIndex, delayTime)

    /**
     * 添加Video送显
     */
    protected open fun addNormalVideoSurface() {
        // The wrapper is stored so that removeNormalVideoSurface() can later remove exactly this
        // instance.
        mainNormalVideo = SurfaceWrapper(videoSurface, "normal_video", 4)
        cameraService.addSurfaceWraps(listOf(mainNormalVideo))
    }

    /**
     * The order is: add the surface targets and start video, notify the process and record-state
     * callbacks, apply mirroring, start the encoder, then report success or failure. The
     * start/stop lock is released whatever the outcome.
     */
    override fun configureOrPrepareSuccessWork() {
        val begin = Log.begin(TAG, WKF, "onConfigure success")
        startTime = SystemClock.elapsedRealtime()
        configureSurfaceTargets()
        val logCaptureProcessStart = Log.begin(TAG, "onCaptureProcessStarted")
        for (captureProcessCallback in captureProcessCallbacks) {
            captureProcessCallback.onCaptureProcessStarted(Mode.UserEventType.DisableSwipe)
        }
        logCaptureProcessStart.end()
        for (recordStateCallback in recordStateCallbacks) {
            recordStateCallback.onStart()
        }
        // Runs before startEncoderRecording(), so any flip option and encoder flag it sets is
        // already on the encoder when it starts.
        processVideoMirror()
        val encoderStart = Log.begin(TAG, WKF, "Encoder.startRecording")
        val isSuccess = startEncoderRecording()
        if (isSuccess) {
            handleStartRecordSuccess()
        } else {
            handleStartRecordFailed()
        }
        encoderStart.end()
        releaseStartStopRecordLock()
        begin.end()
    }

    /**
     * Adds the video and preview surfaces to the capture request and the video surface to the
     * preview builder when one exists. It then submits the capture and starts the encoder's video
     * path only.
     */
    override fun configureSurfaceTargets() {
        captureRequest.addTarget(videoSurface)
        captureRequest.addTarget(SurfaceUtil.getSurface(cameraService.previewSurface))
        val preSessionRequestBuilder = previewFlow.requestBuilder
        preSessionRequestBuilder ?.addTarget(videoSurface) ?: Logger.w(TAG,WKF,"start requestBuilder is null!")
        previewFlow.capture(captureParameter)
        encoderManager.startVideoOnly(hnEncoderIndex)
    }

    /**
     * 创建VideoFlow会话前置
     */
    override fun handleCreateVideoFlowAhead() {
        // Pending captures are aborted unless this is a fold display product that is still in
        // collaboration mode.
        if (!CustomConfigurationUtil.isFoldDispProduct() || FoldCollaborationManager.isExitedCollaborationMode()) {
            cameraService.abortCapturesAhead()
        }
        // Replaces encoderManager, removing any previously registered encoder first.
        initMediaCodec()
        recorderLocation = recorderParams.location
        recorderOrientation = CameraUtil.getJpegRotation(orientation, cameraService.cameraCharacteristics)
        if (recorderParams.outFile != null) {
            videoOutFile = File(recorderParams.outFile)
        }
        val mcProfile = getCamcorderProfile()
        val encoderProfile = EncoderProfile(mcProfile, recorderOrientation, videoOutFile, recorderParams.outFd, recorderLocation)
        encoderProfile.colorPrimary = currentColorPrimary
        encoderProfile.maxDuration = recorderParams.maxDuration
        encoderProfile.maxSize = recorderParams.maxSize
        val videoEncoder = NormalVideoEncoder()
        // Registers a fresh encoder whose input surface, not the persistent one, becomes
        // videoSurface below.
        hnEncoderIndex = encoderManager.prepareEncoder(encoderProfile, videoEncoder, if (isNeedAudio) createAudioEncoder() else null)
        encoderManager.setInfoListener(hnEncoderIndex, this)
        val inputSurface = videoEncoder.getInputSurface()
        // If the encoder returns no input surface, no wrapper is added, and videoSurface and the
        // timing fields keep their previous values.
        if (null != inputSurface) {
            videoSurface = inputSurface
            recorderOrientation = CameraUtil.getJpegRotation(orientation,
                cameraService.cameraCharacteristics)
            previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION, recorderOrientation)
            val surfaceWrapper = SurfaceWrapper(videoSurface, videoSurfaceName, 4)
            // Timing is reset here because this path starts a new recording segment with no pause
            // history.
            startTime = SystemClock.elapsedRealtime()
            pauseTime = 0
            pauseTotalDuration = 0
            addSurfaceOfRecording(surfaceWrapper)
        }
    }

    protected open fun createAudioEncoder(): AACEncoder = NormalAudioEncoder()

    /**
     * Subclasses can add more cleanup after the encoder stops; the base only clears the vibration
     * recording flag.
     */
    protected open fun handleEncoderFinishedState() {
        VibrateUtil.setIsInRecording(false)
    }

    /*
     * MediaCodec 异常通知处理
     *
     */
    protected open fun handleInfo(what: Int) {
        // Only the codes 1, 900, 800 and 801 stop recording, give click feedback and notify
        // callbacks with extra 0; every other code is only logged by onInfo().
        if (what == 1
            || what == 900
            || what == 800
            || what == 801) {
            stop()
            VibrateUtil.doClick()
            for (recordStateCallback in recordStateCallbacks) {
                recordStateCallback.onHandleInfo(what, 0)
            }
        }
    }

    /**
     * The release must run before setup, because releaseMediaEncoder() uses the old manager that
     * setupEncoder() then replaces.
     */
    protected open fun initMediaCodec() {
        releaseMediaEncoder()
        setupEncoder()
    }

    /**
     * Called before recording. It stores the mode, rebuilds the encoder manager, adopts the
     * profile and creates and registers the persistent video surface.
     */
    override fun initRecordingEnvironment(profile: CamcorderProfile, mode: Mode) {
        currentMode = mode
        initMediaCodec()
        camcorderProfile = profile
        setRecordSurface()
    }

    /**
     * A 0 codec or bit rate counts as not supplied and returns false, but fps is compared even
     * when it is 0. For example, a profile at 30 fps with fps = 60 returns true.
     */
    protected fun isEncodeChanged(encode: Int, bitRate: Int, fps: Int): Boolean {
        if (0 == encode || 0 == bitRate) {
            return false
        }
        val profile: CamcorderProfile = camcorderProfile
                ?: return run {
                    Logger.w(TAG, "update video encode ignored, mCamcorderProfile is null")
                    false
                }

        return (profile.videoCodec != encode || profile.videoBitRate != bitRate
                || profile.videoFrameRate != fps)
    }

    /**
     * Only presence is compared: two different non-null locations return false, while null against
     * non-null in either order returns true.
     */
    protected fun isLocationChanged(currentLocation: Location?): Boolean =
        (currentLocation == null && null != recorderLocation) || (currentLocation != null && null == recorderLocation)
    protected fun isOrientationChanged(orientation: Int): Boolean = orientation != recorderOrientation

    override fun isPauseResumeSupported(): Boolean = true

    /**
     * As a sticky subscriber, this also receives the last posted GpsLocationChanged event when it
     * registers.
     */
    @Subscribe(sticky = true)
    override fun onGpsLocationChanged(event: GlobalChangeEvent.GpsLocationChanged) {
        currentLocation = event.location
    }

    override fun onInfo(what: Int, extra: Int) {
        // 处理多线程问题
        Logger.i(TAG, "HnEncoder Info what: $what extra: $extra")
        // Handling is moved to the main-looper handler, so stop() and the callbacks run on the
        // main thread whatever thread the encoder reports from.
        handler.post { handleInfo(what) }
    }

    /**
     * Only acts while RECORDING. It adds the open segment to recorderDuration. For example, with
     * recorderStart 10000 and now 13500, the duration grows by 3500 and recorderStart becomes 0.
     */
    override fun pause() {
        if (recordState == RecordState.RECORDING) {
            Logger.i(TAG, WKF, "pause recording")
            encoderManager.pauseEncoder(hnEncoderIndex)
            recorderDuration += System.currentTimeMillis() - recorderStart
            recorderStart = 0
            recordState = RecordState.PAUSED
            for (recordStateCallback in recordStateCallbacks) {
                recordStateCallback.onPaused()
            }
        } else {
            Logger.d(TAG,
                "current state is " + recordState + "can not execute pause method")
        }
    }

    /**
     * On failure, it drops the encoder, prepares for recovery and reports post-processing as
     * complete. On success, it hands the capture data to a PostStopRecorderThread.
     */
    override fun postStopRecording() {
        if (!isStopSuccess) {
            Logger.i(TAG, WKF, "stop recording fail ")
            resetMediaEncorder()
            prepareMediaRecorderForRecover()
            for (captureProcessCallback in captureProcessCallbacks) {
                captureProcessCallback.onCapturePostProcessCompleted()
            }
        } else {
            Logger.i(TAG, WKF, "stop recording success ")
            recorderDuration += calRecordDuration()
            Logger.i(TAG, "postStopRecording")
            val profile = getCamcorderProfile()
            // The handler and callback lists are copied, so the background thread works on
            // snapshots that are not affected by later list changes.
            val postCaptureHandlerArrays = CollectionUtil.copyArray(postCaptureHandlerList)
            val captureProcessCallbackArrays = CollectionUtil.copyArray(captureProcessCallbacks)
            val captureData = CaptureData(null, recorderDuration)
                .setProfile(profile)
                .setOrientation(recorderOrientation)
                .setPath(videoOutFile.toString())
            val postStopRecorderThread = PostStopRecorderThread(captureData, postCaptureHandlerArrays, captureProcessCallbackArrays)
            postStopRecorderThread.start()
        }
    }

    /**
     * Clears every encoder in the manager and stores the parameter and its limits for later
     * rebuilds. It recomputes the recorder rotation before prepareEncoder() registers the new
     * encoder.
     */
    override fun prepareMediaEncoder(mediaRecorderParameter: MediaRecorderParameter) {
        val begin = Log.begin(TAG, "prepareMediaRecorder")
        encoderManager.clearEncoders()
        mediaRecorderParameterForNormalVideo = mediaRecorderParameter
        fileMaxSize = mediaRecorderParameter.maxSize
        fileMaxDuration = mediaRecorderParameter.maxDuration
        isNeedSaveInternal = mediaRecorderParameter.isSaveInternal
        recorderOrientation = CameraUtil.getJpegRotation(orientation, cameraService.cameraCharacteristics)
        prepareEncoder(mediaRecorderParameter)
        begin.end()
    }

    /**
     * Used only when video mirroring is on, and each branch depends on the fold form and
     * rear-selfie or front-camera state. For orientation 90, the first branch sets flag (90 + 270)
     * % 360 = 0, and the other two branches set (90 + 90) % 360 = 180.
     */
    protected fun processVideoMirror() {
        if (isVideoMirrorOn) {
            if ((CustomConfigurationUtil.isInwardFoldProductH() || CustomConfigurationUtil.isOutwardFoldProduct())
                && RearCamSelfieManager.getInstance().isRearSelfieAvailable) {
                // Combined by XOR with frontMirrorValue: FLIP_V (2) xor FLIP_H (1) gives 3, which
                // equals FLIP_V_H, and FLIP_V xor FLIP_V gives 0.
                setMirrorFlipWithFrontMirror(FLIP_V)
                encoderManager.setEncoderFlag(hnEncoderIndex, (orientation + 270) % 360)
            } else if (CustomConfigurationUtil.isInwardFoldProductV() && RearCamSelfieManager.getInstance().isRearSelfieAvailable) {
                setMirrorFlip(FLIP_V)
                encoderManager.setEncoderFlag(hnEncoderIndex, (orientation + 90) % 360)
            } else if (CustomConfigurationUtil.isOutwardFoldProduct() && CameraUtil.isFrontCamera(cameraService.cameraCharacteristics)) {
                setMirrorFlipWithFrontMirror(FLIP_V)
                encoderManager.setEncoderFlag(hnEncoderIndex, (orientation + 90) % 360)
            } else {
                Logger.pass()
            }
        }
    }

    /**
     * Replays prepareMediaEncoder() with the last stored parameter.
     */
    override fun rePrepareMediaRecorderWhenFailed() {
        prepareMediaEncoder(mediaRecorderParameterForNormalVideo)
    }

    /**
     * Can be called repeatedly; after the first call the index is -1, so later calls remove
     * nothing.
     */
    override fun releaseMediaEncoder() {
        Logger.i(TAG, WKF, "releaseMediaEncoder")
        if (hnEncoderIndex != -1) {
            encoderManager.removeEncoder(hnEncoderIndex)
        }
        hnEncoderIndex = -1
    }

    /**
     * Only a pending delayed resume is cancelled; a pending DELAY_RESTART still fires.
     */
    override fun removeMessagesAndCallbackWhenStop() {
        handler.removeMessages(DELAY_RESUME)
    }

    override fun removeNormalVideoSurface() {
        mainNormalVideo?.let {
            cameraService.removeSurfaceWraps(listOf<SurfaceWrapper>(it))
            Logger.d(TAG, "remove normalVideoSurface.")
        }
    }

    /**
     * Removes the video surface from both the preview builder and the capture request, then
     * submits a capture with no parameter so that the change takes effect.
     */
    protected open fun removeVideoSurfaceTarget() {
        val requestBuilder = previewFlow.requestBuilder
        requestBuilder?.removeTarget(videoSurface)
            ?: Logger.w(TAG, WKF, "stop requestBuilder is null!")
        captureRequest.removeTarget(videoSurface)
        previewFlow.capture(null)
    }

    override fun resetMediaEncorder() {
        releaseMediaEncoder()
    }

    /**
     * Schedules the actual resume 300 ms later instead of resuming at once.
     */
    override fun resume() {
        if (recordState == RecordState.PAUSED) {
            handler.sendEmptyMessageDelayed(DELAY_RESUME, RESUME_VIDEO_RECORDING_TIMEOUT)
        } else {
            Logger.d(TAG,
                "current state is " + recordState + " can not execute resume method")
        }
    }

    /**
     * The state is checked again, because a stop during the 300 ms delay can leave the flow no
     * longer PAUSED.
     */
    protected open fun resumeMediaCodec() {
        if (recordState == RecordState.PAUSED) {
            Logger.i(TAG, WKF, "resume recording")
            encoderManager.resumeEncoder(hnEncoderIndex)
            recorderStart = System.currentTimeMillis()
            recordState = RecordState.RECORDING
            for (recordStateCallback in recordStateCallbacks) {
                recordStateCallback.onResumed()
            }
        }
    }

    protected open fun setMirrorFlip(flip: Int) {
        encoderManager.setEncoderOption(hnEncoderIndex, flip)
    }

    /**
     * The requested flip is XORed with the front mirror flip, so two matching flips cancel out.
     */
    protected open fun setMirrorFlipWithFrontMirror(flip: Int) {
        setMirrorFlip(flip xor frontMirrorValue)
    }

    /**
     * On the pre-start path, the session surface change is announced and the old wrapper removed
     * before a new persistent surface is created and registered.
     */
    protected open fun setRecordSurface() {
        val flow = previewFlow as? VideoPreviewFlowImpl //预启
        val isPreStartVideoSupported = flow?.preStartVideo == true
        DebugLogger.logValue("isPreStartVideoSupported = ", isPreStartVideoSupported, TAG)
        if (isPreStartVideoSupported && needCreateVideoFlowAhead()) {
            //创建VideoFlow会话前置
            cameraService.preChangeSurface()
            removeNormalVideoSurface()
        }
        // A persistent input surface is not owned by one encoder, so prepareEncoder() can bind
        // whichever encoder is current to it.
        videoSurface = MediaCodec.createPersistentInputSurface()
        addNormalVideoSurface()
    }

    /**
     * Each call creates a new EncoderManager and attaches the audio routing listener to it.
     */
    protected open fun setupEncoder() {
        Logger.i(TAG, WKF, "setupMediaEncoder")
        encoderManager = EncoderManager()
        encoderManager.setRoutingChangedListener(routingChangedListener)
    }

    /**
     * Only starts from IDLE. Capture unavailable fails with code 1, and failed audio verification
     * fails with code 2 and releases the lock. Otherwise it enters PRE_PROCESS, sets up the
     * capture parameter with a fresh RecorderParams and runs the pre-capture handlers.
     */
    override fun start(captureParameter: CaptureParameter?): Boolean {
        var ret = false
        if (recordState == RecordState.IDLE) {
            Logger.i(TAG, WKF, "start recording prepare")
            if (!isCaptureAvailable) {
                LogAndTextHelper.appendAndLog(StringBuilder("not start recording isCaptureAvailable = "), isCaptureAvailable, TAG)
                onRecordProcessFailed(1)
                return ret
            }
            if (!isAudioVerityOk) {
                onRecordProcessFailed(2)
                releaseStartStopRecordLock()
                return ret
            }
            recordState = RecordState.PRE_PROCESS
            for (captureProcessCallback in captureProcessCallbacks) {
                captureProcessCallback.onCaptureProcessPrepare()
            }
            Logger.d(TAG, "onCaptureProcessPrepare")
            // On the pre-start path, the manager that prepareEncoder() already registered is kept;
            // otherwise a fresh one is created here.
            if (!needCreateVideoFlowAhead()) {
                setupEncoder()
            }
            val handlePrePareCapture = Log.begin(TAG, WKF, "handlePreCapture in normal video capture")
            this.captureParameter = captureParameter ?: CaptureParameter()
            recorderParams = RecorderParams()
            // The preview request builder and recorderParams are attached so that the pre-capture
            // handlers can read and fill them.
            this.captureParameter.setRequestBuilder(previewFlow.requestBuilder)
            this.captureParameter.setExtraObject(recorderParams)
            handlePreCapture(preCaptureHandlers, this.captureParameter)
            handlePrePareCapture.end()
            ret = true
        } else {
            Logger.w(TAG,
                "current state is " + recordState + "can not execute start method")
        }
        return ret
    }

    protected open fun startEncoderRecording(): Boolean = encoderManager.startEncoder(hnEncoderIndex)

    /**
     * Checks flow activity and audio, then follows either the pre-start path or the build-ahead
     * path. It applies the encoder flip when needed and reports how long the start took.
     */
    override fun startRecording() {
        val begin = Log.begin(TAG, WKF, "startRecording")
        startRecordBeginTime = System.currentTimeMillis()
        if (!isFlowActive) {
            onRecordProcessFailed(1)
            releaseStartStopRecordLock()
            return
        }
        if (!isAudioVerityOk) {
            onRecordProcessFailed(2)
            releaseStartStopRecordLock()
            begin.end()
            return
        }
        AppUtil.stopFmRadioPlay()
        VibrateUtil.setIsInRecording(true)
        //创建VideoFlow会话前置
        if (needCreateVideoFlowAhead()) {
            // This local value shadows the field, so updateEncoderParamsIfChanged() compares the
            // new rotation against the field's previous value.
            val recorderOrientation = CameraUtil.getJpegRotation(orientation, cameraService.cameraCharacteristics)
            previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION, recorderOrientation)
            previewFlow.capture(null)
            Logger.d(TAG, "startRecording setJPEG_ORIENTATION = $recorderOrientation")
            updateEncoderParamsIfChanged(currentEncode, currentBitRate, currentFps, recorderOrientation, currentLocation)
            // On a successful pre-start, configuration runs now if the video surface is ready, or
            // the surface is prepared first. A failed pre-start reports startFailedType and
            // returns.
            when (isPreStartSuccess) {
                //预启
                true -> if (isVideoSurfacePrepared()) configureOrPrepareSuccess() else prepareVideoSurface()
                else -> {
                    onRecordProcessFailed(startFailedType)
                    releaseStartStopRecordLock()
                    return //预启失败，直接退出
                }
            }
        } else {
            // An IllegalArgumentException here is only logged, and startRecording() continues to
            // the mirror step.
            try {
                handleCreateVideoFlowAhead()
            } catch (e: IllegalArgumentException) {
                DebugLogger.logException(e, StringBuilder("handleCreateVideoFlowAhead Exception"), TAG)
            }
        }
        if (CameraUtil.isMirroredByEncoder(cameraService.cameraCharacteristics) && isVideoMirrorOn) {
            setMirrorFlip(frontMirrorValue)
        }
        // Reports the elapsed time measured from startRecordBeginTime, which was set at entry.
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(currentMode, System.currentTimeMillis() - startRecordBeginTime, "start")
        begin.end()
    }

    /**
     * The order is: stop the encoder with the EIS delay, clear recording state, notify callbacks,
     * optionally wait for the session, post-process, then return to IDLE. Capture is re-enabled
     * 500 ms later by DELAY_RESTART.
     */
    override fun stopRecordingComplete() {
        val begin = Log.begin(TAG, WKF, "stopRecording")
        isStopSuccess = stopEncoderRecording(CameraUtil.getEisDelayTime(cameraService.cameraCharacteristics))
        handleEncoderFinishedState()
        for (recordStateCallback in recordStateCallbacks) {
            recordStateCallback.onStopped()
        }
        begin.end()
        var needUpdateCaptureSession = false
        // The wait for session configuration happens only when the camera is not being closed and
        // the flow is on the build-ahead path.
        if (!isInHandingCloseCamera && !needCreateVideoFlowAhead()) {
            needUpdateCaptureSession = true
            waitSessionConfigDone()
        }
        handleTahProductSessionConfigDone(needUpdateCaptureSession)
        postStopRecording()
        recordState = RecordState.IDLE

        // 500ms后重置拍照状态
        handler.sendEmptyMessageDelayed(DELAY_RESTART, VIDEO_CAPTURE_INTERVAL_MS)
    }

    /**
     * Disables new captures first. It then either signals end of stream or removes the surface
     * targets, and reports the recording time to the callbacks.
     */
    override fun stopRecordingPreProcess() {
        isCaptureAvailable = false
        val videoSurfaceWrapper = cameraService.videoSurface
        if (isRemoveVideoSurfaceWhenStopRecording) {
            //视频录制结束标识位开关
            if (CameraUtil.isRecordingEndOfStreamSupported()) {
                setRecordingEndOfStreamState(1.toByte())
            } else {
                removeVideoSurfaceTarget()
            }
        }
        // For example, with recorderDuration 4000, recorderStart 10000 and now 12000, the reported
        // time is 6000.
        val currentDuration = recorderDuration
        // The reported time is the stored total plus the open segment since recorderStart, if any.
        val recordingTime = if (recorderStart > 0) currentDuration + System.currentTimeMillis() - recorderStart else currentDuration
        if (captureParameter != null) {
            captureParameter!!.addParameter("recordingTime", recordingTime.toString())
        }
        for (captureProcessCallback in captureProcessCallbacks) {
            captureProcessCallback.onCaptureProcessCompleted(captureParameter, totalCaptureResult)
        }
        Logger.d(TAG, "onCaptureProcessCompleted")
        // The pre-start path keeps the video surface in the session; only the build-ahead path
        // removes it here.
        if (!needCreateVideoFlowAhead()) {
            cameraService.preChangeSurface()
            cameraService.removeSurfaceWraps(listOf(videoSurfaceWrapper))
        }

        for (recordStateCallback in recordStateCallbacks) {
            recordStateCallback.onPreStop()
        }
    }

    /**
     * On the pre-start path, the session's video surface is also removed after stopping.
     */
    override fun stopWhenCloseCamera() {
        stop()
        if (needCreateVideoFlowAhead()) {
            val videoSurfaceW = cameraService.videoSurface
            if (videoSurfaceW != null) {
                cameraService.removeSurfaceWraps(listOf(videoSurfaceW))
            }
        }
    }

    /**
     * 创建VideoFlow会话前置:处理编码器相关参数
     */
    protected open fun updateEncoderParamsIfChanged(
            videoCodec: Int,
            videoBitRate: Int,
            currentFps: Int,
            rotation: Int,
            location: Location?
    ) {
        // Rebuilds the encoder when the codec, bit rate, fps, rotation or location presence
        // changed, or when the pre-start failed. For a third-party camera activity with nothing
        // changed, only the existing profile is pushed to the encoder.
        val encodeChanged = isEncodeChanged(videoCodec, videoBitRate, currentFps)
        if (encodeChanged || isOrientationChanged(rotation) || isLocationChanged(location) || !isPreStartSuccess) {
            //last recyle and reset encoder
            val begin = Log.begin(TAG, "resetEncoderParametersForEncodeChange")
            // If the flow is inactive, it returns before touching the encoder or profile.
            if (!isFlowActive) {
                Logger.e(TAG, "resetEncoderParametersForEncodeChange error, flow deactive.")
                return
            }
            this.currentFps = currentFps
            // The release runs first; prepareMediaEncoder() then clears and re-registers encoders
            // on the same manager.
            encoderManager.release()
            // Changes the shared camcorder profile in place, so getProfile() and later comparisons
            // see the new values.
            val camcorderProfile = camcorderProfile!!.apply {
                this.videoCodec = videoCodec
                this.videoBitRate = videoBitRate
                this.videoFrameRate = this@NormalVideoFlow.currentFps
            }
            // Rebuilt from the values stored by prepareMediaEncoder(), with the new location, and
            // the output file and descriptor reused.
            val mediaRecorderParameter = MediaRecorderParameter().apply {
                setOutFile(videoOutFile?.toString())
                setOutFileDescriptor(videoFd)
                setMaxSize(fileMaxSize)
                setMaxDuration(fileMaxDuration)
                setSaveInternal(isNeedSaveInternal)
                setLocation(location)
            }
            prepareMediaEncoder(mediaRecorderParameter)
            begin.end()
        } else {
            val activity = context
            if (activity is Activity && ActivityUtil.is3rdCamera(activity)) {
                encoderManager.updateConfig(hnEncoderIndex, encoderProfile)
            }
        }
    }

    companion object {
        private const val TAG = "NormalVideoFlow"
        private const val TAG_NORMAL_VIDEO = "TypeNormalVideo"
        /**
         * DELAY_RESUME and DELAY_RESTART are the handler message codes for the delayed resume and
         * for re-enabling capture.
         */
        private const val DELAY_RESUME = 1

        /** 超时时间  */
        private const val RESUME_VIDEO_RECORDING_TIMEOUT = 300L // resume video recording timeout
        private const val DELAY_RESTART = 2
        private const val VIDEO_CAPTURE_INTERVAL_MS = 500L // get video capture request interval ms

        /**
         * Flip values are bit flags: FLIP_V_H (3) equals FLIP_H (1) combined with FLIP_V (2),
         * which is how the XOR in setMirrorFlipWithFrontMirror() combines them.
         */
        const val NO_FLIP = 0
        const val FLIP_H = 1
        const val FLIP_V = 2
        const val FLIP_V_H = 3
    }
}
