/*
 * A UI element that exposes a numeric range: minimum, maximum and step.
 */
package com.hihonor.camera2.api.plugin.function;

public interface RangeUiElementInterface extends UiElementInterface {
    float getMaxValue();

    float getMinValue();

    float getStep();
}
