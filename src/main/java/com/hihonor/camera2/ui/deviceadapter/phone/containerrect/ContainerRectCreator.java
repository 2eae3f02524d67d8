/*
 * Places the phone's containers from the 16:9 preview rect that BaseLineCreator stores, and
 * records every rect under four rotation angles. The layout builds bottom-up: the footer bar hangs
 * off the preview, and the indicator bar sits on the footer. The function, fast function, effect
 * and pro menu bars sit on the indicator, and the tip and intelligence areas fill the gap between
 * tab bar and indicator. Each rect reads, through getContainerRect, rects that earlier calls
 * stored, so create must keep its order.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.containerrect;

import logging.DebugLogger;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Map;

// container地图统一绘制工厂类，iModel：phone ui数据
public class ContainerRectCreator implements UiSkeleton.Creator<PhoneUiData> {
    /**
     * Each call passes the same map and rect to DebugLogger.putForAngle, with one of the angles 0,
     * 90, 180 and 270.
     */
    private void addContainerRectData(PhoneUiData iModel, Location location, Rect rect) {
        Map<String, Rect> containerRectMap = iModel.getContainerRectMap();
        DebugLogger.putForAngle(location, new StringBuilder(), 0, containerRectMap, rect);
        Map<String, Rect> containerRectMap2 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(location, new StringBuilder(), 90, containerRectMap2, rect);
        Map<String, Rect> containerRectMap3 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(location, new StringBuilder(), 180, containerRectMap3, rect);
        Map<String, Rect> containerRectMap4 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(location, new StringBuilder(), 270, containerRectMap4, rect);
    }

    private Rect createEffectBarRect(PhoneUiData iModel) {
        // Touches the indicator bar with no margin, unlike the fast function and pro menu bars.
        int bottom = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top;
        return new Rect(0, bottom
                - AppUtil.getDimensionPixelSize(
                        R.dimen.fast_function_bar_short_side_length_phone), iModel.getViewWidth(),
                bottom);
    }

    private Rect createFastFunctionBarRect(PhoneUiData iModel) {
        // Same height as the effect bar, but lifted by the indicator-bar margin.
        int bottom = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top
                - AppUtil.getDimensionPixelSize(
                R.dimen.function_bar_indicator_bar_margin);
        return new Rect(0, bottom
                - AppUtil.getDimensionPixelSize(
                        R.dimen.fast_function_bar_short_side_length_phone), iModel.getViewWidth(),
                bottom);
    }

    private Rect createFooterBarRect(PhoneUiData iModel) {
        int offset;
        // LONG screens put the footer under the preview. If the 16:9 entry is missing, get returns
        // null and reading bottom throws.
        if (iModel.getScreenType() == UiSkeleton.ScreenType.LONG) {
            int top = iModel.getPreviewRectMap().get((float) (16.0d / 9)).bottom;
            return new Rect(0, top, iModel.getViewWidth(),
                    iModel.getContainerSideLength(Location.FOOTER_BAR, false) + top);
        } else {
            // Otherwise the footer's bottom aligns with the preview bottom, raised by a negative
            // offset only: preview bottom 2070, offset -40 and footer 300 give 1730..2030. A
            // positive offset is skipped because it already moved the preview.
            if (iModel.getOffset() < 0) {
                offset = iModel.getOffset();
            } else {
                offset = 0;
            }
            int bottom = iModel.getPreviewRectMap().get((float) (16.0d / 9)).bottom + offset;
            return new Rect(0,
                    bottom - iModel.getContainerSideLength(Location.FOOTER_BAR, false),
                    iModel.getViewWidth(), bottom);
        }
    }

    private Rect createFunctionAreaRect(PhoneUiData iModel) {
        // Spans from the tab bar top down to the indicator bar top.
        return new Rect(0, iModel.getContainerRect(Location.TAB_BAR, 0).top,
                iModel.getViewWidth(), iModel.getContainerRect(Location.INDICATOR_BAR, 0).top);
    }

    private Rect createFunctionBarRect(PhoneUiData iModel) {
        int top = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top;
        return new Rect(0,
                top - iModel.getContainerSideLength(Location.FUNCTION_BAR, false),
                iModel.getViewWidth(), top);
    }

    private Rect createIndicatorRect(PhoneUiData iModel) {
        // Stacked directly above the footer bar, so the footer must be stored first.
        int top = iModel.getContainerRect(Location.FOOTER_BAR, 0).top;
        return new Rect(0, top
                - iModel.getContainerSideLength(Location.INDICATOR_BAR, false),
                iModel.getViewWidth(), top);
    }

    private Rect createIntelligenceRect(PhoneUiData iModel) {
        // Same span as the tip area: from the tab bar bottom to the indicator bar top.
        return new Rect(0, iModel.getContainerRect(Location.TAB_BAR, 0).bottom,
                iModel.getViewWidth(), iModel.getContainerRect(Location.INDICATOR_BAR, 0).top);
    }

    private Rect createProMenuBarRect(PhoneUiData iModel) {
        int bottom = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top
                - AppUtil.getDimensionPixelSize(
                        R.dimen.function_bar_indicator_bar_margin);
        return new Rect(0,
                bottom - AppUtil.getDimensionPixelSize(R.dimen.pro_menu_bar_short_side_length),
                iModel.getViewWidth(), bottom);
    }

    private Rect createStatusBarRect(PhoneUiData iModel) {
        int top;
        // Stored as TAB_BAR. On COMMON screens the bar sits just above the preview, in the room
        // BaseLineCreator left; otherwise it overlaps the preview's top edge.
        if (iModel.getScreenType() == UiSkeleton.ScreenType.COMMON) {
            top = iModel.getPreviewRectMap().get((float) (16.0d / 9)).top
                    - iModel.getContainerSideLength(Location.TAB_BAR, false);
        } else {
            top = iModel.getPreviewRectMap().get((float) (16.0d / 9)).top;
        }
        return new Rect(0, top, iModel.getViewWidth(),
                iModel.getContainerSideLength(Location.TAB_BAR, false) + top);
    }

    private Rect createTipAreaRect(PhoneUiData iModel) {
        return new Rect(0, iModel.getContainerRect(Location.TAB_BAR, 0).bottom,
                iModel.getViewWidth(), iModel.getContainerRect(Location.INDICATOR_BAR, 0).top);
    }

    private Rect createWaterMarkAreaRect(PhoneUiData iModel) {
        // Covers the whole view, independent of the preview.
        return new Rect(0, 0, iModel.getViewWidth(), iModel.getViewHeight());
    }

    @Override
    public void create(PhoneUiData iModel) {
        // The tab bar and footer bar must be stored before the indicator bar. The indicator bar
        // must come before the bars, tip and intelligence areas that read its top.
        addContainerRectData(iModel, Location.TAB_BAR, createStatusBarRect(iModel));
        addContainerRectData(iModel, Location.FOOTER_BAR, createFooterBarRect(iModel));
        addContainerRectData(iModel, Location.INDICATOR_BAR, createIndicatorRect(iModel));
        addContainerRectData(iModel, Location.FAST_FUNCTION_BAR, createFastFunctionBarRect(iModel));
        addContainerRectData(iModel, Location.FUNCTION_BAR, createFunctionBarRect(iModel));
        addContainerRectData(iModel, Location.EFFECT_BAR, createEffectBarRect(iModel));
        addContainerRectData(iModel, Location.PRO_MENU_BAR, createProMenuBarRect(iModel));
        addContainerRectData(iModel, Location.TIP_AREA, createTipAreaRect(iModel));
        addContainerRectData(iModel, Location.INTELLIGENCE_AREA, createIntelligenceRect(iModel));
        addContainerRectData(iModel, Location.WATER_MARK_AREA, createWaterMarkAreaRect(iModel));
    }
}
