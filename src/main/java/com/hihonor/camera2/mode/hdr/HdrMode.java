/*
 * Implements an HDR photo mode that reads preview results to tune multi-frame capture settings,
 * and counts capture starts so one shutter sound plays per burst. isAvailable reads the frame
 * counts and an optional fixed exposure list from the camera characteristics. The preview callback
 * then refines the frame count, exposure values, scene mode and ZSL flag from each result.
 * capture() pushes the fixed list, when there is one, before handing off to the base class.
 * active() builds the introduction view and tip configuration and registers the counting callback;
 * getConfiguration relies on active() having set tipConfiguration.
 */
package com.hihonor.camera2.mode.hdr;

import com.hihonor.camera.R;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

/**
 * HDR拍照模式
 */
public class HdrMode extends AbstractPhotoMode {
    private static final String TAG = "HdrMode";

    /**
     * Static, so every instance shares the delay fetched once for "HdrCapture"; zero means it is
     * not loaded yet, and capture() fetches it again for as long as the fetched value stays zero.
     */
    private static int captureDelayTime = 0;

    private View introduceView;

    /**
     * Frames started in the current burst; onCaptureStarted raises it, and it returns to zero once
     * it equals captureNum, so it runs from 1 to captureNum.
     */
    private int captureCount = 0;

    /**
     * Frames per HDR capture; it starts at 1, is set by isAvailable and is overwritten by smart
     * scene results in the preview callback, so the latest preview result wins.
     */
    private int captureNum = 1;

    /**
     * Fixed exposure values from the characteristics; when non-null, capture() sends them and the
     * preview callback stops sending its own AE values.
     */
    private float[] fullHdrExposureList;

    /**
     * Scene mode of the previous preview result; setControlEnableZsl compares against it so the
     * scene and ZSL flag are rewritten only when the scene changes.
     */
    private int lastSceneMode = 0;

    /**
     * Set when the characteristics report a full HDR frame count; it makes onCaptureStarted ignore
     * preview-intent requests so they do not count as burst frames.
     */
    private boolean isFullHdr = false;

    public HdrMode(Context context) {
        super(context);
    }

    @Override
    protected boolean isSupportMultiFrames() {
        return true;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // The full HDR count, when present, overrides the regular one: HDR_CAPTURE_NUM 3 alone
        // makes captureNum 7, but a FULL_HDR_CAPTURE_NUM of 5 makes it 5 and sets isFullHdr.
        Object catchNum = characteristics.get(CharacteristicKeys.HDR_CAPTURE_NUM);
        if (catchNum != null) {
            captureNum = (int) catchNum + 4;
        }
        Object fullHdrMode = characteristics.get(CharacteristicKeys.FULL_HDR_CAPTURE_NUM);
        if (fullHdrMode != null) {
            isFullHdr = true;
            captureNum = (int) fullHdrMode;
        }
        Object fullHdrExposure = characteristics.get(CharacteristicKeys.FULL_HDR_EXPOSURE_LIST);
        if (fullHdrExposure != null) {
            fullHdrExposureList = (float[]) fullHdrExposure;
        }

        // The fields are filled even when the base class then reports the mode as unavailable.
        return super.isAvailable(characteristics);
    }

    @Override
    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    @Override
    protected CameraCaptureSession.CaptureCallback getPreviewCallbackForSH() {
        return previewCallback;
    }

    /**
     * Preview result listener returned by getPreviewCallbackForSH, which is attached because
     * isNeedAddShPreviewCallback returns true; it forwards each frame's smart AE and scene data
     * into the capture and preview flows.
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback(1) {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                           @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                float[] sceneValue = result.get(CaptureResultKeys.SMART_AE_HDR_VALUES);
                // Per-frame AE values are forwarded only when there is no fixed list, because
                // capture() would replace them anyway.
                if (sceneValue != null && fullHdrExposureList == null) {
                    mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, sceneValue);
                }
                Integer sceneMode;
                try {
                    sceneMode = result.get(CaptureResultKeys.SMART_SCENE_MODE);
                    // A result without a scene mode is dropped early, which leaves lastSceneMode
                    // unchanged.
                    if (sceneMode == null) {
                        Logger.e(TAG, "hint user value is null");
                        return;
                    }
                    // Scene 11 updates the frame count, AE exposure and ZSL from the result; the
                    // four scenes listed next forward the scene to both flows; any other scene
                    // resets the smart capture count to 0.
                    if (sceneMode == 11) {
                        setSmartCaptureCount(result);
                        setAeExposure(result);
                        setControlEnableZsl(lastSceneMode, result);
                    } else if (sceneMode == 23
                        || sceneMode == 24
                        || sceneMode == 32
                        || sceneMode == 33) {
                        mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                        mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                        setControlEnableZsl(lastSceneMode, result);
                    } else {
                        mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, 0);
                    }
                    // Updated only after the branch, so setControlEnableZsl above still compared
                    // against the previous frame's scene.
                    lastSceneMode = sceneMode;
                }  catch (IllegalArgumentException ex) {
                    // A lookup that throws IllegalArgumentException is logged, and lastSceneMode
                    // keeps its earlier value.
                    Logger.e(TAG, "monitorSmartSceneChange get exception");
                }
            }
    };

    /**
     * Acts only when the scene differs from lastScene. It resends the scene to the capture flow
     * and, on a Qualcomm platform with ZSL support, sets CONTROL_ENABLE_ZSL directly on the
     * capture request builder: false when the result's ZSL_DISABLE_FLAG is 1, true otherwise,
     * including when the flag is absent.
     */
    private void setControlEnableZsl(int lastScene, TotalCaptureResult result) {
        Integer sceneMode = result.get(CaptureResultKeys.SMART_SCENE_MODE);
        if (lastScene != sceneMode) {
            mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
            if (Util.isQualcommPlatform() && Util.isSupportZsl(cameraCharacteristics)) {
                Integer scene = result.get(CaptureResultKeys.ZSL_DISABLE_FLAG);
                if (scene != null && scene == 1) {
                    mode.getCaptureFlow().getRequestBuilder().set(CaptureRequest.CONTROL_ENABLE_ZSL, false);
                } else {
                    mode.getCaptureFlow().getRequestBuilder().set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                }
            }
        }
    }

    /**
     * A missing count leaves captureNum and the capture flow as they were; a present one changes
     * the burst length that captureCallback counts against.
     */
    private void setSmartCaptureCount(TotalCaptureResult result) {
        Integer captureCount = result.get(CaptureResultKeys.SMART_CAPTURE_COUNT);
        if (captureCount != null) {
            captureNum = captureCount;
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, captureCount);
        }
    }

    /**
     * Sends the SMART_AE_EXPOSURE values under the SMART_AE_HDR_MODE key, the same key used for
     * per-frame AE values and for the fixed list.
     */
    private void setAeExposure(@NonNull TotalCaptureResult result) {
        float[] afExposure = result.get(CaptureResultKeys.SMART_AE_EXPOSURE);
        if (afExposure != null) {
            mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, afExposure);
        }
    }

    @Override
    protected CameraCaptureSession.CaptureCallback getCaptureCallback() {
        // With the normalized service-host architecture the base class callback is used, so the
        // burst counting and shutter sound below are not attached.
        if (ServiceHostCameraUtil.isNormalizedSHArchSupported()) {
            return super.getCaptureCallback();
        }
        return captureCallback;
    }

    /**
     * Counts capture starts so the sound and animation play once per burst. With captureNum 3,
     * starts give 1 (sound), 2, 3; a completion or failure while the count is 3 resets it, and if
     * none arrives, the next start resets it before counting 1 again.
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "onCaptureProcessCompleted captureCount : %s, captureNum : %s",
                captureCount, captureNum));
            // Resetting here as well as in onCaptureStarted clears a finished burst as soon as any
            // result for it arrives.
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure  result) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "onCaptureFailed captureCount : %s, captureNum : %s",
                    captureCount, captureNum));
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                     long timestamp, long frameNumber) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "onCaptureStarted captureCount : %s, captureNum : %s",
                captureCount, captureNum));
            // In full HDR mode, preview-intent requests also reach this callback but are skipped,
            // so only capture frames are counted.
            if (isFullHdr && request.get(CaptureRequest.CONTROL_CAPTURE_INTENT) == CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW) {
                return;
            }
            if (captureCount == captureNum) {
                captureCount = 0;
            }
            captureCount += 1;
            if (captureCount == 1) {
                playCaptureSoundAndAnimation();
            }
        }
    };

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        // When the delay config is on and the lite-camera check returns false, a capture that
        // arrives within the delay is refused by returning false, before any parameter is set.
        if (CustomConfigurationUtil.isDelayTimeConfigEnabled() && !CustomConfigurationUtil.disaleLiteCameraFeature()){
            if (captureDelayTime == 0) {
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("HdrCapture");
            }
            if (isNeedSkipCapture(captureDelayTime)) {
                return false;
            }
        }
        // Devices with a fixed list get the current captureNum and the list set just before each
        // capture, which overrides any values the preview callback sent.
        if (fullHdrExposureList != null) {
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, captureNum);
            mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, fullHdrExposureList);
        }
        return super.capture(captureParameter);
    }

    @Override
    public void active() {
        super.active();
        // The intro view is built once and reused; it must exist before initTipConfiguration runs,
        // because that passes it to tipHint.
        if (introduceView == null) {
            String mode_noting_introduce = ((Context) pluginContext).getString(R.string.hn_cam_mode_nothing_tip);
            introduceView = DevkitUiUtil.getCommonIntroduceView(
                    context,
                    new int[]{
                            R.drawable.hn_hdr_mode_introdution,
                            R.drawable.hn_hdr_mode_scene
                    },
                    new String[]{
                            context.getString(R.string.hdr_mode_introduce_scene_detail),
                            context.getString(R.string.hdr__hint_message_content)
                    },
                    new String[]{
                            mode_noting_introduce
                    },
                    DevkitUiUtil.ModeIntroduceType.DOUBLE);
        }
        if (tipConfiguration == null) {
            tipConfiguration = initTipConfiguration();
        }
        // The callback is added on each activation; getCaptureCallback decides which callback that
        // is.
        mode.getCaptureFlow().addCaptureCallback(getCaptureCallback());
    }

    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder()
                .tipHint(introduceView, true);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment, @NonNull PluginManagerController functionController) {
        super.init(cameraEnvironment, functionController);
        attributes.setModeName(HdrMode.class.getName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The shutter description string id is looked up by name through ResourceUtil, and the
        // text is then loaded through the plugin context.
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext)
                .getString(ResourceUtil.getStringId(context, "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    public Configuration getConfiguration() {
        // tipConfiguration is assigned in active(), so the returned configuration carries the tip
        // only after activation.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Outward-fold products route the flash, front soft flash and auto watermark limits
        // through Util.updateConflictParamForFoldProduct; other devices only limit flash to off or
        // torch. Mirror is disabled, with a message, when the custom configuration asks for it for
        // the current camera facing.
        Map<FeatureId, ConflictParamInterface> featureConflictMap = new HashMap<>(16);

        List<String> flashValues = Arrays.asList("off", "torch");
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // fixed fold constraint
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, featureConflictMap, flashValues, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, featureConflictMap,
                    Arrays.asList("off", "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, featureConflictMap, ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            featureConflictMap.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(flashValues)));
        }
        //前置镜像不支持
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnvironment.isFrontCamera())) {
            featureConflictMap.put(FeatureId.MIRROR, new ConflictParam().disable(
                    ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return featureConflictMap;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // FLASH_FRONT_SOFT is listed only on fold-display products; on other devices that slot
        // holds null.
        return Arrays.asList(
                FeatureId.OIS,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.AUTO_WATERMARK,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.PREFER_STORAGE,
                FeatureId.TARGET_TRACKING,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK
        );
    }
}
