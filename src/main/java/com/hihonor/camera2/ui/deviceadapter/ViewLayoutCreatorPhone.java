/*
 * Registers four overlay areas (more menu, demo play, watermark list and bubble tips) for every
 * orientation, each spanning the UiData view width and height. It then delegates to the base
 * creator for the common function-bar and effect-bar views.
 */
package com.hihonor.camera2.ui.deviceadapter;

import captureflow.CaptureFlowUtil;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

import java.util.LinkedList;
import java.util.List;

public class ViewLayoutCreatorPhone extends ViewLayoutCreator {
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
        for (ViewLabel viewLabel : viewLabelList) {
            // A new info per label, reused unchanged for all four orientations.
            ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo()
                    .setRect(new Rect(0, 0, uiData.getViewWidth(), uiData.getViewHeight()))
                    .transitionMarginValue(uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 0, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 90, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 180, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
            CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 270, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
        }
        super.create(uiData);
    }
}
