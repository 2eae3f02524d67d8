package com.hihonor.camera2.api.plugin.function.impl;

import com.hihonor.camera2.api.plugin.function.RangeUiElementInterface;

/**
 * RangeUiElement: rangeUiElement extends UiElement
 *
 */
public class RangeUiElement extends UiElement implements RangeUiElementInterface {
    /**
     * Min, max and step are not checked against each other. All three stay 0 until set.
     */
    private float minValue;

    private float maxValue;

    private float step;

    /**
     * RangeUiElement: 重写默认方法.
     *
     * @return float
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * RangeUiElement: 重写默认方法.
     *
     * @return float
     */
    public float getMinValue() {
        return minValue;
    }

    /**
     * RangeUiElement: 重写默认方法.
     *
     * @return float
     */
    public float getStep() {
        return step;
    }

    /**
     * RangeUiElement: 设置最大值.
     *
     * @param maxValue float
     * @return RangeUiElement
     */
    public RangeUiElement setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * RangeUiElement: 设置最小值.
     *
     * @param minValue float
     * @return RangeUiElement
     */
    public RangeUiElement setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    /**
     * RangeUiElement: 设置步长.
     *
     * @param step float
     * @return RangeUiElement
     */
    public RangeUiElement setStep(float step) {
        this.step = step;
        return this;
    }
}
