package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.TipManager;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.uiservice.UiServiceImpl2;

import mode.CameraMode;

/**
 * The hint button of the tip area: it opens and closes the current mode's introduction view. The
 * button shows only while the tip area allows it and a mode has given an introduction; the on
 * screen hint steps aside while the introduction is open.
 */
public final class TipHintManager {
    private static final String TAG = "TipHintManager";

    private final ImageView hintButton;

    private final TipManager tipManager;

    private View hintView;

    private boolean isVisibleFlag;

    public TipHintManager(ImageView hintButton, TipManager tipManager, PlatformService platformService,
            UiServiceImpl2 uiService, Bus bus) {
        this.hintButton = hintButton;
        this.tipManager = tipManager;
        if (hintButton != null) {
            hintButton.setOnClickListener(view -> toggleHintView());
        }
    }

    private void toggleHintView() {
        if (hintView == null) {
            return;
        }
        if (hintView.getVisibility() == View.VISIBLE) {
            hideHintView();
        } else {
            hintView.setVisibility(View.VISIBLE);
            tipManager.hideHintTemp();
        }
    }

    private void hideHintView() {
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
            tipManager.restoreHintFromTemp();
        }
    }

    private void updateButtonVisibility() {
        if (hintButton != null) {
            hintButton.setVisibility(isVisibleFlag && hintView != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The introduction view of the current mode as it was added, or null when the mode took it
     * away.
     */
    public void setHintView(View view) {
        Logger.d(TAG, "setHintView " + (view != null));
        if (view == null) {
            hideHintView();
        }
        hintView = view;
        updateButtonVisibility();
    }

    public void setVisibleFlag(boolean visible) {
        isVisibleFlag = visible;
        if (!visible) {
            hideHintView();
        }
        updateButtonVisibility();
    }

    /**
     * The more menu covers the tip area, so the introduction closes.
     */
    public void onMoreMenuShown() {
        hideHintView();
    }

    public void reset() {
        hideHintView();
    }

    public void onModeChanged(CameraMode cameraMode) {
        hideHintView();
    }
}
