package com.hihonor.camera2.api.uiservice;

/**
 * UI update listener, can be used to listen for, and take callbacks for the FullScreenView,
 * PreviewView and ThumbnailView updates.
 *
 */
public interface UiUpdateListener {
    /**
     * Interface that defines the UI update.
     *
     * @param mode Update mode
     * @param isClick isClick
     */
    void onUiUpdate(int mode, boolean isClick);

    /**
     * Interface that defines the UI update.
     *
     * @param uiType UiType
     * @param uiStyle UiStyle
     * @param viewLabel ViewLabel
     * @param mode gird(FULL_SCREEN\RATIO_4v3\RATIO_16v9)
     * @return boolean
     */
    boolean onUiUpdate(int mode, UiType uiType, UiStyle uiStyle, ViewLabel viewLabel);
}
