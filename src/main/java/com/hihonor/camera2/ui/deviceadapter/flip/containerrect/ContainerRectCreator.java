/*
 * Computes the orientation-0 rect of each layout bar from the view size, the offset and dimension
 * resources. It stores each rect under four orientation keys in the container rect map. Most rects
 * are derived from rects stored earlier in the same pass, so the call order in create matters.
 * Every bar except the tip area runs from the offset to the view width.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.containerrect;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.AppUtil;

/**
 * Creates the container rects of the flip layout for every orientation.
 */
public class ContainerRectCreator implements UiSkeleton.Creator<FlipUiData> {
    private void addContainerRectData(FlipUiData flipUiData, Location location,
                                      Rect rect) {
        // The three non-zero orientations share one reversed Rect object, so changing one changes
        // all three entries.
        Rect reverseRect = flipUiData.getVerticalReverseRect(rect);
        flipUiData.getContainerRectMap().put(location.name() + 0, rect);
        flipUiData.getContainerRectMap().put(location.name() + 90, reverseRect);
        flipUiData.getContainerRectMap().put(location.name() + 180, reverseRect);
        flipUiData.getContainerRectMap().put(location.name() + 270, reverseRect);
    }

    private Rect createEffectBarRect(FlipUiData flipUiData) {
        int bottom = flipUiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        // The effect bar sits directly on top of the footer, with the height of
        // fast_function_bar_short_side_length_phone.
        int top = bottom - AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_short_side_length_phone);
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createFastFunctionBarRect(FlipUiData flipUiData) {
        // The fast function bar takes the footer's exact vertical span and overlaps it.
        int bottom = flipUiData.getContainerRect(Location.FOOTER_BAR, 0).bottom;
        int top = flipUiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createFooterBarRect(FlipUiData flipUiData) {
        // The footer sits footer_bar_margin_bottom_flip above the view bottom. With a view height
        // of 2400, a margin of 48 and a side length of 300, it spans 2052 to 2352.
        int bottom = flipUiData.getViewHeight() - AppUtil.getDimensionPixelSize(R.dimen.footer_bar_margin_bottom_flip);
        int top = bottom - flipUiData.getContainerSideLength(Location.FOOTER_BAR, false);
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createFunctionBarRect(FlipUiData flipUiData) {
        int bottom = flipUiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        // The function bar and the indicator both end at the footer top, so they overlap by the
        // height of the shorter one.
        int top = bottom - flipUiData.getContainerSideLength(Location.FUNCTION_BAR, false);
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createIndicatorRect(FlipUiData flipUiData) {
        int bottom = flipUiData.getContainerRect(Location.FOOTER_BAR, 0).top;
        int top = bottom - flipUiData.getContainerSideLength(Location.INDICATOR_BAR, false);
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createStatusBarRect(FlipUiData flipUiData) {
        // The footer's bottom margin is reused here as the tab bar's top margin, which mirrors the
        // footer spacing.
        int top = AppUtil.getDimensionPixelSize(R.dimen.footer_bar_margin_bottom_flip);
        int tabBarHeight = flipUiData.getContainerSideLength(Location.TAB_BAR, false);
        int bottom = top + tabBarHeight;
        return new Rect(flipUiData.getOffset(), top, flipUiData.getViewWidth(), bottom);
    }

    private Rect createTipAreaRect(FlipUiData flipUiData) {
        int top = flipUiData.getContainerRect(Location.TAB_BAR, 0).bottom;
        int bottom = flipUiData.getContainerRect(Location.INDICATOR_BAR, 0).top;
        // The tip area spans the full width from 0, ignoring the offset, and fills the gap between
        // the tab bar bottom and the indicator top.
        return new Rect(0, top, flipUiData.getViewWidth(), bottom);
    }

    @Override
    public void create(FlipUiData flipUiData) {
        // The footer must be stored before the indicator, effect, fast function and function bars,
        // which read its rect. The tab bar and indicator must be stored before the tip area, which
        // reads both.
        addContainerRectData(flipUiData, Location.TAB_BAR, createStatusBarRect(flipUiData));
        addContainerRectData(flipUiData, Location.FOOTER_BAR, createFooterBarRect(flipUiData));
        addContainerRectData(flipUiData, Location.INDICATOR_BAR, createIndicatorRect(flipUiData));
        addContainerRectData(flipUiData, Location.FAST_FUNCTION_BAR, createFastFunctionBarRect(flipUiData));
        addContainerRectData(flipUiData, Location.EFFECT_BAR, createEffectBarRect(flipUiData));
        addContainerRectData(flipUiData, Location.FUNCTION_BAR, createFunctionBarRect(flipUiData));
        addContainerRectData(flipUiData, Location.TIP_AREA, createTipAreaRect(flipUiData));
    }
}
