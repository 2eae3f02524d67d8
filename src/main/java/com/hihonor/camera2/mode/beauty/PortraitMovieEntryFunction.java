/*
 * Provides the on/off entry that switches between PortraitMovieMode and BeautyMode. Its value is
 * never stored but read from the current mode name, so get reports on exactly while
 * PortraitMovieMode is active. Setting it with resetCamera persists the target mode group's state,
 * switches the current mode and shows a toast. Without resetCamera, set changes nothing.
 */
package com.hihonor.camera2.mode.beauty;

import com.hihonor.camera.R;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;

/**
 * Entry switch for the portrait movie mode
 *
 */
public class PortraitMovieEntryFunction extends FunctionBase {
    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface param) {
        // Derived on each call from env's mode name. For example, in BeautyMode this returns off.
        return "com.hihonor.camera2.mode.beauty.PortraitMovieMode".equals(env.getModeName()) ? "on" : "off";
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "on"));
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Each value has its own icon, looked up by drawable name at runtime, plus an enter or
        // leave animation and an accessibility description.
        return new FixedUiElements()
                .add(new UiElement()
                        .setValue("off")
                        .setIconId(ResourceUtil.getDrawableId(context, "ic_camera_movie_portrait_normal"))
                        .setAnimationPath("movie_out.json")
                        .setDescId(R.string.accessibility_portrait_movie_off))
                .add(new UiElement()
                        .setValue("on")
                        .setIconId(ResourceUtil.getDrawableId(context, "ic_camera_movie_portrait_select"))
                        .setAnimationPath("movie_in.json")
                        .setDescId(R.string.accessibility_portrait_movie_on))
                .setViewId(R.id.portrait_movie_entry_view_container);
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.PORTRAIT_MOVIE_ENTRY;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // Needs both camera support from the characteristics and the custom configuration switch
        // to be enabled.
        return CameraUtil.isPortraitMovieSupported(env.getCharacteristics())
                && CustomConfigurationUtil.isPortraitMovieEnabled();
    }

    @Override
    public boolean set(@NonNull String value, boolean rememberInPreference, boolean resetCamera, boolean init) {
        // Only a camera reset acts on the value. Preference-only or init calls return true without
        // switching modes.
        if (resetCamera) {
            // An empty string, or any text other than "on", counts as off and leads back to
            // BeautyMode.
            boolean isOn = !StringUtil.isEmptyString(value) && "on".equals(value);
            if (isOn) {
                // The target group's state is persisted as true before the mode switch, and then a
                // toast confirms the change.
                PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.beauty.PortraitMovieMode",
                        env.getContext(), true);
                env.setCurrentMode("com.hihonor.camera2.mode.beauty.PortraitMovieMode");
                TipsPlatformService tipService = env.getPlatformService()
                        .getService(TipsPlatformService.class);
                tipService.showToast(env.getContext().getString(R.string.entry_portrait_movie_mode_is_on),
                        3000);
            } else {
                CameraUtil.getCameraId(env.getCharacteristics());
                String apkSuffix = ConstantValue.APK_SUFFIX;

                // The off branch mirrors the on branch, with BeautyMode as the target and the
                // mode-off toast text.
                PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.beauty.BeautyMode",
                        env.getContext(), true);
                env.setCurrentMode("com.hihonor.camera2.mode.beauty.BeautyMode");
                TipsPlatformService tipService = env.getPlatformService()
                        .getService(TipsPlatformService.class);
                tipService.showToast(env.getContext().getString(R.string.entry_portrait_movie_mode_is_off),
                        3000);
            }
        }
        return true;
    }
}
