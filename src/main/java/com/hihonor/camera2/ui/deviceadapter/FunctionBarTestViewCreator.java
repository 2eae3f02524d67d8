/*
 * Builds the layout of the function toggle view: a 1 by 1 view aligned against the function bar
 * that starts fully transparent and moves to an opaque end state 10 wide. That layout is stored
 * unchanged under all four rotation degrees.
 */
package com.hihonor.camera2.ui.deviceadapter;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class FunctionBarTestViewCreator
        implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>, UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {

    @Override
    public void create(UiData config) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_TOGGLE_VIEW;
        // The degree argument is ignored, so one layout covers every orientation; the start and
        // end states are cloned before alignView is called.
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
        // the panel starts closed: the view rests at its start alpha, which the panel controller reads as
        // its progress
        viewLayoutInfo.getAlpha().set(0.0F);
        createMotionViewLayoutData(config, viewLayoutInfo);
        return viewLayoutInfo;
    }

    @Override
    public void createMotionViewLayoutData(UiData config, ViewLayoutInfo viewLayoutInfo) {
        // Only alpha and width differ between the states: alpha goes from 0 to 1 and width from 1
        // to 10, while height stays 1 in both clones.
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(0.0F);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(1.0F);
        end.setWidth(10);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
