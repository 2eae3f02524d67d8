/*
 * Builds the layout of the function test tip view: a 1 by 1 view aligned against the function bar.
 * Its start and end motion states are copies of itself, so it neither moves nor fades. The same
 * layout is stored under all four rotation degrees.
 */
package com.hihonor.camera2.ui.deviceadapter;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class FunctionBarTestTipViewCreator
        implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>, UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {

    @Override
    public void create(UiData config) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_TEST_TIP_VIEW;
        // The degree argument is ignored by createViewLayoutData, so one layout serves every
        // orientation; its motion states are cloned before the alignment below runs.
        ViewLayoutInfo viewLayoutInfo = createViewLayoutData(config, 0);
        viewLayoutInfo = ViewLayoutUtil.alignView(viewLabel, viewLayoutInfo, R.id.function_bar, 7, 8);
        // store the same layout for each orientation
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 0, config.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 90, config.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 180, config.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 270, config.getViewLayoutInfoMap(), viewLayoutInfo);
    }

    @Override
    public ViewLayoutInfo createViewLayoutData(UiData config, int degree) {
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        viewLayoutInfo.setWidth(1);
        viewLayoutInfo.setHeight(1);
        createMotionViewLayoutData(config, viewLayoutInfo);
        return viewLayoutInfo;
    }

    @Override
    public void createMotionViewLayoutData(UiData config, ViewLayoutInfo viewInfo) {
        // Start and end are both clones of the current state, so the motion carries no change.
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewInfo);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewInfo);
        viewInfo.getStartViewLayoutInfo().set(start);
        viewInfo.getEndViewLayoutInfo().set(end);
    }
}
