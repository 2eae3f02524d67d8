/*
 * Exposes an on/off switch for the AR animoji background, stored under the ar_animoji_bg key
 * through the base class read and persist helpers. Each state has one fixed icon, and the feature
 * reports itself available in every environment.
 */
package com.hihonor.camera2.mode.argifmode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;

import java.util.Arrays;

/**
 * AR Animoji tracking head function business implementation
 */
public class AnimojiTrackingHeadFunction extends FunctionBase {

    private static final String BACKGROUND_SWITCH_NAME = "ar_animoji_bg";

    @Override
    public String get(@NonNull ConflictParamInterface conflict) {
        // A disabled or restore-default conflict forces on without reading or changing stored
        // state.
        if (conflict.isDisabled() || conflict.isRestoreDefault()) {
            return "on";
        }
        // Otherwise the value is read with the same scope string, key and flags that set persists
        // with, and on is passed as the last argument.
        return read("persist_on_awhile", BACKGROUND_SWITCH_NAME, false, true, "on");
    }

    @Override
    public @NonNull FeatureId getFeatureId() {
        return FeatureId.ANIMOJI_TRACKING_HEAD;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "on"));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new FixedUiElements()
                .add(new UiElement()
                        .setValue("off")
                        .setIconId(R.drawable.ic_camera_ar_3d_animoji_bg_off)
                        .setDescId(R.string.animoji_real_background))
                .add(new UiElement()
                        .setValue("on")
                        .setIconId(R.drawable.ic_camera_ar_3d_animoji_bg_normal)
                        .setDescId(R.string.animoji_real_background))
                .setViewId(R.id.feature_animoji_tracking_head);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        return true;
    }

    @Override
    public boolean set(@NonNull String value, boolean autoDefault, boolean byUser, boolean record) {
        // Only calls flagged as default persist the value. User and other calls return true
        // without persisting anything here.
        if (autoDefault) {
            persist("persist_on_awhile", BACKGROUND_SWITCH_NAME, false, true, value);
        }
        return true;
    }
}
