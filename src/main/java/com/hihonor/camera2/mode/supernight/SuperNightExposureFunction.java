package com.hihonor.camera2.mode.supernight;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One of the night mode's manual exposure choices on the back camera (its ISO, its shutter time):
 * auto, or a value of the map that gives its camera code. The mode reads the choice when it tries
 * its exposure and when the exposure ends; the choice is kept under its preference key.
 */
public class SuperNightExposureFunction extends FunctionBase {
    private final FeatureId featureId;

    private final String preferenceKey;

    private final Map<String, Byte> valueMap;

    SuperNightExposureFunction(FeatureId featureId, String preferenceKey, Map<String, Byte> valueMap) {
        this.featureId = featureId;
        this.preferenceKey = preferenceKey;
        this.valueMap = valueMap;
    }

    @Override
    public FeatureId getFeatureId() {
        return featureId;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        return !env.isFrontCamera();
    }

    /**
     * The map's own auto key, then the map's other values in its order.
     */
    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        List<String> values = new ArrayList<>();
        values.add(FeatureValue.TOGGLE_BUTTON_VALUE_AUTO);
        for (String value : valueMap.keySet()) {
            if (!FeatureValue.TOGGLE_BUTTON_VALUE_AUTO.equals(value)) {
                values.add(value);
            }
        }
        return new ValueSet().setValues(values);
    }

    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface conflictParam) {
        if (conflictParam.isDisabled() || conflictParam.isRestoreDefault()) {
            return FeatureValue.TOGGLE_BUTTON_VALUE_AUTO;
        }
        return read("persist_forever", preferenceKey, false, true, FeatureValue.TOGGLE_BUTTON_VALUE_AUTO);
    }

    @Override
    public boolean set(@NonNull String value, boolean isRestart, boolean fromConflict, boolean isNeedPersist) {
        if (isRestart) {
            persist("persist_forever", preferenceKey, false, true, value);
        }
        return true;
    }
}
