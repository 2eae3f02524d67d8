package com.hihonor.camera2.api.uiservice;

/**
 * UiStyle changed callback, to the derived behavior of UiStyle.
 *
 */
public interface UiStyleChangedCallback {
    /**
     * UiStyle status change notification.
     *
     * @param style new {@link UiStyle}.
     * @param forcedCapture whether forced.
     */
    void onUiStyleChanged(UiStyle style, boolean forcedCapture);
}
