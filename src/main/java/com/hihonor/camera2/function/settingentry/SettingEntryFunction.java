package com.hihonor.camera2.function.settingentry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;

import java.util.Collections;

/**
 * The settings entry of the top bar (the last of its buttons in the modes that name it): a tap opens the
 * settings page.
 */
public final class SettingEntryFunction extends FunctionBase {
    private static final String VALUE = "on";

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        return VALUE;
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.SETTING_ENTRY;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Collections.singletonList(VALUE));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new UiElement().setValue(VALUE).setIconId(R.drawable.ic_camera_setting_entry)
                .setDescId(R.string.setting_entry).setViewId(R.id.feature_setting_entry);
    }

    /**
     * The button's tap (the value set as the feature's own) opens the settings page.
     */
    @Override
    public boolean set(@NonNull String value, boolean fromUser, boolean supported, boolean isAnrCheck) {
        if (fromUser && env != null) {
            env.getUiService().showSettingMenu(FeatureId.SETTING_ENTRY);
        }
        return true;
    }
}
