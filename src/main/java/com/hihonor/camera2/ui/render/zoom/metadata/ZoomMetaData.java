/*
 * Holds the zoom range, the current and default ratios, the quick-choice lists and the camera
 * flags. Two values are derived on write: setMinRatio also stores minRatio rounded to one decimal
 * as minDisplayRatio, and setQuickChoices rebuilds a table pairing sub-1x ratios with their
 * rounded display values. That table reads minRatio, so setMinRatio must run before
 * setQuickChoices. Changing minRatio later leaves the table stale until quick choices are set
 * again.
 */
package com.hihonor.camera2.ui.render.zoom.metadata;

import android.util.Pair;

import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Util;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoomMetaData {
    private float minRatio;
    private float maxRatio;
    private float minDisplayRatio;
    private float currentValue;
    private float defaultValue;
    private List<ZoomChoice> quickChoices;
    private List<ZoomChoice> defaultQuickChoices;
    private boolean isOnlySupportQuickZoomChoice;
    private boolean isFrontCamera;
    private boolean isHotZoomSwitchSupported;

    /**
     * Pairs of (real ratio, display ratio), each real ratio below 1x, rebuilt as a whole by
     * setQuickChoices.
     */
    private final List<Pair<Float, Float>> wideValueRealToDisplayPairs = new ArrayList<>();

    /**
     * 从 quickChoices 倍率列表中生成宽显示值的转换列表
     * @param quickChoices 倍率列表
     */
    private void updateWideValueRealToDisplayMap(List<ZoomChoice> quickChoices) {
        // Cleared first so a null or empty list leaves no pairs from an earlier call.
        wideValueRealToDisplayPairs.clear();
        if (quickChoices == null || quickChoices.size() <= 0) {
            return;
        }

        float minimumZoomValue;
        float displayValue;
        float realValue;
        for (int i = 0; i < quickChoices.size(); i++) {
            realValue = quickChoices.get(i).getZoomValue();

            //第一个倍率大于最小倍率且最小倍率小于 1 时，添加最小倍率的映射关系
            if (i == 0 && realValue > minRatio && minRatio < 1f) {
                minimumZoomValue = minRatio;
                wideValueRealToDisplayPairs.add(new Pair<>(minRatio, Util.getScaleFloat(minimumZoomValue,
                        1, RoundingMode.HALF_UP)));
            }

            //计算当前值的展示内容（如3.68的展示值为3.7)
            displayValue = Util.getScaleFloat(realValue, 1, RoundingMode.HALF_UP);

            //大于等于1或与展示值相等的倍率无需添加
            if (realValue >= 1 || Util.floatEqual(realValue, displayValue)) {
                continue;
            }

            wideValueRealToDisplayPairs.add(new Pair<>(realValue, displayValue));
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public List<ZoomChoice> getDefaultQuickChoices() {
        return defaultQuickChoices;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public float getMinDisplayRatio() {
        return minDisplayRatio;
    }

    public float getMinRatio() {
        return minRatio;
    }

    public List<ZoomChoice> getQuickChoices() {
        // Never returns null; an unset list reads as empty.
        return quickChoices == null ? Collections.emptyList() : quickChoices;
    }

    public List<Pair<Float, Float>> getWideValueRealToDisplayPairs() {
        // A read-only view, not a copy, so it reflects later rebuilds.
        return Collections.unmodifiableList(this.wideValueRealToDisplayPairs);
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public boolean isHotZoomSwitchSupported() {
        return isHotZoomSwitchSupported;
    }

    public boolean isOnlySupportQuickZoomChoice() {
        return isOnlySupportQuickZoomChoice;
    }

    /**
     * 是否可用
     *
     * @return boolean 是Meta是否可用
     */
    public boolean isValid() {
        // The default is not checked against the range, and the quick choices must be non-empty
        // according to CollectionUtil.
        if (minRatio <= 0 || maxRatio <= 0 || defaultValue <= 0) {
            return false;
        }
        if (minRatio > maxRatio) {
            return false;
        }
        return !CollectionUtil.isEmptyCollection(quickChoices);
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setDefaultQuickChoices(List<ZoomChoice> defaultQuickChoices) {
        this.defaultQuickChoices = defaultQuickChoices;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public void setHotZoomSwitchSupported(boolean hotZoomSwitchSupported) {
        isHotZoomSwitchSupported = hotZoomSwitchSupported;
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
    }

    public void setMinRatio(float minRatio) {
        this.minRatio = minRatio;
        // Keeps minDisplayRatio in step with minRatio; the pair table is not rebuilt here.
        this.minDisplayRatio = Util.getScaleFloat(minRatio, 1, RoundingMode.HALF_UP);
    }

    public void setOnlySupportQuickZoomChoice(boolean onlySupportQuickZoomChoice) {
        isOnlySupportQuickZoomChoice = onlySupportQuickZoomChoice;
    }

    public void setQuickChoices(List<ZoomChoice> quickChoices) {
        this.quickChoices = quickChoices;

        updateWideValueRealToDisplayMap(quickChoices);
    }

    @Override
    public String toString() {
        return "ZoomMetaData{" + "minRatio=" + minRatio + ", maxRatio=" + maxRatio
                + ", minDisplayRatio=" + minDisplayRatio + ", currentValue=" + currentValue
                + ", defaultValue=" + defaultValue + ", quickChoices=" + quickChoices
                + ", defaultQuickChoices=" + defaultQuickChoices
                + ", isOnlySupportQuickZoomChoice=" + isOnlySupportQuickZoomChoice
                + ", isFrontCamera=" + isFrontCamera + ", isHotZoomSwitchSupported="
                + isHotZoomSwitchSupported + ", wideValueRealToDisplayPairs="
                + wideValueRealToDisplayPairs + '}';
    }
}
