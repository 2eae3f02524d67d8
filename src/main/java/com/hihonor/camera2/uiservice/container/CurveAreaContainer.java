/*
 * Finds the curve bar layout in the root view and, when it exists, hands it a fresh conflict
 * manager with the move manager and binds it to the platform service for ZoomService. The
 * container then forwards external view changes and mode changes to that layout. If the layout is
 * absent, every method does nothing and getView returns null.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ZoomService;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.curvearea.CurveBarLayout;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import mode.CameraMode;

import java.util.List;

/**
 * The curve area container: the curve bar layout over the preview, which holds the views the
 * modes and functions add to it and moves with the move manager.
 */
public class CurveAreaContainer implements Container, ContainerAdapterInterface {
    private final CurveBarLayout curveBarLayout;

    public CurveAreaContainer(@NonNull ViewGroup rootGroup, @NonNull PlatformService platformService,
            @NonNull MoveManagerInterface moveManager) {
        // findViewById returns null when the root holds no view with this id, which is why each
        // later method checks the field first.
        this.curveBarLayout = rootGroup.findViewById(R.id.curve_bar);
        if (curveBarLayout != null) {
            // Each container gets its own new ConflictManager, while the move manager is the one
            // passed in.
            curveBarLayout.setManagers(new ConflictManager(), moveManager);
            platformService.bindService(ZoomService.class, curveBarLayout);
        }
    }

    @Override
    public View getView() {
        return curveBarLayout;
    }

    @Override
    public void addExternalView(View view) {
        if (curveBarLayout != null) {
            curveBarLayout.addExternalView(view);
        }
    }

    @Override
    public void removeExternalView(View view) {
        if (curveBarLayout != null) {
            curveBarLayout.removeExternalView(view);
        }
    }

    @Override
    public void removeAllExternalViews() {
        if (curveBarLayout != null) {
            curveBarLayout.removeAllExternalViews();
        }
    }

    /**
     * The menu holder list, UI type, orientation and preview area callbacks leave the curve bar
     * untouched.
     */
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

    /**
     * This is not part of either interface, so callers holding this class must call it directly on
     * each mode switch.
     */
    public void onModeChanged(@NonNull CameraMode cameraMode) {
        if (curveBarLayout != null) {
            curveBarLayout.onCurrentModeChanged(cameraMode);
        }
    }
}
