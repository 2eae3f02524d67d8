/*
 * Implements the standard photo capture mode on top of AbstractPhotoMode. init fills the mode
 * attributes, and getSupportedFeatures returns the feature list and records whether highlight
 * snapshot is supported. active then uses that flag to build the highlight introduce view and tip
 * configuration, and getConfiguration uses it to decide whether to publish the tip. While the mode
 * is active, a preview callback stores the latest scene hint from each preview result in
 * sceneMode. captureProcessCallback reads that value when a capture is confirmed to decide whether
 * shutter sound and preview animation are held back until the capture completes.
 */
package com.hihonor.camera2.mode.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lookup.ResourceLookup;

import camerakeys.CaptureResultKeys2;

@TargetApi(21)
public class PhotoMode extends AbstractPhotoMode {

    protected static final String TAG = "PhotoMode";

    /**
     * Latest scene hint, written by the preview callback and by setSHSceneMode and read by
     * captureProcessCallback. It starts at 0, which matches none of the values that suppress sound
     * or animation.
     */
    protected int sceneMode = 0;

    /**
     * Built at most once, by initHintConfiguration, and then reused on every later activation and
     * by initTipConfiguration.
     */
    private View introduceView;

    /**
     * Added to the preview flow on each active(), so every completed preview frame can update
     * sceneMode.
     */
    private final HnCaptureCallback sitPreviewCallback
        = new HnCaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull
                CaptureRequest request, @NonNull TotalCaptureResult result) {
                try {
                    Integer scene = result.get(CaptureResultKeys2.HINT_USER_VALUE);
                    // A result without the hint keeps the previous sceneMode instead of resetting
                    // it.
                    if (scene == null) {
                        return;
                    }
                    if (sceneMode != scene) {
                        sceneMode = scene;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, "Exception ex:CaptureResult.HIHONOR_HINT_USER_VALUE:is not exist");
                }
            }
        };
    /**
     * Set only in getSupportedFeatures and false until then. Both initHintConfiguration and
     * getConfiguration depend on that call having happened first.
     */
    private boolean isHighLightSupported;

    public PhotoMode(@Nullable Context context) {
        super(context);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
        @NonNull PluginManagerController pluginController) {
        Logger.d(TAG, "photoMode init");
        // The attribute setters below run after the base init, so they replace any value the base
        // class set for the same attributes.
        super.init(cameraEnvironment, pluginController);
        attributes.setModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(54);
        attributes.setSupportedCamera(3);
        // The pro switch target is set only when CustomConfigurationUtil.isDmSupported() is true;
        // otherwise it is left unset.
        if (CustomConfigurationUtil.isDmSupported()) {
            attributes.setProSwitchMode("com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        }
        attributes.setIsShowModeIndicator(false);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.photo.PhotoMode");
        // The title and shutter description come from the host context, while the description
        // comes from pluginContext.
        attributes.setModeTitle(context.getString(R.string.capture_mode_photo2));
        attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_normal_photo));
        attributes.setShutterButtonPreviewDescription(context.getString(R.string.click_to_capture));
        attributes.setModeIcon(context.getDrawable(R.drawable.camera_icsvg_hncamera_photo));
        attributes.setBackToModeName(null);
        attributes.setModeTitleId(R.string.capture_mode_photo);
        attributes.setModeIconId(R.drawable.camera_icsvg_hncamera_photo);
    }

    @Override
    public void active() {
        super.active();
        // Needs isHighLightSupported to be set already, otherwise no introduce view or tip is
        // built.
        initHintConfiguration();
        // Both flags are reset to true on every activation, so a suppression left over from an
        // earlier capture does not carry into this session.
        isNeedPlaySound = true;
        isNeedShowPreviewAnimation = true;
        mode.getPreviewFlow().addCaptureCallback(sitPreviewCallback);
        mode.getCaptureFlow().setTag("com.hihonor.camera2.mode.photo.PhotoMode");
    }

    @NonNull
    @Override
    protected Mode.CaptureFlow.CaptureProcessCallback getCaptureProcessCallback() {
        return captureProcessCallback;
    }

    @NonNull
    @Override
    public Configuration getConfiguration() {
        // The tip configuration is added only when getSupportedFeatures reported highlight
        // support.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        if (isHighLightSupported) {
            configuration.add(tipConfiguration);
        }
        return configuration;
    }

    @Nullable
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        // These conflicts are registered through uiService rather than put in the returned map.
        // They hide and disable three beauty features against FeatureId.SMART_ASSISTANT.
        Map<FeatureId, ConflictParamInterface> featureConfilicMap = new HashMap<>(16);
        if (CameraUtil.isSmartAssistantBeautySupported(environment.getCharacteristics())) {
            uiService.setConflictParam(FeatureId.BEAUTY_LEVEL, new ConflictParam().hide().disable(),
                FeatureId.SMART_ASSISTANT);
            uiService.setConflictParam(FeatureId.BACK_SKIN_SMOOTH, new ConflictParam().hide().disable(),
                FeatureId.SMART_ASSISTANT);
            uiService.setConflictParam(FeatureId.BEAUTY_PORTRAIT, new ConflictParam().hide().disable(),
                FeatureId.SMART_ASSISTANT);
        }
        // Disables mirror with an explanatory string when the custom configuration asks for it for
        // the current camera facing.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            featureConfilicMap.put(FeatureId.MIRROR,
                new ConflictParam().disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }
        // On outward fold products the flash and front soft flash conflicts are merged into the
        // map with their default values. The last argument is false for FLASH and true for
        // FLASH_FRONT_SOFT.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, featureConfilicMap,
                ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, featureConfilicMap,
                ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
        }
        if(environment.isFrontCamera()){
            Util.updateConflictForFrontFlash(featureConfilicMap, true);
        }

        // The map may come back empty but is never null, even though the method is annotated
        // @Nullable.
        return featureConfilicMap;
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        // Uses introduceView as the hint, so initHintConfiguration must create the view before
        // this is called.
        return getBaseTipConfigurationBuilder()
            .name("high_light_snapshot_hintview_name")
            .tipHint(introduceView, false);
    }

    /**
     * get support function list.
     *
     * @param environment FunctionEnvironmentInterface
     * @return List<FeatureId>
     */
    @Nullable
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Records highlight support as a side effect, which active() and getConfiguration later
        // read.
        isHighLightSupported = CameraUtil.isHighLightSupported(environment.getCharacteristics());
        // Arrays.asList gives a fixed-size list in which features that do not apply are null
        // rather than left out. For example, on the front camera the first entry is null while
        // TWO_PICTURES and EYE_DETECTION are present. Three beauty entries depend on smart
        // assistant beauty support, and SENSOR_HDR is present on the front camera or when back
        // photo HDR is supported.
        return Arrays.asList(
            environment.isFrontCamera() ? null : FeatureId.PICTURE_IN_PICTURE,
            FeatureId.OIS,
            FeatureId.FLASH,
            FeatureId.FRONT_LCD,
            FeatureId.FLASH_FRONT_SOFT,
            FeatureId.FLASH_FRONT_SOFT_LEVEL,
            FeatureId.PHOTO_RESOLUTION,
            FeatureId.ZOOM,
            FeatureId.FILTER_EFFECT_TOGGLE,
            Util.isAlgoArch1() ? FeatureId.MASTER_AI_SH : FeatureId.MASTER_AI,
            FeatureId.SMART_CAPTURE_ENTRY,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.SETTING_ENTRY,
            FeatureId.VOLUME_KEY,
            FeatureId.HI_VISION_ENTRY,
            FeatureId.AUTO_WATERMARK,
            FeatureId.RAPID_CAPTURE,
            FeatureId.MUTE,
            FeatureId.ASSISTANT_LINE,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.LOCATION,
            FeatureId.TOUCH_CAPTURE,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.SMILE_CAPTURE,
            FeatureId.MIRROR,
            FeatureId.PREFER_STORAGE,
            FeatureId.FRONT_GESTURE_CAPTURE,
            FeatureId.HIGH_QUALITY_MODE_CAPTURE,
            (environment.isFrontCamera() || CameraUtil.isCameraBackPhotoHdrSupported(environment.getCharacteristics())) ?
                FeatureId.SENSOR_HDR : null,
            FeatureId.VOICE_CAPTURE_MODE,
            FeatureId.ISO,
            FeatureId.WHITE_BALANCE,
            FeatureId.IMAGE_ADJUST,
            FeatureId.TARGET_TRACKING,
            FeatureId.SYSTEM_BACK,
            FeatureId.RENRIREL_FLASH,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.MOVE_CAPTURE_BUTTON,
            environment.isFrontCamera() ? FeatureId.TWO_PICTURES : null,
            CameraUtil.isSmartAssistantBeautySupported(environment.getCharacteristics()) ?
                FeatureId.BEAUTY_LEVEL : null,
            CameraUtil.isSmartAssistantBeautySupported(environment.getCharacteristics()) ?
                FeatureId.BACK_SKIN_SMOOTH : null,
            CameraUtil.isSmartAssistantBeautySupported(environment.getCharacteristics()) ?
                FeatureId.BEAUTY_PORTRAIT : null,
            environment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,

            FeatureId.BUTTON_BEST_MOMENT_ENTRY,
            FeatureId.COLLABORATION,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            FeatureId.PHOTO_SMART_ASSISTANT,
            FeatureId.AUTO_TRACK,
            FeatureId.AUTO_TRACK_SETTING,
            FeatureId.STARRED_FACE_TRACK,
            FeatureId.PHOTO_SMART_CAPTURESCENE_SH,
            FeatureId.FILTER_RECOMMEND,
            FeatureId.HIGH_LIGHT_SNAPSHOT,
            FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR,
            CustomConfigurationUtil.isAutoHighLightSupported() ?
                FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT : null,
            FeatureId.SMART_CAPTURE,
            FeatureId.WATERMARK_GROUP,
            FeatureId.LOCATION_WATERMARK,
            FeatureId.TIME_WATERMARK,
            FeatureId.WATERMARK_SWITCH,
            FeatureId.FRAME_WATERMARK,
            FeatureId.LOGO_WATERMARK,
            FeatureId.TEMPLATE_WATERMARK_ENTRY,
            FeatureId.TEMPLATE_WATERMARK,
            FeatureId.LIVE_PHOTO,
            FeatureId.SELFIE_ENTRANCE_SETTING,
            FeatureId.REAR_CAM_SELFIE_FLIP,
            FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
            FeatureId.REAR_CAM_SELFIE_TOP_BAR,
            FeatureId.HDR_LIGHT_SHADOW,
            FeatureId.HIGH_LIGHT_PORTRAIT,
            FeatureId.MACRO_EXPLICIT,
            FeatureId.SDR_PLUS,
            FeatureId.AF_MOTION_TRACK,
            FeatureId.IMAGE_STYLE,
            FeatureId.SCREEN_DISPLAY_SWITCHING,
            FeatureId.FUNCTION_PANEL_SMART_CAPTURE);
    }

    /**
     * These three hooks answer the base class with a fixed true.
     */
    @Override
    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    @Override
    protected boolean isSupportMultiFrames() {
        return true;
    }

    @Override
    protected boolean isMultiple() {
        return true;
    }

    @Override
    protected void setSHSceneMode(int sceneMode) {
        this.sceneMode = sceneMode;
    }

    private void initHintConfiguration() {
        // With no highlight support, neither the introduce view nor the tip configuration is
        // created.
        if (!isHighLightSupported) {
            return;
        }

        boolean isHighLightSingleRear = ServiceHostCameraUtil
            .isHighLightManualOnlySupported(cameraCharacteristics);
        if (introduceView == null) {
            // Integer.parseInt throws NumberFormatException if the looked-up string is not a
            // decimal integer.
            final int switchNextStrId = ResourceLookup.getResId(9);
            final int switchTipStrId = ResourceLookup.getResId(15);
            final int switchNextIconId = Integer.parseInt(ResourceLookup.getResString(21));
            // When only manual highlight is supported, a single-text introduce is used. Otherwise
            // a second line shows tip text with an inline icon of 16 by 16 dp.
            if (isHighLightSingleRear) {
                introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                    new int[]{R.drawable.high_light_pre},
                    new CharSequence[]{context.getString(switchNextStrId)},
                    DevkitUiUtil.ModeIntroduceType.SINGLE);
            } else {
                introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                    new int[]{R.drawable.high_light_pre},
                    new CharSequence[]{context.getString(switchNextStrId),
                        CameraUtil.getContentWithTextAndImage(context,
                            switchTipStrId, switchNextIconId, AppUtil.dpToPixel(16),
                            AppUtil.dpToPixel(16))},
                    DevkitUiUtil.ModeIntroduceType.DOUBLE_TEXT);
            }
        }

        // Created once and then kept, so later activations reuse the same tip configuration.
        if (tipConfiguration == null) {
            tipConfiguration = initTipConfiguration();
        }
    }

    /**
     * The two methods work as a pair. On confirm, certain scene values turn both flags off before
     * playCaptureSoundAndAnimation runs. On completion, both flags are turned back on and it runs
     * again.
     */
    private CameraCaptureProcessCallback captureProcessCallback =
        new CameraCaptureProcessCallback() {

            @Override
            public void onCaptureProcessConfirmed() {
                // Values 6 and 7 suppress on any camera, 4, 43, 39 and 40 only on the front
                // camera, and 44 and 45 only on the rear. For example, a rear capture with
                // sceneMode 44 turns both flags off here; completion then sets them true and plays
                // again. With sceneMode 0 nothing changes here.
                if (sceneMode == 6 || sceneMode == 7) {
                    isNeedPlaySound = false;
                    isNeedShowPreviewAnimation = false;
                } else if (CameraUtil.isFrontCamera(cameraCharacteristics)) {
                    if (sceneMode == 4 ||
                        sceneMode == 43 ||
                        sceneMode == 39 ||
                        sceneMode == 40
                        ) {
                        isNeedPlaySound = false;
                        isNeedShowPreviewAnimation = false;
                    }
                } else {
                    if (sceneMode == 44 ||
                        sceneMode == 45) {
                        isNeedPlaySound = false;
                        isNeedShowPreviewAnimation = false;
                    }
                }

                playCaptureSoundAndAnimation();
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                TotalCaptureResult totalCaptureResult) {
                // Returns early unless both flags are false, that is, unless confirm suppressed
                // them, so normal captures are not played twice.
                if (isNeedPlaySound || isNeedShowPreviewAnimation) {
                    return;
                }
                isNeedPlaySound = true;
                isNeedShowPreviewAnimation = true;
                playCaptureSoundAndAnimation();
            }
        };
}
