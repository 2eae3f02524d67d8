package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * What the layout manager answers for a location whose container is not registered yet: a
 * detached view, so changes made to the location before it exists touch nothing on screen.
 */
public class PlaceholderContainer implements Container {
    private final View view;

    public PlaceholderContainer(@NonNull Context context) {
        this.view = new View(context);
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
