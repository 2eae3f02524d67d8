package com.hihonor.camera2.api.platform;

import android.view.View;

import java.util.List;

/**
 * FullScreenView.
 */
public interface FullScreenView {
    /**
     * Gets the view.
     *
     * @return the view.
     */
    public View getView();

    /**
     * Gets whether the user is allowed to touch the screen (event pass).
     *
     * @return true can touch event pass, false otherwise.
     */
    public boolean canAcceptEvent();

    /**
     * Gets whether the full screen presentation has a preview.
     *
     * @return true preview to show, false otherwise.
     */
    public boolean hasPreview();

    /**
     * Gets whether capture is allowed when a full screen view is displayed.
     *
     * @return true capture to allow, false otherwise.
     */
    public boolean isEnableCapture();

    /**
     * Gets whether there is a need to disable flash when the view is displayed in full screen.
     *
     * @return true disable flash, false otherwise.
     */
    public boolean isNeedDisableFlash();

    /**
     * Gets the visibility of the region to be set during full-screen display.
     *
     * @return collection of mainUiAreas.
     */
    public List<MainUiAreas> needHideAreas();

    /**
     * Gets whether the full screen presentation supports hiding when the message is paused.
     *
     * @return true hides, false otherwise.
     */
    public boolean isHideOnPause();

    /**
     * Full screen display press Back key, mode callback.
     *
     * @return true intercept, false otherwise.
     */
    public boolean onBackPressed();

    /**
     * Receives the new visibility value of the full-screen view. SimpleFullScreenView ignores it.
     */
    public void onVisibilityChanged(int visibility);

    /**
     * MainUiAreas.
     */
    enum MainUiAreas {
        /**
         * NONE is the first constant, ahead of every named screen area.
         */
        NONE,
        /**
         * 特效栏区域
         */
        EFFECT_BAR,
        /**
         * 主界面刷新区域，除预览区域
         */
        MAIN_UI_AREAS,
        /**
         * 主界面刷新区域，除快门和快门区域。
         */
        MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON,
        /**
         * 预览区域
         */
        PREVIEW_AREAS,
        /**
         * Return BOTTOM_BACKGROUND
         */
        FOOTER_BAR,
        /**
         * Return TOP_BACKGROUND
         */
        TAB_BAR,
        /**
         * Return  INDICATOR_BAR
         */
        INDICATOR_BAR,
        /**
         * Return CURVE_BAR
         */
        CURVE_BAR,
        /**
         * Return TOP_BACKGROUND and BOTTOM_BACKGROUND
         */
        FOOT_HEAD_BG
    }
}
