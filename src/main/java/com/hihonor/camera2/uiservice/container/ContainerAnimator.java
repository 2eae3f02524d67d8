package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The tips over the preview (the tip area and the bubble tips) give way to the function panel:
 * they fade out as it opens and back in as it closes, following its progress.
 */
class ContainerAnimator implements PanelControllerInterface.AnimationListenerEx {
    private final List<View> views = new ArrayList<>();

    void init(Context context, ViewGroup viewGroup) {
        views.clear();
        for (int id : getViewIds()) {
            View view = viewGroup.findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
    }

    int[] getViewIds() {
        return new int[] {R.id.tip_area_holder, R.id.bubble_tip_holder};
    }

    @Override
    public void changeEx(int type, float value, boolean showToBottom, boolean isNosmoth) {
        float alpha = 1.0f - Math.max(0.0f, Math.min(1.0f, value));
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }
}
