package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the effect bar panel from the level 2 back toggle to the end of the function bar and
 * from the top of the function area to the bottom of the function bar. It fades in as the panel
 * opens.
 */
public class EffectBarPanelCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>,
        UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    @Override
    public void create(UiData uiData) {
        ViewLabel viewLabel = ViewLabel.EFFECT_BAR;
        ViewLayoutInfo viewLayoutInfo = ViewLayoutUtil.alignView(viewLabel, createViewLayoutData(uiData, 0),
                R.id.function_bar_level2_back_toggle_holder, R.id.function_area, R.id.function_bar, R.id.function_bar);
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
        if (uiData.getUiStyle() == UiStyle.FLIP) {
            viewLayoutInfo.setMarginBottom(UiDesignData.EFFECT_BAR_MARGIN_FLIP);
        }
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
