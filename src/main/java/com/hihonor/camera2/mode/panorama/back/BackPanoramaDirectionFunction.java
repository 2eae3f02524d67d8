/*
 * Exposes the back panorama direction as a two-value feature, "off" and "on", which
 * BackPanoramaParameter stores as vertical and horizontal. set writes the value through
 * BackPanoramaParameter, resets the hint and notifies listeners with the
 * "panorama_direction_parameter" key. When its anim flag is true, set also persists the value
 * under a second key. get returns "off" when the parameter is disabled and otherwise the persisted
 * value, falling back to BackPanoramaParameter when restoring defaults or when nothing is stored.
 */
package com.hihonor.camera2.mode.panorama.back;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;

import java.util.Arrays;

/**
 * The type Back panorama direction function.
 *
 */
public class BackPanoramaDirectionFunction extends FunctionBase {
    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.BACK_PANORAMA_DIRECTION;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        ValueSet supportedValues = new ValueSet();
        return supportedValues.setValues(Arrays.asList("off", "on"));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements fixedUiElements = new FixedUiElements();
        // Uses the same two values as getSupportedValueSet, each paired with its icon and
        // description resources.
        UiElement uiElements = (UiElement) fixedUiElements.add(new UiElement().setValue("off")
                .setIconId(-2029846524)
                .setDescId(-2029649908))
                .add(new UiElement().setValue("on")
                        .setIconId(-2029846525)
                        .setDescId(-2029649907));
        return uiElements.setViewId(2131296705)
                .setTitleId(-2029649906);
    }

    @Override
    public boolean set(@NonNull String value, boolean anim, boolean m, boolean result) {
        BackPanoramaParameter.instance().writeBackPanoramaDirectionValue(value);
        BackPanoramaParameter.instance().setHintId(-2029649904);
        BackPanoramaParameter.instance().notifyParameterChanged(null, "panorama_direction_parameter");
        // The direction is always written to the back_panorama_direction preference, but the
        // back_panorama_orientation copy that get reads first is written only when anim is true.
        if (anim) {
            persist("persist_forever", "back_panorama_orientation",
                    value);
        }
        return true;
    }

    @Override
    public String get(@NonNull ConflictParamInterface param) {
        if (param.isDisabled()) {
            return "off";
        }
        // Restoring defaults skips the persisted value. A null read also falls back to the
        // parameter store, which maps a stored "vertical" to "off" and anything else, including
        // the horizontal default, to "on".
        String persistedValue = param.isRestoreDefault() ? null
                : read("persist_forever", "back_panorama_orientation", null);
        return persistedValue == null ? BackPanoramaParameter.instance().readBackPanoramaDirectionValue() :
                persistedValue;
    }
}
