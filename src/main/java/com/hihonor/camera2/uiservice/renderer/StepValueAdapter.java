package com.hihonor.camera2.uiservice.renderer;

/**
 * A range bar whose positions are the feature's values themselves, taken in steps: a position
 * gives the value of the nearest step (step 0.5: 1.3 gives 1.5).
 */
final class StepValueAdapter implements RangeValueScrollBarRenderer.WidgetValueAdapter {
    private final float step;

    StepValueAdapter(float step) {
        this.step = step;
    }

    @Override
    public float getFunctionValueByWidgetValue(float widgetValue) {
        if (step <= 0) {
            return widgetValue;
        }
        return Math.round(widgetValue / step) * step;
    }

    @Override
    public float getWidgetValueByFunctionValue(float functionValue) {
        return functionValue;
    }
}
