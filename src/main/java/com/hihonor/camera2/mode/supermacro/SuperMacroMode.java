/*
 * Defines a single-capture photo mode on top of AbstractPhotoMode, driven by the plugin framework
 * through init, isAvailable, active and deactive. active and deactive show and hide a localized
 * tip on the main thread, but only when the controller reports a super macro camera id.
 * getFeatureConflicts and getSupportedFeatures tell the framework which features the mode allows.
 * They also limit flash, watermark and mirror values, with separate branches for fold products.
 */
package com.hihonor.camera2.mode.supermacro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CharacteristicKeys;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SuperMacroMode extends AbstractPhotoMode {

    public SuperMacroMode(Context context) {
        super(context);

    }

    /**
     * Fills the inherited attributes after super.init. The mode name is the full class name, which
     * matches the class name string the activator passes in its PluginConfig.
     */
    @Override
    public void init(@NonNull final CameraEnvironment environment, @NonNull final PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        attributes.setModeName(SuperMacroMode.class.getName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setShutterButtonPreviewDescription(context.getString(ResourceUtil.getStringId(context, "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    protected boolean isMultiple() {
        return true;
    }


    /**
     * captureNumber is overwritten only when the characteristics carry CAPTURE_NUMBER, and a
     * missing key leaves the earlier value. The update happens before the superclass check, so it
     * runs whether or not the mode turns out to be available.
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        Byte number = characteristics.get(CharacteristicKeys.CAPTURE_NUMBER);
        if (number != null) {
            captureNumber = number;
        }
        return super.isAvailable(characteristics);
    }

    @Override
    public void active() {
        super.active();
        // The tip is shown only when three things hold: the controller has a super macro camera
        // id, a platform service exists, and the back camera's characteristics do not disable the
        // notice.
        if (CameraController3.getInstance().getSuperMacroId() != null && platformService != null
                && !CameraUtil.isDisableSuperMacroNotice(CameraUtil.getBackCameraCharacteristics())) {
            showTipTitle(platformService);
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Hiding checks only the camera id and the platform service, not the notice flag. A hide
        // request is therefore posted even when active skipped the tip.
        if (CameraController3.getInstance().getSuperMacroId() != null) {
            if (platformService != null) {
                hideTipTitle(platformService);
            }
        }
    }

    private void showTipTitle(PlatformService platformService) {
        // The UI work is posted to the main thread, and the null check inside the lambda runs at
        // that later time.
        HandlerThreadUtil.runOnMainThread(() -> {
            if (platformService != null) {
                // Reads an integer and a format string from resources by id. LocalizeUtil places
                // the integer into the string, then adjusts the result for the locale's text
                // direction.
                int mScrollMaxNum = context.getResources().getInteger(-1946091520);
                String mTipString = context.getResources().getString(-1946025983);
                String message = LocalizeUtil.getLocalizeString(mTipString, mScrollMaxNum);
                message = LocalizeUtil.getStringInLocalDirection(message);
                TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
                tipsPlatformService.showTipText(message);
            }
        });
    }

    private void hideTipTitle(PlatformService platformService) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (platformService != null) {
                TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
                tipsPlatformService.hideTipText();
            }
        });
    }

    /**
     * Left empty without calling super, so the superclass behaviour for this step does not run in
     * this mode.
     */
    @Override
    protected void closeFaceDetectIfNeed() {
    }

    @Override
    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    //关闭该模式下的分镜
    @Override
    protected void setFeatureModeTag() {
        // The superclass tag is applied only when the front camera supports multi mode. Otherwise
        // the method returns without setting any tag.
        if (!CameraUtil.isFrontSupportMultiMode()) {
            return;
        }
        super.setFeatureModeTag();
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;

    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        // Flash is limited to off and torch in both branches. On outward fold products, the Util
        // helper records conflicts for rear flash, front soft flash (the true flag) and auto
        // watermark. Other products get a single flash entry built directly.
        Map<FeatureId, ConflictParamInterface> featureIdConflictMap = new HashMap<>(16);
        List<String> list = Arrays.asList("off", "torch");
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, featureIdConflictMap, list, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, featureIdConflictMap, Arrays.asList("off", "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, featureIdConflictMap,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            featureIdConflictMap.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(list)));
        }
        // Mirror is disabled, with a message taken from the front-mirror-disabled string, when the
        // configuration requires it for the current camera facing.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(env.isFrontCamera())) {
            featureIdConflictMap.put(FeatureId.MIRROR, new ConflictParam().disable(
                    ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return featureIdConflictMap;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // Front soft flash is listed only on fold display products. Elsewhere that slot holds
        // null, which Arrays.asList keeps.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.LOCATION,
                FeatureId.MUTE,
                FeatureId.AUTO_WATERMARK,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.MIRROR,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.SMILE_CAPTURE,
                FeatureId.ZOOM,
                FeatureId.RAPID_CAPTURE,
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
