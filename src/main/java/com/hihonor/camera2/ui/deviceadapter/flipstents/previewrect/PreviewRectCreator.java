/*
 * Queues preview aspect ratios and, on create, computes a preview rectangle for each one on a
 * flip-stand layout model through PreviewRectOperator, which files each rect under its ratio.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents.previewrect;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;

import java.util.ArrayList;
import java.util.List;

// 预览地图信息统一绘制工厂类，iModel：预览ui数据
public class PreviewRectCreator implements UiSkeleton.Creator<FlipStentsUiData> {
    private final List<Float> previewRatioList = new ArrayList<>();

    /**
     * add preview ratio.
     *
     * @param previewRatio previewRatio
     * @return PreviewRectCreator
     */
    public PreviewRectCreator addPreviewRatio(float previewRatio) {
        previewRatioList.add(previewRatio);
        return this;
    }

    @Override
    public void create(FlipStentsUiData iModel) {
        UiSkeleton.Operator<FlipStentsUiData> operator = new PreviewRectOperator();
        for (Float next : previewRatioList) {
            // The operator reads the ratio from the model, so it must be set first. Afterwards the
            // model keeps the last ratio, and an empty list adds no rects.
            iModel.setPreviewRatio(next);
            operator.calculate(iModel);
        }
    }
}
