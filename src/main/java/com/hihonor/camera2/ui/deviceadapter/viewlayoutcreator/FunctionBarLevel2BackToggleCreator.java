/*
 * Builds the layout entries for the level-2 back toggle for each UI style and display orientation,
 * and stores them in the UiData view layout map keyed by label and orientation. create picks one
 * style routine. That routine gets a fixed-size toggle layout with equal margins and a rotation
 * from createViewLayoutData, anchors it to an edge of the function bar through ViewLayoutUtil, and
 * stores it. Each layout carries start and end states that differ only in alpha, from 0 to 1.
 */
package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;
import uiinfo.UiInfoProvider;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.Map;

/**
 * Holds no fields: each call builds new ViewLayoutInfo objects from the UiData passed in.
 */
public class FunctionBarLevel2BackToggleCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.UiStyleConstraintConditionInit<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>, UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    /**
     * The start clone has alpha 0 and the end clone alpha 1, with every other value as set when
     * this runs. Callers therefore finish the size, margins and orientation first.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo tempStartLayoutInfo = new ViewLayoutInfo().clone(viewLayoutInfo);
        tempStartLayoutInfo.getAlpha().set(0.0f);
        ViewLayoutInfo tempEndLayoutInfo = new ViewLayoutInfo().clone(viewLayoutInfo);
        tempEndLayoutInfo.getAlpha().set(1.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(tempStartLayoutInfo);
        viewLayoutInfo.getEndViewLayoutInfo().set(tempEndLayoutInfo);
    }

    /**
     * Uses the same style dispatch as the level-1 panel: FLIP_STENTS goes to phone, and TAH_FULL,
     * PAD and PC_DESK go to tahFull. Other styles store nothing.
     */
    @Override
    public void create(UiData data) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE;
        UiStyle uiStyle = data.getUiStyle();
        if (uiStyle == UiStyle.FLIP_STENTS || uiStyle == UiStyle.PHONE) {
            phone(data, viewLabel, R.id.function_bar);
        } else if (uiStyle == UiStyle.FLIP) {
            flip(data, viewLabel, R.id.function_bar);
        } else if (uiStyle == UiStyle.TAH_FULL || uiStyle == UiStyle.PAD || uiStyle == UiStyle.PC_DESK) {
            tahFull(data, viewLabel, R.id.function_bar);
        } else if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            tahFullStents(data, viewLabel, R.id.function_bar);
        }
    }

    /**
     * The size comes from fixed design constants, not from the container, so it is the same for
     * every style and orientation.
     */
    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int displayOrientation) {
        int margin;
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        viewLayoutInfo.setWidth(UiDesignData.FUNCTION_LEVEL2_TOGGLE_VISION_WIDTH_REAL);
        viewLayoutInfo.setHeight(UiDesignData.FUNCTION_LEVEL2_TOGGLE_VISION_HEIGHT_REAL);
        // The margin is 0 for FLIP and for TAH_FULL_STENTS on outward-fold products. Every other
        // case uses the phone left-margin constant on all four sides.
        if (uiData.getUiStyle() == UiStyle.FLIP) {
            margin = 0;
        } else {
            margin = UiDesignData.FUNCTION_LEVEL_2_TOGGLE_MARGIN_LEFT_PHONE;
        }
        if (CustomConfigurationUtil.isOutwardFoldProduct() && uiData.getUiStyle() == UiStyle.TAH_FULL_STENTS) {
            margin = 0;
        }
        viewLayoutInfo.setMargins(margin, margin, margin, margin);
        // Maps the display orientation to the toggle's own orientation: 90 gives 270, 270 gives
        // 90, 180 stays 180, and 0 or any other value gives 0.
        int orientation = 0;
        if (displayOrientation != 90) {
            if (displayOrientation == 180) {
                orientation = 180;
            } else if (displayOrientation == 270) {
                orientation = 90;
            }
        } else {
            orientation = 270;
        }
        viewLayoutInfo.setOrientation(orientation);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * Orientation 0 is aligned to the left of toView. One layout built for 180 and aligned to the
     * right is passed for 90, 180 and 270, so all three entries carry orientation 180 and zero
     * margin.
     */
    @Override
    public void flip(UiData uiData, ViewLabel label, int toView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignViewLeft(label, createViewLayoutData(uiData, 0), toView));
        ViewLayoutInfo presetBackToggle = ViewLayoutUtil.alignViewRight(label, createViewLayoutData(uiData, 180), toView);
        Map<String, ViewLayoutInfo> infoMap = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 90, infoMap, presetBackToggle);
        Map<String, ViewLayoutInfo> infoMap2 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 180, infoMap2, presetBackToggle);
        Map<String, ViewLayoutInfo> infoMap3 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 270, infoMap3, presetBackToggle);
    }

    /**
     * One layout, computed at orientation 0 and aligned left, is stored for all four orientations,
     * so each entry keeps orientation 0.
     */
    @Override
    public void phone(UiData uiData, ViewLabel label, int toView) {
        ViewLayoutInfo presetBackToggle = ViewLayoutUtil.alignViewLeft(label, createViewLayoutData(uiData, 0), toView);
        Map<String, ViewLayoutInfo> infoMap = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 0, infoMap, presetBackToggle);
        Map<String, ViewLayoutInfo> infoMap2 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 90, infoMap2, presetBackToggle);
        Map<String, ViewLayoutInfo> infoMap3 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 180, infoMap3, presetBackToggle);
        Map<String, ViewLayoutInfo> infoMap4 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 270, infoMap4, presetBackToggle);
    }

    /**
     * Each orientation gets its own layout and edge of toView: bottom at 0, right at 90, top at
     * 180 and left at 270.
     */
    @Override
    public void tahFull(UiData uiData, ViewLabel label, int toView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignViewBottom(createViewLayoutData(uiData, 0), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 90), ViewLayoutUtil.alignViewRight(label, createViewLayoutData(uiData, 90), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 180), ViewLayoutUtil.alignViewTop(createViewLayoutData(uiData, 180), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 270), ViewLayoutUtil.alignViewLeft(label, createViewLayoutData(uiData, 270), toView));
    }

    /**
     * Left edge at 0 and 270, right edge at 90 and 180, each with the orientation computed for
     * that key.
     */
    @Override
    public void tahFullStents(UiData uiData, ViewLabel label, int toView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignViewLeft(label, createViewLayoutData(uiData, 0), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 90), ViewLayoutUtil.alignViewRight(label, createViewLayoutData(uiData, 90), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 180), ViewLayoutUtil.alignViewRight(label, createViewLayoutData(uiData, 180), toView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 270), ViewLayoutUtil.alignViewLeft(label, createViewLayoutData(uiData, 270), toView));
    }
}
