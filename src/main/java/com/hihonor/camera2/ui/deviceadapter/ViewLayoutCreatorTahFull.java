/*
 * Registers the same four overlay areas as the phone variant for every orientation, then runs the
 * base creator. Here each area spans the main view size from UiInfo rather than the UiData view
 * size.
 */
package com.hihonor.camera2.ui.deviceadapter;

import captureflow.CaptureFlowUtil;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

import java.util.LinkedList;
import java.util.List;

public class ViewLayoutCreatorTahFull extends ViewLayoutCreator {
    /**
     * Appended to on every create call, so repeated calls on one instance process the four labels
     * again for each earlier call.
     */
    List<ViewLabel> viewLabelList = new LinkedList<>();

    @Override
    public void create(UiData uiData) {
        viewLabelList.add(ViewLabel.MORE_MENU_AREA);
        viewLabelList.add(ViewLabel.DEMO_PLAY_AREA);
        viewLabelList.add(ViewLabel.WATER_MARK_LIST);
        viewLabelList.add(ViewLabel.BUBBLE_TIP_AREA);
        for (ViewLabel viewLabel: viewLabelList) {
            // The rect and the transition use the same main view dimensions, so each area starts
            // at the origin and covers the whole main view.
            ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo()
                    .setRect(new Rect(0, 0, uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight))
                    .transitionMarginValue(uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 0, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 90, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 180, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 270, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
        }
        super.create(uiData);
    }
}
