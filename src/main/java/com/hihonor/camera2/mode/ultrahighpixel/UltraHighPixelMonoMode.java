/*
 * Defines a single-capture photo mode that, while active, sets the ULTRA_HIGH_PIXEL_MONO key to 1
 * on both the preview and capture flows. init fills the inherited attributes object, and
 * getConfiguration adds that object to the base configuration, so init has to run first. The
 * supported feature list and the conflict map depend on device checks made each time they are
 * requested. deactive also clears tips that UltraSwitcherFunction may have queued through
 * UltraSwitcherTipHelper, so a tip for this mode does not appear after leaving it.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * Ultra high pixel mono mode.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD", "UWF_UNWRITTEN_FIELD", "NP_UNWRITTEN_FIELD",
        "SIC_INNER_SHOULD_BE_STATIC_ANON"})
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UltraHighPixelMonoMode extends AbstractPhotoMode {
    private static final String TAG = "UltraHighPixelMonoMode";

    /**
     * Constructor
     *
     * @param context pluginContext
     */
    public UltraHighPixelMonoMode(Context context) {
        super(context);
    }

    @Override
    public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController controller) {
        // The base init runs first, so every attribute set below replaces whatever the base class
        // put there. The mode name must stay equal to the string UltraSwitcherFunction compares in
        // get and passes to setCurrentMode. If the two differ, the switcher reports normal_hd
        // while this mode is running.
        super.init(env, controller);
        attributes.setModeName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The mode is hidden from both the indicator and the mode menu, so the ultra switcher's
        // mono_hd value is the way into it shown here.
        attributes.setIsShowModeIndicator(false);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        // The string is read from the plugin context's resources when init runs, not when the mode
        // is constructed.
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
                2131821179));
        attributes.setIsShowInModeMenu(false);
    }

    @Override
    public Configuration getConfiguration() {
        // Until init has run, the attributes added here do not carry this mode's values.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    // Uses the same mono support check that UltraSwitcherFunction uses to decide whether to offer
    // mono_hd.
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        return CameraUtil.isUltraMonoSupported(cameraCharacteristics);
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // When remosaic flash is unsupported, FLASH and FRONT_LCD are dropped together.
        boolean illegal = CameraUtil.isRemosaicFlashNotSupported();
        // Arrays.asList keeps null elements, so each feature left out by a condition stays in the
        // fixed-size list as a null entry. For example, on an algo arch 1 device the
        // AUTO_WATERMARK slot holds null. SENSOR_HDR works the other way: it is present only when
        // back photo HDR is supported.
        return Arrays.asList(
                FeatureId.OIS,
                illegal ? null : FeatureId.FLASH,
                illegal ? null : FeatureId.FRONT_LCD,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.ULTRA_MODE_SWITCHER,
                FeatureId.MIRROR,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.FRONT_GESTURE_CAPTURE,
                Util.isAlgoArch1() ? null : FeatureId.AUTO_WATERMARK,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.PREFER_STORAGE,
                CameraUtil.isCameraBackPhotoHdrSupported(env.getCharacteristics()) ? FeatureId.SENSOR_HDR : null,
                FeatureId.HIGH_QUALITY_MODE_CAPTURE,
                FeatureId.ZOOM,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.ISO,
                FeatureId.WHITE_BALANCE,
                FeatureId.IMAGE_ADJUST,
                FeatureId.TARGET_TRACKING,
                FeatureId.SYSTEM_BACK,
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
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        // The map is rebuilt on every call, and each entry below is added only when its device
        // condition holds.
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
            conflictMap.put(FeatureId.FLASH_FRONT_SOFT,
                    new ConflictParam().disable());
        }
        // Takes the front-camera check from the inherited cameraCharacteristics field, not from
        // env.getCharacteristics().
        boolean isFrontCamera = CameraUtil.isFrontCamera(cameraCharacteristics);
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(isFrontCamera)) {
            conflictMap.put(FeatureId.MIRROR,
                    new ConflictParam().disable(2131821678));
        }
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflictMap,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        // Returns an empty map when none of the three device conditions apply.
        return conflictMap;
    }

    // Overriding with an empty body means the inherited face detect closing never runs in this
    // mode.
    @Override
    protected void closeFaceDetectIfNeed() {
    }

    @Override
    public void active() {
        // The base activation runs first, and the mono key is set after it.
        super.active();
        mode.getPreviewFlow().setParameter(CaptureKeys.ULTRA_HIGH_PIXEL_MONO, 1);
        mode.getCaptureFlow().setParameter(CaptureKeys.ULTRA_HIGH_PIXEL_MONO, 1);
        // The capture call on the preview flow comes after both setParameter calls, so the key is
        // already 1 when it is issued.
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public void deactive() {
        super.deactive();
        // Removes every callback still pending on the helper's shared handler. This includes a
        // mono tip posted 3600 ms after the switch into this mode.
        UltraSwitcherTipHelper.removeAllRunnable();
        TipsPlatformService tipsService = platformService.getService(TipsPlatformService.class);
        // The tip text is hidden only when the platform service returns a tips service.
        if (tipsService != null) {
            tipsService.hideTipText();
        }
    }
}
