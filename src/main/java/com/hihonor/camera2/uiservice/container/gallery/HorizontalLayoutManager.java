/*
 * Lays out adapter items in one horizontal row around a centred default item, and scrolls them by
 * recycling views that leave the padded bounds and adding new ones on the side being revealed.
 * fillLayout places the default item in the middle and fills outward to the left and right.
 * scrollHorizontallyBy splits a scroll into steps and hands each one to fillAndScroll, which caps
 * the step at the ends, recycles, fills, then calls the inherited transformItems and
 * scrollByDelta. The orientation value picks the order of positions: 0 puts ascending positions
 * left to right, and any other value puts them right to left. The inherited selectedPosition and
 * layoutSelectedPosition hold the adapter positions at the two ends of the laid-out row and are
 * kept in step as views are added and removed.
 */
package com.hihonor.camera2.uiservice.container.gallery;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds horizontal geometry to GalleryLayoutManager; the position fields, spacing values, item rect
 * store and transform hooks used here are inherited, not declared in this class.
 */
public class HorizontalLayoutManager extends GalleryLayoutManager {
    /**
     * Always a horizontal helper, built in the constructor and also returned by
     * createOrientationHelper; its padded start and end set the bounds for keeping views and the
     * centre used for edge caps.
     */
    private final OrientationHelper orientationHelper;

    /**
     * Midpoint of the padded horizontal space, e.g. start 0 and end 1080 give 540; an odd span
     * loses its half pixel in the int cast.
     */
    private int getCenter() {
        int halfSize = (int) ((orientationHelper.getEndAfterPadding() - orientationHelper.getStartAfterPadding()) * 0.5f);
        return orientationHelper.getStartAfterPadding() + halfSize;
    }

    /**
     * True only when orientation is 0 (RecyclerView.HORIZONTAL, the default), meaning positions
     * ascend left to right; then selectedPosition is the rightmost laid-out position and
     * layoutSelectedPosition the leftmost, and any other value swaps both roles.
     */
    private boolean isForward() {
        if (orientation == 0) {
            return true;
        }
        return false;
    }

    /**
     * Moves content by dx pixels, where positive reveals the right side, and returns the pixels
     * actually used, which can be less near an end. The order matters: dx is capped first, then
     * views that would leave the bounds are recycled, then new views are added using the capped
     * dx, and only then are items transformed and shifted.
     */
    private int fillAndScroll(int dx, RecyclerView.Recycler recycler) {
        if (dx == 0) {
            return 0;
        }

        boolean forward = isForward();
        boolean reachedEdge;
        View edgeChild;
        boolean atEdge;
        // When the last item in the scroll direction is already laid out, dx is capped so that
        // item's centre stops at the layout centre and does not pass it.
        if (dx > 0) {
            if (forward) {
                atEdge = selectedPosition == getItemCount() - 1;
            } else {
                // In reverse order the rightmost laid-out item is position 0, so that is the end
                // reached when scrolling right.
                if (layoutSelectedPosition == 0) {
                    reachedEdge = true;
                } else {
                    reachedEdge = false;
                }
                atEdge = reachedEdge;
            }

            if (atEdge) {
                edgeChild = getChildAt(getChildCount() - 1);
                if (edgeChild != null) {
                    // Worked case: edge child left 900 and width 200 give centre 1000; with layout
                    // centre 540 the cap is 460, so a request of 600 becomes 460, and a child
                    // already left of centre gives 0.
                    dx = Math.max(0, Math
                        .min(dx, (int) (edgeChild.getWidth() * 0.5f + edgeChild.getLeft()) - getCenter()));
                }
            }
        } else {
            // Scrolling left, the end is the leftmost position: 0 in forward order, the last
            // adapter position in reverse order.
            if (forward) {
                atEdge = layoutSelectedPosition == 0;
            } else {
                if (selectedPosition == getItemCount() - 1) {
                    reachedEdge = true;
                } else {
                    reachedEdge = false;
                }
                atEdge = reachedEdge;
            }

            if (atEdge) {
                edgeChild = getChildAt(0);
                if (edgeChild != null) {
                    // Mirror of the right cap: the first child's centre minus the layout centre is
                    // negative when it sits left of centre, so dx is raised to that value but kept
                    // at or below 0.
                    dx = Math.min(0, Math
                        .max(dx, (int) (edgeChild.getWidth() * 0.5f + edgeChild.getLeft()) - getCenter()));
                }
            }
        }
        // With an empty adapter nothing is recycled, filled or transformed, but the offset is
        // still applied at the end.
        if (this.getItemCount() != 0) {
            int startBound = orientationHelper.getStartAfterPadding();
            int endBound = orientationHelper.getEndAfterPadding() + 0;
            int recyclerPosition;
            if (getChildCount() > 0) {
                int itemSize;
                // Content moves left, so leftmost children whose right edge would fall before the
                // start bound after the shift are recycled, scanning from index 0 and stopping at
                // the first that stays visible.
                if (dx >= 0) {
                    itemSize = 0;

                    while (itemSize < getChildCount()) {
                        View childView0 = this.getChildAt(0);
                        if (childView0 != null) {
                            if (getDecoratedRight(childView0) - dx < startBound) {
                                this.removeAndRecycleView(childView0, recycler);
                                // Removing the leftmost view moves the left-end position inward:
                                // up by one in forward order, down by one in reverse order, where
                                // the left end holds the highest position.
                                if (this.isForward()) {
                                    ++this.layoutSelectedPosition;
                                } else {
                                    --this.selectedPosition;
                                }
                            } else {
                                break;
                            }
                        }

                        ++itemSize;
                    }
                } else {
                    // Content moves right, so the scan runs from the last child backward,
                    // recycling views whose left edge would pass the end bound after the shift.
                    itemSize = getChildCount() - 1;

                    while (itemSize >= 0) {
                        View childView = this.getChildAt(itemSize);
                        if (childView != null) {
                            if (getDecoratedLeft(childView) - dx > endBound) {
                                this.removeAndRecycleView(childView, recycler);
                                // The right end holds the highest position in forward order and
                                // the lowest in reverse order, so the matching field steps one
                                // toward the middle.
                                if (this.isForward()) {
                                    --this.selectedPosition;
                                } else {
                                    ++this.layoutSelectedPosition;
                                }
                            } else {
                                break;
                            }
                        }
                        --itemSize;
                    }
                }
            }
            // Leaving this block early still applies the item transform and the scroll offset below.
            fill:
            {
                if (dx >= 0) {
                    int itemCount;
                    View view0;
                    Rect rect;
                    int width;
                    int height;
                    int top;
                    int left;
                    // Forward order: the item after the last child is the next higher position,
                    // placed one spacing past its right edge; items are added until that edge
                    // reaches the end bound shifted by dx.
                    if (isForward()) {
                        itemCount = selectedPosition;
                        if (getChildCount() != 0) {
                            view0 = getChildAt(getChildCount() - 1);
                            if (view0 == null) {
                                break fill;
                            }
                            itemCount = getPosition(view0) + 1;
                            recyclerPosition = getDecoratedRight(view0) + defaultItemSpacing;
                        } else {
                            // -1 marks that no child is left to anchor on; when the starting
                            // position is also 0, the first item is centred horizontally in the
                            // available width.
                            recyclerPosition = -1;
                        }
                        for (int i = itemCount; i < getItemCount() && recyclerPosition < dx + endBound; i++) {
                            rect = getItemRect(i);
                            View view = recycler.getViewForPosition(i);
                            addView(view);
                            // A rect already stored for this position is overwritten in place; a
                            // new one is registered only the first time the position is laid out
                            // here.
                            if (rect == null) {
                                rect = new Rect();
                                setItemRect(i, rect);
                            }

                            measureChildWithMargins(view, 0, 0);
                            width = getDecoratedMeasuredWidth(view);
                            height = getDecoratedMeasuredHeight(view);
                            float paddingTop = getPaddingTop();
                            // Each item is centred vertically, e.g. paddingTop 10, available
                            // height 300 and item height 200 give top 60.
                            top = (int) (paddingTop + (getAvailableHeight() - height) * 0.5f);
                            if (recyclerPosition == -1 && itemCount == 0) {
                                recyclerPosition = getPaddingLeft();
                                left = (int) (recyclerPosition + (getAvailableWidth() - width) * 0.5f);
                                recyclerPosition = left;
                            }
                            rect.set(recyclerPosition, top, recyclerPosition + width, height + top);
                            layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
                            recyclerPosition = rect.right + defaultItemSpacing;
                            selectedPosition = i;
                        }
                    } else {
                        // Reverse order: the item to the right of the last child is the next lower
                        // position, so this loop counts down to 0 and moves layoutSelectedPosition
                        // along.
                        itemCount = layoutSelectedPosition;
                        if (getChildCount() > 0) {
                            view0 = this.getChildAt(getChildCount() - 1);
                            if (view0 == null) {
                                break fill;
                            }
                            itemCount = this.getPosition(view0) - 1;
                            recyclerPosition = this.getDecoratedRight(view0) + defaultItemSpacing;
                        } else {
                            recyclerPosition = -1;
                        }

                        for (int i = itemCount; i >= 0 && recyclerPosition < dx + endBound; i--) {
                            rect = this.getItemRect(i);
                            View view = recycler.getViewForPosition(i);
                            addView(view);
                            if (rect == null) {
                                rect = new Rect();
                                setItemRect(i, rect);
                            }

                            measureChildWithMargins(view, 0, 0);
                            width = getDecoratedMeasuredWidth(view);
                            height = getDecoratedMeasuredHeight(view);
                            float paddingTop = getPaddingTop();
                            top = (int) (paddingTop + (getAvailableHeight() - height) * 0.5f);
                            if (recyclerPosition == -1 && itemCount == 0) {
                                recyclerPosition = getPaddingLeft();
                                left = (int) (recyclerPosition + (getAvailableWidth() - width) * 0.5f);
                                recyclerPosition = left;
                            }
                            rect.set(recyclerPosition, top, recyclerPosition + width, height + top);
                            layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
                            recyclerPosition = rect.right + defaultItemSpacing;
                            layoutSelectedPosition = i;
                        }
                    }
                } else {
                    int itemCount;
                    // Content moves right, so items are prepended left of child 0; adding at index
                    // 0 keeps child order equal to left-to-right order, which the edge checks and
                    // recycle scans rely on through index 0 and the last index.
                    if (isForward()) {
                        itemCount = layoutSelectedPosition;
                        if (getChildCount() > 0) {
                            View view0 = getChildAt(0);
                            if (view0 == null) {
                                break fill;
                            }
                            itemCount = getPosition(view0) - 1;
                            recyclerPosition = getDecoratedLeft(view0) - defaultItemSpacing;
                        } else {
                            recyclerPosition = -1;
                        }
                        // Each new item ends one spacing left of the previous one, and the loop
                        // stops once that edge is at or before the start bound shifted by dx.
                        for (int i = itemCount; i >= 0 && recyclerPosition > startBound + dx; i--) {
                            Rect rect = getItemRect(i);
                            View view = recycler.getViewForPosition(i);
                            addView(view, 0);
                            if (rect == null) {
                                rect = new Rect();
                                setItemRect(i, rect);
                            }
                            measureChildWithMargins(view, 0, 0);
                            int width = getDecoratedMeasuredWidth(view);
                            int height = getDecoratedMeasuredHeight(view);
                            float paddingTop = getPaddingTop();
                            int top = (int) (paddingTop + (getAvailableHeight() - height) * 0.5f);
                            rect.set(recyclerPosition - width, top, recyclerPosition, height + top);
                            layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
                            recyclerPosition = rect.left - defaultItemSpacing;
                            layoutSelectedPosition = i;
                        }
                    } else {
                        // Reverse order: positions rise leftward, so filling continues from the
                        // position after child 0 upward toward the adapter end, and
                        // selectedPosition follows.
                        itemCount = selectedPosition;
                        if (this.getChildCount() != 0) {
                            View view0 = this.getChildAt(0);
                            if (view0 == null) {
                                break fill;
                            }

                            itemCount = this.getPosition(view0) + 1;
                            recyclerPosition = this.getDecoratedLeft(view0)
                                - defaultItemSpacing;
                        } else {
                            recyclerPosition = -1;
                        }

                        for (int i = itemCount; i < this.getItemCount()
                            && recyclerPosition > startBound + dx; ++i) {
                            Rect rect = this.getItemRect(i);
                            View view = recycler.getViewForPosition(i);
                            addView(view, 0);
                            if (rect == null) {
                                rect = new Rect();
                                this.setItemRect(i, rect);
                            }

                            this.measureChildWithMargins(view, 0, 0);
                            int width = this.getDecoratedMeasuredWidth(view);
                            int height = this.getDecoratedMeasuredHeight(view);
                            float paddingTop = getPaddingTop();
                            int top = (int) (paddingTop + (this.getAvailableHeight() - height) * 0.5f);
                            rect.set(recyclerPosition - width, top, recyclerPosition,
                                    height + top);
                            this.layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
                            recyclerPosition = rect.left - defaultItemSpacing;
                            selectedPosition = i;
                        }
                    }
                }
            }
            // Transforms run after filling so newly added views are included; scrollByDelta then
            // gets -dx, the same shift the recycle checks assumed.
            transformItems(dx);
        }
        scrollByDelta(-dx);
        return dx;
    }

    /**
     * The default order is forward, since RecyclerView.HORIZONTAL equals 0.
     */
    public HorizontalLayoutManager() {
        this(RecyclerView.HORIZONTAL);
    }

    /**
     * The value only chooses the position order; the helper built here is horizontal either way.
     */
    public HorizontalLayoutManager(int orientation) {
        this.orientation = orientation;
        this.orientationHelper = OrientationHelper.createHorizontalHelper(this);
    }

    @Override
    public final boolean canScrollHorizontally() {
        return true;
    }

    @Nullable
    @Override
    public final PointF computeScrollVectorForPosition(int position) {
        // A direction of 0 gives the zero vector; otherwise x carries the direction and y stays 0.
        int direction = calculateScrollDirectionForPosition(position);
        PointF outVector = new PointF();
        if (direction == 0) {
            return outVector;
        } else {
            outVector.x = direction;
            outVector.y = 0;
            return outVector;
        }
    }

    @Override
    protected final RecyclerView.LayoutParams createLayoutParams() {
        // Items wrap their width and match the parent height; the fill code still centres each
        // item by its measured height.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected final OrientationHelper createOrientationHelper() {
        return orientationHelper;
    }

    @Override
    protected final boolean isReverseLayout() {
        // Reports true exactly when isForward does, that is when orientation is 0.
        return isForward();
    }

    @Override
    protected final void fillLayout(RecyclerView.Recycler recycler) {
        // Rebuilds the row from scratch: all attached views are scrapped, the default item is
        // centred, and neighbours are added outward until each side passes its padded bound or the
        // adapter runs out. The default position is fetched with no range check, so it must be a
        // valid adapter position.
        detachAndScrapAttachedViews(recycler);
        View defaultView = recycler.getViewForPosition(defaultSelectedPosition);
        addView(defaultView, 0);
        measureChildWithMargins(defaultView, 0 , 0);
        int itemWidth = getDecoratedMeasuredWidth(defaultView);
        int itemHeight = getDecoratedMeasuredHeight(defaultView);

        int top = (int)(getPaddingTop() + (getAvailableHeight() - itemHeight) * 0.5f);
        // e.g. padding left 0, available width 1080 and item width 200 give left 440.
        int left = (int)(getPaddingLeft() + (getAvailableWidth() - itemWidth) * 0.5f);
        Rect rect = new Rect();
        rect.set(left, top, left + itemWidth, top + itemHeight);
        layoutDecorated(defaultView, rect.left, rect.top, rect.right, rect.bottom);
        final int position = defaultSelectedPosition;
        setItemRect(position, rect);
        selectedPosition = position;
        layoutSelectedPosition = position;
        // Only the two gaps beside the default item use itemSpacing; every later gap uses
        // defaultItemSpacing.
        int leftOffset = getDecoratedLeft(defaultView) - itemSpacing;
        int rightOffset = getDecoratedRight(defaultView) + itemSpacing;
        int startBound = orientationHelper.getStartAfterPadding();
        int endBound = orientationHelper.getEndAfterPadding();
        // Forward order: lower positions are prepended at index 0 to the left, and higher ones are
        // appended to the right.
        if (isForward()) {
            int pos = defaultSelectedPosition - 1;
            Rect rectAfterSelected = new Rect();
            int heightAfterSelected = getAvailableHeight();
            // Stops once the next right edge is at or before the start bound, or position 0 has
            // been placed.
            while (pos >= 0 && leftOffset > startBound) {
                View afterSelectedView = recycler.getViewForPosition(pos);
                addView(afterSelectedView, 0);
                measureChildWithMargins(afterSelectedView, 0, 0);
                int itemWidthAfterSelected = getDecoratedMeasuredWidth(afterSelectedView);
                int itemHeightAfterSelected = getDecoratedMeasuredHeight(afterSelectedView);
                int topOffset = (int)(getPaddingTop() + (heightAfterSelected - itemHeightAfterSelected) * 0.5f);
                rectAfterSelected.set(leftOffset - itemWidthAfterSelected, topOffset, leftOffset, topOffset + itemHeightAfterSelected);
                layoutDecorated(afterSelectedView, rectAfterSelected.left, rectAfterSelected.top, rectAfterSelected.right, rectAfterSelected.bottom);
                leftOffset = rectAfterSelected.left - defaultItemSpacing;
                layoutSelectedPosition = pos;
                setItemRect(pos, rectAfterSelected);
                pos--;
            }
            pos = defaultSelectedPosition + 1;
            rectAfterSelected = new Rect();
            heightAfterSelected = getAvailableHeight();
            // Adds until the next left edge reaches the end bound or the last adapter position has
            // been placed.
            while (pos < getItemCount() && rightOffset < endBound) {
                View beforeSelectedView = recycler.getViewForPosition(pos);
                addView(beforeSelectedView);
                measureChildWithMargins(beforeSelectedView, 0, 0);
                int itemWidthBeforeSelected = getDecoratedMeasuredWidth(beforeSelectedView);
                int itemHeightBeforeSelected = getDecoratedMeasuredHeight(beforeSelectedView);
                int topOffset = (int)(getPaddingTop() + (heightAfterSelected - itemHeightBeforeSelected) * 0.5f);
                rectAfterSelected.set(rightOffset, topOffset, rightOffset + itemWidthBeforeSelected, topOffset + itemHeightBeforeSelected);
                layoutDecorated(beforeSelectedView, rectAfterSelected.left, rectAfterSelected.top, rectAfterSelected.right, rectAfterSelected.bottom);
                rightOffset = rectAfterSelected.right + defaultItemSpacing;
                selectedPosition = pos;
                setItemRect(pos, rectAfterSelected);
                pos++;
            }
        } else {
            // Reverse order swaps the sides: higher positions fill leftward while selectedPosition
            // tracks the left end, and lower positions fill rightward while layoutSelectedPosition
            // tracks the right end.
            int pos = defaultSelectedPosition + 1;
            Rect rectAfterSelected = new Rect();
            int heightAfterSelected = getAvailableHeight();
            while (pos < getItemCount() && leftOffset > startBound) {
                View afterSelectedView = recycler.getViewForPosition(pos);
                addView(afterSelectedView, 0);
                measureChildWithMargins(afterSelectedView, 0, 0);
                int itemWidthAfterSelected = getDecoratedMeasuredWidth(afterSelectedView);
                int itemHeightAfterSelected = getDecoratedMeasuredHeight(afterSelectedView);
                int topOffset = (int)(getPaddingTop() + (heightAfterSelected - itemHeightAfterSelected) * 0.5f);
                rectAfterSelected.set(leftOffset - itemWidthAfterSelected, topOffset, leftOffset, topOffset + itemHeightAfterSelected);
                layoutDecorated(afterSelectedView, rectAfterSelected.left, rectAfterSelected.top, rectAfterSelected.right, rectAfterSelected.bottom);
                leftOffset = rectAfterSelected.left - defaultItemSpacing;
                selectedPosition = pos;
                setItemRect(pos, rectAfterSelected);
                pos++;
            }
            pos = defaultSelectedPosition - 1;
            rectAfterSelected = new Rect();
            heightAfterSelected = getAvailableHeight();
            while (pos >= 0 && rightOffset < endBound) {
                View beforeSelectedView = recycler.getViewForPosition(pos);
                addView(beforeSelectedView);
                measureChildWithMargins(beforeSelectedView, 0, 0);
                int itemWidthBeforeSelected = getDecoratedMeasuredWidth(beforeSelectedView);
                int itemHeightBeforeSelected = getDecoratedMeasuredHeight(beforeSelectedView);
                int topOffset = (int)(getPaddingTop() + (heightAfterSelected - itemHeightBeforeSelected) * 0.5f);
                rectAfterSelected.set(rightOffset, topOffset, rightOffset + itemWidthBeforeSelected, topOffset + itemHeightBeforeSelected);
                layoutDecorated(beforeSelectedView, rectAfterSelected.left, rectAfterSelected.top, rectAfterSelected.right, rectAfterSelected.bottom);
                rightOffset = rectAfterSelected.right + defaultItemSpacing;
                layoutSelectedPosition = pos;
                setItemRect(pos, rectAfterSelected);
                pos--;
            }
        }
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();
        // Returns 0 without moving when there are no children or no delta; otherwise any snap
        // helper is told the direction before the request is capped and passed to fillAndScroll,
        // summing what each step uses.
        if (childCount == 0 || dx == 0) return 0;
        if (snapHelper != null) {
            snapHelper.setScrollForward(dx > 0);
        }
        int scrolled = 0;
        // Multiplication binds first, so e.g. maxScrollOffset 300 and 5 items give 1499, and a dx
        // of 2000 is cut to 1499, or to -1499 when negative.
        int maxScroll = maxScrollOffset * getItemCount() - 1;
        if (Math.abs(dx) > maxScroll) {
            if (dx > 0) {
                dx = maxScroll;
            } else {
                dx = -maxScroll;
            }
        }
        // The reference is the last child when moving right and the first when moving left;
        // consumeDx is the distance from its centre to the layout centre, and 0 means it is
        // already centred, so nothing moves.
        View refChild = getChildAt(dx > 0 ? getChildCount() - 1 : 0);
        if (refChild == null) return scrolled;
        int consumeDx = (int) (refChild.getWidth() * 0.5f + refChild.getLeft()) - getCenter();
        if (consumeDx == 0) return scrolled;
        // A request no larger than that distance fits in one step.
        if (Math.abs(dx) <= Math.abs(consumeDx)) {
            scrolled += fillAndScroll(dx, recycler);
        } else {
            // Scroll in steps of at most one item offset so each step can fill new items
            int loopNum = dx / consumeDx + 1;
            // Worked case: dx 500 and consumeDx 200 give loopNum 3 and steps of 200, 200 and 100.
            // If consumeDx has the opposite sign, e.g. dx 500 and consumeDx -300, loopNum is 0, no
            // step runs, and 0 is returned.
            for (int i = 1; i <= loopNum; i++) {
                int thisDx = i == loopNum ? dx - consumeDx * (loopNum - 1) : consumeDx;
                scrolled += fillAndScroll(thisDx, recycler);
            }
        }
        return scrolled;
    }
}
