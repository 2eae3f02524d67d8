package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;

/**
 * The zoom bar of the effect bar area gives way to the function panel: it fades as the panel
 * opens, and it is hidden while an effect bar feature's level 2 panel takes its place. When that
 * panel closes it comes back at the panel's progress, at once while a finger is on the panel and
 * over 100 ms otherwise.
 */
final class ZoomViewAnimator implements PanelControllerInterface.AnimationListenerEx {
    private static final long FADE_DURATION = 100L;

    private View zoomView;

    private FunctionAreaPanelController.PanelStatus panelStatus;

    private boolean isEffectBarShown = false;

    private float progress = 0.0f;

    void init(Context context, ViewGroup viewGroup) {
        zoomView = viewGroup.findViewById(R.id.lyt_zoom_mf_bar);
    }

    void setPanelStatus(FunctionAreaPanelController.PanelStatus panelStatus) {
        this.panelStatus = panelStatus;
    }

    @Override
    public void changeEx(int type, float value, boolean showToBottom, boolean isNosmoth) {
        progress = Math.max(0.0f, Math.min(1.0f, value));
        if (zoomView != null && !isEffectBarShown) {
            zoomView.setAlpha(1.0f - progress);
        }
    }

    void onLevel2PanelChanged(boolean isShow, boolean isEffectBarFeature) {
        if (zoomView == null || isShow && !isEffectBarFeature) {
            return;
        }
        isEffectBarShown = isShow;
        float alpha = isShow ? 0.0f : 1.0f - progress;
        zoomView.animate().cancel();
        if (!isShow && panelStatus != null && panelStatus.isDown && !panelStatus.isUp) {
            zoomView.setAlpha(alpha);
        } else {
            zoomView.animate().alpha(alpha).setDuration(FADE_DURATION).start();
        }
    }
}
