/*
 * Holds the phone layout geometry that the phone creators fill in and read. init normalizes the
 * main view so the stored width is the shorter side, records the ratio and marks the data valid.
 * BaseLineCreator then sets offset from screenType, and later creators read both to place
 * containers. The tip, intelligence and watermark rects are answered from container rects or the
 * preview rect.
 */
package com.hihonor.camera2.ui.deviceadapter.phone;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.previewrect.PreviewRectOperator;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.Util;

public class PhoneUiData extends UiData {
    private static final String TAG = "PhoneUiData";
    /**
     * Vertical correction set by BaseLineCreator: a positive value moves the 16:9 preview down,
     * and a negative value lifts the footer bar.
     */
    private int offset;
    /**
     * COMMON reserves tab-bar height above the preview, and LONG puts the footer bar below it.
     */
    private UiSkeleton.ScreenType screenType = UiSkeleton.ScreenType.COMMON;

    public PhoneUiData(UiInfo uiInfo, UiStyle uiStyle) {
        super(uiInfo, uiStyle);
    }

    private int getTopByTwoBaseLineMiddleAddDiyHeight(int topLine, int bottomLine,
            float previewRatio, int diyHeight) {
        return (bottomLine - topLine - getPreviewAreaHeight(previewRatio) - diyHeight) / 2
                + topLine;
    }

    @Override
    public void createPreviewAreaRect() {
        new PreviewRectOperator().calculate(this);
    }

    @Override
    public Rect getIntelligenceRect(float previewRatio, int dialAngle) {
        Rect tmp = getContainerRect(Location.INTELLIGENCE_AREA, 0);
        // The preview rect is returned only when it lies wholly inside the intelligence container;
        // otherwise the container itself is returned.
        if (tmp.contains(getPreviewAreaRect(previewRatio, dialAngle))) {
            return getPreviewAreaRect(previewRatio, dialAngle);
        }
        return tmp;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Width times ratio, capped at the view height: 1080 at 16/9 gives 1920, or 1800 on a view
     * only 1800 tall.
     */
    public int getPreviewAreaHeight(float previewRatio) {
        int height = (int) (getViewWidth() * previewRatio);
        return height > getViewHeight() ? getViewHeight() : height;
    }

    public UiSkeleton.ScreenType getScreenType() {
        return screenType;
    }

    @Override
    public Rect getTipScreenRect(float previewRatio, int dialAngle) {
        // 4:3 及以下比例时tip区为预览区域，否则为tip容器区域
        if (Util.floatEqualWideThreshold(previewRatio, (float) (4.0d / 3)) || previewRatio < 4.0f / 3) {
            return getPreviewAreaRect(previewRatio, dialAngle);
        } else {
            return getContainerRect(Location.TIP_AREA, 0);
        }
    }

    public int getTopByTwoBaseLineMiddle(int topBaseLine, int bottomBaseLine,
            float previewRatio) {
        return (bottomBaseLine - topBaseLine - getPreviewAreaHeight(previewRatio)) / 2
                + topBaseLine;
    }

    @Override
    public Rect getWaterMarkRect(float previewRatio, int dialAngle) {
        return getContainerRect(Location.WATER_MARK_AREA, 0);
    }

    @Override
    public UiData init() {
        // Any zero input only logs and leaves the data invalid; this is still returned, so callers
        // must check validity.
        if (getUiInfo().mainViewHeight == 0 || getUiInfo().mainViewWidth == 0
                || getUiInfo().mainViewRatio == 0) {
            Logger.e(TAG, "init: input information error");
        } else {
            // Swap when needed so the stored width is never larger than the height, whatever the
            // orientation.
            if (getUiInfo().mainViewHeight > getUiInfo().mainViewWidth) {
                setViewWidth(getUiInfo().mainViewWidth);
                setViewHeight(getUiInfo().mainViewHeight);
            } else {
                setViewWidth(getUiInfo().mainViewHeight);
                setViewHeight(getUiInfo().mainViewWidth);
            }
            setViewRatio(getUiInfo().mainViewRatio);
            setValid(true);
        }
        return this;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScreenType(UiSkeleton.ScreenType screenType) {
        this.screenType = screenType;
    }
}
