/*
 * Drives an AI scene tip and LUT recommendation in movie mode. A preview capture callback feeds
 * each TotalCaptureResult to the presenter while isDetecting is set, using the version-one or
 * version-two path chosen by masterAiVersion. The presenter answers through
 * movieSceneDetectViewCallback, which shows the tip in SceneDetectView and applies the recommended
 * LUT as a feature value. Observers for master AI, video log and HDR update shared volatile flags,
 * then call processSmartAssistantMode to push enable or disable keys to both flows. Capture
 * processing, LUT bar events, the scroll bar and tip clicks stop detection, and a main-looper
 * handler restarts it after a delay.
 */
package com.hihonor.camera2.function.scenedetect.function.movie

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.os.Looper
import android.view.View.VISIBLE
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback
import com.hihonor.camera2.api.internal.Key
import com.hihonor.camera2.api.platform.TipsPlatformService
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService
import com.hihonor.camera2.api.platform.service.ModeSwitchService
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
import com.hihonor.camera2.api.plugin.core.CaptureFailure
import com.hihonor.camera2.api.plugin.core.CaptureParameter
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.UiElementInterface
import com.hihonor.camera2.api.plugin.function.ValueSetInterface
import com.hihonor.camera2.api.plugin.function.impl.CustomUiElement
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.event.GlobalChangeEvent
import com.hihonor.camera2.function.scenedetect.intf.movie.MovieSceneDetectContract
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.ReporterWrap
import com.hihonor.camera2.utils.Util
import detectpresenter.MovieSceneDetectPresenter
import detectview.SceneDetectView
import lutconfig.RecommendLutTags
import scenetip.SceneTipResources
import camerakeys.CaptureRequestKeys
import org.greenrobot.eventbus.Subscribe

class MovieSceneDetectFunction : FunctionBase() {

    private lateinit var activityLifeCycleService: ActivityLifeCycleService

    /**
     * Gates onCaptureCompleted, which reads it, while observers, the handler runnable and event
     * handlers write it; volatile makes those writes visible across threads.
     */
    @Volatile
    private var isDetecting: Boolean = false
    /**
     * Once set by a tip click, it blocks startDetection and restoreDetectAfterRecord until a user
     * change of master AI or a first attach clears it.
     */
    private var isTipClicked: Boolean = false
    @Volatile
    private var isMasterAiOn: Boolean = false
    @Volatile
    private var isVideoHdr10On: Boolean = false
    @Volatile
    private var isMovieLogOn: Boolean = false
    /**
     * Set by effect bar events and cleared only on first attach or a user change of master AI;
     * while true, detection is not restarted.
     */
    private var isLutSlideActive: Boolean = false
    /**
     * Lets the first version-two result through even when the presenter reports the same scene; it
     * is consumed by the first accepted result and cleared on detach.
     */
    private var isFirstRecommend: Boolean = false
    @Volatile
    private var isFunctionAttached: Boolean = false
    @Volatile
    private var isRecording: Boolean = false
    private var isScrollBarShow: Boolean = false

    /**
     * A value of 2 selects version-two detection and SMART_RECOMMEND_LUT_STATE; any other value
     * uses version one and MASTER_AI_ENABLE.
     */
    private var masterAiVersion: Int = 0
    private val hdrMovieMasterAiSupported = CameraUtil.isHdrMovieMasterAiSupported()

    /**
     * Starts true and is recomputed by the mode switch callback; when true, attach clears the tip
     * and slide flags and may reset the persisted LUT title.
     */
    private var isFirstAttach: Boolean = true

    /**
     * Lazy, so it is built on first use, by which time movieSceneDetectViewCallback has been
     * initialized even though that property is declared later.
     */
    private val presenter by lazy { MovieSceneDetectPresenter(movieSceneDetectViewCallback) }
    /**
     * Lazy because it needs env.context, which exists only after attach.
     */
    private val sceneDetectView: SceneDetectView by lazy { SceneDetectView(env.context, presenter) }
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * One shared instance, so removeCallbacks(detectionRunnable) cancels any pending delayed
     * restart.
     */
    private val detectionRunnable = Runnable { startDetection() }

    private val lifeCycleCallback = object : ActivityLifeCycleService.LifeCycleCallback {
        override fun onResume() {
        }

        override fun onPause() {
            // Resets the persisted action name to "0", then unregisters itself, so later pauses do
            // not write again until the callback is added back.
            PreferencesUtil.writeString(PERSIST_FOREVER_DOMAIN, PERSIST_MOVIE_SMART_EXTENSION_ACTION_NAME, "0")
            env.platformService.getService(ActivityLifeCycleService::class.java).removeCallback(this)
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {
        }

        // Tears down what attach registered outside detach: the lifecycle, UI-type and mode switch
        // callbacks, and the view itself.
        override fun onDestroy() {
            Logger.d(TAG, "onDestroy")
            activityLifeCycleService.removeCallback(this)
            env.uiService.removeUiTypeCallback(sceneDetectView)
            env.platformService.getService(ModeSwitchService::class.java).removeModeSwitchCallback(modeSwitchCallback)
            sceneDetectView.release()
        }
    }

    private val modeSwitchCallback = object : ModeSwitchService.ModeSwitchCallback {
        override fun onSwitchModeBegin(
            currentMode: String,
            fromExtraTag: String?,
            targetMode: String,
            toExtraTag: String?
        ) {
            // Stays false only when both modes support LUT and they differ; for example, switching
            // between two different LUT modes keeps the tip and slide state, while re-entering the
            // same mode resets it.
            isFirstAttach = !CameraUtil.isMovieSupportLut(currentMode)
                    || !CameraUtil.isMovieSupportLut(targetMode)
                    || currentMode == targetMode
        }

        override fun onSwitchModeEnd() {
        }
    }

    private val captureCallback : HnCaptureCallback = object : HnCaptureCallback {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Results are dropped unless detection is active, so the presenter sees no frames
            // while detection is paused.
            if (!isDetecting) {
                return
            }
            if (masterAiVersion == 2) {
                presenter.detectSceneForVersionTwo(result, isVideoHdr10On)
            } else {
                presenter.detectSceneForVersionOne(result, isVideoHdr10On)
            }
        }
    }

    private val captureProcessCallback = object : CameraCaptureProcessCallback {
        // Marks capture as running, which makes isIgnoreOperation true; it cancels any pending
        // restart, hides the tip, and sends recommend state 0 for version two.
        override fun onCaptureProcessPrepare() {
            isRecording = true
            mHandler.removeCallbacks(detectionRunnable)
            sceneDetectView.hideSceneTip(true)
            stopDetect()
            applyRecommendState(0)
        }

        override fun onCaptureProcessCompleted(
            captureParameter: CaptureParameter?,
            totalCaptureResult: TotalCaptureResult?
        ) {
            // Only clears the flag; detection is restarted by the post-process, failure and cancel
            // callbacks below.
            isRecording = false
        }

        override fun onCapturePostProcessCompleted() {
            isRecording = false
            restoreDetectAfterRecord()
        }

        override fun onCaptureProcessFailed(failure: CaptureFailure) {
            isRecording = false
            restoreDetectAfterRecord()
        }

        override fun onCaptureProcessCanceled() {
            isRecording = false
            restoreDetectAfterRecord()
        }

        override fun onCapturePostProcessCanceled() {
            isRecording = false
            restoreDetectAfterRecord()
        }
    }

    private val movieSceneDetectViewCallback : MovieSceneDetectContract.IMovieSceneDetectView =
        object : MovieSceneDetectContract.IMovieSceneDetectView {

        // On arch2 it first sends the tips value as a scene hint, then stops detection; if shown,
        // the tip stays for DELAY_TIME_10 (12000 ms) before detection restarts.
        override fun onDetectSucceedForVersionOne(sceneRes: IntArray, tips: Int) {
            if (Util.isAlgoArch2()) {
                applyRequest(CaptureRequestKeys.MTK_AI_SCENE_HINT, tips)
            }
            stopDetect()
            // Returning here skips the delayed restart, so detection stays stopped until another
            // path such as restoreDetectAfterRecord or an observer starts it.
            if (isScrollBarShow || isIgnoreOperation()) {
                Logger.d(TAG, "onDetectSucceedForVersionOne isScrollBarShow: $isScrollBarShow isRecording: $isRecording")
                return
            }
            sceneDetectView.showSceneTip(sceneRes)
            mHandler.postDelayed(detectionRunnable, DELAY_TIME_10)
        }

        override fun onDetectSucceedForVersionTwo(sceneRes: IntArray, smartRecommendLut: String, isSameScene: Boolean) {
            // Parsed as (!isFirstRecommend && isSameScene) || isScrollBarShow; for example, the
            // first same-scene result after attach is shown, and later same-scene results are
            // skipped.
            if (!isFirstRecommend && isSameScene || isScrollBarShow) {
                Logger.w(TAG,
                    "onDetectSucceedForVersionTwo isFirstRecommend: $isFirstRecommend isSameScene: $isSameScene isScrollBarShow: $isScrollBarShow")
                return
            }
            // Cleared before the ignore check, so a result that is then ignored still uses up the
            // first recommendation.
            isFirstRecommend = false
            if (isIgnoreOperation()) {
                return
            }
            sceneDetectView.showSceneTip(sceneRes)
        }

        // Runs when the tip actually shows; it applies "ai:" plus the LUT id, persists the id and
        // reports it, but only while attached and without the scroll bar.
        override fun onSceneDetectViewShown(recommendLutId: String) {
            if (isFunctionAttached && !isScrollBarShow) {
                Logger.d(TAG, "onSceneDetectViewShown isShowSucceed recommendLutId： $recommendLutId")
                env.uiService.setFeatureValue(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER,
                    AI_MODE_LUT_PREFIX + recommendLutId)
                PreferencesUtil.writeString(PERSIST_FOREVER_DOMAIN, PERSIST_MOVIE_SMART_EXTENSION_ACTION_NAME, recommendLutId)
                ReporterWrap.atSceneRecognition(recommendLutId)
            }
        }

        // Updates an already visible tip only when no LUT slide, tip click or ignore condition
        // applies.
        override fun onSceneDetectVisibilityChanged(sceneRes: IntArray) {
            if (sceneDetectView.visibility == VISIBLE
                && !isLutSlideActive
                && !isTipClicked
                && !isIgnoreOperation()
            ) {
                sceneDetectView.updateSceneTip(sceneRes)
            }
        }

        // Cancels the pending restart and stops detection, then applies "ai:" plus the HDR or SDR
        // tag depending on isVideoHdr10On.
        override fun onSceneTipClick(sceneTip: Int) {
            mHandler.removeCallbacks(detectionRunnable)
            stopDetect()
            env.uiService.setFeatureValue(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER,
                AI_MODE_LUT_PREFIX + getRecommendModeTag())
            isTipClicked = true
            // The toast is shown only when the tip index has an entry in the toast map.
            val sceneTipResource = SceneTipResources.getSceneTipToasts()[sceneTip]
            if (sceneTipResource != null) {
                env.platformService.getService(TipsPlatformService::class.java).showToast(
                    env.context.getString(sceneTipResource), TOAST_SMART_LUT_TAG, TOAST_DURATION)
            }
        }

        private fun isIgnoreOperation(): Boolean {
            Logger.w(TAG, "isIgnoreOperation isMasterAiSwitchOn: $isMasterAiOn " +
                    "isVideoHdr10On: $isVideoHdr10On isMovieLogSwitchOn: $isMovieLogOn " +
                    "isFunctionAttached: $isFunctionAttached isHdrMovieMasterAiSupported: $hdrMovieMasterAiSupported")
            // True when master AI is off, HDR blocks detection, log video is on, the function is
            // detached, or capture is running.
            return !isMasterAiOn || !isDetectionAllowed() || isMovieLogOn
                    || !isFunctionAttached || isRecording
        }
    }

    /**
     * Writes the key to both the capture and preview flows, then calls capture(null) on the
     * preview flow.
     */
    private fun <T> applyRequest(key: CaptureRequest.Key<T>, value: T) {
        Logger.d(TAG, "applyRequest key = $key,value = $value")
        env.mode.getCaptureFlow().setParameter(key, value)
        env.mode.getPreviewFlow().setParameter(key, value)
        env.mode.getPreviewFlow().capture(null)
    }

    private fun isDetectionAllowed(): Boolean {
        // HDR10 blocks detection only on devices without HDR movie master AI support.
        return !isVideoHdr10On || hdrMovieMasterAiSupported
    }

    private fun applyRecommendState(value: Byte) {
        // Only version two with detection enabled sends the recommend state; otherwise the call
        // does nothing.
        val canRecommend = masterAiVersion == 2 && isMasterAiOn && isDetectionAllowed() && !isMovieLogOn
        if (!canRecommend) {
            return
        }
        val key = Key.SMART_RECOMMEND_LUT_STATE
        applyRequest(key, value)
    }

    /**
     * Sets isDetecting only when no blocking flag applies and never clears it; the recommend state
     * 1 is still sent when only the slide or tip flags block detection.
     */
    private fun startDetection() {
        Logger.i(TAG, "startDetection")
        if (isMasterAiOn && isDetectionAllowed() && !isMovieLogOn
                && !isLutSlideActive && !isTipClicked) {
            isDetecting = true
        }
        applyRecommendState(1)
    }

    private fun getRecommendModeTag() : String {
        return if (isVideoHdr10On) RecommendLutTags.HDR_TAG else RecommendLutTags.SDR_TAG
    }

    /**
     * Example: with version 2, enabling sends SMART_RECOMMEND_LUT_STATE 1 and disabling sends 0;
     * other versions send MASTER_AI_ENABLE 1 to enable or 2 to disable.
     */
    private fun processSmartAssistantMode() {
        val isEnable = isMasterAiOn && isDetectionAllowed() && !isMovieLogOn
        if (isEnable) {
            val key = if (masterAiVersion == 2) Key.SMART_RECOMMEND_LUT_STATE else Key.MASTER_AI_ENABLE
            val enableLut: Byte = if (masterAiVersion == 2) {
                // Re-arms the first recommendation unless a LUT slide is active.
                isFirstRecommend = !isLutSlideActive
                1
            } else {
                1
            }
            applyRequest(key, enableLut)
            startDetection()
            // Enabling resets the persisted action name to "0".
            PreferencesUtil.writeString(PERSIST_FOREVER_DOMAIN, PERSIST_MOVIE_SMART_EXTENSION_ACTION_NAME, "0")
        } else {
            val key = if (masterAiVersion == 2) Key.SMART_RECOMMEND_LUT_STATE else Key.MASTER_AI_ENABLE
            val disableLut: Byte = if (masterAiVersion == 2) 0 else 2
            applyRequest(key, disableLut)
            stopDetect()
            sceneDetectView.hideSceneTip(true)
        }
    }

    /**
     * Log video disables detection, so each change recomputes the enable state.
     */
    private val videoLogObserver : (String?, Boolean) -> Unit = { value, isUserSetting ->
        Logger.i(TAG, "addVideoLogChangeListener value: $value isFromUser: $isUserSetting")
        isMovieLogOn = value == "on"
        processSmartAssistantMode()
    }

    /**
     * Registered on MOVIE_MASTER_AI after the other observers; "on" adds the preview callback and
     * recomputes isDetecting from the same flags as startDetection, and any other value removes it
     * and hides the tip.
     */
    private val videoCaptureCallbackObserver : (String?) -> Unit = {
        val previewFlow = env.mode.getPreviewFlow()
        if (it == "on") {
            previewFlow.addCaptureCallback(captureCallback)
            isDetecting = isMasterAiOn && isDetectionAllowed() && !isMovieLogOn
                    && !isLutSlideActive && !isTipClicked
        } else {
            previewFlow.removeCaptureCallback(captureCallback)
            isDetecting = false
            sceneDetectView.hideSceneTip(true)
        }
    }

    /**
     * isDetecting follows the switch before processSmartAssistantMode runs; a user change then
     * clears the tip and slide flags, so later restarts are no longer blocked.
     */
    private val movieMasterAiObserver : (String?, Boolean) -> Unit = { value, isUserSetting ->
        Logger.i(TAG, "addMovieMasterAiChangeListener value: $value isFromUser: $isUserSetting")
        isMasterAiOn = value == "on"
        if (isMasterAiOn) {
            isDetecting = true
        } else {
            isDetecting = false
        }
        processSmartAssistantMode()
        if (isUserSetting) {
            isTipClicked = false
            isLutSlideActive = false
        }
    }

    /**
     * Observes HDR Vivid or HDR10, depending on which one attach picked, and recomputes the enable
     * state because HDR can block detection.
     */
    private val videoHdrObserver : (String?, Boolean) -> Unit = { value, isUserSetting ->
        Logger.i(TAG, "addVideoHDRChangeListener value: $value isFromUser: $isUserSetting")
        isVideoHdr10On = value == "on"
        processSmartAssistantMode()
    }

    /**
     * Schedules a restart after DELAY_TIME_5 (5000 ms) only when nothing blocks it, but always
     * resets the presenter for the current HDR state.
     */
    private fun restoreDetectAfterRecord() {
        if (isDetectionAllowed() && !isMovieLogOn && isMasterAiOn && !isTipClicked && !isLutSlideActive) {
            mHandler.postDelayed(detectionRunnable, DELAY_TIME_5)
        }
        presenter.resetDetection(isVideoHdr10On)
    }

    private fun stopDetect() {
        Logger.i(TAG, "stopDetection")
        isDetecting = false
    }

    override fun getFeatureId(): FeatureId {
        return FeatureId.MOVIE_SCENE_DETECT
    }

    override fun isAvailable(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        return CustomConfigurationUtil.isMovieModeSupported()
    }

    override fun isDeviceSupport(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        return CustomConfigurationUtil.isMovieModeSupported()
    }

    override fun getSupportedValueSet(): ValueSetInterface? {
        return ValueSet().setValues(listOf("on", "off"))
    }

    /**
     * super.attach must run first because env, the flows and the lazy view depend on it.
     */
    override fun attach(functionEnvironment: FunctionEnvironmentInterface) {
        super.attach(functionEnvironment)
        // Defaults to "on" when nothing is stored; only the value "on" triggers the write below.
        val isMovieSceneDetectSwitchOn = read(PERSIST_FOREVER_DOMAIN,
            PERSIST_MOVIE_SMART_ASSISTANT_EXTENSION, true, true, "on")
        if (isFirstAttach) {
            isTipClicked = false
            isLutSlideActive = false
            if (SWITCH_ON == isMovieSceneDetectSwitchOn) {
                PreferencesUtil.writeString(PERSIST_FOREVER_DOMAIN,
                    PERSIST_MOVIE_MODE_LUT_EFFECT_TITLE, "Classic")
            }
        }
        isFirstRecommend = !isLutSlideActive
        isFunctionAttached = true
        // Read before the observers are registered, because they call processSmartAssistantMode,
        // which reads masterAiVersion.
        masterAiVersion = CameraUtil.getMovieMasterAiVersion(env.characteristics)
        env.mode.getPreviewFlow().addCaptureCallback(captureCallback)
        env.mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback)
        env.uiService.getFeatureValue(FeatureId.MOVIE_MASTER_AI, movieMasterAiObserver)
        if (CameraUtil.isMovieLogSupported(env.characteristics)
            && "com.hihonor.camera2.mode.movie.MovieMode" == env.modeName) {
            env.uiService.getFeatureValue(FeatureId.VIDEO_LOG, videoLogObserver)
        }
        // Uses HDR Vivid when capability 2 is supported, and HDR10 otherwise.
        env.uiService.getFeatureValue(if (CameraUtil.isHdrVividCapabilitySupported(2))
            FeatureId.HDR_VIVID else FeatureId.VIDEO_HDR_TEN, videoHdrObserver)
        activityLifeCycleService = env.platformService.getService(ActivityLifeCycleService::class.java)
        activityLifeCycleService.addCallback(lifeCycleCallback)
        env.platformService.getService(ModeSwitchService::class.java).addModeSwitchCallback(modeSwitchCallback)
        env.uiService.getFeatureValue(FeatureId.MOVIE_MASTER_AI, videoCaptureCallbackObserver)
        env.uiService.addUiTypeCallback(sceneDetectView)
        env.bus.register(this)
    }

    /**
     * Clears the detection, attach and capture flags and removes the flow callbacks; the lifecycle
     * and mode switch callbacks stay registered until onDestroy.
     */
    override fun detach(onModeWillDestroy: Boolean) {
        super.detach(onModeWillDestroy)
        isDetecting = false
        isFunctionAttached = false
        mHandler.removeCallbacks(detectionRunnable)
        env.bus.unregister(this)
        isRecording = false
        sceneDetectView.hideSceneTip(true)
        env.mode.getPreviewFlow().removeCaptureCallback(captureCallback)
        env.mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback)
        isFirstRecommend = false
    }

    override fun getUiElements(context: Context): UiElementInterface? {
        return CustomUiElement().setView(sceneDetectView)
            .setValue(SWITCH_ON)
    }

    /**
     * A click or slide on the LUT effect bar stops detection and cancels the restart;
     * isLutSlideActive then keeps it off until cleared.
     */
    @Subscribe(sticky = false)
    fun onClickOrSlideLutEffect(event: GlobalChangeEvent.ClickEffectbarEvent) {
        Logger.d(TAG, " onClickOrSlideLutEffect")
        stopDetect()
        sceneDetectView.hideSceneTip(true)
        mHandler.removeCallbacks(detectionRunnable)
        isLutSlideActive = true
    }

    /**
     * While the bar is shown the tip is hidden; hiding the bar resets the presenter for the
     * current HDR state.
     */
    @Subscribe(sticky = false)
    fun onScrollBarShow(event: GlobalChangeEvent.ScrollBarShowEvent) {
        isScrollBarShow = event.isEnable()
        Logger.d(TAG,"onScrollBarShow: $isScrollBarShow")
        if (isScrollBarShow) {
            sceneDetectView.hideSceneTip(true)
        } else {
            presenter.resetDetection(isVideoHdr10On)
        }
    }

    companion object {

        private const val TAG = "MovieSceneDetectFunction"
        private const val PERSIST_FOREVER_DOMAIN = "persist_forever"
        private const val PERSIST_MOVIE_SMART_EXTENSION_ACTION_NAME = "movie_smart_extension_action_name"
        private const val PERSIST_MOVIE_SMART_ASSISTANT_EXTENSION = "movie_smart_assistant_extension"
        private const val PERSIST_MOVIE_MODE_LUT_EFFECT_TITLE = "movie_mode_lut_effect_title"
        private const val AI_MODE_LUT_PREFIX = "ai:"
        private const val SWITCH_ON = "on"

        private const val TOAST_SMART_LUT_TAG = "video_master_ai_toast"
        private const val TOAST_DURATION = 3000

        /**
         * Restart delay in milliseconds after a version-one tip is shown.
         */
        const val DELAY_TIME_10 = 12000L
        /**
         * Restart delay in milliseconds after capture processing ends, fails or is canceled.
         */
        const val DELAY_TIME_5 = 5000L
    }

}
