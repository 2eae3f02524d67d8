/*
 * Computes the camera preview rectangle for the ratio currently stored in PhoneUiData and puts it
 * into the data's preview rect map under that ratio. calculate chooses the top edge by screen
 * type: LONG and COMMON screens align it against the tab, indicator or fast-function bar rects,
 * while SHORT screens go through getPhoneShortTypeRectTop. The width defaults to the view width
 * and is narrowed and centered only when the preview is at least as tall as the view.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.previewrect;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.utils.Util;

/**
 * 手机设备预览区域坐标计算操作对象
 */
public class PreviewRectOperator implements UiSkeleton.Operator<PhoneUiData> {
    private int getPhoneShortTypeRectTop(PhoneUiData uiData, float previewRatio, int previewHeight) {
        Rect rect;
        int result = 0;
        // Ratios are tested in this order and the first match wins; one within 0.05 of 1.7777778
        // reuses the top of the rect already stored under that key.
        if (Util.floatEqual(previewRatio, 1.7777778F, 0.05F)) {
            result = uiData.getPreviewRectMap().get(1.7777778F).top;
        } else if (Util.floatEqual(previewRatio, 1.3333334F, 0.05F)
                || Util.floatEqual(previewRatio, 1.25F, 0.05F)) {
            rect = uiData.getContainerRect(Location.TAB_BAR, 0);
            result = rect.top;
        } else if (Util.floatEqual(previewRatio, 1.5F, 0.1F)
                || Util.floatEqual(previewRatio, 1.4545455F, 0.03F)) {
            // Bottom-aligns the preview with the indicator bar's bottom edge, e.g. a bar bottom of
            // 2000 and a preview height of 1500 give top 500.
            result = uiData.getContainerRect(Location.INDICATOR_BAR, 0).bottom - previewHeight;
        } else if (Util.floatEqual(previewRatio, 1.0F, 0.05F)) {
            result = uiData.getContainerRect(Location.FAST_FUNCTION_BAR, 0).top - uiData.getPreviewAreaHeight(
                    previewRatio);
        } else if (previewRatio < 1.3333334F) {
            result = uiData.getContainerRect(Location.INDICATOR_BAR, 0).bottom - previewHeight;
        }
        return result;
    }

    @Override
    public void calculate(PhoneUiData uiData) {
        int previewLeft = 0;
        int previewTop = 0;
        float previewRatio = uiData.getPreviewRatio();
        int previewHeight = uiData.getPreviewAreaHeight(previewRatio);
        switch (uiData.getScreenType()) {
            case LONG:
            case COMMON:
                if (Util.floatEqual(uiData.getPreviewRatio(), 1.7777778F, 0.05F)) {
                    // The null check leaves previewTop at 0 when no 1.7777778 rect has been stored
                    // yet.
                    if (uiData.getPreviewRectMap().get(1.7777778F) != null) {
                        previewTop = uiData.getPreviewRectMap().get(1.7777778F).top;
                    }
                } else if (Util.floatEqual(previewRatio, 1.3333334F, 0.05F)
                        || Util.floatEqual(previewRatio, 1.25F, 0.05F)) {
                    // LONG screens hand the tab bar's bottom and the indicator bar's top to
                    // getTopByTwoBaseLineMiddle as the two baselines.
                    if (uiData.getScreenType().equals(UiSkeleton.ScreenType.LONG)) {
                        int buttonContainerTopLocation = uiData.getContainerRect(Location.TAB_BAR,
                                0).bottom;
                        int rollOrDropDownAreaRectBottom = uiData.getContainerRect(Location.INDICATOR_BAR,
                                0).top;
                        previewTop = uiData.getTopByTwoBaseLineMiddle(buttonContainerTopLocation,
                                rollOrDropDownAreaRectBottom, previewRatio);
                        // A ratio near 1.25 is shifted by half the gap between the 1.3333334
                        // height and its own, e.g. heights 1440 and 1350 add 45.
                        if (Util.floatEqual(previewRatio, 1.25F, 0.05F)) {
                            previewTop += (uiData.getPreviewAreaHeight(1.3333334F)
                                    - previewHeight) / 2;
                        }
                    } else {
                        // COMMON screens end the preview a fixed design margin above the indicator
                        // bar's top, so the height is subtracted after the margin.
                        previewTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top
                                - UiDesignData.PREVIEW_4_3_MARGIN_BOTTOM_INDICATOR_BAR_PHONE;
                        previewTop = previewTop - uiData.getPreviewAreaHeight(previewRatio);
                    }
                } else if (Util.floatEqual(previewRatio, 1.5F, 0.1F)
                        || Util.floatEqual(previewRatio, 1.4545455F, 0.03F)) {
                    previewTop = uiData.getContainerRect(Location.INDICATOR_BAR, 0).top - previewHeight;
                } else if (Util.floatEqual(previewRatio, 1.0F, 0.05F)) {
                    previewTop = uiData.getContainerRect(Location.FAST_FUNCTION_BAR, 0).top
                            - uiData.getPreviewAreaHeight(previewRatio);
                } else if (previewRatio < 1.3333334F
                        && previewRatio > 1.0F) {
                    previewTop = uiData.getContainerRect(Location.FAST_FUNCTION_BAR, 0).top
                            - uiData.getPreviewAreaHeight(previewRatio);
                }
                break;
            case SHORT:
                previewTop = getPhoneShortTypeRectTop(uiData, previewRatio, previewHeight);
                break;
            default:
                break;
        }
        int previewWidth = uiData.getViewWidth();
        // A preview shorter than the view keeps the full view width at left 0; ratio 0 is sent
        // here too, so the division below never has a zero divisor.
        if (previewHeight < uiData.getViewHeight() || previewRatio == 0.0f) {
            previewLeft = 0;
        } else {
            // The width is derived from the view height and centered, e.g. view 1080x2400 at ratio
            // 2.5 gives width 960 and left 60.
            previewWidth = (int) (uiData.getViewHeight() / previewRatio);
            previewLeft = (uiData.getViewWidth() - previewWidth) / 2;
        }
        // Stored under the exact ratio read from uiData, replacing any earlier rect kept for that
        // key.
        uiData.getPreviewRectMap().put(previewRatio, new Rect(previewLeft, previewTop,
                previewLeft + previewWidth, previewTop + previewHeight));
    }
}
