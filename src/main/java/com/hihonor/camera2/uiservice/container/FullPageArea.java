/*
 * Holds one view group found by id and lets functions add, remove or clear their views in it; the
 * container callbacks do nothing. Subclasses can point it at another id through the protected
 * constructor.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * The full page area: a layer over the whole main page that functions add their own views to
 * (such as the story time axis).
 */
public class FullPageArea implements Container, ContainerAdapterInterface {
    private final ViewGroup area;

    public FullPageArea(@NonNull ViewGroup rootGroup) {
        this(rootGroup, R.id.full_page_area);
    }

    protected FullPageArea(@NonNull ViewGroup rootGroup, int areaId) {
        // The area is null when the id is not in the group; every method then does nothing.
        this.area = rootGroup.findViewById(areaId);
    }

    @Override
    public View getView() {
        return area;
    }

    @Override
    public void addExternalView(View view) {
        // A view already in the area is not added twice; a view inside another group is detached
        // first, since Android refuses to add a view that still has a parent.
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
            // This clears every child of the area, including views that were not added through
            // addExternalView.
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
}
