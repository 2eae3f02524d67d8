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
 * Lays out the open toggle at the end of the function bar, vertically centred on it. It shows
 * while the panel is closed and fades out as the panel opens.
 */
public class FunctionBarToggleOpenLayoutCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>,
        UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    @Override
    public void create(UiData uiData) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_TOGGLE_OPEN;
        ViewLayoutInfo viewLayoutInfo = ViewLayoutUtil.alignViewRight(viewLabel, createViewLayoutData(uiData, 0), R.id.function_bar);
        // The same layout is stored for every orientation.
        for (int degree = 0; degree < 360; degree += 90) {
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), degree, uiData.getViewLayoutInfoMap(),
                    viewLayoutInfo);
        }
    }

    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int degree) {
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        viewLayoutInfo.setWidth(UiDesignData.FUNCTION_TOGGLE_VISION_WIDTH);
        viewLayoutInfo.setHeight(UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT);
        viewLayoutInfo.setMargins(UiDesignData.FUNCTION_TOGGLE_MARGIN, 0, UiDesignData.FUNCTION_TOGGLE_MARGIN, 0);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * Shown (alpha 1) with the panel closed, hidden (alpha 0) with it open.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(1.0f);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(0.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
