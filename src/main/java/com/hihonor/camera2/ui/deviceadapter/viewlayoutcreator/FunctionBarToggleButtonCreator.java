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
 * Lays out the touch area of the toggles at the end of the function bar: the toggle with its
 * padding on each side.
 */
public class FunctionBarToggleButtonCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>,
        UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    @Override
    public void create(UiData uiData) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_TOGGLE_BUTTON;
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
        viewLayoutInfo.setWidth(UiDesignData.FUNCTION_TOGGLE_VISION_WIDTH + 2 * UiDesignData.FUNCTION_TOGGLE_PADDING);
        viewLayoutInfo.setHeight(UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT_TAH_FULL_HOLO);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * The touch area stays in place and visible in both states.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(1.0f);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(1.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
