/*
 * Runs hand-gesture detection in the camera preview for video modes and turns recognized gestures
 * into mode switches, window swaps or shutter presses. Capture process, thermal, menu,
 * preview-cover, record-speed and on/off changes all end in setGestureRecognitionEnable. That
 * method compares isNeedGestureRecog with the cached flag. Only on a change does it write the
 * enable key, the recording state and a fresh session key, and add or remove mCaptureCallback.
 * mCaptureCallback drops results with a stale session key and moves gestureRecognitionState from
 * PREPARE to START to WAITING, where analyzeGestureRecognitionInfo runs gestureAction. detach
 * undoes every registration made in attach.
 */
package com.hihonor.camera2.function.onetakegesturerecognition

import logging.DebugLogger
import uiinfo.UiInfoProvider
import busevent.DebugLog
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import com.hihonor.camera.R
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback
import com.hihonor.camera2.api.internal.BaseTwinsPreviewFlowImpl
import com.hihonor.camera2.api.platform.TipsPlatformService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.api.platform.service.ThermalEscService
import com.hihonor.camera2.api.platform.service.TwinsVideoStatusService
import com.hihonor.camera2.api.platform.service.UserActionBarrier
import com.hihonor.camera2.api.platform.service.UserActionService
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
import com.hihonor.camera2.api.plugin.core.CaptureFailure
import com.hihonor.camera2.api.plugin.core.CaptureParameter
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.UiElementInterface
import com.hihonor.camera2.api.plugin.function.ValueSetInterface
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase
import com.hihonor.camera2.api.plugin.function.impl.UiElement
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.api.uiservice.UiServiceInterface
import com.hihonor.camera2.event.GlobalChangeEvent
import com.hihonor.camera2.function.onetakegesturerecognition.controller.GestureRecognitionState
import com.hihonor.camera2.ui.guide.DualVideoGuideService
import com.hihonor.camera2.uiservice.UiServiceImpl
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.HandlerThreadUtil
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.ReporterWrap
import com.hihonor.camera2.utils.ResourceUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import camerakeys.CaptureRequestKeys
import camerakeys.CaptureResultKeys2

/**
 * 手势识别功能实现
 */
class OneTakeGestureRecognitionFunction : FunctionBase() {
    private val TAG = "OneTakeGestureRecognitionFunction"

    /**
     * These are the extras values of ACTION_SETTING_PAGE that actionCallback maps to
     * isSettingPageShown.
     */
    private val SETTING_PAGE_SHOW = "show"
    private val SETTING_PAGE_HIDE = "hide"

    /**
     * This is assigned in attach; isVideoRecordingOrPause checks isInitialized, so it reports
     * false until then.
     */
    private lateinit var oneTakeVideoStateService: OneTakeVideoStateService
    private lateinit var twinsVideoStatusService : TwinsVideoStatusService
    private lateinit var userActionService : UserActionService

    /**
     * Holds the last thermal level read for the key vlogGestureDetect. Any nonzero value keeps
     * detection off and, through updateGestureRecogConflict, disables the feature.
     */
    private var cameraThermalStatus = 0
    /**
     * It is only ever 0 or 1. showGestureThermalToast sets it to 1, which alone keeps
     * isNeedGestureRecog false, and turnOffGestureRecogByThermalEsc puts it back to 0 after
     * turning the feature off.
     */
    private var enterThermalEscCounter = 0
    /**
     * Holds the current on/off value. set stores it only after calling switchMode, so switchMode
     * still compares against the previous value.
     */
    private var lastValue = "off"
    private lateinit var tipsPlatformService : TipsPlatformService
    /**
     * Millisecond timestamp made by setGestureRecognitionSessionKey; it is sent to the camera and
     * matched against element 3 of each detect result.
     */
    private var gestureRecognitionSessionKey = 0L
    /**
     * True only while turnOffGestureRecogByThermalEsc runs set, so that call shows no user toast.
     */
    private var isFromThermalEsc = false
    private var gestureRecognitionState = GestureRecognitionState.PREPARE_STATE // 手势识别状态
    /**
     * Set by onCaptureProcessPrepare, startRecording and changeMode, and cleared by the other
     * capture process callbacks; while it is true detection stays off.
     */
    private val isCapturePrepare = AtomicBoolean(false) // 拍照准备
    /**
     * Cached result of isNeedGestureRecog; setGestureRecognitionEnable acts only when a fresh
     * evaluation differs from it.
     */
    private var isNeedGestureRecognition= true // 是否需要手势识别
    /**
     * Starts as true, so the first result seen while idle differs from it and triggers
     * setRecordingState.
     */
    private var lastRecordingState = true
    /**
     * Degrees taken from the sticky OrientationChanged event; a value of 90 or 180 selects the
     * opposite branch for gesture codes 2 and 3.
     */
    private var orientation = 0
    private var isMoreMenuShown = false // 是否展示更多菜单
    private var isSettingPageShown = false // 是否进入设置
    private var isOneTakePreviewCovered = false // 单录预览是否被覆盖
    /**
     * False for any record speed other than "1.0"; a null speed counts as natural.
     */
    private var isNaturalSpeed = true // 是否为自然速度

    /**
     * 拍照回调监听
     */
    private val captureProcessCallback = object : CameraCaptureProcessCallback() {
        // Starting the capture clears the prepare flag and rereads the record speed by calling
        // getFeatureValue with no listener.
        override fun onCaptureProcessStarted(type: Mode.UserEventType?) {
            super.onCaptureProcessStarted(type)
            isCapturePrepare.compareAndSet(true, false)// 拍照开始，结束拍照准备
            val recordSpeed = env.uiService.getFeatureValue(FeatureId.DYNAMIC_RECORD_SPEED, null)
            isNaturalSpeed = "1.0" == recordSpeed || recordSpeed == null
            setGestureRecognitionEnable()
        }

        // Leaves the prepare flag alone, since onCaptureProcessStarted already cleared it. It
        // applies the thermal turn-off that thermalEscCallback skips while recording.
        override fun onCaptureProcessCompleted(param: CaptureParameter?, result: TotalCaptureResult?) {
            super.onCaptureProcessCompleted(param, result)
            turnOffGestureRecogAndUpdateConflict() // 拍照，录制完成，按温控状态更新手势识别
            setGestureRecognitionEnable()
        }

        // Like completion, a failure applies any pending thermal turn-off, and it also clears the
        // prepare flag.
        override fun onCaptureProcessFailed(failure: CaptureFailure?) {
            super.onCaptureProcessFailed(failure)
            isCapturePrepare.compareAndSet(true, false)// 录制失败，结束拍照准备
            turnOffGestureRecogAndUpdateConflict() // 拍照，录制失败，按温控状态更新手势识别
            setGestureRecognitionEnable()
        }

        // Canceling clears only the prepare flag and does no thermal update.
        override fun onCaptureProcessCanceled() {
            super.onCaptureProcessCanceled()
            isCapturePrepare.compareAndSet(true, false)// 录制取消，结束拍照准备
            setGestureRecognitionEnable()
        }

        // Detection stays off from here until start, failure, cancel or prepare failure clears the
        // flag.
        override fun onCaptureProcessPrepare() {
            super.onCaptureProcessPrepare()
            isCapturePrepare.compareAndSet(false, true)// 准备拍照
            setGestureRecognitionEnable()
        }

        override fun onCaptureProcessPrepareFailed() {
            super.onCaptureProcessPrepareFailed()
            isCapturePrepare.compareAndSet(true, false) // 结束拍照准备
            setGestureRecognitionEnable()
        }
    }

    /**
     * 单录预览覆盖状态监听
     */
    private val oneTakePreviewStateListener = UiServiceInterface.OneTakePreviewStateListener { isCovered ->
        DebugLogger.logFlag("isCovered: ", isCovered, TAG)
        // A covered preview keeps isNeedGestureRecog false until the listener reports the preview
        // uncovered.
        isOneTakePreviewCovered = isCovered
        setGestureRecognitionEnable()
    }

    /**
     * 录制速度变化监听
     */
    private val onRecordSpeedValueChangedCallback = UiServiceInterface.OnFeatureValueChangedListener { speedValue, _ ->
        Logger.d(TAG, "speedValue: $speedValue")
        // For example, speed "0.5" sets the flag false and turns detection off, and a later "1.0"
        // turns it back on.
        isNaturalSpeed = "1.0" == speedValue || speedValue == null
        setGestureRecognitionEnable()
    }

    /**
     * 重写ActionCallback
     */
    private val actionCallback  = object  : UserActionService.ActionCallback() {
        // Each handled case updates one UI flag and then reaches setGestureRecognitionEnable; the
        // early returns skip that reevaluation.
        override fun onAction(action: UserActionService.UserAction, extras: Any?) {
            when (action) {
                UserActionService.UserAction.ACTION_MORE_MENU_SHOW -> {
                    // A false or non-Boolean extra leaves isMoreMenuShown as it was.
                    if (extras is Boolean && extras) {
                        isMoreMenuShown = true
                    } else {
                        return
                    }
                }

                UserActionService.UserAction.ACTION_MODE_SWITCHER_SHOW -> {
                    // Any Boolean extra, true or false, is taken to mean the more menu is gone.
                    if (extras is Boolean) {
                        isMoreMenuShown = false
                    } else {
                        return
                    }
                }

                UserActionService.UserAction.ACTION_SETTING_PAGE -> {
                    when (extras) {
                        SETTING_PAGE_SHOW -> {
                            isSettingPageShown = true
                        }
                        SETTING_PAGE_HIDE -> {
                            isSettingPageShown = false
                        }
                        else -> {
                            // Unknown extras still reach setGestureRecognitionEnable below, with
                            // the flags unchanged.
                            Logger.d(TAG, "invalid extras value.")
                        }
                    }
                }

                else -> {
                    Logger.d(TAG, "invalid action.")
                    return
                }
            }
            setGestureRecognitionEnable()
        }
    }

    /**
     * 重写ThermalCallback
     */
    private val thermalEscCallback = object  : ThermalEscService.ThermalCallback() {
        override fun onThermalChange(thermalStatusMap: HashMap<String, Int>) {
            // A missing key gives null, which still differs from the cached Int. The toast check
            // and reevaluation then run with the old level.
            val thermalStatus = thermalStatusMap["vlogGestureDetect"]
            Logger.d(TAG, "thermalStatus: $thermalStatus cameraThermalStatus: $cameraThermalStatus")
            if (cameraThermalStatus != thermalStatus ) {
                if (thermalStatus != null) {
                    cameraThermalStatus = thermalStatus
                }
                // A toast is shown only for a nonzero level while the value is on and no toast is
                // pending. Showing it sets the counter to 1, so the reevaluation that follows
                // turns detection off.
                showGestureThermalToast(cameraThermalStatus)
                setGestureRecognitionEnable()
            }
            // While recording or paused, the stored value is left unchanged;
            // onCaptureProcessCompleted or onCaptureProcessFailed applies the change later.
            if (!isVideoRecordingOrPause()) {
                turnOffGestureRecogAndUpdateConflict()
            }
            return
        }
    }

    /**
     * Reads the detect result from each completed preview frame. setCaptureCallback adds it to the
     * main or the secondary callback list, depending on the mode.
     */
    private val mCaptureCallback = object : HnCaptureCallback() {
        // Nanoseconds per second, compared with the difference between element-0 timestamps.
        private val NS2S = 1000000000L
        // Last result that was logged; the log line below reads time, info, confidence and session
        // key from indexes 0 to 3.
        private var lastLoggedResult : LongArray? = null
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            try {
                val vlogGestureDetectResult = result.get(CaptureResultKeys2.VLOG_GESTURE_DETECT_RESULT)
                // Logging example: info 1 logged at time t is skipped at t plus half a second, but
                // logged again at t plus one second or as soon as the info changes.
                if (vlogGestureDetectResult != null) {
                    // 相同的识别结果一秒内只打印一次
                    if (lastLoggedResult == null || lastLoggedResult!![1] != vlogGestureDetectResult[1]
                        || vlogGestureDetectResult[0] - lastLoggedResult!![0] >= NS2S) {
                        Logger.i(TAG, "vlogGestureDetectResult Time: ${vlogGestureDetectResult[0]} " +
                            "Info: ${vlogGestureDetectResult[1]} " +
                            "Confidence: ${vlogGestureDetectResult[2]} " +
                            "sessionKey: ${vlogGestureDetectResult[3]} " +
                            "gestureRecogState: $gestureRecognitionState " +
                            "OneTakeRecordState: ${oneTakeVideoStateService.currentRecordState}")
                        lastLoggedResult = vlogGestureDetectResult
                    }
                    val vlogGestureDetectSessionKey = vlogGestureDetectResult[3]
                    // A key of 0 is accepted. Any other key that differs from the current one is
                    // from an earlier enable cycle, so the tip is hidden and the state restarts at
                    // PREPARE.
                    if (vlogGestureDetectSessionKey != 0L && vlogGestureDetectSessionKey != gestureRecognitionSessionKey) {
                        Logger.i(TAG, "onCaptureCompleted sessionKey is invalid")
                        hideGestureTip()
                        gestureRecognitionState = GestureRecognitionState.PREPARE_STATE
                        return
                    }
                    // RUNNING results are ignored. A PREPARE result moves to START and is analyzed
                    // in the same frame.
                    if (gestureRecognitionState != GestureRecognitionState.RUNNING_STATE) {
                        if (gestureRecognitionState == GestureRecognitionState.PREPARE_STATE) {
                            // 若手势识别状态处于准备状态，则后续开始准备进行分析
                            gestureRecognitionState = GestureRecognitionState.START_STATE
                        }
                        if (gestureRecognitionState == GestureRecognitionState.START_STATE
                            || gestureRecognitionState == GestureRecognitionState.WAITING_STATE) {
                            // 当手势识别状态处于开始状态或等待状态时，开始对结果进行分析
                            analyzeGestureRecognitionInfo(vlogGestureDetectResult)
                        }
                    }
                } else {
                    // A frame without the result hides the tip and restarts the state machine.
                    Logger.d(TAG, "vlogGestureDetectResult is null.")
                    hideGestureTip()
                    gestureRecognitionState = GestureRecognitionState.PREPARE_STATE
                }
                // This runs for null results as well. When the recording state differs from the
                // one last sent, it resends the state and calls capture(null) on the preview flow.
                if (isVideoRecordingOrPause() != lastRecordingState) {
                    setRecordingState()
                    env.mode.previewFlow.capture(null)
                }
            } catch (ex: IllegalArgumentException) {
                // An IllegalArgumentException anywhere in the handler is only logged, and this
                // frame is dropped.
                Logger.i(TAG, CameraUtil.getExceptionMessage(ex))
            }
        }
    }

    /**
     * 对结果进行分析
     */
    private fun analyzeGestureRecognitionInfo(vlogGestureDetectResult: LongArray) {
        // Element 1 is the gesture code. From START only code 1 does anything: it moves to WAITING
        // and shows the tip. In WAITING, -1 returns to START, 0 returns without a report, 1 stays,
        // and any other code is counted and passed to gestureAction. Example: a frame with 1
        // followed by a frame with 8 starts recording if idle.
        val recognitionInfo = vlogGestureDetectResult[1].toInt()
        if (recognitionInfo == 1
                && gestureRecognitionState != GestureRecognitionState.WAITING_STATE) {
            // 等待状态
            gestureRecognitionState = GestureRecognitionState.WAITING_STATE
            showGestureTip()
        }
        if (gestureRecognitionState != GestureRecognitionState.WAITING_STATE) {
            return
        }
        when (recognitionInfo) {
            -1 -> {
                gestureRecognitionState = GestureRecognitionState.START_STATE
                hideGestureTip()
            }
            0 -> {
                gestureRecognitionState = GestureRecognitionState.WAITING_STATE
                return
            }
            1 -> {
                gestureRecognitionState = GestureRecognitionState.WAITING_STATE
            }
            else -> {
                gestureRecognitionState = GestureRecognitionState.RUNNING_STATE
                hideGestureTip()
                updateGesturePreferenceValue()
                // 对手势对应的操作进行处理
                gestureAction(recognitionInfo)
            }
        }
        // The result is reported for every frame that gets past the early returns, together with
        // the mode and the recording flag.
        ReporterWrap.reportOneTakeGestureRecResult(recognitionInfo, this.env.mode, isVideoRecordingOrPause())
    }

    /**
     * 模拟按下快门
     */
    private fun simulateShutterBtnPress() {
        // Posts two shutter events on the bus, first with 0 and then with 1, tagged onetakeGesture
        // and run on the main thread.
        HandlerThreadUtil.runOnMainThread {
            DebugLog.postShutterEvent(0, "onetakeGesture", env.bus)
            DebugLog.postShutterEvent(1, "onetakeGesture", env.bus)
        }
    }

    /**
     * 手势识别开始录像
     */
    private fun startRecording() {
        Logger.d(TAG, "startRecording")
        // The prepare flag is set before the press, so detection is already off when the shutter
        // events are handled.
        isCapturePrepare.compareAndSet(false, true)
        setGestureRecognitionEnable()
        simulateShutterBtnPress()
    }

    /**
     * 手势识别结束录像
     */
    private fun stopRecording() {
        Logger.d(TAG, "stopRecording")
        // Unlike startRecording, this does not set the prepare flag.
        simulateShutterBtnPress()
    }

    private fun hideGestureTip() {
        Logger.d(TAG, "hideGestureTip")
        // Skips the call until attach has assigned the service.
        if (this::tipsPlatformService.isInitialized) {
            tipsPlatformService.hideTipTextWithImage()
        }
    }

    private fun showGestureTip() {
        Logger.d(TAG, "showGestureTip")
        val context = env.context

        val gestureGuideIcon = context.getDrawable(R.drawable.ic_camera_gesture_tip)
        // Text is shown only while the stored count is below 10; after that the tip shows the icon
        // with empty text.
        val tipText = if (isNeedShowGestureRecognitionTip()) {
            context.getString(ResourceUtil.getStringId(context, "vlog_gesture_time_hint_new"))
        } else {
            ""
        }
        tipsPlatformService.showTipTextWithImage(tipText, gestureGuideIcon, 0)
    }

    private fun updateGesturePreferenceValue() {
        // The count is increased only while it is below 10, so through this path it stops at 10.
        if (isNeedShowGestureRecognitionTip()) {
            // 记录次数
            val gestureRecognitionCount = getCountByPersistKey("gesture-recognition-count")
            PreferencesUtil.writeString("persist_never_restore",
                "gesture-recognition-count",
                (gestureRecognitionCount + 1).toString())
        }
    }

    private fun getCountByPersistKey(key: String): Int {
        val gestureRecognitionCount = PreferencesUtil.readString("persist_never_restore",
            key, "0")
        // toInt throws NumberFormatException if the stored value is not an integer.
        return gestureRecognitionCount.toInt()
    }

    private fun gestureAction(recognitionInfo: Int) { // 根据手势执行对应操作
        val currentMode = env.modeName
        val isNorth = orientation == 180 || orientation == 90
        DebugLogger.logFlag("isRotate90Or180Degrees: ", isNorth, TAG)
        // Codes 2 and 3 mirror each other for each mode, and in codes 2, 3 and 7 a mode not listed
        // does nothing. Code 8 acts only when idle, and code 9 only while recording or paused.
        when (recognitionInfo) {
            2 -> {
                when (currentMode) {
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode" -> {
                        if (isNorth) {
                            switchSingleOrCompanionMode(currentMode, true)
                        } else {
                            switchSingleOrCompanionMode(currentMode, false)
                        }
                    }
                    "com.hihonor.camera2.mode.video.SingleVideoMode",
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode" -> {
                        if (isNorth) {
                            switchFrontBackMode(false, true)
                        } else {
                            switchFrontBackMode(true, false)
                        }
                    }
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                    "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" -> {
                        if (isNorth) {
                            switchFrontBackMode(true, false)
                        } else {
                            switchFrontBackMode(false, true)
                        }
                    }
                }
            }
            3 -> {
                when (currentMode) {
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode" -> {
                        if (isNorth) {
                            switchSingleOrCompanionMode(currentMode, false)
                        } else {
                            switchSingleOrCompanionMode(currentMode,true)
                        }
                    }
                    "com.hihonor.camera2.mode.video.SingleVideoMode",
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode" -> {
                        if (isNorth) {
                            switchFrontBackMode(true, false)
                        } else {
                            switchFrontBackMode(false, true)
                        }
                    }
                    "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                    "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" -> {
                        if (isNorth) {
                            switchFrontBackMode(false, true)
                        } else {
                            switchFrontBackMode(true, false)
                        }
                    }
                }
            }
            // PicInPic goes to CompanionVideoMode, PicInPicSwap goes to SingleVideoMode, and any
            // other mode goes to PicInPic.
            6 -> when (currentMode) {
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode" ->
                    changeMode("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode")
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode" ->
                    changeMode("com.hihonor.camera2.mode.video.SingleVideoMode")
                else ->
                    changeMode("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode")
            }
            // FrontBack swaps its windows in place. The other branches toggle PicInPic with
            // PicInPicSwap, and SingleVideoMode with CompanionVideoMode.
            7 -> when (currentMode) {
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode" ->
                    swapWindow()
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode" ->
                    changeMode("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode")
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode" ->
                    changeMode("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode")
                "com.hihonor.camera2.mode.video.SingleVideoMode" ->
                    changeMode("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode")
                "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" ->
                    changeMode("com.hihonor.camera2.mode.video.SingleVideoMode")
            }
            8 -> if (!isVideoRecordingOrPause()) {
                startRecording()
            }
            9 -> if (isVideoRecordingOrPause()) {
                stopRecording()
            }
            else -> {
                Logger.d(TAG, "One take gestureRecognition data is invalid.")
            }
        }
        // The state always returns to START, so another action needs a fresh code 1 first.
        gestureRecognitionState = GestureRecognitionState.START_STATE
    }

    /**
     * Called only from set for user changes, before lastValue is updated. Example: in
     * CompanionVideoMode, or SingleVideoMode on the back camera, "off" requests single_back and
     * "on" requests companion_back; any other case requests nothing.
     */
    private fun switchMode(value: String) {
        Logger.d(TAG, "mode name: ${env.modeName} value: $value")
        if (lastValue != value) {
            var modeName = if (("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" == env.mode.modeName ||
                ("com.hihonor.camera2.mode.video.SingleVideoMode" == env.mode.modeName && !env.isFrontCamera())) &&
                "off" == value) {
                "single_back"
            } else if ((("com.hihonor.camera2.mode.video.SingleVideoMode" == env.mode.modeName &&
                    !env.isFrontCamera()) || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" == env.mode.modeName) &&
                "on" == value){
                "companion_back"
            } else {
                null
            }
            modeName?.let {
                AppUtil.runOnUiThread {
                    // The barrier is checked on the UI thread when the block runs; while an ALL
                    // barrier exists, no switch is requested.
                    if (!userActionService.hasBarrier(UserActionBarrier.Type.ALL)) {
                        env.uiService.setFeatureValue(FeatureId.VIDEO_SWITCHING_ENTRY, it, true, true)
                    }
                }
            }
        }
    }

    private fun changeMode(modeName : String) {
        Logger.d(TAG, "changeMode")
        // Each known mode name overwrites this default; an unknown name logs and returns before
        // any state changes.
        var mode = "front_back"
        when (modeName) {
            "com.hihonor.camera2.mode.video.SingleVideoMode" -> {mode = "single_front" } // 前录
            "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" -> {mode = "companion_back" } // 后录
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode" -> {mode = "front_back"} // 前后录
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode" -> {mode = "picture_in_picture" } // 子母画面
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode" -> {mode = "picture_in_picture_swap" } // 子母换画面
            else -> {
                UiInfoProvider.logValue("invalid mode: ", modeName, TAG)
                return }
        }
        // Detection is turned off before the switch is requested; the capture process callbacks or
        // resetGestureRecognitionState clear the flag later.
        isCapturePrepare.compareAndSet(false, true)
        setGestureRecognitionEnable()
        AppUtil.runOnUiThread {
            if (!userActionService.hasBarrier(UserActionBarrier.Type.ALL)) {
                env.uiService.setFeatureValue(FeatureId.VIDEO_SWITCHING_ENTRY, mode, true, true)
            }
        }
    }

    private fun switchFrontBackMode(isFontVideo: Boolean, isRearVideo: Boolean) {
        // A null status is treated like NORMAL. The status is flipped when it is NORMAL and
        // isFontVideo is true, or when it is SWAP and isRearVideo is true. FrontBack mode is
        // requested in every case.
        val splitScreenStatus = PreferencesUtil.readTwinsVideoStatus("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode")
        if (splitScreenStatus == TwinsVideoStatusService.SplitScreenStatus.NORMAL.toString()
            || splitScreenStatus == null) {
            if (isFontVideo) {
                twinsVideoStatusService.flipSplitScreenStatus("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode")
            }
        } else if (splitScreenStatus == TwinsVideoStatusService.SplitScreenStatus.SWAP.toString()
            && isRearVideo) {
            twinsVideoStatusService.flipSplitScreenStatus("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode")
        }
        changeMode("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode") // 前后录
    }

    private fun switchSingleOrCompanionMode(mode: String?, needFrontVideo: Boolean) {
        // When the service is unassigned or the status is not normal, the two targets are
        // exchanged. For example, needFrontVideo true gives CompanionVideoMode when normal and
        // SingleVideoMode otherwise.
        if (this::twinsVideoStatusService.isInitialized && twinsVideoStatusService.isNormalStatus(mode)) {
            if (needFrontVideo) {
                changeMode("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode")
            } else {
                changeMode("com.hihonor.camera2.mode.video.SingleVideoMode")
            }
        } else {
            if (needFrontVideo) {
                changeMode("com.hihonor.camera2.mode.video.SingleVideoMode")
            } else {
                changeMode("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode")
            }
        }
    }

    private fun swapWindow() {
        env.bus.post(GlobalChangeEvent.TwinsVideoDoubleSwapEvent())
    }

    /**
     * 重置手势识别组件状态
     */
    private fun resetGestureRecognitionState() {
        // Leaves the prepare flag set while recording or paused; it is cleared here only when
        // idle.
        hideGestureTip()
        if (!isVideoRecordingOrPause()) {
            isCapturePrepare.compareAndSet(true, false)
        }
        gestureRecognitionState = GestureRecognitionState.PREPARE_STATE
    }

    @Subscribe(sticky = true)
    fun onOrientationChanged(event: GlobalChangeEvent.OrientationChanged) {
        // The sticky subscription delivers the last event as soon as attach registers, so
        // orientation is current from the start.
        orientation = event.orientationChanged
    }

    override fun getFeatureId() = FeatureId.ONETAKE_GESTURE_RECOGNITION

    override fun getSupportedValueSet(): ValueSetInterface {
        // Only on and off exist; lastValue and isNeedGestureRecog compare against these exact
        // literals.
        return ValueSet().setValues(listOf("on", "off"))
    }

    /**
     * 判断是否支持单录手势识别
     */
    override fun isAvailable(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        // Both the camera characteristics check and the custom configuration check must pass.
        return CameraUtil.isOnetakeGestureSupported(functionEnvironment.characteristics) && CustomConfigurationUtil.isSupportOneTakeGestureRecognition()
    }

    override fun isDeviceSupport(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        return super.isDeviceSupport(functionEnvironment)
    }

    override fun attach(functionEnvironment: FunctionEnvironmentInterface) {
        // Registers every listener, assigns the services, then applies the stored value (default
        // on). It does this with isPersist true and isFromUser false, so no toast or mode switch
        // follows.
        super.attach(functionEnvironment)
        this.env.bus.register(this)
        functionEnvironment.uiService.addOneTakePreviewStateListener(oneTakePreviewStateListener)
        // The speed listener is handed to getFeatureValue; onCaptureProcessStarted calls the same
        // method with null to read the value only.
        functionEnvironment.uiService.getFeatureValue(FeatureId.DYNAMIC_RECORD_SPEED, onRecordSpeedValueChangedCallback)
        functionEnvironment.platformService.getService(
            UserActionService::class.java
        ).addActionCallback(actionCallback)
        functionEnvironment.platformService.getService(
            ThermalEscService::class.java
        ).addThermalCallback(thermalEscCallback)
        oneTakeVideoStateService = functionEnvironment.platformService.getService(
            OneTakeVideoStateService::class.java
        )
        tipsPlatformService = functionEnvironment.platformService.getService(
            TipsPlatformService::class.java
        )
        twinsVideoStatusService  = functionEnvironment.platformService.getService(TwinsVideoStatusService::class.java)
        userActionService = functionEnvironment.platformService.getService(UserActionService::class.java)
        env.mode.captureFlow.addCaptureProcessCallback(captureProcessCallback)
        val onetakeGestureRecognitionSetting = PreferencesUtil.readString("persist_forever", "onetake_gesture_recognition_extension", "on")
        set(onetakeGestureRecognitionSetting, true, false, false)
    }

    override fun detach(hasAnnotation: Boolean) {
        super.detach(hasAnnotation)
        env.bus.unregister(this)
        // Clears the flags owned by the listeners removed below, so a later attach starts with
        // nothing shown or covered.
        isMoreMenuShown = false
        isSettingPageShown = false
        isOneTakePreviewCovered = false
        // Removal uses the same main-or-secondary choice as setCaptureCallback, based on the
        // current mode name.
        if ("com.hihonor.camera2.mode.video.SingleVideoMode" == env.modeName) {
            this.env.mode.previewFlow.removeCaptureCallback(mCaptureCallback)
        } else {
            this.env.mode.previewFlow.removeSecondaryCaptureCallback(mCaptureCallback)
        }
        env.uiService.removeOneTakePreviewStateListener(oneTakePreviewStateListener)
        env.mode.captureFlow.removeCaptureProcessCallback(captureProcessCallback)
        env.platformService.getService(
            UserActionService::class.java
        ).removeActionCallback(actionCallback)
        env.platformService.getService(
            ThermalEscService::class.java
        ).removeThermalCallback(thermalEscCallback)
        // Hides the tip and returns the state to PREPARE.
        resetGestureRecognitionState()
    }

    override fun getConflictParams(value: String): Map<FeatureId, ConflictParamInterface>? {
        return super.getConflictParams(value)
    }

    override fun getUiElements(context: Context): UiElementInterface? {
        // No UI elements are offered when vlog integrated mode is supported.
        if (CustomConfigurationUtil.isSupportVlogIntegratedMode()) {
            return null
        }
        return FixedUiElements()
                .add(UiElement()
                    .setValue("off")
                    .setIconId(R.drawable.camera_icsvg_hncamera_hand_off)
                    .setAnimationPath("honor/onetake_gesture_recognition_off.json")
                    .setDescId(getDescStringId(false)))
                .add(UiElement()
                    .setValue("on")
                    .setIconId(R.drawable.camera_icsvg_hncamera_hand)
                    .setAnimationPath("honor/onetake_gesture_recognition_on.json")
                    .setDescId(getDescStringId(true)))
            .setViewId(R.id.feature_onetake_gesturerecognition)
            .setNameId(R.string.onetake_gesture_recognition_setting)
    }

    /**
     * 获取手势识别描述信息id
     */
    private fun getDescStringId(toEnabled: Boolean) : Int {
       return if (toEnabled) {
           R.string.toast_onetake_gesture_recognition_enabled
       } else {
           R.string.toast_onetake_gesture_recognition_disabled
       }
    }

    @Synchronized
    private fun setRecordingState() {
        // The last argument to setParameter is 1 for a BaseTwinsPreviewFlowImpl and -1 otherwise.
        // setGestureRecognitionEnable and setGestureRecognitionSessionKey make the same choice.
        val mode = if (env.mode.previewFlow is BaseTwinsPreviewFlowImpl) {
            1
        } else {
            -1
        }
        // Sends byte 1 while recording or paused and 0 otherwise; lastRecordingState keeps what
        // was sent so mCaptureCallback can detect a change.
        env.mode.previewFlow.setParameter(CaptureRequestKeys.VLOG_GESTURE_RECORDING_STATE, (if (!isVideoRecordingOrPause()) 0 else 1).toByte(), mode)
        lastRecordingState = isVideoRecordingOrPause()
    }

    private fun isVideoRecordingOrPause(): Boolean {
        // Returns false before attach has assigned the service.
        if (this::oneTakeVideoStateService.isInitialized) {
            if (oneTakeVideoStateService.isVideoRecordingOrPause) {
                return true
            }
        }
        return false
    }
    /**
     *  设置手势识别使能和取消
     */
    @Synchronized
    private fun setGestureRecognitionEnable() {
        Logger.d(TAG, "isNeedGestureRecognition: $isNeedGestureRecognition isNeedGestureRecog: ${isNeedGestureRecog()}")
        // Example: detection is on and the more menu opens. isNeedGestureRecog turns false, so
        // byte 0 is sent, the session key is renewed but not sent, and mCaptureCallback is
        // removed.
        if (isNeedGestureRecognition != isNeedGestureRecog()) {
            isNeedGestureRecognition = isNeedGestureRecog()
            val mode = if (env.mode.previewFlow is BaseTwinsPreviewFlowImpl) {
                1
            } else {
                -1
            }
            env.mode.previewFlow
                .setParameter(CaptureRequestKeys.VLOG_GESTURE_DETECT_ENABLE, (if (isNeedGestureRecognition)  1 else 0).toByte(), mode)
            setRecordingState()
            setGestureRecognitionSessionKey(isNeedGestureRecognition)
            setCaptureCallback(isNeedGestureRecognition)
        }

    }

    /**
     * 设置回调
     */
    @Synchronized
    private fun setCaptureCallback(isGestureRecognition: Boolean) {
        // SingleVideoMode uses the main callback list; every other mode uses the secondary list.
        if (isGestureRecognition) {
            if ("com.hihonor.camera2.mode.video.SingleVideoMode" == env.modeName) {
                this.env.mode.previewFlow.addCaptureCallback(mCaptureCallback)
            } else {
                this.env.mode.previewFlow.addSecondaryCaptureCallback(mCaptureCallback)
            }
        } else {
            if ("com.hihonor.camera2.mode.video.SingleVideoMode" == env.modeName) {
                this.env.mode.previewFlow.removeCaptureCallback(mCaptureCallback)
            } else {
                this.env.mode.previewFlow.removeSecondaryCaptureCallback(mCaptureCallback)
            }
        }
        // Each add or remove is followed by capture(null) on the preview flow, and then the state
        // restarts at PREPARE.
        env.mode.previewFlow.capture(null)
        resetGestureRecognitionState()
    }

    /**
     * 判断是否需要开启或停止手势识别
     */
    private fun isNeedGestureRecog() : Boolean {
        // Detection needs all of these: not in the dual video guide, value on, thermal level 0,
        // preview uncovered, no more menu or settings page, no pending thermal toast, no capture
        // preparation, and natural speed.
        return !env.platformService.getService(DualVideoGuideService::class.java).isInGuide() &&
            "on" == lastValue &&
            (cameraThermalStatus == 0) &&
                !isOneTakePreviewCovered &&
            !isMoreMenuShown && !isSettingPageShown &&
            (enterThermalEscCounter == 0) &&
            !isCapturePrepare.get() &&
            isNaturalSpeed
    }

    /**
     * 是否需要显示手势识别文字提示
     */
    private fun isNeedShowGestureRecognitionTip() : Boolean {
        var gestureRecognitionCount = getCountByPersistKey("gesture-recognition-count")
        return gestureRecognitionCount < 10
    }

    @Synchronized
    private fun setGestureRecognitionSessionKey(needGestureRecognition: Boolean) {
        // A new key is made on every call, whether or not it is sent, so mCaptureCallback rejects
        // results tagged with the previous key.
        gestureRecognitionSessionKey = System.currentTimeMillis()
        Logger.i(TAG, "setGestureRecognitionSessionKey sessionKey:$gestureRecognitionSessionKey")
        if (needGestureRecognition) {
            val mode = if (env.mode.previewFlow is BaseTwinsPreviewFlowImpl) {
                1
            } else {
                -1
            }
            env.mode.previewFlow.setParameter(
                CaptureRequestKeys.VLOG_GESTURE_SESSION_KEY,
                gestureRecognitionSessionKey,
                mode
            )
        }
    }

    override fun get(conflictParam: ConflictParamInterface): String? {
        // Disabled or restore-default conflicts force off without changing the stored value;
        // otherwise the stored value is returned, defaulting to on.
        if (conflictParam.isDisabled() || conflictParam.isRestoreDefault()) {
            return "off"
        }
        return read("persist_forever",
            "onetake_gesture_recognition_extension",
            false, false, "on")
    }

    override fun set(value: String, isPersist: Boolean, isFromUser: Boolean, isFromAttach: Boolean): Boolean {
        if (isPersist) {
            persist("persist_forever", "onetake_gesture_recognition_extension", false, false, value)
        }
        if (isFromUser) {
            env.uiService.updateFeature(FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING)
        }
        // isOnlyPersistStatus comes from FunctionBase; while it is true, only the persisting and
        // the settings update above take place.
        if (isOnlyPersistStatus) return true // 仅更新持久化状态
        hideGestureTip()
        val context = env.context
        if (isFromUser) {
            // The cast throws ClassCastException if the UI service is not a UiServiceImpl.
            val uiService = env.uiService
            (uiService as UiServiceImpl).getFeatureStateController().setChangedByUser(true)
            // The toast is skipped while recording or paused, and for thermal turn-offs.
            if (!isVideoRecordingOrPause() && !isFromThermalEsc) {
                if (!CustomConfigurationUtil.isSupportVlogIntegratedMode()) {
                    env.platformService.getService(TipsPlatformService::class.java).showToast(
                        context.getString(getDescStringId("on" == value)), "onetake_gesture_recognition_toast", 3000, 3
                    )
                }
            }
            // Runs before lastValue is updated, so switchMode sees the old value; repeating the
            // same value requests no switch.
            switchMode(value)
        }
        lastValue = value
        // Unlike setGestureRecognitionEnable, this path writes the enable key, session key,
        // recording state and callback even when the cached flag does not change. Here the enable
        // key is written without the mode argument.
        isNeedGestureRecognition = isNeedGestureRecog()
        env.mode.previewFlow
                .setParameter(CaptureRequestKeys.VLOG_GESTURE_DETECT_ENABLE, (if (isNeedGestureRecognition)  1 else 0).toByte())
            setGestureRecognitionSessionKey(isNeedGestureRecognition)
            setRecordingState()
            setCaptureCallback(isNeedGestureRecognition)
        return true
    }

    private fun turnOffGestureRecogByThermalEsc(cameraThermalStatus: Int) {
        HandlerThreadUtil.runOnMainThread {
            // Example: level 1 arrives during recording and the toast sets the counter to 1. At
            // completion this posts set("off", true, true, false) and resets the counter to 0.
            if ((cameraThermalStatus != 0 && "on" == lastValue) || enterThermalEscCounter == 1) {
                // The flag brackets the set call on the main thread so that set shows no user
                // toast for this turn-off.
                isFromThermalEsc = true
                enterThermalEscCounter = 0
                set("off", true, true, false)
                isFromThermalEsc = false
            }
        }
    }

    @Synchronized
    private fun turnOffGestureRecogAndUpdateConflict() {
        turnOffGestureRecogByThermalEsc(cameraThermalStatus)
        // The feature and its settings entry receive the same conflict.
        updateGestureRecogConflict(cameraThermalStatus, featureId)
        updateGestureRecogConflict(cameraThermalStatus, FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING)
    }

    private fun updateGestureRecogConflict(cameraThermalStatus: Int, featureId: FeatureId) {
        HandlerThreadUtil.runOnMainThread {
            // A nonzero level disables both entries and keeps the conflict during mode switches;
            // level 0 passes null instead.
            env.uiService.setConflictParam(
                featureId,
                if (cameraThermalStatus != 0) ConflictParam().disable() else null,
                FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH,
                true
            )
        }
    }

    private fun showGestureThermalToast(thermalStatus: Int) {
        // At most one toast per thermal episode: the counter stays at 1 until
        // turnOffGestureRecogByThermalEsc resets it.
        if (thermalStatus == 0 || "off" == lastValue ||
            enterThermalEscCounter == 1) {
            return
        }
        enterThermalEscCounter = 1
        val context = env.context
        // 状态为1时提示过热，其余提示过冷
        val escToastString = context.getString(
            if (thermalStatus == 1) R.string.over_hot_tips_gesture_recognition
            else R.string.over_cold_tips_gesture_recognition
        )
        env.platformService.getService(TipsPlatformService::class.java).showToast(escToastString, 3000)
    }
}
