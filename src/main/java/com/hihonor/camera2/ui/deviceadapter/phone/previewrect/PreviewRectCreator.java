/*
 * Collects preview ratios through chained addPreviewRatio calls; create then runs one shared
 * PreviewRectOperator once per ratio, in insertion order, against the same PhoneUiData, so each
 * ratio's rect lands in that data's preview rect map.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.previewrect;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机设备预览区域坐标信息创建器
 */
public class PreviewRectCreator implements UiSkeleton.Creator<PhoneUiData> {
    private List<Float> previewRatioList = new ArrayList<>();

    /**
     * 添加预览比例
     *
     * @param ratio 比例
     * @return 当前对象
     */
    public PreviewRectCreator addPreviewRatio(float ratio) {
        previewRatioList.add(ratio);
        return this;
    }

    @Override
    public void create(PhoneUiData uiData) {
        PreviewRectOperator previewRectOperator = new PreviewRectOperator();
        for (Float previewRatio : previewRatioList) {
            // The operator reads the ratio back from uiData, so it has to be set before each
            // calculate call.
            uiData.setPreviewRatio(previewRatio);
            previewRectOperator.calculate(uiData);
        }
    }
}
