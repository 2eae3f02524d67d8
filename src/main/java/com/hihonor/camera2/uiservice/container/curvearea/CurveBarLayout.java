/*
 * Hosts the curve bar's child views and keeps them in step with the current camera mode. On a mode
 * change it reads the mode's CURVE_BAR elements, attaches the views it lacks and detaches those no
 * longer wanted, registering Conflictable and Moveable children with the managers. Views added
 * through the container adapter methods are kept in externalViews, so those refreshes do not drop
 * them. Visibility passes through setVisibility, which holds back a VISIBLE request after a GONE
 * from applyVisibility until the next mode change. The adapter methods post their work to the main
 * thread.
 */
package com.hihonor.camera2.uiservice.container.curvearea;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ZoomService;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.api.uicontroller.UiControllerUtil;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurveBarLayout extends RelativeLayout
    implements PluginManagerInterface.CurrentModeChangedListener, ZoomService, ContainerAdapterInterface {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Every view this layout has attached, mode and external alike. addViews and removeViews keep
     * it in step with the real children.
     */
    private ArrayList childViews;
    /**
     * Subset of childViews added through addExternalView. Mode refreshes and clearCurveViews leave
     * these attached.
     */
    private ArrayList externalViews;

    /**
     * Set by applyVisibility(GONE). While true, VISIBLE requests are recorded but not applied, and
     * only onCurrentModeChanged clears it.
     */
    private boolean hiddenByMoreMode;

    private MoveManagerInterface moveManager;
    private ConflictManager conflictManager;
    /**
     * Last value passed to setVisibility, even when it was held back. It is reapplied after each
     * mode change.
     */
    private int requestedVisibility;

    /**
     * CurveBarLayout
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public CurveBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        conflictManager = new ConflictManager();
        childViews = new ArrayList(10);
        externalViews = new ArrayList(10);
    }

    static void refreshViews(CurveBarLayout ui, ArrayList<UiElement> elements) {
        List<View> change = UiControllerUtil.getViewsFromUiElements(elements);

        ArrayList<View> addViews = new ArrayList<>(10);
        for (UiElement element : elements) {
            // Elements of rank 42 contribute their child view directly, in addition to the views
            // derived from all elements.
            if (element.getRank() == 42) {
                View surfaceView = element.getChildView();
                if (surfaceView != null) {
                    addViews.add(surfaceView);
                }
            }
        }
        if (change != null) {
            addViews.addAll(change);
        }

        // remove views that do not need to be displayed
        List<View> removeViews = CollectionUtil.subtraction(ui.childViews, addViews);

        // external views are kept, so they are taken out of the remove list
        removeViews.removeAll(ui.externalViews);
        // Views present in both lists stay attached: they are not in removeViews, and addViews
        // skips those already in childViews.
        ui.removeViews(removeViews);

        ui.addViews(addViews);
    }

    static void clearCurveViews(CurveBarLayout ui) {
        List<View> removeViews = CollectionUtil.subtraction(ui.childViews, null);

        // external views are kept, so they are taken out of the remove list
        removeViews.removeAll(ui.externalViews);
        ui.removeViews(removeViews);
    }

    /**
     * Only views not yet in childViews are attached. Each is first taken from any old parent,
     * since ViewGroup.addView throws when the child already has one. setManagers must have
     * supplied a MoveManagerInterface before a Moveable child arrives.
     */
    private void addViews(final List<View> views) {
        List<View> addViews = CollectionUtil.subtraction(views, childViews);
        for (View child : addViews) {
            if (child instanceof Conflictable) {
                conflictManager.addChildConflictable((Conflictable) child);
            }
            if (child instanceof Moveable) {
                moveManager.addChildMoveable((Moveable) child);
            }
            UiUtil.removeParentView(child);
            addView(child);
        }
        childViews.addAll(addViews);
    }

    private void removeViews(List<View> views) {
        for (View child : views) {
            if (child instanceof Conflictable) {
                conflictManager.remove((Conflictable) child);
            }
            // Alpha goes back to 1 so a detached view does not keep a faded look if it is attached
            // again.
            child.setAlpha(1f);
            removeView(child);
        }

        childViews.removeAll(views);
    }

    @Override
    public final void addExternalView(final View container) {
        // Recording the view in externalViews keeps later mode refreshes from detaching it.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                addViews(Collections.singletonList(container));
                externalViews.add(container);
            }
        });
    }

    @Override
    public final void hide() {
        HandlerThreadUtil.runOnMainThread(() -> setVisibility(View.GONE));
    }

    /**
     * setManagers
     *
     * @param conflictor ConflictManager
     * @param move MoveManagerInterface
     */
    public final void setManagers(ConflictManager conflictor, MoveManagerInterface move) {
        // Replaces the ConflictManager made in the constructor. Children already registered with
        // the old one are not moved over.
        conflictManager = conflictor;
        moveManager = move;
    }

    /**
     * applyVisibility
     *
     * @param value int
     */
    public final void applyVisibility(int value) {
        // 8 is View.GONE. Hiding this way latches hiddenByMoreMode, so later show() calls wait for
        // the next mode change.
        if (value == 8) {
            hiddenByMoreMode = true;
        }
        setVisibility(value);
    }

    @Override
    public final void onCurrentModeChanged(@NonNull final CameraMode mode) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) getContext(), new Runnable() {
            @Override
            public final void run() {
                final Log log = Log.begin("CurveBarLayout", "CurveBar onCurrentModeChanged");
                // Views are synced only when a conflict manager exists. An empty element list
                // detaches every non-external view.
                ArrayList<UiElement> elements = mode.getUiElements(Location.CURVE_BAR);

                // refresh elements
                if (conflictManager != null) {
                    if (!CollectionUtil.isEmptyCollection(elements)) {
                        CurveBarLayout.refreshViews(CurveBarLayout.this, elements);
                    } else {
                        CurveBarLayout.clearCurveViews(CurveBarLayout.this);
                    }
                }
                // Clearing the latch and reapplying requestedVisibility shows the bar if a VISIBLE
                // request was held back while it was hidden.
                hiddenByMoreMode = false;
                setVisibility(requestedVisibility);
                bringToFront();
                invalidate();
                log.end();
            }
        });
    }

    @Override
    public final void removeAllExternalViews() {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // removeViews iterates externalViews itself, so the list is cleared only
                // afterwards.
                removeViews(externalViews);
                externalViews.clear();
            }
        });
    }

    @Override
    public final void removeExternalView(final View container) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                removeViews(Collections.singletonList(container));
                externalViews.remove(container);
            }
        });
    }

    @Override
    public final void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

    @Override
    public final void setVisibility(int visibility) {
        requestedVisibility = visibility;
        // Example: applyVisibility(GONE), then show() stores VISIBLE but returns here. The next
        // mode change clears the latch and applies VISIBLE.
        if (hiddenByMoreMode && visibility == View.VISIBLE) {
            Logger.d("CurveBarLayout", "more mode exit need hide wait mode changed");
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    public final void show() {
        HandlerThreadUtil.runOnMainThread(() -> setVisibility(View.VISIBLE));
    }
}
