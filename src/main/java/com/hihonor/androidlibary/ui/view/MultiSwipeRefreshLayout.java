/*
 * Extends the swipe-to-refresh layout so that the refresh gesture depends on a set of descendant
 * views the caller chooses, rather than on one child. setScrollableViewIds resolves the ids to
 * views once, and canChildScrollUp checks those views on each gesture test.
 */
package com.hihonor.androidlibary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] scrollableViews;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canChildScrollUp() {
        // With no views registered, it reports that the child can scroll, which keeps the
        // pull-to-refresh gesture from starting.
        if (scrollableViews == null || scrollableViews.length == 0){
            return true;
        }

        for (View scrollableView : scrollableViews) {
            // Direction -1 asks whether the view can scroll toward its top. The first visible view
            // already at its top returns false and lets refresh begin; hidden or unresolved views
            // are skipped.
            if (scrollableView != null && scrollableView.isShown() &&  !ViewCompat.canScrollVertically(scrollableView, -1)) {
               return false;
            }

        }
        return true;
    }



    public final void setScrollableViewIds(int[] idArray) {
        // Call this only after the listed children exist; ids not found give null entries, which
        // canChildScrollUp skips.
        scrollableViews = new View[idArray.length];
        for (int i = 0; i < idArray.length; i++) {
            scrollableViews[i] = findViewById(idArray[i]);
        }
    }

}
