package com.hihonor.camera2.uiservice.container.gallery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings the item nearest the centre of a gallery to the centre when a scroll ends.
 */
public class GallerySnapHelper extends LinearSnapHelper {
    private boolean scrollForward = true;

    public GallerySnapHelper(@NonNull RecyclerView recyclerView, @NonNull GalleryLayoutManager layoutManager) {
        super();
    }

    /**
     * The direction of the last scroll, which wins when two items are equally near the middle.
     */
    public void setScrollForward(boolean scrollForward) {
        this.scrollForward = scrollForward;
    }

    /**
     * The child whose middle is nearest the middle of the gallery; null without children.
     */
    public View findCenterView(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        int center = horizontal
                ? layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight()) / 2
                : layoutManager.getPaddingTop() + (layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom()) / 2;
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = horizontal
                    ? (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2
                    : (layoutManager.getDecoratedTop(child) + layoutManager.getDecoratedBottom(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < closestDistance || (distance == closestDistance && scrollForward)) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView(layoutManager);
    }
}
