/*
 * Provides a super night photo mode that turns the master AI parameter on, stays out of the mode
 * menu and presents itself under the photo mode group and title. init fills the mode attributes
 * and caches the tip configuration, which getConfiguration adds later unless smart capture is
 * enabled, so init has to run before getConfiguration. active lets the parent set up the mode,
 * then writes master AI into the preview and capture flows and issues a preview capture.
 * isAvailable gates the mode on a sequence of platform and camera checks. Shutter events that are
 * not voice triggered and report state 0 stop the capture drawable element.
 */
package com.hihonor.camera2.mode.supernight;

import com.hihonor.camera.R;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SmartSuperNightMode extends SuperNightMode {
    private static final String TAG = "SmartSuperNightMode";

    public SmartSuperNightMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        // Both flows get the flag so preview and captured frames agree; the preview capture call
        // comes only after both parameters are written.
        mode.getPreviewFlow().setParameter(Key.MASTER_AI_ENABLE, (byte) 1);
        mode.getCaptureFlow().setParameter(Key.MASTER_AI_ENABLE, (byte) 1);
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration modeConfiguration;
         // With smart capture enabled the parent's lite configuration is returned without the tip;
         // otherwise the full configuration gets the tip cached by init.
         if (CustomConfigurationUtil.isSmartCaptureEnabled()) {
            modeConfiguration = super.getLiteConfiguration();
        } else {
            modeConfiguration = super.getConfiguration();
            modeConfiguration.add(tipConfiguration);
        }
        return modeConfiguration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface fei) {
        // Manual super night ISO and shutter controls are hidden, and flash is disabled outright;
        // further entries depend on the environment and product.
        Map<FeatureId, ConflictParamInterface> featureConflicts = new HashMap<>(16);
        featureConflicts.put(FeatureId.SUPER_NIGHT_ISO, new ConflictParam().hide());
        featureConflicts.put(FeatureId.SUPER_NIGHT_SHUTTER, new ConflictParam().hide());
		 featureConflicts.put(FeatureId.FLASH, new ConflictParam().disable());
        // fei is annotated non-null but still checked; when it is null only the mirror rule is
        // skipped and the rest of the map is still returned.
        if (fei != null) {
            if (CustomConfigurationUtil.isNeedDisableMirrorFunction(fei.isFrontCamera())) {
                // The disable message is resolved by resource name at runtime, and the resulting
                // id is attached to the mirror conflict.
                int id = ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName());
                featureConflicts.put(FeatureId.MIRROR,
                        new ConflictParam().disable(id));
            }
        }

        // On outward fold products the shared helper adjusts the auto watermark conflict in place,
        // using the default watermark values.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, featureConflicts,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return featureConflicts;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fei) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries; on the
        // front camera the smart capture entry slot holds null rather than being left out, so
        // consumers see a null element.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.FLASH,
				FeatureId.AUTO_WATERMARK,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MASTER_AI,
                fei.isFrontCamera() ? null : FeatureId.SMART_CAPTURE_ENTRY,
                FeatureId.HI_VISION_ENTRY,
                FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.SUPER_NIGHT_ISO,
                FeatureId.SUPER_NIGHT_SHUTTER,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
				FeatureId.EXTERNAL_APPLICATION,
				FeatureId.SPECIAL_SMART_ASSISTANT,
				FeatureId.SMART_CAPTURE,
				FeatureId.WATERMARK_GROUP,
				FeatureId.LOCATION_WATERMARK,
				FeatureId.TIME_WATERMARK,
				FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController controller) {
        // The parent initializes first so that context and attributes are ready before they are
        // overwritten here.
        super.init(env, controller);
        attributes.setSupportedCamera(3);
        attributes.setModeName(SmartSuperNightMode.class.getName());
        attributes.setIsShowModeIndicator(false);
        // Grouping under photo mode, together with the photo title below, makes this mode appear
        // as the photo mode; the pro switch goes to the pro photo mode.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setProSwitchMode("com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        attributes.setIsShowInModeMenu(false);
        attributes.setModeTitleId(ResourceUtil.getStringId(context, "capture_mode_photo"));
        attributes.setModeTitle(context.getString(
                ResourceUtil.getStringId(context, "capture_mode_photo")));
        // Cached in the inherited field that getConfiguration reads.
        tipConfiguration = initTipConfiguration();
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        int tipHintId = R.string.super_night_mode_tip;
        String tipHint = context.getString(tipHintId);
        // The parent's base builder supplies the shared tip settings; only the hint text is
        // specific to super night.
        return getBaseTipConfigurationBuilder().tipHint(tipHint);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cc) {
        // The checks run in order and the first failure returns false; for example, a rear camera
        // without master AI passes the third check only if smart capture is enabled, and then
        // still needs super camera or super night support.
        if (CameraUtil.getSuperNightShotVersion() == 2) {
            return false;
        }
        if (CameraUtil.isFrontCamera(cc)) {
            Logger.d(TAG, "isAvailable: not support when front camera");
            return false;
        }
        if (!CameraUtil.isMasterAiSupported(cc) && !CustomConfigurationUtil.isSmartCaptureEnabled()) {
            return false;
        }
        Logger.d(TAG, "isAvailable, not Supported when no master AI");
        if (CustomConfigurationUtil.isQcomMagicLite()) {
            return false;
        }
        return CustomConfigurationUtil.isSupportedSuperCamera(cc) ||
                CustomConfigurationUtil.isSupportedSupperNight();
    }

    /**
     * navigation bar visibility changed event
     *
     * @param event NavigationBarVisibilityChanged
     */
    @Override
    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        // Declared with a sticky subscription, so on registration EventBus also delivers the most
        // recent event of this type; handling stays in the parent.
        super.onNavigationBarVisibilityChanged(event);
    }

    /**
     * shutter event
     *
     * @param event ShutterEvent
     */
    @Override
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        // voice triggered shutter events keep the drawable element running
        if ("voiceRecognition".equals(event.getTrigger())
                || "voiceLevel".equals(event.getTrigger())) {
            return;
        }
        // Other states leave the drawable element running.
        if (event.getState() == 0) {
            stopDrawableElement();
        }
    }

}
