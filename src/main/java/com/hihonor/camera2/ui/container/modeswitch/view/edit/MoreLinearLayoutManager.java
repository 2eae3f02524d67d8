/*
 * Linear layout manager that keeps the base class layout unchanged. After each pass it notifies
 * the listeners in getListeners when the item count differs from the last pass.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MoreLinearLayoutManager extends LinearLayoutManager implements OnLayoutChildrenListener {
    private final List<OnLayoutChangedListener> listeners = new ArrayList<>();
    private int childrenCount;

    public MoreLinearLayoutManager(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<OnLayoutChangedListener> getListeners() {
        return listeners;
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // childrenCount starts at 0, so the first pass notifies only when items exist.
        if (childrenCount != state.getItemCount()) {
            childrenCount = state.getItemCount();
            onLayoutChanged();
        }
    }
}
