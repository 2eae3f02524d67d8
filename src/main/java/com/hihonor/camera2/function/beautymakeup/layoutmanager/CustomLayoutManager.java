/*
 * Horizontal LinearLayoutManager in which every smoothScrollToPosition call builds a new
 * CenterSmoothScroller from the RecyclerView's context. It aims that scroller at the position and
 * starts it; the State argument is unused.
 */
package com.hihonor.camera2.function.beautymakeup.layoutmanager;

import smoothscroll.CenterSmoothScroller;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal layout manager whose smooth scrolling uses a custom scroller.
 */
public class CustomLayoutManager extends LinearLayoutManager {
    /**
     * Context
     *
     * @param context context
     */
    public CustomLayoutManager(Context context) {
        // false keeps items in start-to-end order rather than reversed.
        super(context, HORIZONTAL, false);
    }

    @Override
    public final void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state,
                                             final int position) {
        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
