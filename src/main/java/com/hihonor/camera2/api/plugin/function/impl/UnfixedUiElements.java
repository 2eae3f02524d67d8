package com.hihonor.camera2.api.plugin.function.impl;

import com.hihonor.camera2.api.plugin.function.UnfixedUiElementsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * UnfixedUiElements: UnfixedUiElements
 *
 */
public class UnfixedUiElements extends UiElement implements UnfixedUiElementsInterface {
    /**
     * 字符串列表.
     */
    private List<String> values = new ArrayList<>();

    /**
     * UnfixedUiElements: 重写默认方法.
     *
     * @return String 列表
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * UnfixedUiElements: 设置值列表.
     *
     * @param values List<String>
     * @return UnfixedUiElements
     */
    public UnfixedUiElements setValues(List<String> values) {
        // Stores the caller's list without copying it. Passing null makes getValues return null.
        this.values = values;
        return this;
    }
}
