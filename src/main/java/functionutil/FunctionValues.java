package functionutil;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;

import java.util.List;

/**
 * Helpers of the function conflict filter: finding a feature's function and fitting a value into
 * the values a feature may take.
 */
public final class FunctionValues {
    private FunctionValues() {
    }

    public static FunctionInterface findFunction(FeatureId featureId, List<FunctionInterface> functions) {
        if (featureId == null || functions == null) {
            return null;
        }
        for (FunctionInterface function : functions) {
            if (function != null && featureId == function.getFeatureId()) {
                return function;
            }
        }
        return null;
    }

    /**
     * The value stays when the set allows it or sets no limit; a value outside a list gives the
     * list's first value, and a number outside a range is brought to the nearest end.
     */
    public static String resolveValue(ValueSetInterface valueSet, String value, FunctionInterface function) {
        if (value == null || valueSet == null) {
            return value;
        }
        List<String> values = valueSet.getValues();
        if (values != null && !values.isEmpty()) {
            return values.contains(value) ? value : values.get(0);
        }
        float min = valueSet.getMinValue();
        float max = valueSet.getMaxValue();
        if (min >= max) {
            return value;
        }
        try {
            float number = Float.parseFloat(value);
            if (number < min) {
                return String.valueOf(min);
            }
            if (number > max) {
                return String.valueOf(max);
            }
            return value;
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
