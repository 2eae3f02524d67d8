package com.hihonor.camera2.uiservice.container;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;

/**
 * The water mark area: the layer over the preview that the water mark functions add their
 * views to. It is told of the function panel moves and keeps its place through them.
 */
public class WaterMarkArea extends FullPageArea implements PanelControllerInterface.AnimationListener {
    public WaterMarkArea(@NonNull ViewGroup rootGroup) {
        super(rootGroup, R.id.water_mark_area);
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
