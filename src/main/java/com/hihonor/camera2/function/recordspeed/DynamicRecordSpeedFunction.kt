/*
 * Runs variable-speed video recording: it offers speed ratios as UI values, applies them through
 * AvsManager, and keeps the zoom bar, footer icon, accessibility announcements and usage reports
 * in step. set handles every change. Without seamless switching, a change to or from 0.5x is held
 * in pendingSpeed while set switches to a mode group whose frame rate fits the new speed. The
 * restarted preview then fires a callback that pushes activeSpeed into AvsManager and clears the
 * pending value; until then, get reports the pending value. attach and detach register and remove
 * that callback, and detach also resets activeSpeed.
 */
package com.hihonor.camera2.function.recordspeed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.hihonor.avs.AvsManager
import com.hihonor.camera.R
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.UiElementInterface
import com.hihonor.camera2.api.plugin.function.ValueSetInterface
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase
import com.hihonor.camera2.api.plugin.function.impl.UiElement
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.api.uiservice.Location
import com.hihonor.camera2.ui.container.footer.FooterBar
import com.hihonor.camera2.uiservice.UiServiceImpl
import com.hihonor.camera2.uiservice.widget.ex.TouchInterceptorInterface
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.LocalizeUtil
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.ReporterWrap
import com.hihonor.camera2.utils.constant.ConstantValue
import extensions.getService
import java.util.Locale

class DynamicRecordSpeedFunction : FunctionBase() {
    /**
     * Looked up from env.platformService on first use and cached afterwards, so it is only touched
     * from methods that run after the function is attached.
     */
    private val oneTakeVideoStateService: OneTakeVideoStateService by lazy {
        env.platformService.getService(
            OneTakeVideoStateService::class.java
        ) as OneTakeVideoStateService
    }
    /**
     * Maps each speed string used as a UI value to the ratio given to AvsManager. Lookups written
     * with !! throw for any key not in this map.
     */
    private val speedRatioMap = hashMapOf(
        "0.25" to 0.25f,
        "0.5" to 0.5f,
        "1.0" to 1.0f,
        "2.0" to 2.0f,
        "4.0" to 4.0f
    )

    /**
     * Wall-clock start of the current non-1.0 stretch, used for the duration report. It is 0 while
     * at 1.0.
     */
    private var recordStartTime: Long = 0
    /**
     * Last value passed to set. It is tracked only to measure and report how long each non-1.0
     * speed was used.
     */
    private var currentSpeed = "1.0"
    /**
     * Speed the current mode group runs at. set compares it with the requested value to decide
     * whether a mode switch is needed, and the preview callback reapplies it.
     */
    private var activeSpeed = "1.0"
    /**
     * User choice waiting for a mode switch to finish. An empty string means nothing is pending.
     */
    private var pendingSpeed = ""

    private val conflictHelper: ConflictHelper by lazy { ConflictHelper() }
    val zoomBarStatusService: ZoomBarStatusService by lazy {
        env.platformService.getService(ZoomBarStatusService::class.java) as ZoomBarStatusService
    }

    /**
     * Fires once the preview has restarted after a mode switch. It makes AvsManager match
     * activeSpeed and ends the pending state that set started.
     */
    private val previewStateCallback = object : Mode.CaptureFlow.PreviewStateCallback() {
        override fun onRestartFirstPreviewArrived() {
            // The ratio's string form is compared with the map keys, so a ratio of 2.0 matches
            // "2.0" and no change is made.
            if (activeSpeed != AvsManager.getSpeedRatio().toString()) {
                AvsManager.changeSpeed(speedRatioMap[activeSpeed]!!)
                applySpeedToUi(activeSpeed, false)
                Log.i(TAG, "onRestartFirstPreviewArrived change speed to ${speedRatioMap[activeSpeed]}")
            }
            pendingSpeed = ""
        }
    }

    /**
     * Sends the speed-change notice on the bus only for user changes made while recording or
     * paused with the encoder running. The zoom bar is updated for every value except 0.5 on
     * devices without seamless switching, where the mode switch handles it.
     */
    private fun applySpeedToUi(value: String, isFromUser: Boolean) {
        if (oneTakeVideoStateService.isVideoRecordingOrPause() && oneTakeVideoStateService.isEnCoderEncoding()) {
            if (isFromUser) {
                conflictHelper.notifySpeedChanged(env.bus, value)
            }
        }
        if (CameraUtil.isSeamlessSwitchSupport(env.mode, env.characteristics)
            || value != "0.5"
        ) {
            conflictHelper.updateZoomBarStatus(zoomBarStatusService, value)
        }
    }

    override fun getFeatureId(): FeatureId {
        return FeatureId.DYNAMIC_RECORD_SPEED
    }

    /**
     * Builds five fixed entries. Each slow value has its number formatted into the slow-motion
     * description. For fast values, the string is turned into an integer first, so "4.0" becomes
     * 4.
     */
    override fun getUiElements(context: Context): UiElementInterface? {
        return FixedUiElements()
            .add(
                UiElement()
                    .setValue("0.25")
                    .setIconId(R.drawable.ic_speed_0_25x_small)
                    .setSubIconId(R.drawable.ic_speed_0_25x_small)
                    .setViewId(R.id.feature_dynamic_record_speed_super_slow).setDescriptionString(
                        String.format(
                            context.getString(R.string.accessibility_x_speed_slow_motion_recording),
                            "0.25"
                        )
                    )
            )
            .add(
                UiElement()
                    .setValue("0.5")
                    .setIconId(R.drawable.camera_icsvg_hncamera_speed_pointfive_small)
                    .setSubIconId(R.drawable.camera_icsvg_hncamera_speed_pointfive_small)
                    .setViewId(R.id.feature_dynamic_record_speed_slow).setDescriptionString(
                        String.format(
                            context.getString(R.string.accessibility_x_speed_slow_motion_recording),
                            "0.5"
                        )
                    )
            )
            .add(
                UiElement()
                    .setValue("1.0")
                    .setIconId(R.drawable.camera_icsvg_hncamera_speed_one_small)
                    .setSubIconId(R.drawable.camera_icsvg_hncamera_speed_one_small)
                    .setViewId(R.id.feature_dynamic_record_speed_natural_speed)
                    .setDescId(R.string.accessibility_natural_speed_recording)
            )
            .add(
                UiElement()
                    .setValue("2.0")
                    .setIconId(R.drawable.camera_icsvg_hncamera_speed_two_small)
                    .setSubIconId(R.drawable.camera_icsvg_hncamera_speed_two_small)
                    .setViewId(R.id.feature_dynamic_record_speed_fast).setDescriptionString(
                        String.format(
                            context.getString(R.string.accessibility_x_variable_speed_recording),
                            "2.0".toFloat().toInt()
                        )
                    )
            )
            .add(
                UiElement()
                    .setValue("4.0")
                    .setIconId(R.drawable.camera_icsvg_hncamera_speed_four_small)
                    .setSubIconId(R.drawable.camera_icsvg_hncamera_speed_four_small)
                    .setViewId(R.id.feature_dynamic_record_speed_super_fast).setDescriptionString(
                        String.format(
                            context.getString(R.string.accessibility_x_variable_speed_recording),
                            "4.0".toFloat().toInt()
                        )
                    )
            )
            .setViewId(R.id.feature_dynamic_record_speed)
    }

    /**
     * 0.25 is not in this list. The 0.5 entry is removed only when the beauty check below returns
     * false.
     */
    override fun getSupportedValueSet(): ValueSetInterface? {
        val values = arrayListOf("0.5", "1.0", "2.0", "4.0")
        // Stays true on devices without variable frame rate support, so 0.5 is kept there.
        var isEncodeModeConstrained = true
        if (CameraUtil.isVariableFpsSupport(env.characteristics)) {
            // Reads the stored value for the front camera under index 1 and for the back camera
            // under index 2, falling back to "0".
            val electronicLimitSpeed = PreferencesUtil.readString(
                "persist_forever",
                PreferencesUtil.getPersistKey("dual_beauty_extension"),
                if (CameraUtil.isFrontCamera(env.characteristics)) 1 else 2,
                48, "0"
            )
            // 0.5x stays offered unless beauty is on and the device cannot combine it with slow motion
            isEncodeModeConstrained = (TextUtils.isEmpty(electronicLimitSpeed)
                    || "0.0" == electronicLimitSpeed
                    || "0" == electronicLimitSpeed
                    || CameraUtil.isBeautySlowMotionSupported(env.characteristics))
        }
        if (!isEncodeModeConstrained) {
            values.remove("0.5")
        }
        return ValueSet().setValues(values)
    }

    override fun isAvailable(functionEnvironment: FunctionEnvironmentInterface): Boolean {
        // Needs mode switching during recording and must not be limited to 720P twins video.
        return (CameraUtil.isSupportModeSwitchInRecording()
                && !CameraUtil.isTwinsVideoOnlySupport720P())
    }

    override fun attach(functionEnvironment: FunctionEnvironmentInterface) {
        super.attach(functionEnvironment)
        // env is read only after super.attach has run.
        this.env.mode.previewFlow.addPreviewStateCallback(previewStateCallback)
        // When attached while already recording with the encoder running, touch on the tab bar
        // view is turned off, if that view supports it.
        if (oneTakeVideoStateService.isVideoRecordingOrPause() && oneTakeVideoStateService.isEnCoderEncoding()) {
            (env.uiService as? UiServiceImpl)?.containerManager
                ?.getContainer(Location.TAB_BAR)
                ?.view
                ?.let { ((it as? TouchInterceptorInterface)?.setTouchEnabled(false)) }
        }
    }

    override fun detach(isAttachChange: Boolean) {
        super.detach(isAttachChange)
        // Resets to 1.0 so that the next attach does not compare against a stale speed.
        activeSpeed = "1.0"
        this.env.mode.previewFlow.removePreviewStateCallback(previewStateCallback)
    }

    override fun getConflictParams(value: String): Map<FeatureId, ConflictParamInterface> {
        return conflictHelper.getConflictParams(env.context, value)
    }

    /**
     * A hidden conflict parameter forces the engine back to 1.0, so the function never keeps a
     * non-natural speed while hidden.
     */
    override fun get(conflictParam: ConflictParamInterface): String? {
        if (!conflictParam.isVisible) {
            AvsManager.changeSpeed(speedRatioMap["1.0"]!!)
            return "1.0"
        }
        // A deferred speed is reported until the restarted preview clears it
        if (pendingSpeed.isNotEmpty()) {
            return pendingSpeed
        }
        return AvsManager.getSpeedRatio().toString()
    }

    /**
     * Applies the engine speed, refreshes the footer and accessibility, reports the time spent at
     * the previous speed, and may switch the mode group. It returns true on every path.
     */
    override fun set(value: String, isRestoring: Boolean, isFromUser: Boolean, isSwitching: Boolean)
            : Boolean {
        Log.i(TAG, "change record speed to ${speedRatioMap[value]} isFromUser: $isFromUser")
        if (isFromUser) {
            var needSwitchSpeedValue = value
            // Without seamless switching, changes to or from 0.5x are kept pending
            if (!CameraUtil.isSeamlessSwitchSupport(env.mode, env.characteristics)) {
                // For example, going from 1.0 to 0.5 stores "0.5" as pending and clears
                // needSwitchSpeedValue. The lookup below then finds nothing, so AvsManager keeps
                // its speed until the preview restarts.
                if ((activeSpeed == "0.5" || needSwitchSpeedValue == "0.5")) {
                    pendingSpeed = needSwitchSpeedValue
                    needSwitchSpeedValue = ""
                }
            }
            speedRatioMap[needSwitchSpeedValue]?.let { AvsManager.changeSpeed(it) }
        } else {
            // Non-user calls, such as restoring, change the engine only when nothing is pending
            // and the value differs from the engine's current ratio.
            if (pendingSpeed.isEmpty() && value != AvsManager.getSpeedRatio().toString()) {
                AvsManager.changeSpeed(speedRatioMap[value]!!)
            }
        }
        (env.uiService.footerBar as FooterBar?)?.setSwitchCameraIconShow("1.0" == value)
        if (isFromUser) {
            ReporterWrap.atDynamicRecordSpeedButtonClicked(speedRatioMap[value]!!)

            if (AppUtil.isInScreenReadMode()) {
                val speed = when (value) {
                    "0.5" -> {
                        // Without seamless switching, 0.5x is not announced because the speed is
                        // still pending.
                        if (CameraUtil.isSeamlessSwitchSupport(env.mode, env.characteristics)) {
                            String.format(
                                Locale.ENGLISH,
                                AppUtil.getString(R.string.accessibility_x_speed_slow_motion_recording), "0.5"
                            )
                        } else {
                            null
                        }
                    }
                    "1.0" -> {
                        AppUtil.getString(R.string.accessibility_natural_speed_recording)
                    }
                    "2.0" -> {
                        String.format(
                            AppUtil.getString(R.string.accessibility_x_variable_speed_recording),
                            "2.0".toFloat().toInt()
                        )
                    }
                    "4.0" -> {
                        String.format(
                            AppUtil.getString(R.string.accessibility_x_variable_speed_recording),
                            "4.0".toFloat().toInt()
                        )
                    }
                    else -> {
                        Log.d(TAG, "$value$ speed not currently supported.")
                        null
                    }
                }
                // Nothing is announced when the when-branch above gives null.
                speed?.let {
                    env.uiService.footerBar.announceForAccessibility(
                        LocalizeUtil.getLocalizeString(
                            AppUtil.getString(R.string.accessibility_mode_entered), speed
                        )
                    )
                }
            }
        }

        // Example: switching to 2.0 at t=1000 and then to 1.0 at t=6000 reports 5000 ms for ratio
        // 2.0 under the current mode name.
        if (currentSpeed != value) {
            if (currentSpeed != "1.0") {
                val duration = System.currentTimeMillis() - recordStartTime
                ReporterWrap.reportDynSpeedRecordDurOfMultiMode(
                    env.mode.modeName,
                    speedRatioMap[currentSpeed]!!,
                    duration
                )
                recordStartTime = 0
            }
            currentSpeed = value
            if (value != "1.0") {
                recordStartTime = System.currentTimeMillis()
            }
        }
        // Programmatic changes refresh the zoom bar only when returning to 1.0.
        if (isFromUser || "1.0" == value) {
            applySpeedToUi(value, isFromUser)
        }
        // Changes that leave 0.5 out on both sides, legacy twins video mode and seamless devices
        // all need no new frame rate, so activeSpeed is accepted as is. Reaching the code below
        // requires 0.5 on one side.
        if (value != "0.5" && activeSpeed != "0.5" || AppUtil.isLegacyTwinsVideoMode(env.mode.modeName)
            || CameraUtil.isSeamlessSwitchSupport(env.mode, env.characteristics)) {
            activeSpeed = value
            return true
        }
        // Without seamless switching, a changed frame rate needs another video mode
        if (!CameraUtil.isSeamlessSwitchSupport(env.mode, env.characteristics)) {
            val baseFps = 30f
            // Frame rate equals 30 divided by the ratio: 0.5 gives 60, 1.0 gives 30, 2.0 gives 15,
            // and 4.0 gives 7.
            val videoFps = (baseFps / speedRatioMap[value]!!).toInt()
            val currentVideoFps = (baseFps / speedRatioMap[activeSpeed]!!).toInt()
            if (videoFps.toString() != currentVideoFps.toString()) {
                val cameraId = this.env.mode.modeName
                // Only 0.5x gives 60, which selects the OneTakeSlowMode group.
                val shouldSwitch = videoFps == 60
                val newCameraId: String = when {
                    shouldSwitch -> "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode"
                    // Leaving slow motion goes to CompanionVideoMode when gesture recognition is
                    // on, unless the current group is OneTakeSlowMode on the front camera. The
                    // stored twins physical camera id is cleared first. All other cases go to
                    // SingleVideoMode.
                    CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(this.env.context, this.env.characteristics) &&
                            (!("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode" == cameraId && this.env.uiService.functionEnvironment.isFrontCamera)) -> {
                        PreferencesUtil.writeTwinsPhysicalCameraId(null)
                        "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
                    }
                    else -> "com.hihonor.camera2.mode.video.SingleVideoMode"
                }

                // A session is forced and the group is changed only if the target group differs
                // from the current one. The restarted preview then triggers the callback that
                // applies activeSpeed.
                if (cameraId != newCameraId) {
                    (this.env.getService(CameraService::class.java) as CameraService).forceCreateSession()
                    if ("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" == cameraId &&
                        "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode" == newCameraId
                    ) {
                        // Going from CompanionVideoMode into OneTakeSlowMode stores the back
                        // camera for this entry type before the group changes.
                        PreferencesUtil.writePersistCameraId(
                            ActivityUtil.getCameraEntryType(this.env.context as? Activity),
                            ConstantValue.CAMERA_BACK_NAME,
                            true
                        )
                    }
                    this.env.setCurrentModeGroup(newCameraId)
                }
                // Updated whenever the frame rate differs, even if the group stays the same, so
                // the preview callback applies the new speed.
                activeSpeed = value
            }
        }
        return true
    }

    companion object {
        private const val TAG = "DynamicRecordSpeedFunction"
    }
}
