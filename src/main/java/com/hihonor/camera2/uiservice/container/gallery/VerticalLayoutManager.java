/*
 * Lays out gallery items in one vertical column, each centred horizontally, around a first item
 * centred in the padded area. fillLayout builds that first layout and records the adapter
 * positions of the top and bottom items in two inherited position fields. fillAndScrollBy then
 * does each scroll step: it clamps the step, recycles children that leave the padded area, fills
 * the uncovered space with new children and shifts everything. scrollVerticallyBy breaks a large
 * request into steps, each no longer than the distance from an edge child to the centre line. When
 * isForwardFill is true, positions grow downward; otherwise they grow upward and the two position
 * fields swap roles.
 */
package com.hihonor.camera2.uiservice.container.gallery;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalLayoutManager extends GalleryLayoutManager {
    /**
     * Vertical helper that reports this manager's padded top and bottom. createOrientationHelper
     * hands it to the base class, so both read the same limits.
     */
    private final OrientationHelper orientationHelper;

    public VerticalLayoutManager() {
        // Orientation 0 selects forward fill, where adapter positions increase from top to bottom.
        this.orientation = 0;
        this.orientationHelper = OrientationHelper.createVerticalHelper(this);
    }

    /**
     * Returns the y coordinate of the midline of the padded area: with start 20 and end 1020 the
     * height is 1000, half of that is 500, and the result is 520. Edge children are measured
     * against this line to decide how far a scroll may go.
     */
    private int getCenterOffset() {
        float contentHeight = this.orientationHelper.getEndAfterPadding() - this.orientationHelper.getStartAfterPadding();
        float centerOffset = 0.5f * contentHeight;
        return ((int) centerOffset) + this.orientationHelper.getStartAfterPadding();
    }

    /**
     * True for orientation 0. Every direction-dependent branch below keys on it.
     */
    private boolean isForwardFill() {
        return this.orientation == 0;
    }

    /**
     * Applies one scroll step and returns the delta actually applied, which RecyclerView counts as
     * consumed. A delta of 0 returns 0 with no layout work. A positive delta moves content up and
     * reveals items below; a negative one reveals items above.
     */
    private int fillAndScrollBy(int delta, RecyclerView.Recycler recycler) {
        int adjustedDelta;
        if (delta == 0) {
            return 0;
        }
        boolean forwardFill = isForwardFill();
        if (delta > 0) {
            // Scrolling down has reached the end when the bottom item is the adapter's last item
            // (forward) or position 0 (reverse). The bottom item is held in selectedPosition in
            // forward mode and in layoutSelectedPosition in reverse mode.
            boolean scrollAtEnd = forwardFill
                            ? this.selectedPosition == getItemCount() - 1
                            : this.layoutSelectedPosition == 0;
            if (scrollAtEnd) {
                View lastView = getChildAt(getChildCount() - 1);
                if (lastView != null) {
                    // Limits travel so the bottom child's centre stops on the midline. Top 900 and
                    // height 200 give a centre of 1000, minus a midline of 520 gives 480, so a
                    // delta of 600 becomes 480. A centre already above the midline clamps the
                    // delta to 0.
                    int maxDelta = (int) (lastView.getHeight() * 0.5f + lastView.getTop()) - getCenterOffset();
                    adjustedDelta = Math.max(0, Math.min(delta, maxDelta));
                } else {
                    adjustedDelta = delta;
                }
            } else {
                adjustedDelta = delta;
            }
        } else {
            // Mirror of the end check for upward scrolling, using the item at the top.
            boolean scrollAtFront = forwardFill
                            ? this.layoutSelectedPosition == 0
                            : this.selectedPosition == getItemCount() - 1;
            if (scrollAtFront) {
                View firstView = getChildAt(0);
                if (firstView != null) {
                    // Negative limit from the top child's centre. Top 100 and height 200 give a
                    // centre of 200, and 200 - 520 = -320, so a delta of -500 becomes -320 while
                    // -100 passes unchanged. A centre below the midline yields 0.
                    int maxNegativeDelta = (int) (firstView.getHeight() * 0.5f + firstView.getTop()) - getCenterOffset();
                    adjustedDelta = Math.min(0, Math.max(delta, maxNegativeDelta));
                } else {
                    adjustedDelta = delta;
                }
            } else {
                adjustedDelta = delta;
            }
        }
        // With an empty adapter nothing is recycled, filled or transformed, but the shift at the
        // end still runs.
        if (getItemCount() != 0) {
            int startLimit = this.orientationHelper.getStartAfterPadding();
            int endLimit = this.orientationHelper.getEndAfterPadding();
            if (getChildCount() > 0) {
                if (adjustedDelta >= 0) {
                    // Child 0 is the topmost view, because views placed above are inserted at
                    // index 0. It is recycled when its bottom would end above the padded top after
                    // the shift: with startLimit 0 and delta 50, a bottom of 40 is removed and a
                    // bottom of 60 stays. The marker for the top end then moves one item inward.
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(0);
                        if (child == null) {
                            continue;
                        }
                        if (getDecoratedBottom(child) - adjustedDelta >= startLimit) {
                            break;
                        }
                        removeAndRecycleView(child, recycler);
                        if (isForwardFill()) {
                            this.layoutSelectedPosition++;
                        } else {
                            this.selectedPosition--;
                        }
                    }
                } else {
                    // Scanning from the last child, this recycles bottom views whose top would
                    // still lie below the padded bottom after the shift. The marker for the bottom
                    // end moves one item inward for each view removed.
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        View child = getChildAt(i);
                        if (child == null) {
                            continue;
                        }
                        if (getDecoratedTop(child) - adjustedDelta <= endLimit) {
                            break;
                        }
                        removeAndRecycleView(child, recycler);
                        if (isForwardFill()) {
                            this.selectedPosition--;
                        } else {
                            this.layoutSelectedPosition++;
                        }
                    }
                }
            }
            // A missing edge child skips filling but the children are still shifted.
            fill:
            {
                // A positive delta opens space at the bottom, so new views are appended after the
                // last child. The loop runs while the next top edge is above endLimit + delta,
                // which is where the bottom will be after the shift.
                if (adjustedDelta >= 0) {
                    if (forwardFill) {
                        // With no children the walk starts at selectedPosition, and tmpTop -1
                        // marks that there is no anchor. The item is then centred vertically only
                        // when that position is 0.
                        int nextPos = this.selectedPosition;
                        int tmpTop = -1;
                        if (getChildCount() > 0) {
                            View child = getChildAt(getChildCount() - 1);
                            if (child == null) {
                                break fill;
                            }
                            nextPos = getPosition(child) + 1;
                            // New items start one defaultItemSpacing below the current last child.
                            tmpTop = getDecoratedBottom(child) + this.defaultItemSpacing;
                        }
                        for (int i = nextPos; i < getItemCount() && tmpTop < endLimit + adjustedDelta; i++) {
                            Rect childRect = getItemRect(i);
                            View child = recycler.getViewForPosition(i);
                            addView(child);
                            // A cached rect for the position is reused and overwritten. Otherwise
                            // a new one is created and stored, so later calls find it.
                            if (childRect == null) {
                                childRect = new Rect();
                                setItemRect(i, childRect);
                            }
                            measureChildWithMargins(child, 0, 0);
                            int width = getDecoratedMeasuredWidth(child);
                            int height = getDecoratedMeasuredHeight(child);
                            // Centres the item horizontally inside the padded width: an available
                            // width of 600, an item width of 400 and left padding 0 give left 100.
                            int left = (int) ((getAvailableWidth() - width) * 0.5f + getPaddingLeft());
                            if (tmpTop == -1 && nextPos == 0) {
                                tmpTop = (int) ((getAvailableHeight() - height) * 0.5f + getPaddingTop());
                            }
                            childRect.set(left, tmpTop, left + width, height + tmpTop);
                            layoutDecorated(child, childRect.left, childRect.top, childRect.right, childRect.bottom);
                            tmpTop = childRect.bottom + this.defaultItemSpacing;
                            // selectedPosition follows each appended item, so after the loop it
                            // names the new bottom item.
                            this.selectedPosition = i;
                        }
                    } else {
                        // In reverse mode positions decrease going down, so the walk starts one
                        // below the last child's position and stops after position 0.
                        int nextPos = this.layoutSelectedPosition;
                        int tmpTop = -1;
                        if (getChildCount() > 0) {
                            View child = getChildAt(getChildCount() - 1);
                            if (child == null) {
                                break fill;
                            }
                            nextPos = getPosition(child) - 1;
                            tmpTop = getDecoratedBottom(child) + this.defaultItemSpacing;
                        }
                        for (int i = nextPos; i >= 0 && tmpTop < endLimit + adjustedDelta; i--) {
                            Rect childRect = getItemRect(i);
                            View child = recycler.getViewForPosition(i);
                            addView(child);
                            if (childRect == null) {
                                childRect = new Rect();
                                setItemRect(i, childRect);
                            }
                            measureChildWithMargins(child, 0, 0);
                            int width = getDecoratedMeasuredWidth(child);
                            int height = getDecoratedMeasuredHeight(child);
                            int left = (int) ((getAvailableWidth() - width) * 0.5f + getPaddingLeft());
                            if (tmpTop == -1 && nextPos == 0) {
                                tmpTop = (int) ((getAvailableHeight() - height) * 0.5f + getPaddingTop());
                            }
                            childRect.set(left, tmpTop, left + width, height + tmpTop);
                            layoutDecorated(child, childRect.left, childRect.top, childRect.right, childRect.bottom);
                            tmpTop = childRect.bottom + this.defaultItemSpacing;
                            // layoutSelectedPosition holds the bottom item in reverse mode.
                            this.layoutSelectedPosition = i;
                        }
                    }
                } else {
                    // A negative delta opens space at the top. Views are inserted at index 0, each
                    // with its bottom one spacing above the current top child, while the next
                    // bottom edge is still below startLimit + delta.
                    if (forwardFill) {
                        int nextPos = this.layoutSelectedPosition;
                        int tmpTop = -1;
                        if (getChildCount() > 0) {
                            View child = getChildAt(0);
                            if (child == null) {
                                break fill;
                            }
                            nextPos = getPosition(child) - 1;
                            tmpTop = getDecoratedTop(child) - this.defaultItemSpacing;
                        }
                        for (int i = nextPos; i >= 0 && tmpTop > startLimit + adjustedDelta; i--) {
                            Rect childRect = getItemRect(i);
                            View child = recycler.getViewForPosition(i);
                            addView(child, 0);
                            if (childRect == null) {
                                childRect = new Rect();
                                setItemRect(i, childRect);
                            }
                            measureChildWithMargins(child, 0, 0);
                            int width = getDecoratedMeasuredWidth(child);
                            int height = getDecoratedMeasuredHeight(child);
                            int left = (int) ((getAvailableWidth() - width) * 0.5f + getPaddingLeft());
                            // The rect is built upward from tmpTop, which here is the new view's
                            // bottom edge.
                            childRect.set(left, tmpTop - height, left + width, tmpTop);
                            layoutDecorated(child, childRect.left, childRect.top, childRect.right, childRect.bottom);
                            tmpTop = childRect.top - this.defaultItemSpacing;
                            this.layoutSelectedPosition = i;
                        }
                    } else {
                        // In reverse mode the top item has the highest position, so the walk moves
                        // up in position, starting from the first child's position plus one, until
                        // the adapter ends.
                        int nextPos = this.selectedPosition;
                        int tmpTop = -1;
                        if (getChildCount() > 0) {
                            View child = getChildAt(0);
                            if (child == null) {
                                break fill;
                            }
                            nextPos = getPosition(child) + 1;
                            tmpTop = getDecoratedTop(child) - this.defaultItemSpacing;
                        }
                        for (int i = nextPos;
                                i < getItemCount() && tmpTop > startLimit + adjustedDelta;
                                i++) {
                            Rect childRect = getItemRect(i);
                            View child = recycler.getViewForPosition(i);
                            addView(child, 0);
                            if (childRect == null) {
                                childRect = new Rect();
                                setItemRect(i, childRect);
                            }
                            measureChildWithMargins(child, 0, 0);
                            int width = getDecoratedMeasuredWidth(child);
                            int height = getDecoratedMeasuredHeight(child);
                            int left = (int) ((getAvailableWidth() - width) * 0.5f + getPaddingLeft());
                            childRect.set(left, tmpTop - height, left + width, tmpTop);
                            layoutDecorated(child, childRect.left, childRect.top, childRect.right, childRect.bottom);
                            tmpTop = childRect.top - this.defaultItemSpacing;
                            this.selectedPosition = i;
                        }
                    }
                }
            }
            // Receives the delta actually applied, not the one requested, after the children for
            // the new range are in place.
            transformItems(adjustedDelta);
        }
        // Children move opposite to the delta, so a positive step lifts the content.
        scrollByDelta(-adjustedDelta);
        return adjustedDelta;
    }

    /**
     * Vertical scrolling is always enabled, regardless of the item count.
     */
    @Override
    public final boolean canScrollVertically() {
        return true;
    }

    /**
     * Builds a purely vertical vector whose y is the direction from
     * calculateScrollDirectionForPosition. A direction of 0 returns null instead of a zero vector.
     */
    @Override
    @Nullable
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = calculateScrollDirectionForPosition(targetPosition);
        PointF outVector = new PointF();
        if (direction == 0) {
            return null;
        }
        outVector.x = 0.0f;
        outVector.y = direction;
        return outVector;
    }

    /**
     * Children take the full width and their own height. The layout code still centres them
     * horizontally by their decorated width.
     */
    @Override
    protected final RecyclerView.LayoutParams createLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hands the base class the helper built in the constructor rather than a new one.
     */
    @Override
    protected final OrientationHelper createOrientationHelper() {
        return this.orientationHelper;
    }

    /**
     * Reports reverse layout using the same flag as isForwardFill, so it is true for orientation
     * 0.
     */
    @Override
    protected final boolean isReverseLayout() {
        return isForwardFill();
    }

    /**
     * Builds the initial layout around defaultSelectedPosition. That item is centred both ways and
     * both position markers are set to it. Items are then stacked upward from its top and downward
     * from its bottom until a padded edge is crossed or the adapter runs out. Forward mode puts
     * lower positions above; reverse mode puts higher positions above.
     */
    @Override
    protected final void fillLayout(RecyclerView.Recycler recycler) {
        View childView = recycler.getViewForPosition(this.defaultSelectedPosition);
        addView(childView, 0);
        measureChildWithMargins(childView, 0, 0);
        int childWidth = getDecoratedMeasuredWidth(childView);
        int childHeight = getDecoratedMeasuredHeight(childView);
        // Despite their names, childLeft is the vertically centred top edge and childRight is the
        // horizontally centred left edge. An available height of 1000, top padding 20 and height
        // 200 give a top of 420.
        int childLeft = (int) ((getAvailableHeight() - childHeight) * 0.5f + getPaddingTop());
        int childRight = (int) ((getAvailableWidth() - childWidth) * 0.5f + getPaddingLeft());
        Rect childRect = new Rect();
        childRect.set(childRight, childLeft, childRight + childWidth, childHeight + childLeft);
        layoutDecorated(
                childView,
                childRect.left,
                childRect.top,
                childRect.right,
                childRect.bottom);
        int i = this.defaultSelectedPosition;
        setItemRect(i, childRect);
        this.selectedPosition = i;
        this.layoutSelectedPosition = i;
        // The first gap on each side uses itemSpacing; later gaps in the loops below use
        // defaultItemSpacing.
        int tmpStart = getDecoratedTop(childView) - this.itemSpacing;
        int tmpEnd = getDecoratedBottom(childView) + this.itemSpacing;
        int startLimit = this.orientationHelper.getStartAfterPadding();
        int endLimit = this.orientationHelper.getEndAfterPadding();
        if (isForwardFill()) {
            int backIndex = this.defaultSelectedPosition - 1;
            Rect backRect = new Rect();
            int availableWidth = getAvailableWidth();
            // Each view above is inserted at index 0, so child order stays top to bottom. The loop
            // stops once the next bottom edge reaches the padded top or position 0 has been
            // placed.
            while (backIndex >= 0 && tmpStart > startLimit) {
                View backChildView = recycler.getViewForPosition(backIndex);
                addView(backChildView, 0);
                measureChildWithMargins(backChildView, 0, 0);
                int backChildWidth = getDecoratedMeasuredWidth(backChildView);
                int backChildHeight = getDecoratedMeasuredHeight(backChildView);
                int backChildRight =
                        (int) ((availableWidth - backChildWidth) * 0.5f + getPaddingLeft());
                backRect.set(
                        backChildRight,
                        tmpStart - backChildHeight,
                        backChildRight + backChildWidth,
                        tmpStart);
                layoutDecorated(
                        backChildView,
                        backRect.left,
                        backRect.top,
                        backRect.right,
                        backRect.bottom);
                tmpStart = backRect.top - this.defaultItemSpacing;
                // layoutSelectedPosition tracks the topmost placed position in forward mode.
                this.layoutSelectedPosition = backIndex;
                setItemRect(backIndex, backRect);
                backIndex--;
            }
            int frontIndex = this.defaultSelectedPosition + 1;
            Rect frontRect = new Rect();
            int availableWidth2 = getAvailableWidth();
            // Below the centred item, views are appended in increasing position order until the
            // next top edge reaches the padded bottom or the adapter ends.
            while (frontIndex < getItemCount() && tmpEnd < endLimit) {
                View frontChildView = recycler.getViewForPosition(frontIndex);
                addView(frontChildView);
                measureChildWithMargins(frontChildView, 0, 0);
                int frontChildWidth = getDecoratedMeasuredWidth(frontChildView);
                int frontChildHeight = getDecoratedMeasuredHeight(frontChildView);
                int frontChildRight =
                        (int) ((availableWidth2 - frontChildWidth) * 0.5f + getPaddingLeft());
                frontRect.set(
                        frontChildRight,
                        tmpEnd,
                        frontChildRight + frontChildWidth,
                        frontChildHeight + tmpEnd);
                layoutDecorated(
                        frontChildView,
                        frontRect.left,
                        frontRect.top,
                        frontRect.right,
                        frontRect.bottom);
                tmpEnd = frontRect.bottom + this.defaultItemSpacing;
                this.selectedPosition = frontIndex;
                setItemRect(frontIndex, frontRect);
                frontIndex++;
            }
        } else {
            // In reverse mode higher positions go above, so selectedPosition ends as the topmost
            // position and layoutSelectedPosition as the bottommost.
            int backIndex = this.defaultSelectedPosition + 1;
            Rect backRect = new Rect();
            int availableWidth3 = getAvailableWidth();
            while (backIndex < getItemCount() && tmpStart > startLimit) {
                View backChildView = recycler.getViewForPosition(backIndex);
                addView(backChildView, 0);
                measureChildWithMargins(backChildView, 0, 0);
                int backChildWidth = getDecoratedMeasuredWidth(backChildView);
                int backChildHeight = getDecoratedMeasuredHeight(backChildView);
                int backChildRight =
                        (int) ((availableWidth3 - backChildWidth) * 0.5f + getPaddingLeft());
                backRect.set(
                        backChildRight,
                        tmpStart - backChildHeight,
                        backChildRight + backChildWidth,
                        tmpStart);
                layoutDecorated(
                        backChildView,
                        backRect.left,
                        backRect.top,
                        backRect.right,
                        backRect.bottom);
                tmpStart = backRect.top - this.defaultItemSpacing;
                this.selectedPosition = backIndex;
                setItemRect(backIndex, backRect);
                backIndex++;
            }
            int frontIndex = this.defaultSelectedPosition - 1;
            Rect frontRect = new Rect();
            int availableWidth4 = getAvailableWidth();
            while (frontIndex >= 0 && tmpEnd < endLimit) {
                View frontChildView = recycler.getViewForPosition(frontIndex);
                addView(frontChildView);
                measureChildWithMargins(frontChildView, 0, 0);
                int frontChildWidth = getDecoratedMeasuredWidth(frontChildView);
                int frontChildHeight = getDecoratedMeasuredHeight(frontChildView);
                int frontChildRight =
                        (int) ((availableWidth4 - frontChildWidth) * 0.5f + getPaddingLeft());
                frontRect.set(
                        frontChildRight,
                        tmpEnd,
                        frontChildRight + frontChildWidth,
                        frontChildHeight + tmpEnd);
                layoutDecorated(
                        frontChildView,
                        frontRect.left,
                        frontRect.top,
                        frontRect.right,
                        frontRect.bottom);
                tmpEnd = frontRect.bottom + this.defaultItemSpacing;
                this.layoutSelectedPosition = frontIndex;
                setItemRect(frontIndex, frontRect);
                frontIndex--;
            }
        }
    }

    /**
     * Entry point for vertical scrolls. It returns 0 when there are no children or the delta is 0.
     * Otherwise it caps the request and applies it through fillAndScrollBy, in one call or in
     * steps. The total returned is less than requested when an end clamps a step.
     */
    @Override
    public final int scrollVerticallyBy(
            int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Passes the scroll direction to the snap helper, true for a positive delta. This is
        // skipped when no helper is set.
        if (this.snapHelper != null) {
            this.snapHelper.setScrollForward(delta > 0);
        }
        // Cap for one call: maxScrollOffset times the item count, minus 1. With an offset of 300
        // and 5 items the cap is 1499, so a delta of 2000 becomes 1499 and -2000 becomes -1499.
        int maxDistance = this.maxScrollOffset * getItemCount() - 1;
        int targetDelta = delta;
        if (Math.abs(delta) > maxDistance) {
            if (delta > 0) {
                targetDelta = maxDistance;
            } else {
                targetDelta = -maxDistance;
            }
        }
        // The step size comes from the edge child in the direction of travel: the last child for a
        // positive delta, the first for a negative one.
        int childIndex = targetDelta > 0 ? getChildCount() - 1 : 0;
        View child = getChildAt(childIndex);
        if (child == null) {
            return 0;
        }
        int maxStepDistance = (int) (child.getHeight() * 0.5f + child.getTop()) - getCenterOffset();
        // An edge child already centred on the midline gives a step of 0, and the call consumes
        // nothing. This also keeps the division below from dividing by zero.
        if (maxStepDistance == 0) {
            return 0;
        }
        if (Math.abs(targetDelta) <= Math.abs(maxStepDistance)) {
            return fillAndScrollBy(targetDelta, recycler);
        }
        // Same-sign example: a target of 1000 with steps of 300 gives 1000 / 300 + 1 = 4 steps of
        // 300, 300, 300 and 1000 - 900 = 100. A target of 900 also gives four steps, the last one
        // 0, which fillAndScrollBy returns at once.
        int scrollTimes = (targetDelta / maxStepDistance) + 1;
        int consumed = 0;
        for (int i = 1; i <= scrollTimes; i++) {
            int currStepDistance =
                    i == scrollTimes
                            ? targetDelta - (maxStepDistance * (scrollTimes - 1))
                            : maxStepDistance;
            // Each step is clamped and laid out on its own, but the step size stays the one
            // measured before the first step, even as the children change.
            consumed += fillAndScrollBy(currStepDistance, recycler);
        }
        return consumed;
    }
}
