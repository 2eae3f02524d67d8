/*
 * Defines an ultra-high-resolution photo mode built on ShutterPostPhotoMode. init fills in the
 * mode attributes. active builds the help tip and, when the high-pixel algorithm is supported,
 * sets the capture control size and flow tag. While that algorithm is supported, a preview
 * callback reads the scene mode from each completed preview result, pushes changes into the
 * capture and preview flows, and derives a frame count and delay that capture uses to decide
 * whether to drop a shutter request. On one product configuration, the shutter drawable follows
 * the chosen photo resolution and a capture-completion callback ends the shutter loading
 * animation.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import com.hihonor.camera.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.ShutterPostPhotoMode;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;
import scenemode.SceneModeChecker;

@TargetApi(21)
public class UltraHighPixelMode extends ShutterPostPhotoMode {
    private static final String TAG = "UltraHighPixelMode";

    private static final int SIZE_LENGTH = 2;

    /**
     * Help view shown in the tip. It is built once, on the first activation, and reused after
     * that.
     */
    private View introduceView;

    /**
     * Frames expected for the next shot, taken from the preview scene mode. Any value above 1
     * makes capture consult the interval check. deactive resets it to 1.
     */
    private int captureNumber = 1;

    /**
     * Latest non-null scene mode seen in a preview result. It keeps its old value when a result
     * carries no scene mode.
     */
    private int sceneMode = 0;

    /**
     * Scene mode last pushed into the capture and preview flows. active resets it to 0, so the
     * first non-zero scene mode after activation is always pushed.
     */
    private int lastSceneMode = 0;

    /**
     * Delay handed to the skip check in capture. It is 0 unless the scene mode selected a
     * multi-frame delay.
     */
    private int captureDelayTime = 0;

    /**
     * Whether the selected photo resolution counts as ultra resolution. It picks the shutter
     * drawable and decides whether captureHandler is registered.
     */
    private boolean isUltraResolution = false;

    /**
     * Registered only when the resolution callback in active reports ultra resolution. It stops
     * the shutter button's loading animation once a capture finishes processing.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureHandler = new CameraCaptureProcessCallback() {
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult totalCaptureResult) {
            // The shutter button is a view, so it is read and changed on the UI thread rather than
            // on the thread that delivers the capture callback.
            ActivityUtil.runOnUiThread(context, () -> {
                UiController uiController = platformService.getService(UiController.class);
                if (uiController == null) {
                    return;
                }

                if (uiController.getShutterButton() == null) {
                    return;
                }

                Drawable illuminateColor = uiController.getShutterButton().getDrawable();
                // Only animatable drawables have a loading state. Any other drawable is left
                // untouched.
                if (illuminateColor instanceof ModeConfiguration.ShutterButtonAnimatable) {
                    ((ModeConfiguration.ShutterButtonAnimatable) illuminateColor).completeLoading();
                }
            });
        }

        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
        }
    };

    /**
     * Returned by getPreviewCallbackForSH only when the high-pixel algorithm is supported. Without
     * that support, none of the scene-mode tracking below runs.
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // A missing scene mode leaves sceneMode as it was, so the values derived below keep
            // following the last known scene.
            Integer curSceneMode = result.get(CaptureResultKeys.SCENE_MODE);
            if (curSceneMode != null && sceneMode != curSceneMode) {
                sceneMode = curSceneMode;
            }
            // 如果上一帧场景的类型不等于当前场景类型，则更新上一帧场景的类型
            if (lastSceneMode != sceneMode) {
                // Both flows receive the new scene mode, so capture and preview requests agree on
                // the scene. Comparing against lastSceneMode avoids setting the parameter again on
                // every frame.
                mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                Logger.info(TAG, "onCaptureCompleted SceneModeChange lastSceneMode = {},sceneMode = {}",
                        lastSceneMode, sceneMode);
                lastSceneMode = sceneMode;
            }

            // Runs for every preview result, not only on scene changes. This keeps the frame count
            // and the exposure data current.
            setCaptureDelayTime(result);
        }
    };

    public UltraHighPixelMode(Context context) {
        super(context);
    }

    // Bit 2 marks back camera support, bit 1 marks front camera support
    private int getSupportedCamera() {
        int supportedCamera = 0;
        if (CameraUtil.isBackCameraSupportUltraResolution()) {
            supportedCamera = supportedCamera | 2;
        }
        if (CameraUtil.isFrontCameraSupportUltraResolution()) {
            supportedCamera = supportedCamera | 1;
        }
        return supportedCamera;
    }

    private void initHintConfiguration() {
        if (introduceView == null) {
            // Builds a single-page introduction from one image and one help string.
            introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                new int[] {
                    R.drawable.mode_ultra_high_pixel_desc },
                new String[] {
                    context.getString(R.string.ultra_help_tip_text) },
                DevkitUiUtil.ModeIntroduceType.SINGLE);
        }

        // initTipConfiguration reads introduceView, so the view must be built first, as above.
        if (tipConfiguration == null) {
            tipConfiguration = initTipConfiguration();
        }
    }

    private void setAeExposure(@NonNull TotalCaptureResult result) {
        // Exposure data is forwarded to the capture flow only when the result carries it.
        // Otherwise the previous parameter stays in place.
        float[] aeExposureData = result.get(CaptureResultKeys.AE_EXPOSURE_DATA);
        if (aeExposureData != null) {
            mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, aeExposureData);
        }
    }

    private void setCaptureCount(TotalCaptureResult result) {
        // For scene modes 11, 31 and 22, the count comes from the preview result. Every other
        // scene mode sets the smart capture count parameter to 0 and leaves captureNumber as
        // setCaptureDelayTime chose it.
        if (sceneMode == 11 || sceneMode == 31
            || sceneMode == 22) {
            setSmartCaptureCount(result);
        } else {
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, 0);
        }
    }

    /**
     * Example for scene 2: captureNumber becomes 4 with the multi-denoise delay. setCaptureCount
     * then writes 0 to the smart count parameter, but captureNumber stays 4. Scene 22 falls to the
     * default (1 frame, no delay), and setCaptureCount then raises it to 4 or to the result's
     * count.
     */
    private void setCaptureDelayTime(@NonNull TotalCaptureResult result) {
        switch (sceneMode) {
            case 2:
                captureNumber = 4;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime(
                        "ServiceHostMultiDenoise");
                break;
            case 9:
                captureNumber = 1;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime(
                        "ServiceHostMultiDenoise");
                break;
            case 11:
            // Scenes 11 and 31 keep the previous delay and leave the count to
            // setSmartCaptureCount.
            case 31:
                setAeExposure(result);
                break;
            default:
                captureNumber = 1;
                captureDelayTime = 0;
                break;
        }

        setCaptureCount(result);
    }

    @Override
    protected void setFeatureModeTag() {
        // Physical camera scenes skip the inherited feature-mode tag entirely.
        if (CameraUtil.isPhysicalCameraScene(mode.getModeName())) {
            return;
        }
        super.setFeatureModeTag();
    }

    private void setSmartCaptureCount(TotalCaptureResult result) {
        // Defaults to 4 frames. The result's count replaces that default and is also sent to the
        // capture flow only when present, so a missing key keeps 4 locally and leaves the flow
        // parameter unchanged.
        captureNumber = 4;
        Integer sceneCaptureCount = result.get(CaptureResultKeys.SCENE_CAPTURE_COUNT);
        if (sceneCaptureCount != null) {
            captureNumber = sceneCaptureCount;
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, sceneCaptureCount);
        }
    }

    @Override
    public void active() {
        super.active();
        // Runs on every activation, but the introduction view and tip are built only once.
        initHintConfiguration();
        if (CameraUtil.isHighPixelAlgoSupported()) {
            lastSceneMode = 0;
            int[] physicalCameraControlSizes = cameraCharacteristics.get(
                    CharacteristicKeys.PHYSICAL_CAMERA_CONTROL_SIZES);
            // Needs at least a width and a height in the array. For example, {w, h, ...} yields
            // new Size(w, h), and any further entries are ignored.
            if (physicalCameraControlSizes != null && physicalCameraControlSizes.length >= 2) {
                mode.getCaptureFlow().setParameter(Key.CONTROL_SIZE,
                    new Size(physicalCameraControlSizes[0], physicalCameraControlSizes[1]));
            }

            mode.getCaptureFlow().setTag(
                    "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        }

        // The shutter drawable switching below applies only when this product configuration check
        // passes.
        if (!CustomConfigurationUtil.isMiamiProduct()) {
            return;
        }

        ModeConfiguration.ShutterButtonAnimatable modeCapture = uiService.createAnimateDrawable(
                DrawableModeType.MODE_CAPTURE);
        ModeConfiguration.ShutterButtonAnimatable modeLivePhoto = uiService.createAnimateDrawable(
                DrawableModeType.MODE_LIVEPHOTO);
        // The lambda runs with the current photo resolution string. A string that cannot be parsed
        // into a size is logged and leaves the drawable and the callbacks unchanged.
        uiService.getFeatureValue(FeatureId.PHOTO_RESOLUTION,
                (resolution, enable) -> {
                    Size size = SizeUtil.convertSizeStringToSize(resolution);
                    if (size == null) {
                        Logger.e(TAG, "size is null");
                        return;
                    }
                    isUltraResolution = SizeUtil.isUltraResolution(size);
                    ActivityUtil.runOnUiThread(context, () -> {
                        ImageView imageView = uiController.getShutterButton();
                        if (imageView instanceof ShutterButton) {
                            // Ultra resolution uses the live-photo animated drawable, so its
                            // loading state can be ended by captureHandler. Any other resolution
                            // uses the ordinary capture drawable.
                            if (isUltraResolution) {
                                ((ShutterButton) imageView).setDrawable(modeLivePhoto);
                            } else {
                                ((ShutterButton) imageView).setDrawable(modeCapture);
                            }
                        } else {
                            Logger.e(TAG, "shutter button null");
                        }
                    });
                    if (isUltraResolution) {
                        mode.getCaptureFlow().addCaptureProcessCallback(captureHandler);
                    }
                });
    }

    @Override
    public boolean capture(@NonNull CaptureParameter param) {
        // A single-frame shot is never skipped. A multi-frame shot returns false without capturing
        // when the inherited interval check, given captureDelayTime, says to skip.
        if (captureNumber > 1 && isNeedSkipCapture(captureDelayTime)) {
            return false;
        }
        return super.capture(param);
    }

    @Override
    protected void closeFaceDetectIfNeed() {
        // Face detection is closed only when the high-pixel algorithm is supported. Otherwise it
        // is left as it is.
        if (CameraUtil.isHighPixelAlgoSupported()) {
            super.closeFaceDetectIfNeed();
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Resets the count and delay so the next activation starts in single-frame mode until a
        // preview result arrives.
        if (CameraUtil.isHighPixelAlgoSupported()) {
            captureNumber = 1;
            captureDelayTime = 0;
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds this mode's attributes and the help tip built in active to the inherited
        // configuration.
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Each entry maps a feature to how this mode restricts it. An empty map means no
        // restrictions.
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflictMap,
                    ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT,
                    conflictMap, ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK,
                    conflictMap, ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }

        boolean isFrontCamera = CameraUtil.isFrontCamera(cameraCharacteristics);
        // Whether mirroring is disabled depends on the camera facing. When it is, the mirror
        // switch is disabled with an explanatory message.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(isFrontCamera)) {
            conflictMap.put(FeatureId.MIRROR, new ConflictParam().disable(R.string.ultra_pixel_switch_mirror_disable_msg));
        }
        return conflictMap;
    }

    protected CameraCaptureSession.CaptureCallback getPreviewCallbackForSH() {
        // A null return means no preview callback is supplied for this mode.
        if (CameraUtil.isHighPixelAlgoSupported()) {
            return previewCallback;
        }
        return null;
    }

    public List<FeatureId> getSupportedFeatures(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        boolean isRemosaicFlashNotSupported = CameraUtil.isRemosaicFlashNotSupported();
        boolean support = SceneModeChecker.isSceneModeSupported(functionEnvironment.getCharacteristics(),
                CameraSceneModeUtil.getSceneModeMap().get(functionEnvironment.getModeName()));

        // Unsupported features become null entries rather than being left out, so the fixed-size
        // list can hold nulls. FILTER_EFFECT_TOGGLE is listed only when the scene-mode checker
        // rejects this mode's scene mode.
        return Arrays.asList(FeatureId.OIS, isRemosaicFlashNotSupported ? null : FeatureId.FLASH,
                isRemosaicFlashNotSupported ? null : FeatureId.FRONT_LCD,
                FeatureId.PHOTO_RESOLUTION, FeatureId.ULTRA_MODE_SWITCHER, FeatureId.MIRROR,
                FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY, FeatureId.FRONT_GESTURE_CAPTURE,
                ServiceHostCameraUtil
                        .isUltraHighPixelWaterMarketSupported(functionEnvironment
                                        .getCharacteristics())
                        ? FeatureId.AUTO_WATERMARK : null,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE, FeatureId.ASSISTANT_LINE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION, FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE, FeatureId.PREFER_STORAGE,
                FeatureId.HIGH_QUALITY_MODE_CAPTURE, FeatureId.ZOOM, FeatureId.HORIZONTAL_LEVEL,
                FeatureId.FLASH_FRONT_SOFT,
                CameraUtil.isCameraBackPhotoHdrSupported(functionEnvironment.getCharacteristics()) ?
                        FeatureId.SENSOR_HDR : null, FeatureId.VOICE_CAPTURE_MODE, FeatureId.ISO,
                FeatureId.WHITE_BALANCE, FeatureId.IMAGE_ADJUST, FeatureId.TARGET_TRACKING,
                FeatureId.SYSTEM_BACK, FeatureId.MOVE_CAPTURE_BUTTON, !support
                ? FeatureId.FILTER_EFFECT_TOGGLE : null,
                CameraUtil.isUltraHighPixelSupportBeauty(functionEnvironment.getCharacteristics())
                        ? FeatureId.BEAUTY_LEVEL : null,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraContext,
                     @NonNull PluginManagerController pluginManager) {
        Logger.d(TAG, "photoMode init");
        // The base init must run before the attributes are filled in here.
        super.init(cameraContext, pluginManager);
        attributes.setModeName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        // Uses the bitmask from getSupportedCamera, for example 3 when both front and back support
        // ultra resolution.
        attributes.setSupportedCamera(getSupportedCamera());
        attributes.setIsShowModeIndicator(false);
        attributes.setModeTitle(context.getString(R.string.mode_ultra_high_pixel));
        attributes.setModeDesc(pluginContext.getString(R.string.ultra_mode_sub_title_description));
        attributes.setShutterButtonPreviewDescription
                (context.getString(R.string.ultra_high_pixel_shutter_description));
        attributes.setModeIcon(context.getDrawable(R.drawable.ic_mode_ultra_pixel));
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        // Names the photo mode as the one to return to when leaving this mode.
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setModeTitleId(R.string.mode_ultra_high_pixel);
        attributes.setModeIconId(R.drawable.ic_mode_ultra_pixel);
    }

    protected TipConfiguration initTipConfiguration() {
        // Attaches the introduction view built in initHintConfiguration as the tip hint.
        return getBaseTipConfigurationBuilder().tipHint(introduceView, true);
    }

    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // The characteristics argument is not consulted. Availability depends only on whether
        // either camera supports ultra resolution.
        return (CameraUtil.isBackCameraSupportUltraResolution() || CameraUtil.isFrontCameraSupportUltraResolution());
    }

    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    protected boolean isSupportMultiFrames() {
        // Multi-frame capture follows the same algorithm check that enables the preview callback
        // and the scene-mode frame counts.
        return CameraUtil.isHighPixelAlgoSupported();
    }
}
