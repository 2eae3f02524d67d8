/*
 * Horizontally scrolling adapter view that keeps only the children overlapping its width,
 * recycling the rest through a queue. Touches go to a GestureDetector whose scroll and fling
 * callbacks move nextPosition, the target scroll offset, or start the Scroller, then request
 * layout. Each onLayout calls updateChildren, which clamps the target to 0..maxPosition, drops
 * children that left the view, fills new ones from the adapter at both ends and lays them out
 * shifted by the gap from currentPosition. Children of the rotating layout type are turned to the
 * current angle when orientationType has flag 1.
 */
package com.hihonor.watermark.ui.baseview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.hihonor.watermark.ui.element.WmNewRotateLinearLayout;

import java.util.LinkedList;
import java.util.Queue;

import util.OrientationUtil;
import util.ViewRectUtil;

public class HorizontalListView extends AdapterView<ListAdapter> {
    protected ListAdapter adapter;
    /**
     * Scroll offset applied by the previous layout pass; its difference from nextPosition is the
     * shift dx.
     */
    protected int currentPosition;
    /**
     * Left coordinate of the first child in view pixels; negative while the first child is partly
     * off the left edge.
     */
    protected int displayOffset;
    /**
     * Adapter index of the next item to add on the right, one past the last child.
     */
    protected int endViewIndex;
    /**
     * Views removed from either end, offered back to the adapter as convertView when filling.
     */
    protected Queue<View> removedViewQueue;
    /**
     * Adapter index of the next item to add on the left, one before the first child; -1 when item
     * 0 is in view.
     */
    protected int startViewIndex;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent motionEvent) {
            return HorizontalListView.this.onDown(motionEvent);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(downEvent, moveEvent, velocityX, velocityY);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final void onLongPress(MotionEvent motionEvent) {
            HorizontalListView.this.handleOnLongPress(motionEvent);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // brings later items in; clamping waits for the next layout.
                HorizontalListView.this.nextPosition += (int) distanceX;
            }
            HorizontalListView.this.requestLayout();
            return true;
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return HorizontalListView.this.handleOnSingleTapConfirmed(motionEvent);
        }
    };
    private GestureDetector gestureDetector;
    private int lastOrientation;
    /**
     * Largest allowed offset; stays Integer.MAX_VALUE until the last adapter item is measured, so
     * the right end is unbounded until then.
     */
    protected int maxPosition;
    protected int nextPosition;
    protected OnItemClickListener onItemClickedListener;
    protected OnItemLongClickListener onItemLongClickedListener;
    protected OnItemSelectedListener onItemSelectedListener;
    protected int orientation;
    protected int orientationType;
    protected Scroller scroller;
    private boolean dataChanged = false;
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override // android.database.DataSetObserver
        public final void onChanged() {
            synchronized (HorizontalListView.this) {
                // The rebuild waits for onLayout, which keeps the current offset; onInvalidated
                // instead resets to offset 0 at once.
                HorizontalListView.this.dataChanged = true;
            }
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

        @Override // android.database.DataSetObserver
        public final void onInvalidated() {
            HorizontalListView.resetAndRelayout(HorizontalListView.this);
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        this.startViewIndex = -1;
        this.endViewIndex = 0;
        this.maxPosition = Integer.MAX_VALUE;
        this.displayOffset = 0;
        this.removedViewQueue = new LinkedList();
        this.orientationType = 1;
        this.orientation = 0;
        this.lastOrientation = 0;
        reset();
    }

    public HorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.startViewIndex = -1;
        this.endViewIndex = 0;
        this.maxPosition = Integer.MAX_VALUE;
        this.displayOffset = 0;
        this.removedViewQueue = new LinkedList();
        this.orientationType = 1;
        this.orientation = 0;
        this.lastOrientation = 0;
        reset();
    }

    static void resetAndRelayout(HorizontalListView horizontalListView) {
        synchronized (horizontalListView) {
            horizontalListView.reset();
            horizontalListView.removeAllViewsInLayout();
            horizontalListView.requestLayout();
        }
    }

    /**
     * Returns to offset 0 with no items placed and an unbounded maxPosition; a new Scroller and
     * GestureDetector replace the old ones, dropping any running fling. Callers remove the
     * children themselves.
     */
    private synchronized void reset() {
        this.startViewIndex = -1;
        this.endViewIndex = 0;
        this.displayOffset = 0;
        this.currentPosition = 0;
        this.nextPosition = 0;
        this.maxPosition = Integer.MAX_VALUE;
        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }

    private void updateChildren() {
        if (this.scroller.computeScrollOffset()) {
            this.nextPosition = getNextPosition();
        }
        // A target at or below 0, or at or past maxPosition, is pinned to that bound and the
        // scroller stopped.
        if (this.nextPosition <= 0) {
            this.nextPosition = 0;
            this.scroller.forceFinished(true);
        }
        int position = this.nextPosition;
        if (position >= this.maxPosition) {
            this.nextPosition = maxPosition;
            scroller.forceFinished(true);
        }
        // Example: currentPosition 100 and nextPosition 130 give dx -30, moving every child 30
        // pixels left. Removal must come first to update displayOffset and the indices, and
        // positionItems last so newly added children are laid out.
        int dx = this.currentPosition - this.nextPosition;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        this.currentPosition = this.nextPosition;
    }

    protected void addAndMeasureChild(View view, int index) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }
        addViewInLayout(view, index, layoutParams, true);
        // Integer.MIN_VALUE is the AT_MOST mode bits, so a child may be narrower than this view;
        // missing params default to match-parent both ways. Index -1 appends and 0 prepends.
        view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(getHeight(), Integer.MIN_VALUE));
    }

    @Override // android.view.View
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Bitwise | rather than || so the gesture detector sees every event even when a child
        // handled it.
        return super.dispatchTouchEvent(motionEvent) | this.gestureDetector.onTouchEvent(motionEvent);
    }

    protected void fillList(int dx) {
        // Edges are read before the shift; the fill loops add dx themselves. With no children both
        // edges start at 0.
        View childAt = getChildAt(getChildCount() - 1);
        fillListEnd(childAt != null ? childAt.getRight() : 0, dx);
        View childAt2 = getChildAt(0);
        fillListStart(childAt2 != null ? childAt2.getLeft() : 0, dx);
    }

    protected void fillListEnd(int rightEdge, int dx) {
        // Adds items on the right until the next left edge, after the shift, reaches the view
        // width or the adapter runs out.
        while (rightEdge + dx < getWidth() && this.endViewIndex < this.adapter.getCount()) {
            View view = this.adapter.getView(this.endViewIndex, this.removedViewQueue.poll(), this);
            if (view != null) {
                // Rotatable children take the current angle when added
                if (OrientationUtil.hasFlag(this.orientationType, 1) && view instanceof WmNewRotateLinearLayout) {
                    view.setRotation((360 - this.orientation) % 360);
                }
                addAndMeasureChild(view, -1);
                rightEdge += view.getMeasuredWidth();
                if (this.endViewIndex == this.adapter.getCount() - 1) {
                    // Example: currentPosition 200, the last item ending at 1500 in a 1080-wide
                    // view gives maxPosition 620, the offset at which that item's right edge meets
                    // the view's right edge; content narrower than the view gives a negative
                    // value, clamped to 0 below.
                    this.maxPosition = (this.currentPosition + rightEdge) - getWidth();
                }
                if (maxPosition < 0) {
                    maxPosition = 0;
                }
                this.endViewIndex++;
            }
        }
    }

    protected void fillListStart(int leftEdge, int dx) {
        // Items to the left reuse a recycled view when one is queued. Each added width moves
        // displayOffset left so positionItems starts further out.
        while (leftEdge + dx > 0 && this.startViewIndex >= 0) {
            View viewPoll = this.removedViewQueue.poll();
            View view = this.adapter.getView(this.startViewIndex, viewPoll, this);
            if (view != null) {
                if (OrientationUtil.hasFlag(this.orientationType, 1) && view instanceof WmNewRotateLinearLayout) {
                    view.setRotation((360 - this.orientation) % 360);
                }
                addAndMeasureChild(view, 0);
                leftEdge -= view.getMeasuredWidth();
                this.startViewIndex--;
                this.displayOffset -= view.getMeasuredWidth();
            }
        }
    }

    @Override // android.widget.AdapterView
    public ListAdapter getAdapter() {
        ListAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            return null;
        }
        // Hands out the adapter that was set
        return listAdapter;
    }

    /**
     * Current x of the scroller animation; updateChildren reads it only while computeScrollOffset
     * reports motion.
     */
    protected int getNextPosition() {
        return this.scroller.getCurrX();
    }

    /**
     * Target offset, which runs ahead of the laid-out currentPosition during a scroll.
     */
    public synchronized int getScrollToLeft() {
        return this.nextPosition;
    }

    @Override // android.widget.AdapterView
    public View getSelectedView() {
        // No selection is tracked here; setSelection is a no-op as well.
        return null;
    }

    public void handleOnLongPress(MotionEvent motionEvent) {
        if (getChildCount() > 0) {
            View childAt = getChildAt(0);
            if (isEventWithinView(motionEvent, childAt) && this.onItemLongClickedListener != null) {
                // Only the first child is tested, reported at adapter position startViewIndex + 1.
                onItemLongClickedListener.onItemLongClick(this, childAt, this.startViewIndex + 0 + 1, adapter.getItemId(this.startViewIndex + 0 + 1));
            }
        }
    }

    /**
     * The first child containing the tap gets the click and selection callbacks at adapter
     * position startViewIndex + 1 + child index; e.g. startViewIndex 3 and a tap in child 2
     * reports position 6. Returns true whether or not a child was hit.
     */
    public boolean handleOnSingleTapConfirmed(MotionEvent motionEvent) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (isEventWithinView(motionEvent, childAt)) {
                OnItemClickListener onItemClickListener = this.onItemClickedListener;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, childAt, this.startViewIndex + 1 + i, adapter.getItemId(this.startViewIndex + 1 + i));
                }
                OnItemSelectedListener onItemSelectedListener = this.onItemSelectedListener;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, childAt, this.startViewIndex + 1 + i, adapter.getItemId(this.startViewIndex + 1 + i));
                }
                return true;
            }
        }
        return true;
    }

    protected boolean isEventWithinView(MotionEvent motionEvent, View view) {
        if (motionEvent == null || view == null) {
            return false;
        }
        Rect rect = new Rect();
        Rect viewRect = ViewRectUtil.getRotatedRect(this.orientation, view);
        // The rect from ViewRectUtil is adjusted for the angle: at 90 degrees it moves up by the
        // view width, at 270 left by the view height, and at 90 or 270 width and height swap.
        rect.set(viewRect.left + (this.orientation == 270 ? -view.getHeight() : 0), viewRect.top + (this.orientation == 90 ? -view.getWidth() : 0), viewRect.left + (this.orientation == 270 ? -view.getHeight() : 0) + ((this.orientation == 0 || this.orientation == 180) ? view.getWidth() : view.getHeight()), viewRect.top + (this.orientation == 90 ? -view.getWidth() : 0) + ((this.orientation == 0 || this.orientation == 180) ? view.getHeight() : view.getWidth()));
        // The touch point is taken in raw screen coordinates in both branches.
        Point point = getContext() instanceof Activity ? new Point((int) (motionEvent.getRawX() - 0), (int) (motionEvent.getRawY() - 0)) : new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        return rect.contains(point.x, point.y);
    }

    protected boolean onDown(MotionEvent motionEvent) {
        synchronized (this) {
            // A new touch stops any running fling or scrollTo animation so the list halts under
            // the finger.
            this.scroller.forceFinished(true);
        }
        return true;
    }

    protected boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated because a rightward swipe, positive velocityX, must lower the
            // offset; the fling is bounded to 0..maxPosition.
            this.scroller.fling(this.nextPosition, 0, (int) (-velocityX), 0, 0, this.maxPosition, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override // android.view.ViewGroup, android.view.View
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter == null) {
            return;
        }
        boolean childrenRebuilt = false;
        // After a data change all children are rebuilt, but the previous offset is kept. childrenRebuilt marks
        // the rebuild so the new children are turned to the current angle below.
        if (this.dataChanged) {
            int savedPosition = this.currentPosition;
            reset();
            removeAllViewsInLayout();
            this.nextPosition = savedPosition;
            this.dataChanged = false;
            childrenRebuilt = true;
        }
        updateChildren();
        // While the scroller still moves, another layout is posted so updateChildren keeps
        // sampling it.
        if (!this.scroller.isFinished()) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    HorizontalListView.this.requestLayout();
                }
            });
        }
        int childCount = getChildCount();
        // Without flag 1 no rotation work happens, but lastOrientation still follows the angle.
        if (!OrientationUtil.hasFlag(this.orientationType, 1)) {
            lastOrientation = this.orientation;
            return;
        }
        // On an angle change each child is first put at the old angle, then told to turn to the
        // new one.
        if (this.orientation != this.lastOrientation) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                childAt.setRotation((360 - this.lastOrientation) % 360);
                childAt.setVisibility(0);
                childAt.requestLayout();
                WmNewRotateLinearLayout wmNewRotateLinearLayout = (WmNewRotateLinearLayout) childAt;
                wmNewRotateLinearLayout.setCurrentDegree(this.lastOrientation);
                wmNewRotateLinearLayout.setTargetDegree(this.lastOrientation);
                if (childAt instanceof WmNewRotateLinearLayout) {
                    wmNewRotateLinearLayout.setOrientation(this.orientation, true);
                }
            }
        } else if (childrenRebuilt) {
            for (int i = 0; i < childCount; i++) {
                View childAt2 = getChildAt(i);
                if (childAt2 instanceof WmNewRotateLinearLayout) {
                    childAt2.setRotation((360 - this.orientation) % 360);
                }
                childAt2.setVisibility(0);
            }
        } else {
            Log.d("HorizontalListView", "do nothing.");
        }
        // Recorded so the next pass only re-rotates when the angle differs again.
        this.lastOrientation = this.orientation;
    }

    /**
     * The exact value 16 ignores angle changes and only logs; otherwise the angle is stored only
     * with flag 1. No layout is requested here, so it applies at the next layout pass.
     */
    public void onOrientationChanged(int orientation) {
        if (this.orientationType == 16) {
            Log.d("HorizontalListView", "gallery should not change orientation = " + this.orientation);
        } else if (OrientationUtil.hasFlag(this.orientationType, 1)) {
            this.orientation = orientation;
        }
    }

    /**
     * Moves displayOffset by dx and lays children edge to edge from it at top 0 with their
     * measured sizes; e.g. displayOffset -40, dx -30 and widths of 200 put children at -70, 130
     * and 330.
     */
    protected void positionItems(int dx) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int childLeft = this.displayOffset + dx;
        this.displayOffset = childLeft;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            childAt.layout(childLeft, 0, childLeft + measuredWidth, measuredHeight);
            childLeft += measuredWidth;
        }
    }

    /**
     * The left loop drops children whose right edge after the shift is at or left of 0, adding
     * each width to displayOffset so the rest keep their place; the right loop drops those whose
     * left edge is at or past the width. A refused queue offer ends removal.
     */
    protected void removeNonVisibleItems(int dx) {
        while (true) {
            View childAt = getChildAt(0);
            if (childAt == null || childAt.getRight() + dx > 0) {
                break;
            }
            this.displayOffset += childAt.getMeasuredWidth();
            if (!this.removedViewQueue.offer(childAt)) {
                break;
            }
            removeViewInLayout(childAt);
            this.startViewIndex++;
        }
        while (true) {
            View childAt2 = getChildAt(getChildCount() - 1);
            if (childAt2 == null || childAt2.getLeft() + dx < getWidth() || !this.removedViewQueue.offer(childAt2)) {
                return;
            }
            removeViewInLayout(childAt2);
            this.endViewIndex--;
        }
    }

    /**
     * x is not clamped here; updateChildren pins it to 0..maxPosition.
     */
    public synchronized void scrollTo(int x) {
        Scroller scroller = this.scroller;
        int startX = this.nextPosition;
        // The scroll animates from the current target offset to absolute offset x.
        scroller.startScroll(startX, 0, x - startX, 0);
        requestLayout();
    }

    @Override // android.widget.AdapterView
    public void setAdapter(ListAdapter listAdapter) {
        // Null unregisters the observer, clears the field and drops the children.
        if (listAdapter == null) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(this.dataSetObserver);
            }
            this.adapter = null;
            resetAndRelayout(this);
            return;
        }
        // A new adapter takes over the observer, and the view restarts from offset 0.
        ListAdapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.adapter = listAdapter;
        listAdapter.registerDataSetObserver(this.dataSetObserver);
        synchronized (this) {
            reset();
            removeAllViewsInLayout();
            requestLayout();
        }
    }

    @Override // android.widget.AdapterView
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickedListener = onItemClickListener;
    }

    @Override // android.widget.AdapterView
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickedListener = onItemLongClickListener;
    }

    @Override // android.widget.AdapterView
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override // android.widget.AdapterView
    public void setSelection(int position) {
    }

    /**
     * Read through OrientationUtil.hasFlag; flag 1 enables child rotation, and the exact value 16
     * makes onOrientationChanged ignore angles.
     */
    public void setOrientationType(int orientationType) {
        this.orientationType = orientationType;
    }
}
