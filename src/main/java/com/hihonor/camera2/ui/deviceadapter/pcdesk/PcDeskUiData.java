/*
 * Desk-mode layout data that inherits everything from TahFullUiData except the preview rectangle,
 * which treats the main view's height as the preview's short side and centers the result.
 */
package com.hihonor.camera2.ui.deviceadapter.pcdesk;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.model.UiInfo;

public class PcDeskUiData extends TahFullUiData {
    public PcDeskUiData(UiInfo uiInfo, UiStyle uiStyle) {
        super(uiInfo, uiStyle);
    }

    @Override
    public Rect getPreviewAreaRect(float previewRatio, int dialAngle) {
        int width = getUiInfo().mainViewHeight;
        int height = (int) (width * previewRatio);
        int left = (getUiInfo().mainViewWidth - height) / 2;
        int top = 0;
        // If the long side overflows the view width, clamp it and center vertically instead. For
        // example, 2560x1600 at 4/3 gives 2133 wide and left 213, with no clamp, so the rect is
        // (213,0,2346,1600).
        if (height > getUiInfo().mainViewWidth) {
            height = getUiInfo().mainViewWidth;
            width = (int) (height / previewRatio);
            top = (getUiInfo().mainViewHeight - width) / 2;
            left = 0;
        }
        return new Rect(left, top, height + left, width + top);
    }
}
