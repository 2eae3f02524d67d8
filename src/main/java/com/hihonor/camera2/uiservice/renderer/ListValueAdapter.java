package com.hihonor.camera2.uiservice.renderer;

import com.hihonor.camera2.utils.MathUtil;

import java.util.List;

/**
 * A range bar whose positions 0..size-1 stand for the feature's values in a list: a position gives
 * the value listed there, a value the position it is listed at. Without a list the positions are
 * the values.
 */
final class ListValueAdapter implements RangeValueScrollBarRenderer.WidgetValueAdapter {
    private final List<String> values;

    ListValueAdapter(List<String> values) {
        this.values = values;
    }

    @Override
    public float getFunctionValueByWidgetValue(float widgetValue) {
        if (values == null || values.isEmpty()) {
            return widgetValue;
        }
        int index = Math.max(0, Math.min(values.size() - 1, Math.round(widgetValue)));
        return MathUtil.toBasicFloat(values.get(index));
    }

    @Override
    public float getWidgetValueByFunctionValue(float functionValue) {
        if (values == null || values.isEmpty()) {
            return functionValue;
        }
        int nearest = 0;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            float distance = Math.abs(MathUtil.toBasicFloat(values.get(i)) - functionValue);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}
