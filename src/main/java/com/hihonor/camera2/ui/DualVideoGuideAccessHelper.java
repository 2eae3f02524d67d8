/*
 * Exposes the guide panel's exit button and edit layout to accessibility services as two virtual
 * nodes, ids 1 and 2, on the host view. ExploreByTouchHelper asks getVirtualViewAt which node is
 * under a touch, getVisibleVirtualViews which nodes exist, and the populate methods for each
 * node's text, bounds and role. All of these look nodes up in mChildren, whose entries pair by
 * index with the source views in mViews.
 */
package com.hihonor.camera2.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.hihonor.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to set the accessibility module for guide panel.
 *
 */
public class DualVideoGuideAccessHelper extends ExploreByTouchHelper {
    /**
     * Nodes in id order, exit (1) then edit layout (2); this order also decides which node wins a
     * hit test.
     */
    private final List<VirtualView> mChildren = new ArrayList<>();

    /**
     * Source views, in the same order as mChildren.
     */
    private final List<View> mViews = new ArrayList<>();

    private final View mHost;

    public DualVideoGuideAccessHelper(@NonNull View host, View editLayout) {
        super(host);
        mHost = host;
        // add exit button to the list.
        View exitView = host.findViewById(R.id.iv_exit);
        // createVirtualView appends to mViews before the node is added here, which keeps both
        // lists index-aligned; the host must contain R.id.iv_exit, or computeBounds receives null.
        mChildren.add(createVirtualView(1, exitView));
        mChildren.add(createVirtualView(2, editLayout));
    }

    /**
     * set the location of the indicate element.
     * @param id the virtual view id.
     * @param view The view to be operated.
     * @return VirtualView
     */
    private VirtualView createVirtualView(int id, View view) {
        // Bounds are kept relative to the host and refreshed before hit tests and node population.
        // The view must have a content description.
        Rect bounds = new Rect();
        computeBounds(view, bounds);
        mViews.add(view);
        String content = view.getContentDescription().toString();

        return new VirtualView(id, bounds, 0, content);
    }

    /**
     * Converts a view's position to host-relative coordinates by subtracting window locations:
     * host at (100, 200) and a 40x30 view at (150, 260) give (50, 60, 90, 90). The Rect is
     * overwritten in place, so each VirtualView keeps the same object.
     */
    private void computeBounds(View view, Rect outRect) {
        int[] hostLoc = new int[2];
        int[] loc = new int[2];
        mHost.getLocationInWindow(hostLoc);
        view.getLocationInWindow(loc);
        int left = loc[0] - hostLoc[0];
        int top = loc[1] - hostLoc[1];
        outRect.set(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * Rewrites each node's Rect from its paired view, relying on mViews and mChildren having the
     * same size and order.
     */
    private void refreshBounds() {
        for (int i = 0; i < mChildren.size(); i++) {
            computeBounds(mViews.get(i), mChildren.get(i).bounds);
        }
    }

    /**
     * Returns the first node containing the point, so the exit button wins on overlap; coordinates
     * are truncated to int, and Rect.contains excludes the right and bottom edges.
     */
    @Nullable
    private VirtualView findVirtualViewByBorders(float x, float y) {
        VirtualView virtualView;
        List<VirtualView> children = mChildren;
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            virtualView = children.get(i);
            if (virtualView.bounds.contains((int) x, (int) y)) {
                return virtualView;
            }
        }
        return null;
    }

    @Nullable
    private VirtualView findVirtualViewById(int id) {
        for (int i = 0, count = mChildren.size(); i < count; i++) {
            final VirtualView virtualView = mChildren.get(i);
            if (virtualView.id == id) {
                return virtualView;
            }
        }
        return null;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        refreshBounds();
        VirtualView virtualView = findVirtualViewByBorders(x, y);
        // Integer.MIN_VALUE is ExploreByTouchHelper's INVALID_ID, meaning no virtual node is under
        // the point.
        return virtualView == null ? Integer.MIN_VALUE : virtualView.id;

    }

    /**
     * Reports both nodes every time, without checking whether a source view is shown.
     */
    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        for (int i = 0; i < mChildren.size(); i++) {
            virtualViewIds.add(mChildren.get(i).id);
        }
    }

    /**
     * Adds the node's text to the event so spoken feedback has content; unknown ids add nothing.
     */
    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, @NonNull AccessibilityEvent event) {
        VirtualView virtualView = findVirtualViewById(virtualViewId);
        if (virtualView != null) {
            event.getText().add(virtualView.text);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        // An unknown id gets empty text and zero bounds instead of an exception; known nodes are
        // presented as enabled, focusable, clickable buttons.
        refreshBounds();
        VirtualView virtualView = findVirtualViewById(virtualViewId);
        if (virtualView == null) {
            node.setText("");
            node.setBoundsInParent(new Rect(0, 0, 0, 0));
            return;
        }
        node.setText(virtualView.text);
        node.setBoundsInParent(virtualView.bounds);
        node.setPackageName(getClass().getPackage().getName());
        node.setClassName(Button.class.getName());
        node.setEnabled(true);
        node.setFocusable(true);
        node.setClickable(true);
    }

    /**
     * Returns false for every action, so clicks and other actions on the nodes are not handled by
     * this helper.
     */
    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        return false;
    }

    /**
     * Fixed per node except for the contents of bounds, which refreshBounds rewrites;
     * createVirtualView always passes 0 for color.
     */
    private static class VirtualView {
        public final int id;
        public final int color;
        public final Rect bounds;
        public final String text;

        public VirtualView(int id, Rect bounds, int color, String text) {
            this.id = id;
            this.color = color;
            this.bounds = bounds;
            this.text = text;
        }
    }
}
