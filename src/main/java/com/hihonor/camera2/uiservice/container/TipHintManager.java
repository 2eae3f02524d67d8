package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.TipManager;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;

import mode.CameraMode;

/**
 * The hint button of the tip area: it opens and closes the current mode's introduction view (the
 * view of the mode's TIP_HINT tip, or one the tip area is handed), placed in the tip area when first
 * opened. A mode that gives an introduction shows the button; the visible flag hides it while
 * the tip area's owners say so (the tip area's start, Vlog's template, the flip style) and shows it
 * again when they do. The on screen hint steps aside while the introduction is open.
 */
public final class TipHintManager {
    private static final String TAG = "TipHintManager";

    private final ImageView hintButton;

    private final TipManager tipManager;

    private final UiServiceImpl uiService;

    private View hintView;

    private boolean isVisibleFlag;

    public TipHintManager(ImageView hintButton, TipManager tipManager, PlatformService platformService,
            UiServiceImpl uiService, Bus bus) {
        this.hintButton = hintButton;
        this.tipManager = tipManager;
        this.uiService = uiService;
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
            if (hintView.getParent() == null) {
                ((ViewGroup) uiService.getContainerManager().getContainer(Location.TIP_AREA).getView()).addView(hintView);
            }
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
        hideHintView();
        UiUtil.removeParentView(hintView);
        hintView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            isVisibleFlag = hintButton != null && !UiUtil.isFlipUiStyle(hintButton.getContext());
        }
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
        View introduction = null;
        for (TipConfiguration tip : cameraMode.getConfigurationProvider().getTipConfigurations()) {
            if (tip.getType() == TipConfiguration.Type.TIP_HINT && tip.getHintContent() != null
                    && tip.getHintContent().getView() != null) {
                introduction = tip.getHintContent().getView();
            }
        }
        setHintView(introduction);
    }
}
