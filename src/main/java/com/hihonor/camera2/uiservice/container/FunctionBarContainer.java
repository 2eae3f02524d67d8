/*
 * Turns the rendered menu holders into panel items and pushes them to the panel model's recycler
 * adapter, and forwards UI type and orientation changes to that model. The model exists only when
 * the view found by id is an HwRecyclerView; otherwise every method that needs it returns at once.
 * The panel controller is set after construction and is used only to close the level 2 panel when
 * the mode changes.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.view.FunctionBarPanelModel;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import mode.CameraMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The function bar container: the first level panel of the function area, a list of the views
 * made for the features placed on the function bar.
 */
public class FunctionBarContainer implements Container {
    private final View functionBar;
    private final FunctionBarPanelModel panelModel;
    private PanelControllerInterface panelController;

    public FunctionBarContainer(@NonNull ViewGroup group, @NonNull UiServiceImpl uiService,
            @NonNull PlatformService platformService) {
        this.functionBar = group.findViewById(R.id.function_bar);
        View recyclerView = group.findViewById(R.id.recyclerview_function_bar);
        // A missing view also fails this check, leaving panelModel null.
        if (recyclerView instanceof HwRecyclerView) {
            panelModel = new FunctionBarPanelModel(group.getContext(), functionBar, (HwRecyclerView) recyclerView);
            // The model is initialised right away, before any update can reach it.
            panelModel.init();
        } else {
            panelModel = null;
        }
    }

    public void setPanelController(PanelControllerInterface panelController) {
        // Until this is called the controller is null and onCurrentModeChanged does nothing.
        this.panelController = panelController;
    }

    @Override
    public View getView() {
        return functionBar;
    }

    /**
     * Each holder's view becomes one item of the panel, in the order given.
     */
    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
        // Without an adapter nothing is pushed and the panel keeps its previous items.
        if (panelModel == null || panelModel.getRecyclerViewAdapter() == null) {
            return;
        }
        List<PanelItemData> items = new ArrayList<>();
        if (currentRenderMenuList != null) {
            for (RadioMenuHolder holder : currentRenderMenuList) {
                // Holders without a view are skipped, so three holders with one null view give two
                // items.
                if (holder.getView() == null) {
                    continue;
                }
                PanelItemData item = new PanelItemData();
                item.getView().set(holder.getView());
                items.add(item);
            }
        }
        // A null list still pushes an empty list, which clears the panel.
        panelModel.getRecyclerViewAdapter().notifyDataChanged(items);
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
        if (panelModel != null) {
            panelModel.updateUiType(uiType);
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
        if (panelModel != null) {
            panelModel.updateOrientation(orientation);
        }
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
    }

    /**
     * A new mode starts with the second level panel closed.
     */
    public void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        if (panelController != null) {
            panelController.hideLevel2Panel(Location.FUNCTION_BAR);
        }
    }
}
