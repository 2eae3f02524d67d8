package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the level 2 panel across the function bar, below its top edge like the level 1 panel
 * of the phone. The panel controller shows it when a level 2 menu opens.
 */
public class FunctionBarLevel2PanelCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>,
        UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    @Override
    public void create(UiData uiData) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_LEVEL2_PANEL;
        ViewLayoutInfo viewLayoutInfo = ViewLayoutUtil.alignViewTop(createViewLayoutData(uiData, 0), R.id.function_bar);
        // The same layout is stored for every orientation.
        for (int degree = 0; degree < 360; degree += 90) {
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), degree, uiData.getViewLayoutInfoMap(),
                    viewLayoutInfo);
        }
    }

    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int degree) {
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        viewLayoutInfo.setWidth(uiData.getContainerRect(Location.FUNCTION_BAR, degree).width());
        viewLayoutInfo.setHeight(-2);
        viewLayoutInfo.setMarginTop(UiDesignData.FUNCTION_PANEL_MARGIN_TOP_PHONE);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * Hidden (alpha 0) in both states of the panel motion; the panel controller fades it in.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo start = new ViewLayoutInfo().clone(viewLayoutInfo);
        start.getAlpha().set(0.0f);
        ViewLayoutInfo end = new ViewLayoutInfo().clone(viewLayoutInfo);
        end.getAlpha().set(0.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(start);
        viewLayoutInfo.getEndViewLayoutInfo().set(end);
    }
}
