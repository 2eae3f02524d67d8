/*
 * Runs a slow-motion video mode that locks the preview to a fixed frame rate and records at 60 for
 * both preview and capture. It also limits the recording speed to four values. init sets its
 * attributes, and active adjusts them again before setting frame rates and conflicts. active
 * registers a lifecycle callback, and deactive removes that same callback. While registered, each
 * pause persists either CompanionVideoMode or SingleVideoMode as the mode to restore. Feature
 * conflicts are rebuilt into a new map on every call.
 */
package com.hihonor.camera2.mode.dualvideo

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Range
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.internal.BaseSingleVideoFlowImpl
import com.hihonor.camera2.api.platform.CameraEnvironment
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService
import com.hihonor.camera2.api.plugin.PluginManagerController
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.controller.CameraController3
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.Log
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.Util
import com.hihonor.camera2.utils.constant.ConstantValue
import camerakeys.CaptureKeys
import java.util.HashMap

/** Slow motion recording mode. */
class OneTakeSlowMode(bundleContext: Context?) : SingleVideoMode(bundleContext) {

    companion object {
        private const val TAG = "OneTakeSlowMode"
    }

    /**
     * When variable fps is supported, the value comes from the sixth entry of the beauty fps list;
     * otherwise it falls back to 60. Passing the same value as lower and upper bound pins the AE
     * range, so 60 gives [60, 60].
     */
    private fun setFpsMode() {
        val fpsMode =
            if (CameraUtil.isVariableFpsSupport(cameraCharacteristics)) {
                val fpsSet = CameraUtil.getBeautyFpsSupport(cameraCharacteristics)[5]
                Logger.i(TAG, "One take slow mode support variable fps value: $fpsSet")
                fpsSet
            } else {
                60
            }
        mode.previewFlow.setParameter(
            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
            Range(
                fpsMode,
                fpsMode
            )
        )
    }

    /**
     * super.active runs first so that the supported camera and switch mode set here override the
     * parent. setFpsMode needs mode.previewFlow to be in place.
     */
    override fun active() {
        super.active()
        attributes.setSupportedCamera(3)
        attributes.setSwitchCustomizedMode(null)
        setFpsMode()
        // Only a BaseSingleVideoFlowImpl exposes the picture-taking switch, so other flow types
        // are left unchanged.
        if (mode.captureFlow is BaseSingleVideoFlowImpl) {
            val flow = mode.captureFlow as BaseSingleVideoFlowImpl
            flow.setIsAllowTakePicture(true)
        }
        // Preview and capture both get VIDEO_FPS 60, so the two flows agree on the recording rate.
        mode.previewFlow.setParameter(CaptureKeys.VIDEO_FPS, 60)
        mode.captureFlow.setParameter(CaptureKeys.VIDEO_FPS, 60)
        // This publishes, through uiService with UI_LAYOUT_PROCESSOR as the source, that record
        // speed may only be 0.5, 1.0, 2.0 or 4.0.
        uiService.setConflictParam(
            FeatureId.DYNAMIC_RECORD_SPEED,
            ConflictParam().setLimitedValueSet(
                ValueSet().setValues(listOf("0.5", "1.0", "2.0", "4.0"))
            ),
            FeatureId.UI_LAYOUT_PROCESSOR,
            true
        )
        // If the service lookup returns null, the safe call skips registration, and no mode is
        // persisted on pause.
        val activityLifeCycleService =
            platformService!!.getService(ActivityLifeCycleService::class.java)
        activityLifeCycleService?.addCallback(activityLifeCycleCallback)
    }

    override fun deactive() {
        super.deactive()
        // The callback is a single field instance, so this removes exactly the object that active
        // added.
        val activityLifeCycleService =
            platformService!!.getService(ActivityLifeCycleService::class.java)
        activityLifeCycleService?.removeCallback(activityLifeCycleCallback)
    }

    override fun init(
        cameraEnvironment: CameraEnvironment,
        pluginManagerController: PluginManagerController
    ) {
        super.init(cameraEnvironment, pluginManagerController)
        // backToModeName is null when multi-camera is shown on the main page; otherwise it points
        // back to PhotoMode.
        attributes.apply {
            setModeName("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode")
            staticModeGroupName =
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode"
            supportedEntryType = 48
            backToModeName = if (CustomConfigurationUtil.isMultiCameraShowInMainPage()) {
                null
            } else {
                "com.hihonor.camera2.mode.photo.PhotoMode"
            }
            setIsShowInModeMenu(false)
            setSupportedCamera(3)
        }
    }

    /**
     * The list may contain nulls for features that don't apply. Eye detection appears only on the
     * front camera, and the LUT filter only when multi-video LUT is supported. Exactly one of
     * VIDEO_SWITCHING_ENTRY or DUAL_VIDEO_ENTRY is included, never both.
     */
    override fun getSupportedFeatures(env: FunctionEnvironmentInterface): List<FeatureId?> =
        listOf(
            FeatureId.OIS,
            FeatureId.FLASH,
            FeatureId.FLASH_FRONT_SOFT,
            FeatureId.FLASH_FRONT_SOFT_LEVEL,
            FeatureId.FRONT_LCD,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.ZOOM,
            FeatureId.MUTE,
            FeatureId.VOLUME_KEY,
            FeatureId.TWINS_VIDEO_RESOLUTION,
            FeatureId.VIDEO_ENCODE,
            FeatureId.RAPID_CAPTURE,
            FeatureId.LOCATION,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.PREFER_STORAGE,
            FeatureId.SENSOR_HDR,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.VIDEO_VDR,
            FeatureId.SYSTEM_BACK,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            if (env.isFrontCamera) FeatureId.EYE_DETECTION else null,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.BUTTON_MODES_ENTRY,
            FeatureId.SUPER_STABILIZER_ENTRY,
            if (CameraUtil.isSupportSingleDualSwitch()) {
                FeatureId.VIDEO_SWITCHING_ENTRY
            } else {
                FeatureId.DUAL_VIDEO_ENTRY
            },
            FeatureId.DYNAMIC_RECORD_SPEED,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.ASSISTANT_LINE,
            FeatureId.VIDEO_MAGIC_MOMENT,
            FeatureId.VIDEO_MAGIC_MOMENT_LITE,
            if (CustomConfigurationUtil.isSupportMultiVideoLut()) {
                FeatureId.MULTI_VIDEO_LUT_FILTER
            } else {
                null
            }
        )

    override fun getSupportTakePicture(): Boolean = false

    override fun getFeatureConflicts(env: FunctionEnvironmentInterface): Map<FeatureId, ConflictParamInterface>? {
        // On a non-fold product where mirror doesn't need disabling, the map ends up with one
        // entry: FLASH limited to off and torch.
        val result: MutableMap<FeatureId, ConflictParamInterface> = HashMap(16)
        val limitValues: List<String?> = listOf("off", "torch")
        // Mirror is disabled with a string id for the reason only when the configuration asks for
        // it for the current facing.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(env.isFrontCamera)) {
            val param = ConflictParam()
                .disable(
                    CameraUtil.getFrontMirrorDisabledStringId()
                )
            result[FeatureId.MIRROR] = param
        }
        // On outward fold products, Util builds the flash, front soft flash and watermark entries.
        // FLASH_FRONT_SOFT is the only call passed true.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, result, limitValues, false)
            Util.updateConflictParamForFoldProduct(
                FeatureId.FLASH_FRONT_SOFT,
                result,
                listOf("off", "torch"),
                true
            )
            Util.updateConflictParamForFoldProduct(
                FeatureId.AUTO_WATERMARK,
                result,
                ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT,
                false
            )
        } else {
            result[FeatureId.FLASH] = ConflictParam().setLimitedValueSet(
                ValueSet().setValues(limitValues)
            )
        }
        return result
    }

    /**
     * Only onPause does work; the other lifecycle hooks are empty.
     */
    private val activityLifeCycleCallback: ActivityLifeCycleService.LifeCycleCallback =
        object : ActivityLifeCycleService.LifeCycleCallback() {
        override fun onPause() {
            // In story mode the callback returns before writing anything, so the persisted mode
            // stays as it was.
            if (CameraUtil.isStoryMode(mode)) {
                return
            }
            val beginLog = Log.begin(TAG, "SlowMode#onPause")
            // The persisted camera id for the current entry type is read, with CAMERA_BACK_NAME as
            // the default.
            val cameraId = PreferencesUtil.readPersistCameraId(
                ActivityUtil.getCameraEntryType(context), ConstantValue.CAMERA_BACK_NAME
            )
            val isBackFacingCamera = CameraController3.getInstance().isBackFacingCamera(cameraId)
            // Choose the mode to restore by camera facing
            val modeName: String =
                if (CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(
                        context, cameraCharacteristics
                    ) && isBackFacingCamera
                ) {
                    "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
                } else {
                    "com.hihonor.camera2.mode.video.SingleVideoMode"
                }
            // Group state and the persisted mode are both written for the chosen name. The
            // persisted mode is keyed by this mode's supportedEntryType, so the next start under
            // that entry type restores it.
            PreferencesUtil.persistModeGroupState(
                modeName, context, false
            )
            PreferencesUtil.writePersistMode(
                attributes.supportedEntryType,
                modeName, false
            )
            // Closes the timing log opened at the start of onPause.
            beginLog.end()
        }

        override fun onResume() {}
        override fun onWindowFocusChanged(hasFocus: Boolean) {}
        override fun onDestroy() {}
    }
}
