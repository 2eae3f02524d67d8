/*
 * Lays out adapter views top to bottom when isVerticalLayout reports true, and otherwise hands
 * each call to the HorizontalListView behaviour it extends, so every override starts with that
 * check. In vertical mode the fill methods take views from removedViewQueue, add them at the
 * bottom or top, and move endViewIndex, startViewIndex and displayOffset. removeNonVisibleItems
 * pushes off-screen children back into that queue. positionItems stacks the remaining children
 * from displayOffset, and scrolling uses the Y axis of the shared scroller, bounded by
 * maxPosition. The mode is checked on every call, so both modes share the same index and offset
 * fields.
 */
package com.hihonor.watermark.ui.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.watermark.ui.element.WmNewRotateLinearLayout;

import m5.DualScreenUtil;
import util.OrientationUtil;
import util.ViewRectUtil;

/**
 * 自定义ListView,支持纵向排列
 */
public class VerticalListView extends HorizontalListView {
    public VerticalListView(Context context) {
        super(context);
    }

    @Override
    protected void fillList(final int dx) {
        if (!isVerticalLayout()) {
            super.fillList(dx);
            return;
        }

        // The bottom of the last child is where new views are appended; with no children the edge
        // starts at 0.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getBottom();
        }
        fillListEnd(edge, dx);

        // The start is filled after the end, using the top of whatever is now the first child.
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getTop();
        }
        fillListStart(edge, dx);
    }

    @Override
    protected void fillListEnd(final int edge, final int dx) {
        if (!isVerticalLayout()) {
            super.fillListEnd(edge, dx);
            return;
        }

        int endEdge = edge;
        // Appends while the next slot, shifted by the pending scroll dx, still starts above the
        // bottom of the view and items remain. For example, edge 300, dx -50 and height 400 give
        // 250 < 400, so one more view is added.
        while (endEdge + dx < getHeight() && endViewIndex < adapter.getCount()) {
            View newRightChild = adapter.getView(endViewIndex, removedViewQueue.poll(), this);
            if (newRightChild == null) {
                continue;
            }
            // When flag 1 is set in orientationType, rotatable items are turned by (360 -
            // orientation) % 360, so orientation 90 gives 270 and 0 gives 0.
            if (OrientationUtil.hasFlag(orientationType, 1) && newRightChild instanceof WmNewRotateLinearLayout) {
                newRightChild.setRotation((360 - orientation) % 360);
            }
            addAndMeasureChild(newRightChild, -1);
            endEdge += newRightChild.getMeasuredHeight();

            // Once the last item is placed, the farthest scroll position is the current position
            // plus how far the content runs past the bottom. For example, currentPosition 200,
            // endEdge 520 and height 400 give 320, and content shorter than the view is clamped to
            // 0 just below.
            if (endViewIndex == adapter.getCount() - 1) {
                maxPosition = currentPosition + endEdge - getHeight();
            }
            if (maxPosition < 0) {
                maxPosition = 0;
            }
            endViewIndex += 1;
        }
    }

    @Override
    protected void fillListStart(final int edge, final int dx) {
        if (!isVerticalLayout()) {
            super.fillListStart(edge, dx);
            return;
        }

        int startEdge = edge;
        // Prepends while the top edge, shifted by dx, is still below the top of the view and
        // earlier items exist.
        while (startEdge + dx > 0 && startViewIndex >= 0) {
            View recycled = removedViewQueue.poll();
            View newLeftChild = adapter.getView(startViewIndex, recycled, this);
            if (newLeftChild == null) {
                continue;
            }
            if (OrientationUtil.hasFlag(orientationType, 1) && newLeftChild instanceof WmNewRotateLinearLayout) {
                newLeftChild.setRotation((360 - orientation) % 360);
            }
            addAndMeasureChild(newLeftChild, 0);
            startEdge -= newLeftChild.getMeasuredHeight();
            startViewIndex -= 1;
            // Moving displayOffset up by the new child's height keeps the existing children in
            // place, since positionItems stacks from displayOffset. A child of height 80 at offset
            // 0 moves the offset to -80.
            displayOffset -= newLeftChild.getMeasuredHeight();
        }
    }

    @Override
    protected int getNextPosition() {
        if (!isVerticalLayout()) {
            return super.getNextPosition();
        }
        // Vertical scrolling tracks the scroller's Y value instead of its X value.
        return scroller.getCurrY();
    }

    @Override
    public void handleOnLongPress(final MotionEvent event) {
        if (!isVerticalLayout()) {
            super.handleOnLongPress(event);
            return;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        final View firstView = getChildAt(0);
        final View lastView = getChildAt(childCount + 0 - 1);
        // The listener is called only when the press lands inside the first child.
        if (isEventWithinView(event, firstView)) {
            if (onItemLongClickedListener != null) {
                onItemLongClickedListener.onItemLongClick(this, lastView, startViewIndex + childCount
                        + 0, adapter.getItemId(startViewIndex + childCount - 0));
            }
        }
    }

    @Override
    public boolean handleOnSingleTapConfirmed(final MotionEvent event) {
        if (!isVerticalLayout()) {
            return super.handleOnSingleTapConfirmed(event);
        }

        final int childCount = getChildCount();
        int i = 0;
        View lastView;

        // Scans children in order and stops at the first whose area contains the tap. The reported
        // view is the child mirrored from the end, and the position is startViewIndex + childCount
        // - i, so startViewIndex 2, four children and a hit on child 1 report child 2 and position
        // 5.
        for (i = 0; i < childCount; i++) {
            final View tempView = getChildAt(i);
            lastView = getChildAt(childCount - i - 1);
            if (!isEventWithinView(event, tempView)) {
                continue;
            }

            // Inform the click listener
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClick(this, lastView, startViewIndex + childCount - i,
                        adapter.getItemId(startViewIndex + childCount - i));
            }

            // Inform the selection listener
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, lastView, startViewIndex + childCount - i,
                        adapter.getItemId(startViewIndex + childCount - i));
            }
            break;
        }

        // The tap counts as handled even when no child contains it.
        return true;
    }

    /**
     * True when the hosting Activity requested landscape, or on a dual-screen device that is
     * either an unfolded foldable or expanded. Because && binds tighter than ||, the dual-screen
     * check covers both of those cases. A context that is not an Activity always gives false.
     */
    public boolean isVerticalLayout() {
        Context context = this.getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || (DualScreenUtil.isDualRealDevice(activity)
                    && (ViewRectUtil.isFoldableScreen() && !ViewRectUtil.isFolded()
                    || DualScreenUtil.isExpanded()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
                              final float velocityY) {
        if (!isVerticalLayout()) {
            return super.onFling(event1, event2, velocityX, velocityY);
        }

        // Set the position variables, so it mimics natural scrolling
        synchronized (this) {
            // Flings only on Y between 0 and maxPosition. velocityY is negated so a downward swipe
            // lowers the scroll position. The lock is the same monitor that the synchronized
            // scrollTo holds.
            scroller.fling(0, nextPosition, 0, (int) -velocityY, 0, 0, 0, maxPosition);
        }
        requestLayout();

        return true;
    }

    @Override
    protected void positionItems(final int dx) {
        if (!isVerticalLayout()) {
            super.positionItems(dx);
            return;
        }

        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }

        // Children are placed flush left at their measured width, stacked from displayOffset + dx.
        // With displayOffset -80, dx -10 and heights 80 and 120, they span -90 to -10 and -10 to
        // 110.
        final int l = 0;
        final int t = displayOffset + (dx);
        int b = t;

        // The offset keeps dx, so the next pass starts from the scrolled position.
        displayOffset += dx;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            final int top = b;
            final int right = child.getMeasuredWidth();
            final int bottom = top + child.getMeasuredHeight();
            child.layout(l, top, right, bottom);
            b = bottom;
        }
    }

    @Override
    protected void removeNonVisibleItems(final int dx) {
        if (!isVerticalLayout()) {
            super.removeNonVisibleItems(dx);
            return;
        }

        // Remove the child from the head
        View child = getChildAt(0);
        // Each child dropped from the top adds its height to displayOffset, so the children below
        // keep their place. Removal stops if the queue refuses the view.
        while (child != null && (child.getBottom() + dx) <= 0) {
            displayOffset += child.getMeasuredHeight();
            if (!removedViewQueue.offer(child)) {
                break;
            }
            removeViewInLayout(child);
            startViewIndex += 1;
            child = getChildAt(0);
        }

        // Remove child from the tail
        child = getChildAt(getChildCount() - 1);
        // Children whose top, after dx, is at or past the bottom edge are queued and removed, and
        // endViewIndex steps back so fillListEnd asks the adapter for them again.
        while (child != null && (child.getTop() + dx) >= getHeight() && removedViewQueue.offer(child)) {
            removeViewInLayout(child);
            endViewIndex -= 1;
            child = getChildAt(getChildCount() - 1);
        }
    }

    @Override
    public synchronized void scrollTo(int x) {
        if (!isVerticalLayout()) {
            super.scrollTo(x);
            return;
        }
        // Make the scroller scroll to the new position
        int y = nextPosition;
        // The argument is used as a target Y: the scroll runs from nextPosition by the difference,
        // so nextPosition 100 and x 300 scroll by 200.
        scroller.startScroll(0, y, 0, x - y);
        requestLayout();
    }
}
