package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

/**
 * With the screen reader on, a shown function panel takes the accessibility focus on its first
 * item, and a closed one gives it back to the toggle that opens it (on the main thread).
 */
final class PanelShownHelper {
    private ViewGroup panelView;

    private View openToggle;

    void init(Context context, ViewGroup viewGroup) {
        View panel = viewGroup.findViewById(R.id.recyclerview_function_bar);
        panelView = panel instanceof ViewGroup ? (ViewGroup) panel : null;
        openToggle = viewGroup.findViewById(R.id.function_toggle_open_holder);
    }

    void onPanelShown(boolean isShown) {
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        View target = isShown ? (panelView != null ? panelView.getChildAt(0) : null) : openToggle;
        if (target != null) {
            target.post(() -> target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED));
        }
    }
}
