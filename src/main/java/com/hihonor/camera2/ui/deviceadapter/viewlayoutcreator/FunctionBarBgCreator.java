package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the function bar background over the whole function bar. It fades in as the panel
 * opens.
 */
public class FunctionBarBgCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>,
        UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    @Override
    public void create(UiData uiData) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_BAR_BG;
        ViewLayoutInfo viewLayoutInfo = ViewLayoutUtil.alignView(viewLabel, createViewLayoutData(uiData, 0), R.id.function_bar);
        // The same layout is stored for every orientation.
        for (int degree = 0; degree < 360; degree += 90) {
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), degree, uiData.getViewLayoutInfoMap(),
                    viewLayoutInfo);
        }
    }

    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int degree) {
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        // 0 lets the constraints set the size.
        viewLayoutInfo.setWidth(0);
        viewLayoutInfo.setHeight(0);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * Hidden (alpha 0) with the panel closed, shown (alpha 1) with it open.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(0.0f);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(1.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
