/*
 * Holds a default zoom ratio, a list of quick-zoom ratios kept unique in insertion order, and a
 * flag. The fields are public, so direct writes bypass the duplicate check in addQuickChoice.
 */
package com.hihonor.camera2.ui.render.zoom.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷变焦倍率数据类
 */
public class QuickChoiceMetaData {
    public float defaultValue;
    public List<Float> choiceValues = new ArrayList<>();
    public boolean isOnlySupportQuickZoomChoice;

    /**
     * 添加一个数值
     * @param value 倍率
     */
    public void addQuickChoice(float value) {
        // The list field is public and may have been set to null, so it is recreated before
        // adding.
        if (choiceValues == null) {
            choiceValues = new ArrayList<>();
        }
        // Duplicates are found with Float.equals on the boxed value, an exact match: 1.0f blocks
        // another 1.0f but not 0.99999f.
        if (choiceValues.contains(value)) {
            return;
        }
        choiceValues.add(value);
    }

    /**
     * 是否包含某个倍率
     * @param value 倍率
     * @return 是否包含
     */
    public boolean containQuickChoice(float value) {
        // A null list counts as containing nothing rather than throwing.
        if (choiceValues != null) {
            return choiceValues.contains(value);
        }
        return false;
    }

    /**
     * 获取选中的倍率区间值
     *
     * @return 快捷倍率列表
     */
    public List<Float> getChoiceValues() {
        // Returns the live list, so changes made by callers alter this object's state.
        return choiceValues;
    }

    /**
     * 获取默认值
     *
     * @return 倍率的默认值
     */
    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * 快捷变焦区域的大小，即choiceValues的长度
     */
    public int getQuickChoiceSize() {
        // Returns 0 when the list is null.
        int size = 0;
        if (choiceValues != null) {
            size = choiceValues.size();
        }
        return size;
    }

    /**
     * 判断是否为仅快捷变焦段支持打开变焦滑条
     */
    public boolean isOnlySupportQuickZoomChoice() {
        return isOnlySupportQuickZoomChoice;
    }

    /**
     * 设置默认值
     * @param defaultValue 倍率的默认值
     */
    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * 设置是否仅快捷变焦段支持打开变焦滑条
     * @param onlySupportQuickZoomChoice 是否支持变焦
     */
    public void setOnlySupportQuickZoomChoice(boolean onlySupportQuickZoomChoice) {
        isOnlySupportQuickZoomChoice = onlySupportQuickZoomChoice;
    }

    @Override
    public String toString() {
        return "QuickChoiceMetaData{" + "defaultValue=" + defaultValue
                + ", choiceValues=" + choiceValues
                + ", isOnlySupportQuickZoomChoice=" + isOnlySupportQuickZoomChoice
                + '}';
    }
}
