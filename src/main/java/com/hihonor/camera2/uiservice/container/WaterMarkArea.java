package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * The water mark area: the layer over the preview that the water mark functions add their
 * views to. It is told of the function panel moves and keeps its place through them.
 */
public class WaterMarkArea implements Container, ContainerAdapterInterface,
        PanelControllerInterface.AnimationListener {
    private final ViewGroup area;

    public WaterMarkArea(@NonNull ViewGroup rootGroup) {
        this.area = rootGroup.findViewById(R.id.water_mark_area);
    }

    @Override
    public View getView() {
        return area;
    }

    @Override
    public void addExternalView(View view) {
        if (area == null || view == null || view.getParent() == area) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        area.addView(view);
    }

    @Override
    public void removeExternalView(View view) {
        if (area != null && view != null) {
            area.removeView(view);
        }
    }

    @Override
    public void removeAllExternalViews() {
        if (area != null) {
            area.removeAllViews();
        }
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

    @Override
    public void start() {
    }

    @Override
    public void end(boolean animatorEndFlag) {
    }

    @Override
    public void change(float value) {
    }
}
