/*
 * Photo capture mode whose per-shot behaviour follows a scene value reported in preview results.
 * For each completed preview frame, the preview callback records the scene and sets the capture
 * frame count and delay for it. It queues request parameters in a pending map and hands that map
 * to the capture flow, clearing it afterwards. capture() then uses the count and delay to decide
 * whether a shot is skipped. A second callback coordinates shutter sound and preview animation
 * during capture processing, and the remaining methods declare attributes, supported features and
 * feature conflicts.
 */
package com.hihonor.camera2.mode.watermark;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

/**
 * Class for WaterMarkMode
 *
 */
class WaterMarkMode extends AbstractPhotoMode {
    /**
     * Starting value for hdrNumbers; active replaces it when the camera characteristics report
     * HDR_NUMBERS.
     */
    private static final int INIT_HDR_NUMBERS = 3;
    protected static final String TAG = "WaterMarkMode";
    /**
     * Parameters waiting to be sent to the capture flow. The map is created lazily by
     * putCaptureParameter, then flushed and emptied by setCaptureParameters.
     */
    private Map<CaptureRequest.Key, Object> captureParameterMap;
    /**
     * Latest scene value, written by preview results or by setSHSceneMode.
     */
    private int sceneMode = 0;
    /**
     * The scene value last acted on; scene-change work runs only when sceneMode differs from it.
     */
    private int lastSceneMode = 0;
    private int hdrNumbers = INIT_HDR_NUMBERS;
    /**
     * Delay handed to the skip check when more than one frame is captured; it is set per scene and
     * zeroed in deactive.
     */
    private int captureDelayTime = 0;
    private final HnCaptureCallback previewCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            try {
                // A frame with no scene value leaves sceneMode unchanged.
                Integer sceneValue = result.get(CaptureResultKeys.SMART_SCENE_MODE);
                if (sceneValue != null && sceneMode != sceneValue) {
                    sceneMode = sceneValue;
                }
                putCaptureParameter(Key.SMART_SCENE_MODE, sceneValue);
                // Example: with lastSceneMode 0 and a frame reporting 10, this block runs once and
                // stores 10; further frames reporting 10 skip it.
                if (lastSceneMode != sceneMode) {
                    if ((Util.isAlgoArch1() && Util.isSupportZsl(cameraCharacteristics)) ||
                            sceneMode == 14) {
                        putCaptureParameter(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                    }
                    if (sceneMode == 23 ||
                            sceneMode == 24 ||
                            sceneMode == 32 ||
                            sceneMode == 33) {
                        // For these scene values, the scene is also set directly on the preview
                        // flow, not just queued for capture.
                        mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                    }
                    lastSceneMode = sceneMode;
                    Logger.i(TAG, "onCaptureCompleted CaptureResult.HIHONOR_HINT_USER_VALUE: " + sceneMode);
                }

                // These two calls run on every frame, not only on a scene change, so count, delay
                // and queued values track the current scene.
                setCaptureDelayTime(result);
                setCaptureParameters();
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "Exception ex:CaptureResultEx.HIHONOR_SMART_CAPTURE_NUMBERS_QCOM: is not exist");
            }
        }
    };
    private CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // Both flags are false only after onCaptureProcessConfirmed cleared them for scene 44
            // or 45 on a rear camera; here they are restored and sound and animation are played
            // again.
            if (!isNeedPlaySound && !isNeedShowPreviewAnimation) {
                isNeedPlaySound = true;
                isNeedShowPreviewAnimation = true;
                playCaptureSoundAndAnimation();
            }
        }

        @Override
        public void onCaptureProcessConfirmed() {
            if (!CameraUtil.isFrontCamera(cameraCharacteristics)) {
                if (sceneMode == 44
                        || sceneMode == 45) {
                    isNeedPlaySound = false;
                    isNeedShowPreviewAnimation = false;
                }
            }
            // Called in every case; for rear-camera scenes 44 and 45 it runs with both flags
            // cleared.
            playCaptureSoundAndAnimation();
        }
    };

    WaterMarkMode(Context context) {
        super(context);
    }

    private void putCaptureParameter(CaptureRequest.Key key, Object obj) {
        if (captureParameterMap == null) {
            captureParameterMap = new HashMap<>();
        }

        captureParameterMap.put(key, obj);
    }

    /**
     * Queues the smart AE exposure array only when the result carries one.
     */
    private void setAeExposure(TotalCaptureResult result) {
        float[] exposures = result.get(CaptureResultKeys.SMART_AE_EXPOSURE);
        if (exposures != null) {
            putCaptureParameter(Key.SMART_AE_HDR_MODE, exposures);
        }
    }

    /**
     * For scenes 11, 12, 13, 22 and 31 the count comes from the result; any other scene queues a
     * count of 0.
     */
    private void setCaptureCount(@NotNull TotalCaptureResult result) {
        if (sceneMode == 11 || sceneMode == 31
                || sceneMode == 12 || sceneMode == 13
                || sceneMode == 22) {
            setSmartCaptureCount(result);
        } else {
            putCaptureParameter(Key.SMART_CAPTURE_COUNT, 0);
        }
    }

    /**
     * Example: scene 22 sets captureNumber to 4 here, then setCaptureCount replaces it with the
     * result's count if present. Scene 2 also sets 4, but setCaptureCount queues a count of 0 for
     * it.
     */
    private void setCaptureDelayTime(@NonNull TotalCaptureResult result) {
        switch (sceneMode) {
            case 10:
                captureNumber = 5;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoNightHdr");
                float[] exposures = result.get(CaptureResultKeys.HDR_AE_EXPOSURE);
                if (exposures != null) {
                    putCaptureParameter(Key.SMART_AE_HDR_MODE, exposures);
                }
                break;
            // These scenes set no frame count here; setSmartCaptureCount supplies it below.
            case 11:
            case 12:
            case 13:
            case 31:
                setAeExposure(result);
                break;
            case 9:
                captureNumber = 1;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostMultiDenoise");
                break;
            case 2:
            case 22:
                captureNumber = 4;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostMultiDenoise");
                break;
            default:
                captureNumber = 1;
                captureDelayTime = 0;
                break;
        }

        // Runs after the switch, so for smart-count scenes its captureNumber overrides the
        // switch's value.
        setCaptureCount(result);
    }

    private void setCaptureParameters() {
        // With no map or an empty map, nothing is sent; clearing afterwards means each queued
        // value is sent once.
        if ((captureParameterMap != null) && (!captureParameterMap.isEmpty())) {
            mode.getCaptureFlow().setParameters(captureParameterMap);
            captureParameterMap.clear();
        }
    }

    private void setSmartCaptureCount(TotalCaptureResult result) {
        // Defaults to 4 frames when the result reports no count; otherwise the reported count is
        // used and queued.
        captureNumber = 4;
        Integer captureNums = result.get(CaptureResultKeys.SMART_CAPTURE_NUMBERS);
        if (captureNums != null) {
            captureNumber = captureNums;
            putCaptureParameter(Key.SMART_CAPTURE_COUNT, captureNums);
        }
    }

    @Override
    public void active() {
        super.active();

        // the sceneMode will update in preview callback
        if (ServiceHostCameraUtil.isWaterMarkModeSHSupported()) {
            // Resetting lastSceneMode makes the next preview frame with a non-zero scene redo the
            // scene-change work.
            lastSceneMode = 0;
            SilentCameraCharacteristics silentCamera = this.cameraService.getCameraCharacteristics();
            if (silentCamera != null) {
                Object valueObj = silentCamera.get(CharacteristicKeys.HDR_NUMBERS);
                if (valueObj != null) {
                    // The characteristic value must be an Integer; the cast unboxes it.
                    hdrNumbers = (int) valueObj;
                }
            }
        }
        // Same string as the mode name set in init.
        mode.getCaptureFlow().setTag("com.hihonor.camera2.mode.watermark.WaterMarkMode");
    }

    @Override
    public boolean capture(@NonNull CaptureParameter parameter) {
        // Single-frame captures never consult the skip check; multi-frame ones return false
        // without capturing when isNeedSkipCapture says so.
        if (captureNumber > 1) {
            boolean needSkip = isNeedSkipCapture(captureDelayTime);
            if (needSkip) {
                return false;
            }
        }
        return super.capture(parameter);
    }

    @Override
    protected void closeFaceDetectIfNeed() {
        // Face detection is closed only when the same support check used by active and
        // isSupportMultiFrames passes.
        if (ServiceHostCameraUtil.isWaterMarkModeSHSupported()) {
            super.closeFaceDetectIfNeed();
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // reset
        captureNumber = 1;
        // With these defaults, the next activation starts from one frame and no delay until
        // preview results change them.
        captureDelayTime = 0;
    }

    @Override
    protected Mode.CaptureFlow.CaptureProcessCallback getCaptureProcessCallback() {
        return captureProcessCallback;
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds the attributes filled in by init to the base configuration.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface fei) {
        Map<FeatureId, ConflictParamInterface> conflictParams = new HashMap<>(16);
        // Declare mirror feature conflict capability
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(fei.isFrontCamera())) {
            // Mirror is disabled outright with a front-mirror message when customization requires
            // it; otherwise it is limited to the single value "on".
            conflictParams.put(FeatureId.MIRROR, new ConflictParam().disable(ResourceUtil.getStringId(
                    context, CameraUtil.getFrontMirrorDisabledStringName())));
        } else {
            conflictParams.put(FeatureId.MIRROR, new ConflictParam()
                    .setLimitedValueSet(new ValueSet().setValues(Collections.singletonList("on")))
                    .disable(2131821679));
        }
        // On outward-fold products, the flash and front soft flash conflicts are adjusted as well,
        // with a different boolean for each.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH,
                    conflictParams, ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT,
                    conflictParams, ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
        }
        return conflictParams;
    }

    @Override
    protected CameraCaptureSession.CaptureCallback getPreviewCallbackForSH() {
        return previewCallback;
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fei) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove features.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.FRONT_LCD,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.VOLUME_KEY,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.LOCATION,
                FeatureId.MUTE,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.ZOOM,
                FeatureId.ASSISTANT_LINE,
                FeatureId.MIRROR,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.SMILE_CAPTURE,
                FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.WATERMARK_GROUP,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATER_MARK,
                FeatureId.SMART_CAPTURE,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        // Attributes are set only after the base init has run.
        attributes.setModeName("com.hihonor.camera2.mode.watermark.WaterMarkMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(3);
        // The resource id is resolved through context, but the string itself is read from
        // pluginContext.
        attributes.setShutterButtonPreviewDescription(
                ((Context) pluginContext).getString(ResourceUtil.getStringId(context,
                        "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    protected boolean isMultiple() {
        return true;
    }

    @Override
    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    @Override
    protected boolean isSupportMultiFrames() {
        // Multi-frame support follows the same check that gates the scene setup in active.
        return ServiceHostCameraUtil.isWaterMarkModeSHSupported();
    }

    @Override
    protected void setSHSceneMode(int shSceneMode) {
        // Overwrites sceneMode without touching lastSceneMode, so the next preview frame sees a
        // change if the two differ.
        sceneMode = shSceneMode;
    }
}
