/*
 * Runs video scene detection: while either of two feature values is "on", a capture callback on
 * the preview flow hands each completed result to a presenter, and the presenter calls back into
 * sceneDetectViewCallback to show or hide a scene tip, report it, or act on a click. A tip click
 * can do one of three things: toggle video HDR through a vendor tag, move the zoom between the
 * main lens and a value just below it, or switch to another mode group. attach fetches the
 * platform services and registers the callbacks, and detach drops most of them and stops
 * detection. Capture process callbacks pause detection for a still capture and add the preview
 * callback back afterwards. Plain and volatile flags, written from many of these callbacks, decide
 * whether results are forwarded and whether a guide bubble may show.
 */
package com.hihonor.camera2.function.scenedetect.function.video

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import com.hihonor.camera.R
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback
import com.hihonor.camera2.api.platform.FullScreenView
import com.hihonor.camera2.api.platform.TipsPlatformService
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService
import com.hihonor.camera2.api.platform.service.FullScreenPageService
import com.hihonor.camera2.api.platform.service.ModeIndicatorService
import com.hihonor.camera2.api.platform.service.ModeSwitchService
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService
import com.hihonor.camera2.api.platform.service.TransferZoomSwitchService
import com.hihonor.camera2.api.platform.service.UserActionService
import com.hihonor.camera2.api.platform.service.VideoRecordService
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
import com.hihonor.camera2.api.plugin.core.CaptureFailure
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.UiElementInterface
import com.hihonor.camera2.api.plugin.function.ValueSetInterface
import com.hihonor.camera2.api.plugin.function.impl.CustomUiElement
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.api.uiservice.Location
import com.hihonor.camera2.function.scenedetect.constant.SceneType
import com.hihonor.camera2.function.scenedetect.intf.video.VideoSceneDetectContract
import com.hihonor.camera2.uiservice.Container
import com.hihonor.camera2.uiservice.UiServiceImpl
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.ConfigurationMap
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.ReporterWrap
import java.util.Locale
import kotlin.math.abs
import modeindicator.BarrierModeIndicatorService
import scenepresenter.VideoSceneDetectPresenter
import sceneview.SceneDetectViewHolder
import sceneview.VideoSceneDetectView
import uiinfo.UiInfoProvider
import vendortag.VendorTagKeys

/**
 * Offered only on the main entry with a rear camera, and only when master AI or suggest is
 * supported (see isAvailable).
 */
class VideoSceneDetectFunction : FunctionBase() {
    /**
     * Set by whichever value listener fires last and cleared by detach; gates result forwarding in
     * captureCallback and re-adding that callback after a capture.
     */
    @Volatile
    private var sceneDetectEnabled = false

    /**
     * True only while the guide bubble shown by showGuideTip is up, so hideGuideTip asks the UI
     * service to hide bubbles just once.
     */
    @Volatile
    private var guideTipVisible = false
    /**
     * Set in attach unless the previous session ended with a VIDEO tip click; handed to the next
     * detected holder and then cleared, so only the first detection after attach carries it.
     */
    private var restorePending = false
    /**
     * Null when the fast function bar container is not a FastFunctionBarContainer; every use goes
     * through ?. for that reason.
     */
    private var effectBarHolder: EffectBarToggleHolder? = null
    private lateinit var zoomSwitchService: OpticalZoomSwitchService
    private lateinit var modeIndicatorService: ModeIndicatorService
    /**
     * Set by a VIDEO tip click just before the mode group switch; attach reads it to decide
     * restorePending and then resets it.
     */
    private var exitModeRequested = false
    /**
     * Starts true so a guide tip can show before the effect bar holder reports any visibility
     * change.
     */
    private var effectBarVisible = true
    /**
     * Re-armed on each attach and cleared once a bubble is shown, so at most one guide bubble
     * appears per attach.
     */
    private var bubbleTipAllowed = false
    private var moreMenuShown = false
    private var fullScreenShown = false
    private lateinit var activityLifeCycleService: ActivityLifeCycleService
    private lateinit var transferZoomSwitchService: TransferZoomSwitchService
    private lateinit var videoRecordService: VideoRecordService
    private lateinit var userActionService: UserActionService
    private lateinit var fullScreenPageService: FullScreenPageService

    /**
     * Lazy, so sceneDetectViewCallback, declared further down, is already initialized when the
     * presenter is first built.
     */
    private val presenter by lazy {
        VideoSceneDetectPresenter(sceneDetectViewCallback)
    }

    /**
     * Built on first access from env.context, so nothing may touch view before env is available.
     */
    private val view: VideoSceneDetectView by lazy {
        VideoSceneDetectView(env.context, presenter)
    }

    private val effectBarToggleListener = EffectBarToggleHolder.VisibleListener { visible ->
        Logger.d(TAG, "onEffectBarToggleHolderVisible $visible")
        effectBarVisible = visible
    }

    /**
     * Only the more-menu action is tracked; a payload that is not a Boolean leaves moreMenuShown
     * unchanged.
     */
    private val userActionCallback = object : UserActionService.ActionCallback {
        override fun onAction(userAction: UserActionService.UserAction, obj: Any?) {
            if (UserActionService.UserAction.ACTION_MORE_MENU_SHOW != userAction) {
                return
            }
            Logger.d(TAG, "onMoreShown $obj")
            if (obj is Boolean) {
                moreMenuShown = obj
            }
        }
    }

    /**
     * While a full-screen page is up, captureCallback stops feeding results to the presenter,
     * though the callback stays registered.
     */
    private val fullScreenPageCallback = object : FullScreenPageService.FullScreenPageCallBack {
        override fun onShow(fullScreenView: FullScreenView) {
            Logger.d(TAG, "onFullScreenViewShown true")
            fullScreenShown = true
        }

        override fun onHide() {
            Logger.d(TAG, "onFullScreenViewShown false")
            fullScreenShown = false
        }
    }

    private val lifeCycleCallback = object : ActivityLifeCycleService.LifeCycleCallback {
        override fun onResume() {}
        override fun onPause() {}
        // The lifecycle, full-screen and mode switch callbacks are removed here, not in detach: the
        // mode switch callback must still see a switch into the video mode group while detached.
        override fun onDestroy() {
            Logger.d(TAG, "onDestroy: ")
            // The view is released only on activity destroy; detach merely hides it so it can be
            // shown again after a later attach.
            view.release()
            activityLifeCycleService.removeCallback(this)
            fullScreenPageService.removeFullScreenPageCallBack(fullScreenPageCallback)
            env.platformService.getService(ModeSwitchService::class.java).removeModeSwitchCallback(modeSwitchCallback)
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {}
    }
    /**
     * On a switch into the video mode group the indicator preference is written as false; a VIDEO
     * tip click writes it as true before switching away.
     */
    private val modeSwitchCallback = object : ModeSwitchService.ModeSwitchCallback {
        override fun onSwitchModeBegin(
            currentMode: String,
            fromModeGroup: String?,
            targetMode: String,
            toModeGroup: String?
        ) {
            if (toModeGroup != null && "com.hihonor.camera2.mode.video.VideoMode" == toModeGroup) {
                PreferencesUtil.writeModeShowAsIndicator(env.context, java.lang.Boolean.FALSE.toString())
            }
        }

        override fun onSwitchModeEnd() {}
    }

    /**
     * Starts as "true" on every instance and is never read back from preferences here, so the
     * persisted flag is written on the first VIDEO click of each instance.
     */
    private var firstVideoSuggestTip = "true"

    /**
     * Shares captureCallback and sceneDetectEnabled with the suggest listener, so "off" from
     * either listener stops detection even while the other value is still "on". HDR is forced on
     * in both branches.
     */
    private val masterAiValueListener: (String?, Boolean) -> Unit = { value, fromUser ->
        Logger.i(TAG, "videoMasterAIValueChangedListener $value isFromUser: $fromUser")
        val attachedHandler = env.mode.previewFlow
        if ("on" == value) {
            attachedHandler.addCaptureCallback(captureCallback)
            restoreHdrEffect()
            sceneDetectEnabled = true
        } else {
            attachedHandler.removeCaptureCallback(captureCallback)
            view.hide(true)
            presenter.reset()
            // Only the master AI path puts a just-below-main zoom back on the main lens when
            // turned off.
            restoreWideAngleToNormal()
            restoreHdrEffect()
            sceneDetectEnabled = false
        }
    }

    /**
     * Same as the master AI listener but without touching HDR or zoom.
     */
    private val suggestValueListener: (String?, Boolean) -> Unit = { value, fromUser ->
        Logger.i(TAG, "videoSuggestValueChangedListener $value isFromUser: $fromUser")
        val attachedHandler = env.mode.previewFlow
        if ("on" == value) {
            attachedHandler.addCaptureCallback(captureCallback)
            sceneDetectEnabled = true
        } else {
            attachedHandler.removeCaptureCallback(captureCallback)
            view.hide(true)
            presenter.reset()
            sceneDetectEnabled = false
        }
    }

    private val captureCallback = object : HnCaptureCallback {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest, result: TotalCaptureResult
        ) {
            // Results are dropped while full screen is shown, even though the callback remains
            // registered.
            if (sceneDetectEnabled && !fullScreenShown) {
                presenter.onCaptureResult(result)
            }
        }
    }

    /**
     * Detection pauses for a capture: prepare unregisters the callback and clears the tip, and
     * failure, cancel or post-process end register it again if detection is still enabled.
     */
    private val captureProcessCallback = object : CameraCaptureProcessCallback {
        override fun onCaptureProcessFailed(failure: CaptureFailure) {
            addCaptureCallbackIfEnabled()
        }

        override fun onCaptureProcessCanceled() {
            addCaptureCallbackIfEnabled()
        }

        override fun onCaptureProcessPrepare() {
            if (sceneDetectEnabled) {
                env.mode.previewFlow.removeCaptureCallback(captureCallback)
                view.hide(true)
                presenter.reset()
            }
        }

        override fun onCapturePostProcessCanceled() {
            addCaptureCallbackIfEnabled()
        }

        override fun onCapturePostProcessCompleted() {
            addCaptureCallbackIfEnabled()
        }

        // Rechecks the flag because a value listener may have turned detection off during the
        // capture.
        private fun addCaptureCallbackIfEnabled() {
            if (sceneDetectEnabled) {
                env.mode.previewFlow.addCaptureCallback(captureCallback)
            }
        }
    }

    private val sceneDetectViewCallback = object : VideoSceneDetectContract.ISceneDetectView {
        // Example: scene type 2, current zoom 1.0 and 0 faces format to "{detectscenemodename:2,
        // detectzoomvalue:1.0, detectfaces:0}".
        override fun detectSceneDotReport(curSceneType: Int, faceCount: Int) {
            val dotInfo = String.format(
                Locale.ENGLISH, JSON_DETECT_SCENE_MODE,
                curSceneType, zoomSwitchService.getCurrentZoom(), faceCount
            )
            ReporterWrap.reportSmartAssistant(1616, dotInfo)
        }

        // Three conditions must hold: the per-attach allowance, the more menu closed and the
        // effect bar visible; the bubble's show callback then marks it visible and uses up the
        // allowance.
        override fun showGuideTip() {
            if (!bubbleTipAllowed) {
                Logger.d(TAG, "No need show bubble tip.")
                return
            }
            if (!moreMenuShown && effectBarVisible) {
                val uiService = env.uiService
                uiService.showBubbleText(anchor,
                    env.context.getString(R.string.click_to_enter), {
                        guideTipVisible = true
                        bubbleTipAllowed = false
                    }, null, true
                )
            } else {
                Logger.w(TAG, "More menu shown or effectBarToggleHolder is not visible.")
            }
        }

        private fun hideGuideTip() {
            if (guideTipVisible) {
                Logger.d(TAG, "HideGuideTip.")
                guideTipVisible = false
                val uiService = env.uiService
                uiService.hideBubbles(listOf<String>(anchor))
            }
        }

        override fun onDetectSucceed(sceneDetectViewHolder: SceneDetectViewHolder) {
            // The restore state must be set before show so the view sees it for this holder;
            // clearing afterwards keeps it to one detection.
            sceneDetectViewHolder.setRestoreState(restorePending)
            view.show(sceneDetectViewHolder)
            restorePending = false
            hideGuideTip()
        }

        // Failure hides the tip with false, unlike the true used when detection is turned off or
        // paused.
        override fun onDetectFailed() {
            view.hide(false)
            hideGuideTip()
        }

        override fun onSceneTipClick(
            sceneName: String,
            sceneValue: String,
            sceneType: SceneType
        ) {
            Logger.d(TAG, "click sceneDetectView, sceneValue: $sceneValue ,sceneType = $sceneType")
            when (sceneType) {
                SceneType.HDR -> {
                    // While recording or preprocessing the HDR change is skipped, but the report
                    // below still runs.
                    if (videoRecordService.isPreProcessOrRecording()) {
                        Logger.d(
                            TAG,
                            "Handle hdr switch isPreProcessOrRecording return."
                        )
                    } else {
                        // "1" writes byte 1, anything else byte 0; capture(null) then pushes the
                        // new parameter to the preview.
                        env.mode.previewFlow
                            .setParameter(VendorTagKeys.VIDEO_HDR_ENABLE, (if ("1" == sceneValue) 0x1 else 0x0).toByte())
                        env.mode.previewFlow.capture(null)
                    }
                    // "1" reports mode 69 and view state 1; any other value reports -1 and view
                    // state 0.
                    val intValue = if ("1" == sceneValue) 69 else -1
                    ReporterWrap.setAiSceneMode(intValue)
                    val dotInfo = String.format(
                        Locale.ENGLISH, JSON_AI_SCENE_MODE,
                        ConfigurationMap.getReportModeName(sceneName),
                        if ("1" == sceneValue) 1 else 0
                    )
                    ReporterWrap
                        .reportSmartAssistant(1617, dotInfo)
                }
                SceneType.ZOOM -> {
                    // sceneValue must parse as a float, or toFloat throws. Example with main lens
                    // zoom 1.0: current 1.02 and value "0.99" pass the first check (1.02 is within
                    // 0.05 above 1.0), so zoom goes to 0.99. Current 0.99 and value "1" pass the
                    // second check (0.99 <= 0.99 and 0.01 <= 0.05), so zoom goes to 1.0. The value
                    // test keeps the two checks from both firing on one click.
                    if (videoRecordService.isPreProcessOrRecording()) {
                        Logger.d(
                            TAG,
                            "Handle zoom switch isPreProcessOrRecording return."
                        )
                    } else {
                        // Step just below the main lens zoom when the wide angle value is picked
                        if (zoomSwitchService.getMainLensZoom() <= zoomSwitchService.getCurrentZoom()
                            && zoomSwitchService.getCurrentZoom() - zoomSwitchService.getMainLensZoom() <= ZOOM_DIFFERENCE
                            && abs(sceneValue.toFloat() - MIN_ZOOM_VALUE) < DELTA
                        ) {
                            zoomSwitchService.setZoomValue(zoomSwitchService.getMainLensZoom() * MIN_ZOOM_VALUE)
                        }
                        if (zoomSwitchService.getCurrentZoom()
                            <= zoomSwitchService.getMainLensZoom() * MIN_ZOOM_VALUE
                            && zoomSwitchService.getMainLensZoom()
                                    - zoomSwitchService.getCurrentZoom() <= ZOOM_DIFFERENCE
                            && abs(sceneValue.toFloat() - 1F) < DELTA
                        ) {
                            zoomSwitchService.setZoomValue(zoomSwitchService.getMainLensZoom() * 1F)
                        }
                    }
                    // Reporting compares the raw string, so only exactly "0.99" counts as the wide
                    // angle choice (mode 3, view state 1).
                    val intValue = if ("0.99" == sceneValue) 3 else -1
                    ReporterWrap.setAiSceneMode(intValue)
                    val dotInfo = String.format(
                        Locale.ENGLISH, JSON_AI_SCENE_MODE,
                        ConfigurationMap.getReportModeName(sceneName),
                        if (intValue == 3) 1 else 0
                    )
                    ReporterWrap
                        .reportSmartAssistant(1617, dotInfo)
                }
                // sceneValue is used as the target mode group here, both for the report name and
                // for setCurrentModeGroup.
                SceneType.VIDEO -> {
                    if ("true" == firstVideoSuggestTip) {
                        PreferencesUtil.writeString(
                            KEY_PERSIST_NEVER_RESTORE,
                            KEY_FIRST_VIDEO_SUGGEST_TIP,
                            java.lang.Boolean.FALSE.toString()
                        )
                        firstVideoSuggestTip = "false"
                    }
                    // Keeps the next attach from setting restorePending after returning from the
                    // suggested mode.
                    exitModeRequested = true
                    PreferencesUtil.writeModeShowAsIndicator(env.context,
                        java.lang.Boolean.TRUE.toString())
                    ReporterWrap.setIsAiSceneBtnClicked(true)
                    val dotInfo = String.format(
                        Locale.ENGLISH, JSON_AI_SCENE_MODE,
                        ConfigurationMap.getReportModeName(sceneValue), 1
                    )
                    ReporterWrap
                        .reportSmartAssistant(1617, dotInfo)
                    if (modeIndicatorService is BarrierModeIndicatorService) {
                        (modeIndicatorService as BarrierModeIndicatorService).setExitModeName(
                            "com.hihonor.camera2.mode.video.VideoMode"
                        )
                    }
                    // The current zoom is handed to the transfer service before the mode group
                    // switch is requested.
                    transferZoomSwitchService.setTransferZoomValue(zoomSwitchService.getCurrentZoom())
                    env.setCurrentModeGroup(sceneValue)
                }
                else -> Logger.d(TAG, "Other scene, do nothing.")
            }
        }

        // Only ZOOM has a default to restore; other scene types are logged and ignored.
        override fun onRestoreToDefault(sceneType: SceneType) {
            when (sceneType) {
                SceneType.ZOOM -> restoreWideAngleToNormal()
                else -> Logger.d(TAG, "Other scene, do nothing.")
            }
        }

        override fun showDetectionStateToast(
            sceneValue: String,
            curSceneMode: Int,
            isSwitchClicked: Boolean
        ) {
            val tipsPlatformService = env.platformService.getService(
                TipsPlatformService::class.java
            )
            // Any shown toast is hidden even when the call was not from a user click.
            tipsPlatformService.hideToast()
            if (!isSwitchClicked) {
                Logger.w(TAG, "not from user,don't show detection toast")
                return
            }
            val tipsContent: String
            // Only the stagger HDR and super macro mode values produce a toast; curSceneMode 1
            // picks the "on" text and any other value the "off" text.
            when (sceneValue) {
                "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode" -> if (curSceneMode == 1) {
                    tipsContent = env.context.getString(R.string.video_mode_hdr_tip_toast_enable)
                } else {
                    tipsContent = env.context.getString(R.string.video_mode_hdr_tip_toast_disable)
                }
                "com.hihonor.camera2.mode.supermacro.SuperMacroMode" -> if (curSceneMode == 1) {
                    tipsContent = env.context.getString(R.string.video_mode_micro_tip_toast_on)
                } else {
                    tipsContent = env.context.getString(R.string.video_mode_micro_tip_toast_off)
                }
                else -> {
                    Logger.i(TAG, "showDetectionToast else")
                    return
                }
            }
            env.platformService.getService(TipsPlatformService::class.java).showToast(
                tipsContent, DETECT_TOAST_ID,
                SHOW_TIP_TOAST_TIMEOUT
            )
        }
    }

    override fun getFeatureId(): FeatureId {
        return FeatureId.VIDEO_SCENE_DETECT
    }

    /**
     * restorePending must be computed before exitModeRequested is reset. Services are fetched
     * before the feature-value listeners are registered because those listeners use
     * videoRecordService and zoomSwitchService.
     */
    override fun attach(functionEnvironment: FunctionEnvironmentInterface) {
        super.attach(functionEnvironment)
        restorePending = !exitModeRequested
        bubbleTipAllowed = true
        exitModeRequested = false
        zoomSwitchService = env.platformService.getService(OpticalZoomSwitchService::class.java)
        modeIndicatorService = env.platformService.getService(ModeIndicatorService::class.java)
        activityLifeCycleService = env.platformService.getService(
            ActivityLifeCycleService::class.java
        )
        activityLifeCycleService.addCallback(lifeCycleCallback)
        env.platformService.getService(ModeSwitchService::class.java).addModeSwitchCallback(modeSwitchCallback)
        transferZoomSwitchService = env.platformService.getService(
            TransferZoomSwitchService::class.java
        )
        videoRecordService = env.platformService.getService(VideoRecordService::class.java)
        userActionService =
            env.platformService.getService(UserActionService::class.java)
        userActionService.addActionCallback(userActionCallback)
        fullScreenPageService = env.platformService.getService(
            FullScreenPageService::class.java
        )
        fullScreenPageService.addFullScreenPageCallBack(fullScreenPageCallback)
        env.uiService.getFeatureValue(
            FeatureId.VIDEO_MASTER_AI,
            masterAiValueListener
        )
        env.uiService.getFeatureValue(
            FeatureId.VIDEO_SUGGEST,
            suggestValueListener
        )
        env.mode.captureFlow.addCaptureProcessCallback(captureProcessCallback)
        // The cast to UiServiceImpl is unconditional; only the container lookup tolerates another
        // type through as?.
        val item: Container = (ActivityUtil.getUiService(env.context) as UiServiceImpl).getContainerManager()
            .getContainer(Location.FAST_FUNCTION_BAR)
        effectBarHolder = (item as? FastFunctionBarContainer)?.getEffectBarToggleHolder()
        effectBarHolder?.addVisibleListener(effectBarToggleListener)
    }

    /**
     * Detection is stopped before the callbacks are removed. The lifecycle, full-screen and mode
     * switch callbacks stay registered, and the AI scene mode report is reset to -1.
     */
    override fun detach(isFrontCameraChange: Boolean) {
        super.detach(isFrontCameraChange)
        sceneDetectEnabled = false
        env.mode.previewFlow.removeCaptureCallback(captureCallback)
        env.mode.captureFlow.removeCaptureProcessCallback(captureProcessCallback)
        userActionService.removeActionCallback(userActionCallback)
        view.hide(true)
        presenter.release()
        effectBarHolder?.removeVisibleListener(effectBarToggleListener)
        ReporterWrap.setAiSceneMode(-1)
    }

    /**
     * Skipped while recording or preprocessing; otherwise enables HDR and asks UiInfoProvider for
     * a capture so the value takes effect.
     */
    private fun restoreHdrEffect() {
        if (videoRecordService.isPreProcessOrRecording()) {
            Logger.d(
                TAG,
                "Handle restore hdr effect isPreProcessOrRecording return."
            )
        } else {
            env.mode.previewFlow.setParameter(VendorTagKeys.VIDEO_HDR_ENABLE, 0x1.toByte())
            UiInfoProvider.requestCapture(env, null)
        }
    }

    // Moves the zoom back to the main lens when it sits just below it
    private fun restoreWideAngleToNormal() {
        // Example with main lens 1.0: current 0.97 gives 0.97 <= 0.99 and a gap of 0.03 <= 0.05,
        // so the toast is hidden and zoom set to 1.0. At 0.5 the gap of 0.5 leaves the zoom alone.
        if (videoRecordService.isPreProcessOrRecording()) {
            Logger.d(
                TAG,
                "Handle restore wide angle to normal isPreProcessOrRecording return."
            )
        } else if (zoomSwitchService.getCurrentZoom() <= zoomSwitchService.getMainLensZoom() * MIN_ZOOM_VALUE
            && zoomSwitchService.getMainLensZoom() - zoomSwitchService.getCurrentZoom() <= ZOOM_DIFFERENCE
        ) {
            env.platformService.getService(
                TipsPlatformService::class.java
            ).hideToast()
            zoomSwitchService.setZoomValue(zoomSwitchService.getMainLensZoom() * MAIN_ZOOM_VALUE)
        }
    }

    /**
     * Only "on" and "off"; both value listeners compare against "on", so any other value counts as
     * off.
     */
    override fun getSupportedValueSet(): ValueSetInterface? {
        return ValueSet().setValues(listOf("on","off"))
    }

    /**
     * The custom element always carries the scene tip view and the value "on".
     */
    override fun getUiElements(context: Context): UiElementInterface? {
        return CustomUiElement().setView(view).setValue("on")
    }

    /**
     * Either detection capability is enough, but a front camera or a non-main entry rules the
     * function out.
     */
    override fun isAvailable(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        return (CameraUtil.isVideoMasterAiSupported(functionEnvironment.characteristics)
                || CameraUtil.isVideoSuggestSupported(functionEnvironment.characteristics))
                && functionEnvironment.isEntryMain && !functionEnvironment.isFrontCamera
    }

    companion object {
        private const val TAG = "VideoSceneDetectFunction"
        /**
         * Tolerance for comparing a parsed scene value with 0.99 or 1.
         */
        private const val DELTA = 1e-05
        private const val MIN_ZOOM_VALUE = 0.99f
        private const val MAIN_ZOOM_VALUE = 1.0f
        /**
         * Largest gap from the main lens zoom at which a zoom tip click or restore still moves the
         * zoom.
         */
        private const val ZOOM_DIFFERENCE = 0.05f
        private const val anchor = "anchor_video_suggest_view_tip"
        private const val KEY_FIRST_VIDEO_SUGGEST_TIP = "is_first_video_suggest_tip"
        private const val KEY_PERSIST_NEVER_RESTORE = "persist_never_restore"
        private const val DETECT_TOAST_ID = "video_master_ai_toast"
        /**
         * Duration passed to showToast for the detection toast.
         */
        private const val SHOW_TIP_TOAST_TIMEOUT = 3000
        /**
         * Filled by detectSceneDotReport with scene type, current zoom and face count, in that
         * order.
         */
        private const val JSON_DETECT_SCENE_MODE =
            "{detectscenemodename:%s, detectzoomvalue:%s, detectfaces:%s}"
        /**
         * Filled with the report mode name and a 1 or 0 view state for each tip click report.
         */
        private const val JSON_AI_SCENE_MODE = "{detectscenemodename:%s," + "detectViewState:%s}"
    }
}
