package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;

/**
 * Lays out one view of the function area the same way in every orientation and gives it the
 * alpha it has with the panel closed (start) and open (end). Subclasses set the size and the
 * constraints.
 */
abstract class FadingViewLayoutCreator implements UiSkeleton.Creator<UiData>,
        UiSkeleton.DataCreator<UiData, ViewLayoutInfo>, UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    private final ViewLabel viewLabel;
    private final float startAlpha;
    private final float endAlpha;

    FadingViewLayoutCreator(ViewLabel viewLabel, float startAlpha, float endAlpha) {
        this.viewLabel = viewLabel;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    /**
     * Sets the size (and margins) of the view for the orientation.
     */
    abstract void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo);

    /**
     * Adds the constraints that place the view.
     */
    abstract ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo);

    @Override
    public void create(UiData uiData) {
        ViewLayoutInfo viewLayoutInfo = align(viewLabel, createViewLayoutData(uiData, 0));
        // The same layout is stored for every orientation.
        for (int degree = 0; degree < 360; degree += 90) {
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), degree, uiData.getViewLayoutInfoMap(),
                    viewLayoutInfo);
        }
    }

    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int degree) {
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        setSize(uiData, degree, viewLayoutInfo);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(startAlpha);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(endAlpha);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
