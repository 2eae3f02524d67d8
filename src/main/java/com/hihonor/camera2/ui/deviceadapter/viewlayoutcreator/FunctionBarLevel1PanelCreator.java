/*
 * Builds the layout entries for the level-1 function panel for each UI style and display
 * orientation, and stores them in the UiData view layout map under a key made from the label and
 * the orientation. create picks one style routine (phone, flip, tahFull or tahFullStents). That
 * routine asks createViewLayoutData for a sized layout per orientation, anchors it with
 * ViewLayoutUtil to the function bar and, in some styles, a toggle holder, and stores the result.
 * createViewLayoutData hands FLIP and TAH_FULL_STENTS to their own helpers. Every path ends in
 * createMotionViewLayoutData, which attaches start and end states, so any change to the start
 * state has to come after that call.
 */
package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import captureflow.CaptureFlowUtil;
import uiinfo.UiInfoProvider;

import android.util.Log;
import android.view.Gravity;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Map;

/**
 * Holds no state besides the log tag: each call builds new ViewLayoutInfo objects from the UiData
 * it is given.
 */
public class FunctionBarLevel1PanelCreator implements UiSkeleton.Creator<UiData>, UiSkeleton.UiStyleConstraintConditionInit<UiData>, UiSkeleton.DataCreator<UiData, ViewLayoutInfo>, UiSkeleton.MotionCreator<UiData, ViewLayoutInfo> {
    private static final String TAG = "FunctionBarLevel1PanelCreator";

    /**
     * Attaches two clones of the layout as the motion start and end states, differing only in
     * alpha (-1.0 at start, 1.0 at end). The clones are taken when this runs, so callers set size,
     * margins and gravity before calling it.
     */
    @Override
    public void createMotionViewLayoutData(UiData uiData, ViewLayoutInfo viewLayoutInfo) {
        ViewLayoutInfo tempStartLayoutInfo = new ViewLayoutInfo().clone(viewLayoutInfo);
        tempStartLayoutInfo.getAlpha().set(-1.0f);
        ViewLayoutInfo tempEndLayoutInfo = new ViewLayoutInfo().clone(viewLayoutInfo);
        tempEndLayoutInfo.getAlpha().set(1.0f);
        viewLayoutInfo.getStartViewLayoutInfo().set(tempStartLayoutInfo);
        viewLayoutInfo.getEndViewLayoutInfo().set(tempEndLayoutInfo);
    }

    /**
     * FLIP sizing: the width is the function bar container width for this orientation, the height
     * is -2 and the layout direction is 3. Only 0 and 180 get a margin,
     * FUNCTION_PANEL_MARGIN_TOP_FLIP, as a top margin at 0 and a bottom margin at 180.
     * Orientations 90, 270 and any other value get no margin and are only logged.
     */
    private void createViewLayoutDataFlip(UiData uiData, int displayOrientation, ViewLayoutInfo viewLayoutInfo) {
        int radius;
        int length = uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).width();
        if (displayOrientation == 0) {
            radius = UiDesignData.FUNCTION_PANEL_MARGIN_TOP_FLIP;
            viewLayoutInfo.setMarginTop(radius);
        } else if (displayOrientation != 180) {
            Log.d(TAG, "createViewLayoutData: 90 or 270");
        } else {
            radius = UiDesignData.FUNCTION_PANEL_MARGIN_TOP_FLIP;
            viewLayoutInfo.setMarginBottom(radius);
        }
        viewLayoutInfo.setWidth(length);
        viewLayoutInfo.setHeight(-2);
        viewLayoutInfo.getLayoutDirection().set(3);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
    }

    /**
     * TAH_FULL_STENTS sizing: the starting height comes from a dimension resource for 90 and 270
     * and from the container height otherwise. Orientations 0 and 180 then replace that height
     * with -2, taking a top margin with LEFT gravity or a bottom margin with RIGHT gravity.
     */
    private void createViewLayoutDataStents(UiData uiData, int displayOrientation, ViewLayoutInfo viewLayoutInfo) {
        int height;
        int length = uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).width();
        if (displayOrientation == 90 || displayOrientation == 270) {
            height = AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_tah_full);
        } else {
            height = uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).height();
        }
        // Worked example: with a 600 px container width and the two constants summing to 120 px, a
        // 90 or 270 layout gets width 480.
        int horizontalOffset = UiDesignData.FUNCTION_TOGGLE_VISION_MARGIN_TOP_TAH_FULL + UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT_TAH_FULL_HOLO;
        int marginHeightAndWidth = UiDesignData.FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH;
        if (displayOrientation == 0) {
            viewLayoutInfo.setMarginTop(UiDesignData.FUNCTION_PANEL_MARGIN_TOP_PHONE);
            viewLayoutInfo.setGravity(Gravity.LEFT);
            height = -2;
        } else if (displayOrientation != 180) {
            if (displayOrientation == 90 || displayOrientation == 270) {
                length -= horizontalOffset;
                viewLayoutInfo.setMargins(marginHeightAndWidth, marginHeightAndWidth, marginHeightAndWidth, marginHeightAndWidth);
                Log.d(TAG, "createViewLayoutData: 90 or 270");
            }
        } else {
            viewLayoutInfo.setMarginBottom(UiDesignData.FUNCTION_PANEL_MARGIN_TOP_PHONE);
            viewLayoutInfo.setGravity(Gravity.RIGHT);
            height = -2;
        }
        viewLayoutInfo.setWidth(length);
        viewLayoutInfo.setHeight(height);
        viewLayoutInfo.getLayoutDirection().set(3);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
    }

    /**
     * Every style uses R.id.function_bar as the anchor. FLIP_STENTS shares the phone routine, and
     * TAH_FULL, PAD and PC_DESK share tahFull. Any other style adds nothing to the map.
     */
    @Override
    public void create(UiData data) {
        ViewLabel viewLabel = ViewLabel.FUNCTION_LEVEL1_PANEL;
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
     * Returns a new layout for the current style and the given orientation. PHONE and FLIP_STENTS
     * take the container width and height -2 and differ only in the top-margin constant, which the
     * shared tail after the branches applies. FLIP and TAH_FULL_STENTS return straight from their
     * helpers.
     */
    @Override
    public ViewLayoutInfo createViewLayoutData(UiData uiData, int displayOrientation) {
        int marginHeightAndWidth;
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();
        UiStyle uiStyle = uiData.getUiStyle();
        if (uiStyle == UiStyle.FLIP_STENTS) {
            viewLayoutInfo.setWidth(uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).width());
            viewLayoutInfo.setHeight(-2);
            marginHeightAndWidth = UiDesignData.FUNCTION_PANEL_MARGIN_TOP_FLIP_STENTS;
        } else if (uiStyle == UiStyle.PHONE) {
            viewLayoutInfo.setWidth(uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).width());
            viewLayoutInfo.setHeight(-2);
            marginHeightAndWidth = UiDesignData.FUNCTION_PANEL_MARGIN_TOP_PHONE;
        } else if (uiStyle == UiStyle.FLIP) {
            createViewLayoutDataFlip(uiData, displayOrientation, viewLayoutInfo);
            return viewLayoutInfo;
        } else if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            createViewLayoutDataStents(uiData, displayOrientation, viewLayoutInfo);
            return viewLayoutInfo;
        } else {
            int length = uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).width();
            int height = uiData.getContainerRect(Location.FUNCTION_BAR, displayOrientation).height();
            int horizontalOffset = UiDesignData.FUNCTION_TOGGLE_VISION_MARGIN_TOP_TAH_FULL + UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT_TAH_FULL_HOLO;
            int verticalOffset = UiDesignData.FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH;
            if (displayOrientation == 90 || displayOrientation == 270) {
                length -= horizontalOffset;
                viewLayoutInfo.setMargins(verticalOffset, verticalOffset, verticalOffset, verticalOffset);
            } else {
                height -= horizontalOffset;
            }
            viewLayoutInfo.setWidth(length);
            viewLayoutInfo.setHeight(height);
            viewLayoutInfo.setGravity(Gravity.CENTER);
            // The start layout exists only once this call has run, so the override below must
            // follow it. The start state then takes its width (at 90 and 270) or its height (at
            // any other orientation) from the start rect of the function bar container motion,
            // while the end state keeps the full size.
            createMotionViewLayoutData(uiData, viewLayoutInfo);
            int length2 = uiData.getContainerMotionInfo(Location.FUNCTION_BAR, displayOrientation).getStartRect().width();
            int standbyHeight = uiData.getContainerMotionInfo(Location.FUNCTION_BAR, displayOrientation).getStartRect().height();
            if (displayOrientation == 90 || displayOrientation == 270) {
                viewLayoutInfo.getStartViewLayoutInfo().get().setWidth(length2);
                return viewLayoutInfo;
            }
            viewLayoutInfo.getStartViewLayoutInfo().get().setHeight(standbyHeight);
            return viewLayoutInfo;
        }
        // Shared tail for PHONE and FLIP_STENTS: top margin from the chosen constant, LEFT
        // gravity, layout direction 3, then the motion states.
        viewLayoutInfo.setMarginTop(marginHeightAndWidth);
        viewLayoutInfo.setGravity(Gravity.LEFT);
        viewLayoutInfo.getLayoutDirection().set(3);
        createMotionViewLayoutData(uiData, viewLayoutInfo);
        return viewLayoutInfo;
    }

    /**
     * Only orientation 0 gets its own layout, aligned against function_toggle_close_holder. One
     * layout computed for 180 is passed for 90, 180 and 270, so those entries all carry the 180
     * bottom margin, and the flip helper's 90/270 path is never reached from here.
     */
    @Override
    public void flip(UiData uiData, ViewLabel label, int toView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignBottomOfView(label, createViewLayoutData(uiData, 0), toView, R.id.function_toggle_close_holder, toView, toView));
        ViewLayoutInfo presetPanel = ViewLayoutUtil.alignTopOfView(label, createViewLayoutData(uiData, 180), toView, toView, toView, R.id.function_toggle_close_holder);
        Map<String, ViewLayoutInfo> infoMap = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 90, infoMap, presetPanel);
        Map<String, ViewLayoutInfo> infoMap2 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 180, infoMap2, presetPanel);
        Map<String, ViewLayoutInfo> infoMap3 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 270, infoMap3, presetPanel);
    }

    /**
     * One layout, computed at orientation 0 and aligned to the top of fromView, is stored for all
     * four orientations, so rotation changes neither its size nor its margin.
     */
    @Override
    public void phone(UiData uiData, ViewLabel label, int fromView) {
        ViewLayoutInfo panel1 = ViewLayoutUtil.alignViewTop(createViewLayoutData(uiData, 0), fromView);
        Map<String, ViewLayoutInfo> infoMap = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 0, infoMap, panel1);
        Map<String, ViewLayoutInfo> infoMap2 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 90, infoMap2, panel1);
        Map<String, ViewLayoutInfo> infoMap3 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 180, infoMap3, panel1);
        Map<String, ViewLayoutInfo> infoMap4 = uiData.getViewLayoutInfoMap();
        CaptureFlowUtil.putViewLayoutInfo(label, new StringBuilder(), 270, infoMap4, panel1);
    }

    /**
     * Each orientation is computed separately and placed on a different side of
     * function_toggle_open_holder: above it at 0, left at 90, below at 180 and right at 270.
     */
    @Override
    public void tahFull(UiData uiData, ViewLabel label, int fromView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignTopOfView(label, createViewLayoutData(uiData, 0), fromView, fromView, fromView, R.id.function_toggle_open_holder));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 90), ViewLayoutUtil.alignLeftOfView(label, createViewLayoutData(uiData, 90), fromView, fromView, R.id.function_toggle_open_holder, fromView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 180), ViewLayoutUtil.alignBottomOfView(label, createViewLayoutData(uiData, 180), fromView, R.id.function_toggle_open_holder, fromView, fromView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 270), ViewLayoutUtil.alignRightOfView(label, createViewLayoutData(uiData, 270), R.id.function_toggle_open_holder, fromView, fromView, fromView));
    }

    /**
     * Orientations 90 and 270 match tahFull. Orientations 0 and 180 align only to the top and
     * bottom of fromView, without the toggle holder, which matches the margin-and-gravity layouts
     * the stents helper builds for them.
     */
    @Override
    public void tahFullStents(UiData uiData, ViewLabel label, int fromView) {
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 0), ViewLayoutUtil.alignViewTop(createViewLayoutData(uiData, 0), fromView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 90), ViewLayoutUtil.alignLeftOfView(label, createViewLayoutData(uiData, 90), fromView, fromView, R.id.function_toggle_open_holder, fromView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 180), ViewLayoutUtil.alignViewBottom(createViewLayoutData(uiData, 180), fromView));
        uiData.getViewLayoutInfoMap().put(UiInfoProvider.buildViewLayoutKey(label, new StringBuilder(), 270), ViewLayoutUtil.alignRightOfView(label, createViewLayoutData(uiData, 270), R.id.function_toggle_open_holder, fromView, fromView, fromView));
    }
}
