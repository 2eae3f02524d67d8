/*
 * Builds the preview rectangle for the model's current ratio (height over width) and stores it in
 * the model's preview rect map under that ratio, replacing any earlier rect for the same ratio.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents.previewrect;

import android.graphics.Rect;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;

public class PreviewRectOperator implements UiSkeleton.Operator<FlipStentsUiData> {

    @Override
    public void calculate(FlipStentsUiData result) {
        Rect rect;
        float previewRatio = result.getPreviewRatio();
        int previewAreaHeight = result.getPreviewAreaHeight(previewRatio);
        // When the preview would fill the view height, fit the height and center horizontally; the
        // zero check guards the division. Otherwise fit the width and center vertically: 1080x2400
        // at 4/3 gives height 1440, inset 480 and rect (0,480,1080,1920).
        if (previewAreaHeight >= result.getViewHeight()
                && previewRatio != 0) {
            int width = (int) (result.getViewHeight() / previewRatio);
            int i = (result.getViewWidth() - width) / 2;
            rect = new Rect(i, 0, result.getViewWidth() - i,
                    previewAreaHeight);
        } else {
            int height = (int) (result.getViewWidth() * previewRatio);
            int i = (result.getViewHeight() - height) / 2;
            rect = new Rect(0, i, result.getViewWidth(), result.getViewHeight() - i);
        }
        result.getPreviewRectMap().put(previewRatio, rect);
    }
}
