/*
 * For each preview ratio close to 4:3, builds footer, indicator and fast-function-bar rects
 * aligned to that ratio's preview bottom. It stores them per orientation in a map that goes into
 * the container ratio rect map under that ratio. The input comes from the preview rect map and
 * from orientation-0 container rects, so createPreviewAreaRect and ContainerRectCreator must
 * already have run.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.containerrect;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ContainerRatioRectCreator implements UiSkeleton.Creator<FlipUiData> {
    private void addContainerRatioRectData4To3(FlipUiData flipUiData, float fullScreenRatio) {
        Map<String, Rect> stringRectMap = new HashMap<>();
        Rect previewRect = flipUiData.getPreviewAreaRect(fullScreenRatio, 0);

        createContainerRatioMap(flipUiData, Location.FOOTER_BAR,
                createFooterBarRect4To3(flipUiData, previewRect), stringRectMap);
        createContainerRatioMap(flipUiData, Location.INDICATOR_BAR,
                createIndicatorRect4To3(flipUiData, previewRect), stringRectMap);
        createContainerRatioMap(flipUiData, Location.FAST_FUNCTION_BAR,
                createFastFunctionBarRect(flipUiData, previewRect), stringRectMap);
        flipUiData.getContainerRatioRectMap().put(fullScreenRatio, stringRectMap);
    }

    private void createContainerRatioMap(FlipUiData flipUiData, Location location, Rect rect,
                                         Map<String, Rect> stringRectMap) {
        // Orientation 0 keeps the given rect, while 90, 180 and 270 all share one vertically
        // reversed Rect object.
        Rect reverseRect = flipUiData.getVerticalReverseRect(rect);
        stringRectMap.put(location.name() + 0, rect);
        stringRectMap.put(location.name() + 90, reverseRect);
        stringRectMap.put(location.name() + 180, reverseRect);
        stringRectMap.put(location.name() + 270, reverseRect);
    }

    private Rect createFastFunctionBarRect(FlipUiData flipUiData, Rect previewRect) {
        Rect mainFunctionBar = flipUiData.getContainerRect(Location.FUNCTION_BAR, 0);
        // fullOffset is the gap between the function bar bottom and the 4:3 preview bottom. The
        // fast function bar starts that far below the preview and ends that far above the view
        // bottom. With a bar bottom of 1900, a 4:3 bottom of 1840, a preview bottom of 1840 and a
        // view height of 2400, the rect spans 1900 to 2340.
        int fullOffset = mainFunctionBar.bottom - flipUiData.getPreviewAreaRect(1.3333334f, 0).bottom;

        Rect fastFunctionBar = flipUiData.getContainerRect(Location.FAST_FUNCTION_BAR, 0);
        int top = previewRect.bottom + fullOffset;
        int bottom = flipUiData.getViewHeight() - fullOffset;
        return new Rect(fastFunctionBar.left, top, fastFunctionBar.right, bottom);
    }

    private Rect createFooterBarRect4To3(FlipUiData flipUiData, Rect previewRect) {
        Rect footerBar = flipUiData.getContainerRect(Location.FOOTER_BAR, 0);
        // The footer fills everything from the preview bottom down to the view bottom.
        return new Rect(footerBar.left, previewRect.bottom, footerBar.right, flipUiData.getViewHeight());
    }

    private Rect createIndicatorRect4To3(FlipUiData flipUiData, Rect previewRect) {
        Rect indicatorBar = flipUiData.getContainerRect(Location.INDICATOR_BAR, 0);
        // The indicator keeps its height and shifts so that its bottom meets the preview bottom.
        // With an indicator bottom of 1800 and a preview bottom of 1840, it moves down 40.
        int offset = previewRect.bottom - indicatorBar.bottom;
        return new Rect(indicatorBar.left, indicatorBar.top + offset, indicatorBar.right,
                indicatorBar.bottom + offset);
    }

    @Override
    public void create(FlipUiData flipUiData) {
        for (float fullScreenRatio : flipUiData.getPreviewRectMap().keySet()) {
            // Only ratios that match 4:3 under the wide threshold get an entry; other ratios are
            // skipped.
            if (Util.floatEqualWideThreshold(fullScreenRatio, 1.3333334f)) {
                addContainerRatioRectData4To3(flipUiData, fullScreenRatio);
            }
        }
    }
}
