/*
 * Defines the professional photo capture mode as a plugin photo mode. init fills in the mode
 * attributes. active hooks in capture callbacks and, on Miami products, tracks whether the chosen
 * photo resolution counts as ultra resolution. capture reads that flag, together with a delay
 * shared by all instances, to drop shots taken too close together, and otherwise hands off to the
 * base photo capture. The feature list and conflict map tell the framework which functions the
 * mode offers and which values they may take. init replaces attributes, so it must run before the
 * configuration or shutter drawable is read.
 */
package com.hihonor.camera2.mode.prophoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.ui.element.drawable.mode.ProPhotoDrawable;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mode of pro photo
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD", "UWF_UNWRITTEN_FIELD", "NP_UNWRITTEN_FIELD",
        "SIC_INNER_SHOULD_BE_STATIC_ANON"})
public class ProPhotoMode extends AbstractPhotoMode {
    protected static final String TAG = "ProPhotoMode";
    // Static, so it is shared by every instance. A value of 0 means it has not been loaded yet, so
    // capture fetches it on first use and then keeps it. If the fetched value is itself 0, it is
    // fetched again on each capture.
    private static int captureDelayTime;
    // Written only by the resolution callback set up in active on Miami products. Elsewhere it
    // stays false, so capture never skips a shot. A null size leaves the previous value in place.
    private boolean isUltraResolution = false;

    public ProPhotoMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();

        if (CustomConfigurationUtil.isMiamiProduct()) {
            // Converts the reported resolution string to a Size and stores the ultra resolution
            // check for capture to read.
            uiService.getFeatureValue(FeatureId.PHOTO_RESOLUTION, (featureValue, isDefault) -> {
                Size currentSize = SizeUtil.convertSizeStringToSize(featureValue);
                if (currentSize == null) {
                    Logger.e(TAG, "size is null");
                    return;
                }
                isUltraResolution = SizeUtil.isUltraResolution(currentSize);
            });
            // The base class's multi-frame capture callback is added only on these products,
            // alongside the ultra resolution tracking.
            mode.getCaptureFlow().addCaptureCallback(this.getCaptureCallbackForMultiFrames());
        }
        // Registered on every product. Once the capture process is confirmed, it plays the capture
        // sound and animation, but only while an external flash is connected.
        mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            /**
             * Called when the capture process is confirmed
             */
            @Override
            public void onCaptureProcessConfirmed() {
                if (ExternalFlashManager.getInstance().isExternalFlashConnected(context)) {
                    playCaptureSoundAndAnimation();
                }
            }
        });
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        // Loaded lazily under the "ProPhotoCapture" key and reused by later captures and
        // instances.
        if (captureDelayTime == 0) {
            captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ProPhotoCapture");
        }
        // In ultra resolution, skip a capture that follows the previous one too closely
        if (CustomConfigurationUtil.isMiamiProduct()
                && isUltraResolution && isNeedSkipCapture(captureDelayTime)) {
            // Returning false reports the shot as not taken, and the base capture never runs.
            return false;
        }
        // Enable the lens shading map for RAW before the capture is issued
        if (PreferencesUtil.isRawOpened(mode.getModeName())) {
            // The parameter is set on the capture flow before super.capture, so the request built
            // for this shot carries it. RAW is checked under this mode's name.
            mode.getCaptureFlow().setParameter(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,
                    CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_ON);
        }
        return super.capture(captureParameter);
    }

    @Override
    protected void closeFaceDetectIfNeed() {
        // intentionally empty: face detection is not closed in this mode
    }

    @Override
    public void deactive() {
        // The logger is removed before super.deactive, while mode and attributes are still set.
        // Any other drawable type is left alone.
        ModeConfiguration.ShutterButtonAnimatable animatable = attributes.getShutterButtonDrawable();
        if (animatable instanceof ProPhotoDrawable) {
            ((ProPhotoDrawable) animatable).removeLostImageLogger(mode.getModeName());
        }
        super.deactive();
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes to the base configuration, so the values set in init reach
        // the framework.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        // Builds a new map on each call. A feature without a key in it carries no conflict from
        // this mode.
        HashMap<FeatureId, ConflictParamInterface> param = new HashMap<>(16);
        // Pro photo allows off, on and torch for flash; the pro video mode leaves out on.
        List<String> proPhotoFlashConflictValues = Arrays.asList("off", "on", "torch");
        // Outward-fold products route the flash, front soft flash and auto watermark limits
        // through the fold helper, with the last argument true only for front soft flash. Other
        // products get a plain value limit on flash alone.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, param, proPhotoFlashConflictValues, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, param, Arrays.asList("off", "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, param,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            param.put(FeatureId.FLASH,
                    new ConflictParam().setLimitedValueSet(new ValueSet().setValues(proPhotoFlashConflictValues)));
        }
        // Mirror is disabled with a message whose string resource name comes from CameraUtil and
        // is resolved in this context.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(env.isFrontCamera())) {
            param.put(FeatureId.MIRROR,
                    new ConflictParam().disable(ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        if (env.isFrontCamera()) {
            // Applied after the entries above, so any key it writes replaces the value put there
            // earlier.
            Util.updateConflictForFrontFlash(param, false);
        }
        return param;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // Arrays.asList gives a fixed-size list. The front soft flash slot is null unless
        // isFoldDispProduct holds, and the auto watermark slot is null when isAlgoArch1 holds, so
        // the list length never changes and callers can meet null entries.
        return Arrays.asList(FeatureId.OIS,
                FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.RAW,
                FeatureId.RENRIREL_FLASH,
                FeatureId.ZOOM,
                FeatureId.PRO_ISO,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                !Util.isAlgoArch1() ? FeatureId.AUTO_WATERMARK : null,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.MIRROR,
                FeatureId.PREFER_STORAGE,
                FeatureId.FLASH_ASSIST_FOCUS,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.IMAGE_ADJUST,
                FeatureId.TARGET_TRACKING,
                FeatureId.SUPER_RESOLUTION,
                FeatureId.SMART_CAPTURE,
                FeatureId.COMPOSITION_RAW_RESOLUTION,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.COLLABORATION,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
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

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        // Set after super.init, replacing whatever the base class placed there, so
        // getNextTargetMode comes from the subclass below.
        this.attributes = new ProModeConfiguration();

        attributes.setModeName(ProPhotoMode.class.getCanonicalName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        // ProVideoMode sets the same entry type and camera values.
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The group name is this class's name, which ProVideoMode also uses, so both modes fall in
        // one group.
        attributes.setStaticModeGroupName(ProPhotoMode.class.getCanonicalName());
        attributes.setIsShowModeIndicator(true);
        attributes.setIsShowInModeMenu(true);
        // The switch target is the name ProVideoMode gives itself in init and the one the plugin
        // registers it under.
        attributes.setSwitchPhotoVideoMode("com.hihonor.camera2.mode.provideo.ProVideoMode");
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(
                ResourceUtil.getStringId(context, "click_to_capture")));

        attributes.setShutterButtonDrawable(uiService.createAnimateDrawable(DrawableModeType.MODE_PROPHOTO));
        // When DM is supported or pro video is shown on the main page, the mode has no back-to
        // mode. Otherwise the base class supplies it.
        if (CustomConfigurationUtil.isDmSupported() || CustomConfigurationUtil.isProVideoShowInMainPage()) {
            attributes.setBackToModeName(null);
        } else {
            attributes.setBackToModeName(getBackToModeName());
        }
    }

    /**
     * pro mode configuration
     */
    private static class ProModeConfiguration extends ModeConfiguration {
        @Override
        public String getNextTargetMode() {
            // Reads a persisted preference and falls back to the PhotoMode name when no value is
            // stored.
            return PreferencesUtil.readString("persist_forever",
                    "key_pro_photo_drag_down_mode", "com.hihonor.camera2.mode.photo.PhotoMode");
        }
    }
}
