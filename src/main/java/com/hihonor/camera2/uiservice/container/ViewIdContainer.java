package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * A location with no container of its own: the view of a fixed id in the root group, which the
 * location's visibility and layout are applied to. It places no features.
 */
public class ViewIdContainer implements Container {
    private final View view;

    public ViewIdContainer(@NonNull ViewGroup rootGroup, int viewId) {
        this.view = rootGroup.findViewById(viewId);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
    }
}
