/*
 * Computes the container rectangles of the flip-stand layout and stores them in FlipStentsUiData:
 * first the default set, then a switched set. Every rect spans the full view width and is placed
 * vertically. The footer sits a margin above the bottom of the main view, the indicator sits on
 * the footer, and the function, fast function, effect and pro menu bars sit above the indicator.
 * Each location's rect is passed to DebugLogger.putRect once for each of the angles 0, 90, 180 and
 * 270, with the same rect for all four. Builders read rects of locations added before them, so the
 * order of the add calls matters.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents.containerrect;

import logging.DebugLogger;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Map;

public class ContainerRectCreator implements UiSkeleton.Creator<FlipStentsUiData> {
    /**
     * Passes the same containerRect with the angles 0, 90, 180 and 270, together with the default
     * rect map. Each call gets its own new StringBuilder.
     */
    private void addContainerRectData(FlipStentsUiData uiData, Location key, Rect containerRect) {
        Map<String, Rect> containerRectMap = uiData.getContainerRectMap();
        StringBuilder sb = new StringBuilder();
        DebugLogger.putRect(key, sb, 0, containerRectMap, containerRect);
        Map<String, Rect> containerRectMap2 = uiData.getContainerRectMap();
        StringBuilder sb2 = new StringBuilder();
        DebugLogger.putRect(key, sb2, 90, containerRectMap2, containerRect);
        Map<String, Rect> containerRectMap3 = uiData.getContainerRectMap();
        StringBuilder sb3 = new StringBuilder();
        DebugLogger.putRect(key, sb3, 180, containerRectMap3, containerRect);
        Map<String, Rect> containerRectMap4 = uiData.getContainerRectMap();
        StringBuilder sb4 = new StringBuilder();
        DebugLogger.putRect(key, sb4, 270, containerRectMap4, containerRect);
    }

    /**
     * Does the same as addContainerRectData, but targets the switch rect map.
     */
    private void addSwitchedData(FlipStentsUiData uiData, Location key, Rect containerRect) {
        Map<String, Rect> containerRectSwitchMap = uiData.getContainerRectSwitchMap();
        StringBuilder sb = new StringBuilder();
        DebugLogger.putRect(key, sb, 0, containerRectSwitchMap, containerRect);
        Map<String, Rect> containerRectSwitchMap2 = uiData.getContainerRectSwitchMap();
        StringBuilder sb2 = new StringBuilder();
        DebugLogger.putRect(key, sb2, 90, containerRectSwitchMap2, containerRect);
        Map<String, Rect> containerRectSwitchMap3 = uiData.getContainerRectSwitchMap();
        StringBuilder sb3 = new StringBuilder();
        DebugLogger.putRect(key, sb3, 180, containerRectSwitchMap3, containerRect);
        Map<String, Rect> containerRectSwitchMap4 = uiData.getContainerRectSwitchMap();
        StringBuilder sb4 = new StringBuilder();
        DebugLogger.putRect(key, sb4, 270, containerRectSwitchMap4, containerRect);
    }

    /**
     * Order matters here. The indicator reads the footer top. The fast function, function, effect
     * and pro menu bars read the indicator top. The intelligence area reads the tab bar bottom and
     * the indicator top. Each of these is added above its reader.
     */
    private void createDefaultData(FlipStentsUiData uiData) {
        addContainerRectData(uiData, Location.TAB_BAR, createStatusBarRect(uiData));
        addContainerRectData(uiData, Location.FOOTER_BAR, createFooterBarRect(uiData));
        addContainerRectData(uiData, Location.INDICATOR_BAR, createIndicatorRect(uiData));
        addContainerRectData(uiData, Location.FAST_FUNCTION_BAR, createFastFunctionBarRect(uiData));
        addContainerRectData(uiData, Location.FUNCTION_BAR, createFunctionBarRect(uiData));
        addContainerRectData(uiData, Location.EFFECT_BAR, createEffectBarRect(uiData));
        addContainerRectData(uiData, Location.PRO_MENU_BAR, createProMenuBarRect(uiData));
        addContainerRectData(uiData, Location.TIP_AREA, createTipAreaRect(uiData));
        addContainerRectData(uiData, Location.INTELLIGENCE_AREA, createIntelligenceRect(uiData));
        addContainerRectData(uiData, Location.WATER_MARK_AREA, createWaterMarkAreaRect(uiData));
    }

    /**
     * The effect bar sits directly on the indicator. Its height comes from the fast function bar
     * short side dimension.
     */
    private Rect createEffectBarRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top;
        int start = indicatorTop - AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_short_side_length_phone);
        return new Rect(0, start, uiData.getViewWidth(), indicatorTop);
    }

    /**
     * Same as createEffectBarRect, but anchored to the switched indicator, which must be added
     * before this runs.
     */
    private Rect createEffectBarSwitchedRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerSwitchedRect(Location.INDICATOR_BAR, 0).top;
        int start = indicatorTop - AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_short_side_length_phone);
        return new Rect(0, start, uiData.getViewWidth(), indicatorTop);
    }

    /**
     * In switched state the fast function bar sits directly on the default footer, with no gap,
     * instead of above the indicator.
     */
    private Rect createFastBarSwitchedRect(FlipStentsUiData uiData) {
        int footerBarTop = uiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        int top = footerBarTop - uiData.getContainerSideLength(Location.FAST_FUNCTION_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), footerBarTop);
    }

    /**
     * Leaves a large vertical gap above the indicator, then stacks the bar's side length on top.
     * For example, indicator top 1660, gap 24 and side 120 give a rect from 1516 to 1636.
     */
    private Rect createFastFunctionBarRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top;
        int start = indicatorTop - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        int top = start - uiData.getContainerSideLength(Location.FAST_FUNCTION_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), start);
    }

    /**
     * The bottom is the main view height less a margin. With main height 2000, margin 40 and side
     * 200, the rect spans 1760 to 1960. The same builder is reused for the switched set.
     */
    private Rect createFooterBarRect(FlipStentsUiData uiData) {
        int start = uiData.getUiInfo().mainViewHeight - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        int top = start - uiData.getContainerSideLength(Location.FOOTER_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), start);
    }

    /**
     * The bar's bottom equals the indicator top. With indicator top 1660 and side 300, it spans
     * 1360 to 1660.
     */
    private Rect createFunctionBarRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top;
        int start = indicatorTop - uiData.getContainerSideLength(Location.FUNCTION_BAR, false);
        return new Rect(0, start, uiData.getViewWidth(), indicatorTop);
    }

    private Rect createFunctionBarSwitchedRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerSwitchedRect(Location.INDICATOR_BAR, 0).top;
        int start = indicatorTop - uiData.getContainerSideLength(Location.FUNCTION_BAR, false);
        return new Rect(0, start, uiData.getViewWidth(), indicatorTop);
    }

    /**
     * With footer top 1760 and indicator side 100, the indicator spans 1660 to 1760.
     */
    private Rect createIndicatorRect(FlipStentsUiData uiData) {
        int footerBarTop = uiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        int top = footerBarTop - uiData.getContainerSideLength(Location.INDICATOR_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), footerBarTop);
    }

    /**
     * The switched indicator ignores the footer and sits at the bottom of the view height, not the
     * main view height.
     */
    private Rect createIndicatorSwitchedRect(FlipStentsUiData uiData) {
        int start = uiData.getViewHeight();
        int top = start - uiData.getContainerSideLength(Location.INDICATOR_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), start);
    }

    /**
     * Fills the space from the tab bar bottom to the indicator top. Both sets use it, and it
     * always reads the default rects.
     */
    private Rect createIntelligenceRect(FlipStentsUiData uiData) {
        int tabBarBottom = uiData.getContainerRect(Location.TAB_BAR, 0).bottom;
        int indicatorTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top;
        return new Rect(0, tabBarBottom, uiData.getViewWidth(), indicatorTop);
    }

    /**
     * Leaves the indicator margin above the indicator top before stacking the pro menu height.
     */
    private Rect createProMenuBarRect(FlipStentsUiData uiData) {
        int indicatorTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top - AppUtil.getDimensionPixelSize(R.dimen.function_bar_indicator_bar_margin);
        int top = indicatorTop - AppUtil.getDimensionPixelSize(R.dimen.pro_menu_bar_short_side_length);
        return new Rect(0, top, uiData.getViewWidth(), indicatorTop);
    }

    /**
     * The switched pro menu bar sits directly on the default footer, with no margin.
     */
    private Rect createProMenuBarSwitchedRect(FlipStentsUiData uiData) {
        int footerBarTop = uiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        int top = footerBarTop - AppUtil.getDimensionPixelSize(R.dimen.pro_menu_bar_short_side_length);
        return new Rect(0, top, uiData.getViewWidth(), footerBarTop);
    }

    /**
     * The top is the main view height minus the view height. For example, 2000 - 1800 = 200, and
     * with side 150 the tab bar spans 200 to 350.
     */
    private Rect createStatusBarRect(FlipStentsUiData uiData) {
        int top = uiData.getUiInfo().mainViewHeight - uiData.getViewHeight();
        int statusBarLength = uiData.getContainerSideLength(Location.TAB_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), top + statusBarLength);
    }

    @Override // com.hihonor.camera2.ui.deviceadapter.UiSkeleton.Creator
    public void create(FlipStentsUiData uiData) {
        createDefaultData(uiData);
        createSwitchedData(uiData);
    }

    /**
     * The switched indicator is added before the function and effect bars, which read it through
     * getContainerSwitchedRect.
     */
    private void createSwitchedData(FlipStentsUiData uiData) {
        addSwitchedData(uiData, Location.TAB_BAR, createSwitchedStatusBarRect(uiData));
        addSwitchedData(uiData, Location.INDICATOR_BAR, createIndicatorSwitchedRect(uiData));
        addSwitchedData(uiData, Location.FUNCTION_BAR, createFunctionBarSwitchedRect(uiData));
        addSwitchedData(uiData, Location.FAST_FUNCTION_BAR, createFastBarSwitchedRect(uiData));
        addSwitchedData(uiData, Location.EFFECT_BAR, createEffectBarSwitchedRect(uiData));
        addSwitchedData(uiData, Location.PRO_MENU_BAR, createProMenuBarSwitchedRect(uiData));
        addSwitchedData(uiData, Location.FOOTER_BAR, createFooterBarRect(uiData));
        addSwitchedData(uiData, Location.TIP_AREA, createTipAreaRect(uiData));
        addSwitchedData(uiData, Location.INTELLIGENCE_AREA, createIntelligenceRect(uiData));
        addSwitchedData(uiData, Location.WATER_MARK_AREA, createSwitchedWaterMarkAreaRect(uiData));
    }

    private Rect createSwitchedStatusBarRect(FlipStentsUiData uiData) {
        // The switched tab bar starts at a fixed dimension from the top instead of the height
        // difference used by the default.
        int top = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_top_margin_flip_stents);
        int statusBarLength = uiData.getContainerSideLength(Location.TAB_BAR, false);
        return new Rect(0, top, uiData.getViewWidth(), top + statusBarLength);
    }

    private Rect createTipAreaRect(FlipStentsUiData uiData) {
        // Covers the whole view; the same rect is used in both sets.
        return new Rect(0, 0, uiData.getViewWidth(), uiData.getViewHeight());
    }

    private Rect createWaterMarkAreaRect(FlipStentsUiData uiData) {
        // Insets left and right by the same dimension and spans the view height.
        int start = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_margin_top_pad_land);
        return new Rect(start, 0, uiData.getViewWidth() - start, uiData.getViewHeight());
    }

    private Rect createSwitchedWaterMarkAreaRect(FlipStentsUiData uiData) {
        int start = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_margin_top_pad_land);
        // Uses the same insets as the default, but the height is the main view height instead of
        // the view height.
        return new Rect(start, 0, uiData.getViewWidth() - start, uiData.getUiInfo().mainViewHeight);
    }
}
