/*
 * Each call passes unchanged to the one service given at construction, so the controller keeps no
 * UI state and its answers follow the service's. Only the shutter getter adds logic: it narrows
 * the service's view to an ImageView.
 */
package com.hihonor.camera2.ui.page;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

/**
 * The main screen's UI controller, which the main view page hands to the camera module: full screen views,
 * containers and touch listeners go to the screen's UI service; what the service does not offer stays as the
 * empty controller answers it.
 */
public class MainViewUiController extends EmptyUIController {
    /**
     * Final and set once, so this controller never switches to another service. Every overridden
     * method dereferences it without a check, so it must be non-null when built.
     */
    private final UiServiceInterface uiService;

    public MainViewUiController(UiServiceInterface uiService) {
        this.uiService = uiService;
    }

    @Override
    public void showFullScreenView(FullScreenView view) {
        uiService.showFullScreenView(view);
    }

    @Override
    public void hideFullScreenView() {
        uiService.hideFullScreenView();
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener) {
        uiService.addPreviewTouchListener(listener);
    }

    /**
     * The rank is passed through as given. The one-argument form above leaves the choice of rank
     * to the service.
     */
    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        uiService.addPreviewTouchListener(listener, rank);
    }

    @Override
    public void removePreviewTouchListener(View.OnTouchListener listener) {
        uiService.removePreviewTouchListener(listener);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener) {
        uiService.addFastFunctionBarTouchListener(listener);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        uiService.addFastFunctionBarTouchListener(listener, rank);
    }

    @Override
    public void removeFastFunctionBarTouchListener(View.OnTouchListener listener) {
        uiService.removeFastFunctionBarTouchListener(listener);
    }

    @Override
    public ImageView getShutterButton() {
        View shutter = uiService.getShutterButton();
        // The service hands back a plain View. Anything that is not an ImageView comes back as
        // null, and so does a null view, since instanceof is false for null. Callers must
        // therefore handle null even once the service exists, for example while the footer bar
        // holding the shutter is not yet built.
        return shutter instanceof ImageView ? (ImageView) shutter : null;
    }

    @Override
    public MoveManagerInterface getMoveManager() {
        return uiService.getMoveManager();
    }

    @Override
    public RecorderTimerInterface getRecorderTimer() {
        return uiService.getRecorderTimer();
    }

    @Override
    public void showContainer(Location location, String hint) {
        uiService.showContainer(location, hint);
    }

    @Override
    public void hideContainer(Location location, String hint) {
        uiService.hideContainer(location, hint);
    }
}
