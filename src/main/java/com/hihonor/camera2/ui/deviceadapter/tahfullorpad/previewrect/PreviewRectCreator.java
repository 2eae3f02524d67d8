/*
 * Collects preview aspect ratios and, on create, rebuilds the preview rectangles for each one:
 * both rect maps on the input are cleared, then every registered ratio in turn is set as the
 * input's current preview ratio and a PreviewRectOperator stores a rect keyed by that ratio.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.previewrect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

import java.util.ArrayList;
import java.util.List;

public class PreviewRectCreator implements UiSkeleton.Creator<TahFullUiData> {
    private static final String TAG = "PreviewRectCreator";

    private List<Float> previewRatioList = new ArrayList<>();

    public PreviewRectCreator addPreviewRatio(float ratio) {
        previewRatioList.add(ratio);
        return this;
    }

    @Override
    public void create(TahFullUiData input) {
        if (input == null || input.isDataError()) {
            Logger.e(TAG, "create: input information error");
            return;
        }

        UiSkeleton.Operator<TahFullUiData> operator = new PreviewRectOperator();
        // Clearing first drops rects left by an earlier run.
        input.getPreviewRectMap().clear();
        input.getPreviewRectMapForBaseLine().clear();
        for (float ratio : previewRatioList) {
            // After the loop the input's preview ratio stays at the last list entry.
            input.setPreviewRatio(ratio);
            operator.calculate(input);
        }

    }
}
