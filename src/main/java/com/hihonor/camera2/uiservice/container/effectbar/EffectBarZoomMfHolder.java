/*
 * Holds the zoom and mf controls on the effect bar and collapses the mf views whenever its own
 * measured height is positive. Measurement drives the change: each time the height moves between
 * zero and non-zero, onMeasure hides or shows every mf view, remembers which were visible before
 * collapsing and toggles the bottom tips view. restoreViews brings back the remembered views and
 * hides every Conflictable child. Conflictable children are registered with, and removed from, a
 * private ConflictManager as they are added and removed.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.ui.element.VisibleConflictable;

import java.util.ArrayList;
import java.util.List;

public class EffectBarZoomMfHolder extends LinearLayout {
    private boolean collapsed = false;
    /**
     * Mf views that were visible when a collapse hid them. restoreViews shows them and clears the
     * list.
     */
    private ArrayList hiddenViews;
    private List<View> mfViews;
    private ConflictManager conflictManager;
    /**
     * Views that restoreViews leaves hidden and only logs.
     */
    private ArrayList keepVisibleViews;

    /**
     * EffectBarZoomMfHolder
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public EffectBarZoomMfHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        conflictManager = new ConflictManager();
        mfViews = new ArrayList<>(10);
        hiddenViews = new ArrayList<>(10);
        keepVisibleViews = new ArrayList(10);
    }

    public final void restoreViews() {
        int childCount = getChildCount();

        for (View view : (ArrayList<View>) hiddenViews) {
            if (keepVisibleViews == null || !keepVisibleViews.contains(view)) {
                view.setVisibility(View.VISIBLE);
            } else {
                String simpleName = view.getClass().getSimpleName();
                Logger.d("EffectBarZoomMfHolder", simpleName);
            }
        }
        hiddenViews.clear();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Conflictable) {
                Conflictable conflictable = (Conflictable) child;
                // Each Conflictable child is hidden after the remembered views come back.
                conflictable.setVisible(false);
            }
        }
    }

    public final boolean isCollapsed() {
        return collapsed;
    }

    public final void setMfViews(List<View> views) {
        // Stores the given list itself. onMeasure iterates it on each collapse change.
        mfViews = views;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positive height means collapse, and zero means expand.
        boolean heightChanged = getMeasuredHeight() > 0;

        // Acts only on transitions. Example: height going from 0 to 120 collapses once, a later
        // measure at 120 returns here, and a return to 0 expands.
        if (collapsed == heightChanged) {
            return;
        }

        for (View view : mfViews) {
            if (!hiddenViews.contains(view)) {
                // save the visible views who will collapsed
                if (heightChanged && view.getVisibility() == View.VISIBLE) {
                    hiddenViews.add(view);
                }
            } else if (!heightChanged) {
                hiddenViews.remove(view);
            }
            // On expand every mf view becomes VISIBLE, whether or not it was visible before the
            // collapse.
            view.setVisibility(heightChanged ? View.GONE : View.VISIBLE);
        }
        if (getContext() instanceof Activity) {
            View visibleView = ((Activity) getContext()).findViewById(R.id.tips_bottom_view);
            if (visibleView != null) {
                // tips_bottom_view must implement VisibleConflictable. It is hidden during a
                // collapse and shown on expand, with the argument 5.
                VisibleConflictable conflictable = (VisibleConflictable) visibleView;
                conflictable.setVisible(!heightChanged, 5);
            }
        }
        collapsed = heightChanged;
    }

    @Override
    public final void onViewAdded(@NonNull View child) {
        super.onViewAdded(child);
        String simpleName = child.getClass().getSimpleName();

        Logger.d("EffectBarZoomMfHolder", "onViewAdded " + simpleName);
        if (child instanceof Conflictable) {
            conflictManager.addChildConflictable((Conflictable) child);
        }
    }

    @Override
    public final void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == null) {
            return;
        }

        String simpleName = child.getClass().getSimpleName();
        Logger.d("EffectBarZoomMfHolder", "onViewRemoved " + simpleName);
        if (child instanceof Conflictable) {
            conflictManager.remove((Conflictable) child);
        }
    }
}
