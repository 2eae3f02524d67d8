/*
 * Computes the preview rectangle for the ratio currently set on FlipUiData. It stores the
 * rectangle in the flat ratio map and under orientation 0. Orientations 90, 180 and 270 get its
 * vertically reversed form.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.previewrect;

import android.graphics.Rect;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.Util;

/**
 * Flip preview Rect Operator
 *
 */
public class PreviewRectOperator implements UiSkeleton.Operator<FlipUiData> {
    @Override
    public void calculate(FlipUiData data) {
        float previewRatio = data.getPreviewRatio();
        // get preview area rect for 16:9
        Rect regularRect;
        // A ratio within 0.05 of the view's own ratio fills the whole view. Otherwise the rect
        // spans from the data offset to the view width, and its bottom is the ratio times the
        // preview area width derived for 16:9; for example, 1.3333 with an area width of 1080
        // gives a bottom of 1440.
        if (Util.floatEqual(previewRatio, data.getViewRatio(), 0.05F)) {
            regularRect = new Rect(0, 0, data.getViewWidth(), data.getViewHeight());
        } else {
            final float defaultRatio = 16.0f / 9.0f;
            regularRect = new Rect(data.getOffset(),
                    0, data.getViewWidth(), (int) (previewRatio * data.getPreviewAreaWidth(defaultRatio)));
        }
        // get preview area rect for multi screen angle
        Rect flipRegularRect = data.getVerticalReverseRect(regularRect);
        // store all the area rect
        data.getPreviewRectMap().put(previewRatio, regularRect);
        // get returns null unless PreviewRectCreator has already put an inner map under each of
        // these keys.
        data.getPreviewRectHoloMap().get(0).put(previewRatio, regularRect);
        data.getPreviewRectHoloMap().get(90).put(previewRatio, flipRegularRect);
        data.getPreviewRectHoloMap().get(180).put(previewRatio, flipRegularRect);
        data.getPreviewRectHoloMap().get(270).put(previewRatio, flipRegularRect);
    }
}
