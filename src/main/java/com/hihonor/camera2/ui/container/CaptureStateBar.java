/*
 * Keeps the children of the capture state bar in step with the UI elements the current camera mode
 * declares for that location. On a mode change, work is posted to the UI thread and the mode's
 * elements are turned into views. Views no longer wanted are removed, views not yet shown are
 * added, and then the bar is redrawn. addedViews records which children this class added, so the
 * diff only ever removes views it added itself.
 */
package com.hihonor.camera2.ui.container;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiControllerUtil;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the addition of views for {@link Location#CAPTURE_STATE_BAR}.
 */
public class CaptureStateBar extends RelativeLayout implements PluginManagerInterface.CurrentModeChangedListener {

    private static final String TAG = CaptureStateBar.class.getSimpleName();

    /**
     * Views this bar attached itself; each set difference below is computed against this list.
     */
    private List<View> addedViews = new ArrayList<>(10);

    public CaptureStateBar(Context context) {
        super(context);
    }

    public CaptureStateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureStateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CaptureStateBar(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addNewViews(List<View> views) {
        // Acquire the list of views that are in the list of new Views but not in the
        // current existing views
        List<View> newViews = CollectionUtil.subtraction(views, addedViews);
        for (View v : newViews) {
            this.addView(v);
        }
        // Recording the newly attached views keeps the next subtraction from adding a view that is
        // already a child.
        this.addedViews.addAll(newViews);
    }

    private void refreshViews(List<UiElement> uiElements) {
        List<View> actualUIElementViews = UiControllerUtil.getViewsFromUiElements(uiElements);

        // Removal runs first so addedViews shrinks to the still-wanted views before additions are
        // computed against it.
        this.removeOldViews(actualUIElementViews);

        this.addNewViews(actualUIElementViews);
    }

    private void removeOldViews(List<View> actualViews) {
        // Acquire the list of views that are currently added but not
        // in the list of actual Views
        List<View> toRemoveViews = CollectionUtil.subtraction(this.addedViews, actualViews);
        // Remove these
        for (View eachViewToRemove : toRemoveViews) {
            this.removeView(eachViewToRemove);
        }
        this.addedViews.removeAll(toRemoveViews);
    }

    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        // Posting to the UI thread needs an Activity, so with any other context the mode change is
        // ignored.
        if (!(this.getContext() instanceof Activity)) {
            return;
        }

        // View changes must happen on the UI thread, so the whole refresh is posted there.
        ActivityUtil.runOnUiThread((Activity) this.getContext(), new Runnable() {
            @Override
            public void run() {
                Log log = Log.begin(TAG, "CaptureStateBar onCurrentModeChanged");

                List<UiElement> newUiElements =
                        currentMode.getUiElements(Location.CAPTURE_STATE_BAR);

                // Case where there is no ui element or ui elements has been removed
                if (CollectionUtil.isEmptyCollection(newUiElements)) {
                    removeOldViews(null);
                } else {
                    refreshViews(newUiElements);
                }

                invalidate();

                log.end();
            }
        });
    }
}
