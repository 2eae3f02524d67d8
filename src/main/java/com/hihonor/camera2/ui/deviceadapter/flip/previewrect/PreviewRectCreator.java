/*
 * Builds per-orientation preview rectangle tables for a flip device. Ratios are collected through
 * chained addPreviewRatio calls. create then puts a fresh empty inner map for each entry of
 * ConstantValue.ORIENTATION_LIST and sets each ratio in turn on the shared FlipUiData, where
 * PreviewRectOperator reads it back and fills the maps.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.previewrect;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flip preview Rect Creator
 *
 */
public class PreviewRectCreator implements UiSkeleton.Creator<FlipUiData> {
    private final List<Float> previewRatioList = new ArrayList<>();

    /**
     * add preview ratio to UiData
     *
     * @param previewRatio float
     * @return PreviewRectCreator
     */
    public PreviewRectCreator addPreviewRatio(float previewRatio) {
        previewRatioList.add(previewRatio);
        return this;
    }

    @Override
    public void create(FlipUiData data) {
        UiSkeleton.Operator<FlipUiData> operator = new PreviewRectOperator();
        for (Integer holoDegree : ConstantValue.ORIENTATION_LIST) {
            // The operator calls get on keys 0, 90, 180 and 270 and puts into the result, so these
            // inner maps must exist before it runs.
            data.getPreviewRectHoloMap().put(holoDegree, new HashMap<>());
        }
        // Ratios run in insertion order, and a duplicate ratio overwrites its earlier entries in
        // every map.
        for (float previewRatio : previewRatioList) {
            data.setPreviewRatio(previewRatio);
            operator.calculate(data);
        }
    }
}
