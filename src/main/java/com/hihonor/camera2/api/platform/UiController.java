/*
 * Contract the camera UI exposes on top of BusController's bus and environment getters. It covers
 * touch listeners for the preview, the main page and the fast function bar, preview-change
 * animation listeners and unreachable-area rectangles. It also gives access to the tip bottom
 * view, the shutter button, the move manager and the recorder timer, shows and hides containers by
 * Location, and shows or hides a FullScreenView.
 */
package com.hihonor.camera2.api.platform;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;

import java.util.List;

/**
 * UiController.
 */
public interface UiController extends BusController {
    /**
     * Add preview touch listener.
     *
     * @param previewTouchListener the preview touch listener.
     */
    public void addPreviewTouchListener(View.OnTouchListener previewTouchListener);

    /**
     * Add preview touch listener.
     *
     * @param previewTouchListener the preview touch listener.
     * @param rank                 the event rank.
     */
    public void addPreviewTouchListener(View.OnTouchListener previewTouchListener, TouchEventRank rank);

    /**
     * Remove listener.
     *
     * @param previewTouchListener the preview touch listener.
     */
    public void removePreviewTouchListener(View.OnTouchListener previewTouchListener);

    /**
     * Main-page listeners have no TouchEventRank overload, unlike preview and fast-function-bar
     * listeners. Each add method for touch and animation listeners has a matching remove that
     * takes the same listener.
     */
    public void addMainPageTouchListener(View.OnTouchListener mainPageTouchListener);

    public void removeMainPageTouchListener(View.OnTouchListener mainPageTouchListener);

    public void addFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener);

    public void addFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener, TouchEventRank rank);

    public void removeFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener);

    public Point getReachablePos(MotionEvent event);

    public void addPreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener);

    public void removePreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener);

    public void showPreviewAnimation();

    public void setUnReachableArea(Rect rect);

    public void clearUnReachableAreas();

    public View getTipBottomView();

    public ImageView getShutterButton();

    /**
     * The default body is empty, so implementations need not override it.
     */
    default void enterOtherApp() {
    }

    /**
     * Get MoveManagerInterface.
     *
     * @return UiMoveManager.
     */
    public MoveManagerInterface getMoveManager();

    /**
     * Get RecorderTimerInterface.
     *
     * @return UiRecorderTimer.
     */
    public RecorderTimerInterface getRecorderTimer();

    /**
     * showContainer and hideContainer both take a hint string along with the Location.
     */
    public void showContainer(Location location, String hint);

    public void hideContainer(Location location, String hint);

    /**
     * Get OverlappedViewsIn.
     *
     * @return the View of return List.
     */
    public @NonNull
    List<View> getOverlappedViewsIn(Location location, Rect rect);

    /**
     * The FullScreenView passed in is declared non-null, while hideFullScreenView takes no
     * argument.
     */
    public void showFullScreenView(@NonNull FullScreenView fullScreenView);

    public void hideFullScreenView();

    public boolean isCaptureAvailable();

}
