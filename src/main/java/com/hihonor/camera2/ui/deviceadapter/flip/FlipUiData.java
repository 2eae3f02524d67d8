/*
 * Holds the flip-layout geometry and the state of the full-screen switch button. init() normalizes
 * the main view so that width is the short side and height the long side, then marks the data
 * valid. Rect queries for the intelligence, tip and watermark areas choose between orientation-0
 * container rects and preview-area rects. The offset set here is the left edge of the bars built
 * by the container creators. Switch button state lives in ImageButtonData entries keyed by
 * ViewLabel and can be reloaded from preferences through readButtonState().
 */
package com.hihonor.camera2.ui.deviceadapter.flip;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.previewrect.PreviewRectOperator;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

/**
 * UI layout data for flip devices.
 */
public class FlipUiData extends UiData {
    private static final String TAG = "FlipUiData";
    /**
     * Left edge of the bars built by the container creators in this package; it stays 0 until
     * setOffset is called.
     */
    private int offset;
    private UiSkeleton.ScreenType screenType = UiSkeleton.ScreenType.COMMON;

    public FlipUiData(UiInfo uiInfo, UiStyle uiStyle) {
        super(uiInfo, uiStyle);
    }

    /**
     * Only the exact stored string "on" turns the button on, and a missing preference reads as
     * "off", so the button ends up off.
     */
    private void readButtonState(ViewLabel viewLabel) {
        updateSwitchButtonStatus(viewLabel,
                PreferencesUtil.readString("persist_forever", "screen_display_switching_key", "off").equals("on"));
    }

    @Override
    public void createPreviewAreaRect() {
        PreviewRectOperator operator = new PreviewRectOperator();
        operator.calculate(this);
    }

    @Override
    public Rect getIntelligenceRect(float viewRatio, int orientation) {
        // Uses the orientation-0 container rect; if it fully encloses the preview rect, the
        // preview rect is returned, otherwise the container rect is returned.
        Rect rect = getContainerRect(Location.INTELLIGENCE_AREA, 0);
        return rect.contains(getPreviewAreaRect(viewRatio, orientation))
                ? getPreviewAreaRect(viewRatio, orientation) : rect;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The width times the ratio, truncated and capped at the view height; with width 1080 and
     * ratio 1.3333334 this gives 1440, while ratio 2.0 gives 2160 and is capped to a 2000 view
     * height.
     */
    public int getPreviewAreaHeight(float ratio) {
        return Math.min((int) (getViewWidth() * ratio), getViewHeight());
    }

    /**
     * The height divided by the ratio, capped at the view width; with height 2400 and ratio
     * 1.7777778 this gives 1350, and a view width of 1080 caps it to 1080.
     */
    public int getPreviewAreaWidth(float ratio) {
        return Math.min((int) (getViewHeight() / ratio), getViewWidth());
    }

    public UiSkeleton.ScreenType getScreenType() {
        return screenType;
    }

    @Override
    public Rect getTipScreenRect(float viewRatio, int orientation) {
        // Compares against the view ratio of the flip data held by UiDataModel, with a tolerance
        // of 0.05; a mismatch or orientation 180 falls back to the 16:9 preview rect.
        if (!Util.floatEqual(viewRatio, UiDataModel.getInstance().getFlipUiData().getViewRatio(), 0.05f)
                || orientation == 180) {
            return getPreviewAreaRect(1.7777778f, orientation);
        }

        return getPreviewAreaRect(viewRatio, orientation);
    }

    @Override
    public Rect getWaterMarkRect(float viewRatio, int orientation) {
        return getContainerRect(Location.WATER_MARK_AREA, 0);
    }

    @Override
    public UiData init() {
        // If any input is zero, the call only logs an error, and both the view size and the valid
        // flag keep their previous values; this is returned either way.
        if (getUiInfo().mainViewHeight == 0 || getUiInfo().mainViewWidth == 0 || getUiInfo().mainViewRatio == 0f) {
            Logger.e(TAG, "init: input information error");
        } else {
            // The call swaps the sides so that width is the shorter one: a main view of width 2400
            // and height 1080 becomes viewWidth 1080 and viewHeight 2400. Equal sides take the
            // else branch with the same result.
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

    /**
     * is switch button is on.
     *
     * @param containerLabel enum.
     * @return true when on, else false.
     */
    public boolean isSwitchButtonOn(ViewLabel containerLabel) {
        // An unknown label or a null entry reports false instead of failing.
        ImageButtonData data = getImageButtonDataHashMap().containsKey(containerLabel)
                ? getImageButtonDataHashMap().get(containerLabel) : null;
        if (data == null) {
            return false;
        }
        return data.isOn().get();
    }

    /**
     * The preference is applied only to the FLIP_FULL_SCREEN button.
     */
    public void readButtonState() {
        readButtonState(ViewLabel.FLIP_FULL_SCREEN);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScreenType(UiSkeleton.ScreenType screenType) {
        this.screenType = screenType;
    }

    /**
     * The call does nothing when the label has no button data, so a state stored before the button
     * exists is dropped.
     */
    public void updateSwitchButtonStatus(ViewLabel containerLabel, boolean status) {
        ImageButtonData data = getImageButtonDataHashMap().containsKey(containerLabel)
                ? getImageButtonDataHashMap().get(containerLabel) : null;
        if (data == null) {
            return;
        }
        data.isOn().set(status);
    }
}
