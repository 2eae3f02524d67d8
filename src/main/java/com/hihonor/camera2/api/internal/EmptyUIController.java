/*
 * A do-nothing UiController. Most methods only write a debug log: the ones that add, remove, show,
 * hide or set areas, and the getters. Every getter for views, positions, overlapped views, bus,
 * environments, recorder timer and move manager returns null. isCaptureAvailable always returns
 * true. One shared instance is created lazily through getInstance, so code holding this controller
 * must handle null from each getter.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("DC_DOUBLECHECK")
public class EmptyUIController implements UiController {
    private static final String TAG = EmptyUIController.class.getSimpleName();

    /**
     * Lazily created shared instance. It stays null until the first getInstance call and is never
     * reset in this class.
     */
    private static EmptyUIController emptyUiController;

    /**
     * The method is synchronized on the class, so concurrent first calls cannot build two
     * instances. Every later call returns the same object.
     */
    public static synchronized EmptyUIController getInstance() {
        if (emptyUiController == null) {
            emptyUiController = new EmptyUIController();
        }
        return emptyUiController;
    }

    @Override
    public void showFullScreenView(final FullScreenView view) {
        Logger.d(TAG, "EmptyUIController showFullScreenView");
    }

    @Override
    public void addMainPageTouchListener(View.OnTouchListener listener) {
        Logger.d(TAG, "EmptyUIController addMainPageTouchListener");
    }

    /**
     * Unlike its neighbours, this method does nothing at all, not even logging.
     */
    @Override
    public void removeMainPageTouchListener(View.OnTouchListener listener) {

    }

    @Override
    public void hideFullScreenView() {
        Logger.d(TAG, "EmptyUIController hideFullScreenView");
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener) {
        Logger.d(TAG, "EmptyUIController addFastFunctionBarTouchListener");
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        Logger.d(TAG, "EmptyUIController addFastFunctionBarTouchListener");
    }

    @Override
    public void removeFastFunctionBarTouchListener(View.OnTouchListener listener) {
        Logger.d(TAG, "EmptyUIController removeFastFunctionBarTouchListener");
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener) {
        Logger.d(TAG, "EmptyUIController addPreviewTouchListener");
    }

    /**
     * The rank is ignored here too. Only the log text differs from the one-argument overload.
     */
    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        Logger.d(TAG, "EmptyUIController addPreviewTouchListener with rank");
    }

    @Override
    public void removePreviewTouchListener(View.OnTouchListener listener) {
        Logger.d(TAG, "EmptyUIController removePreviewTouchListener");
    }

    /**
     * There is no shutter button, so callers get null and must check for it before use.
     */
    @Override
    public ImageView getShutterButton() {
        Logger.d(TAG, "EmptyUIController getShutterButton");
        return null;
    }

    @Override
    public View getTipBottomView() {
        Logger.d(TAG, "EmptyUIController getTipBottomView");
        return null;
    }

    /**
     * Returns null, not an empty list, so a caller that loops over the result must check for null
     * first.
     */
    @Override
    public List<View> getOverlappedViewsIn(Location location, Rect rect) {
        Logger.d(TAG, "EmptyUIController getOverlappedViewsIn");
        return null;
    }

    /**
     * No reachable position is computed for any event. The result is always null.
     */
    @Override
    public Point getReachablePos(MotionEvent event) {
        Logger.d(TAG, "EmptyUIController getReachablePos");
        return null;
    }

    /**
     * The area is not stored, so clearUnReachableAreas has nothing to clear.
     */
    @Override
    public void setUnReachableArea(Rect unReachableArea) {
        Logger.d(TAG, "EmptyUIController setUnReachableArea");
    }

    @Override
    public void clearUnReachableAreas() {
        Logger.d(TAG, "EmptyUIController clearUnReachableAreas");
    }

    @Override
    public void addPreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener animatorUpdateListener) {
        Logger.d(TAG, "EmptyUIController addPreviewChangedAnimatorUpdateListener");
    }

    @Override
    public void removePreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener animatorUpdateListener) {
        Logger.d(TAG, "EmptyUIController removePreviewChangedAnimatorUpdateListener");
    }

    @Override
    public Bus getBus() {
        Logger.d(TAG, "EmptyUIController getBus");
        return null;
    }

    /**
     * The log text here leaves out the word "get" used by the other getters.
     */
    @Override
    public CameraEnvironment getCameraEnvironment() {
        Logger.d(TAG, "EmptyUIController CameraEnvironment");
        return null;
    }

    /**
     * This is the only method that returns a non-null, fixed answer: capture is reported as
     * available without checking any state.
     */
    @Override
    public boolean isCaptureAvailable() {
        return true;
    }

    @Override
    public RecorderTimerInterface getRecorderTimer() {
        Logger.d(TAG, "EmptyUIController getRecorderTimer");
        return null;
    }

    @Override
    public FunctionEnvironmentInterface getFunctionEnvironment() {
        Logger.d(TAG, "EmptyUIController getFunctionEnvironment");
        return null;
    }

    @Override
    public MoveManagerInterface getMoveManager() {
        Logger.d(TAG, "EmptyUIController getMoveManager");
        return null;
    }

    @Override
    public void showPreviewAnimation() {
        Logger.d(TAG, "EmptyUIController showPreviewAnimation");
    }

    /**
     * The zone and functionTag are ignored. hideContainer below behaves the same way.
     */
    @Override
    public void showContainer(Location zone, String functionTag) {
        Logger.d(TAG, "EmptyUIController showContainer");
    }

    @Override
    public void hideContainer(Location zone, String functionTag) {
        Logger.d(TAG, "EmptyUIController hideContainer");
    }
}
