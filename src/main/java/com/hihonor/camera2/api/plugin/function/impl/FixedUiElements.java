/*
 * Groups child UI elements and derives the list shown in the function bar from them. Children are
 * added one at a time or by replacing the whole list. getFunctionBarElements rebuilds one reused
 * list on every call. When merging is on, it takes each child's function-bar element, and if any
 * child lacks one it uses the children themselves. When merging is off, it returns an empty list.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * FixedUiElements: FixedUiElements
 *
 */
public class FixedUiElements extends UiElement implements FixedUiElementsInterface {
    /**
     * 聚合的UiElement列表.
     */
    private List<UiElementInterface> uiElements = new ArrayList<>();

    /**
     * 功能栏显示的UiElement列表.
     */
    private List<UiElementInterface> functionBarUiElements = new ArrayList<>();

    /**
     * 是否为合并UI元素相对其子项.
     * 如果为true，{@link #getFunctionBarElements()} 返回合并或自已.
     * 如果为false, {@link #getFunctionBarElements()} 返回空;
     */
    private boolean isMergingUiElements = true;

    /**
     * 添加子元素.
     *
     * @param uiElement UiElementInterface
     * @return FixedUiElements
     */
    public FixedUiElements add(UiElementInterface uiElement) {
        // Returns this so several add calls can be chained while building the group.
        uiElements.add(uiElement);
        return this;
    }

    /**
     * FixedUiElements: 重写默认方法.
     *
     * @return 子元素列表
     */
    public List<UiElementInterface> getChildElements() {
        return uiElements;
    }

    /**
     * getFunctionBarElements
     *
     * @return List<UiElementInterface>
     */
    public List<UiElementInterface> getFunctionBarElements() {
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // is overwritten by the next call.
        functionBarUiElements.clear();

        if (isMergingUiElements()) {
            for (UiElementInterface uiElement : uiElements) {
                functionBarUiElements.add(uiElement.getFunctionBarElement());
            }

            // Mixed results are never returned. For example, children a, b and c where b has no
            // function-bar element first give [a', null, c']. The null causes the list to be
            // cleared and replaced by [a, b, c].
            if ((uiElements.size() > 0 && functionBarUiElements.size() == 0) || isHavNullBody(functionBarUiElements)) {
                if (isHavNullBody(functionBarUiElements)) {
                    functionBarUiElements.clear();
                }

                for (UiElementInterface uiElement : uiElements) {
                    functionBarUiElements.add(uiElement);
                }
            }
        }
        return functionBarUiElements;
    }

    /**
     * Returns true as soon as one entry is null; an empty list gives false.
     */
    private boolean isHavNullBody(List<UiElementInterface> functionBarUiElements) {
        for (UiElementInterface uiElement : functionBarUiElements) {
            if (uiElement == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否合并UI元素.
     *
     * @return 是否合并
     */
    public boolean isMergingUiElements() {
        return isMergingUiElements;
    }

    /**
     * FixedUiElements: 设置子元素列表.
     *
     * @param uiElements List<UiElementInterface>
     */
    public void setChildElements(List<UiElementInterface> uiElements) {
        // Stores the given list reference itself, so later add calls append to the caller's list.
        this.uiElements = uiElements;
    }

    /**
     * isMergingUiElements: 设置默认.
     *
     * @param value boolean
     */
    public void setMergingUiElements(boolean value) {
        this.isMergingUiElements = value;
    }
}
