/*
 * Lays out a one-line gallery in a RecyclerView, keeps one item centered as the selection, and
 * turns scroll deltas into child offsets. attachToRecyclerView2 installs the manager, a
 * GallerySnapHelper and the scroll listener; onLayoutChildren settles the selected position, lets
 * the subclass place children through fillLayout, then runs the item transformer. scrollByDelta
 * and scrollByDistance split a delta into steps of at most maxScrollOffset and hand each step to
 * scrollChildrenBy, which tracks progress in scrollOffset, layoutOffset and fractionalOffset. The
 * idle scroll state and dispatchItemScrolled share pendingSelectedPosition to report each new
 * selection once. setScrollParams must run before scrolling, since every step depends on its
 * values.
 */
package com.hihonor.camera2.uiservice.container.gallery;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.AppUtil;
import scroller.SnapSmoothScroller;

/**
 * Layout Manager
 */
public abstract class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private static final String TAG = "GalleryLayoutManager";

    /**
     * Cache of item rectangles keyed by adapter position; subclasses read and write it through
     * getItemRect and setItemRect, and resetSelection clears it.
     */
    private static final class RectCache {

        private final SparseArray<Rect> rects = new SparseArray<>();
    }

    /**
     * Turns RecyclerView scroll-state changes into listener callbacks: non-idle states report a
     * scroll start, and the idle state reports the selection once the snapped item is centered.
     */
    private final class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Nothing is reported at idle when the snap helper finds no snap view.
                case RecyclerView.SCROLL_STATE_IDLE:
                    View view = snapHelper.findSnapView(GalleryLayoutManager.this);
                    if (view == null) {
                        return;
                    }
                    // While the view is hidden, the last pending position is reported as the
                    // scroll end without checking centering.
                    if (!recyclerView.isShown()) {
                        if (onItemSelectedListener != null && pendingSelectedPosition >= 0) {
                            onItemSelectedListener.onScrollEnd(pendingSelectedPosition);
                        }
                    } else {
                        // Selection is reported only when the snap view's center sits exactly on
                        // the container center; if not, offsets and snapOnIdle are left unchanged.
                        if (getDistanceToCenter(view, 0) == 0) {
                            int pos = getPosition(view);
                            if (pos >= 0) {
                                if (onItemSelectedListener != null) {
                                    // onItemSelected is posted only when the centered position
                                    // differs from pendingSelectedPosition, so a position already
                                    // reported by dispatchItemScrolled does not get it again;
                                    // onScrollEnd is posted on every centered idle.
                                    if (pos != pendingSelectedPosition) {
                                        pendingSelectedPosition = pos;
                                        Logger.i(TAG, "onItemSelected select position is "
                                                + pendingSelectedPosition);
                                        recyclerView.post(new ItemSelectedRunnable(this, recyclerView, view));
                                    }
                                    recyclerView.post(new SelectionRunnable(this));
                                }
                            }
                            // Zeroing scrollOffset and layoutOffset makes the next scroll start a
                            // fresh step; setting snapOnIdle re-enables dispatchItemScrolled after
                            // smoothScrollToPosition turned it off.
                            resetOffsets(GalleryLayoutManager.this);
                            snapOnIdle = true;
                        }
                    }
                    break;
                // Every non-idle state reports onScrollBegin, so a drag that moves on to settling
                // calls it twice; position 0 is reported when no snap view is found.
                default:
                    int selectPosition;
                    View selectView = snapHelper.findSnapView(GalleryLayoutManager.this);
                    if (selectView == null) {
                        selectPosition = 0;
                    } else {
                        selectPosition = getPosition(selectView);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onScrollBegin(selectPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Posted from the idle handler; run reads pendingSelectedPosition when it executes, not when
     * it is posted. The listener was checked before posting and is read again here.
     */
    private final class SelectionRunnable implements Runnable {
        SelectionRunnable(ScrollListener scrollListener) {
        }

        @Override
        public void run() {
            onItemSelectedListener.onScrollEnd(pendingSelectedPosition);
        }
    }

    /**
     * Keeps the RecyclerView and view captured at idle, but takes the position from
     * pendingSelectedPosition when it runs.
     */
    public final class ItemSelectedRunnable implements Runnable {
        private RecyclerView recyclerView;
        private View view;

        ItemSelectedRunnable(ScrollListener scrollListener, RecyclerView recyclerView, View view) {
            this.recyclerView = recyclerView;
            this.view = view;
        }

        @Override
        public void run() {
            onItemSelectedListener.onItemSelected(recyclerView, view, pendingSelectedPosition);
        }
    }

    /**
     * Sentinel for targetPosition meaning no neighbour has been chosen yet; it differs from the -1
     * that pendingSelectedPosition uses for "none".
     */
    private static final int INVALID_POSITION = -2;

    protected final RectCache rectCache = new RectCache();
    protected GallerySnapHelper snapHelper;
    private RecyclerView recyclerView;
    OnItemSelectedListener onItemSelectedListener;
    private OnItemScrolledListener onItemScrolledListener;
    private ItemTransformer itemTransformer;
    protected int orientation;

    /**
     * maxScrollOffset is the scrollOffset size that ends one step. minScrollOffset is where the
     * non-snapped children end up, relative to where the step began, when the step completes.
     */
    protected int minScrollOffset;
    protected int maxScrollOffset;
    /**
     * Scroll direction is worked out from layoutSelectedPosition; resetSelection sets it,
     * selectedPosition and defaultSelectedPosition to the same clamped value.
     */
    protected int layoutSelectedPosition = 0;
    protected int selectedPosition = 0;
    protected int defaultSelectedPosition = 0;
    /**
     * -1 means no selection is pending; any other value takes priority over
     * defaultSelectedPosition in layout and in getSelectedPosition.
     */
    int pendingSelectedPosition = -1;

    protected int defaultItemSpacing = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
    /**
     * Starts equal to defaultItemSpacing and is replaced by setScrollParams, while
     * getDefaultItemSpacing keeps returning the original dimension.
     */
    protected int itemSpacing = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
    /**
     * Divisor that turns raw scroll distance into the smaller offset applied to children other
     * than the snapped and target ones.
     */
    private float scrollMultiple;

    private final ScrollListener scrollListener = new ScrollListener();

    /**
     * snapPosition is the item centered when the current step began, and targetPosition is the
     * neighbour it moves toward; both move by the full distance.
     */
    private int snapPosition = 0;
    private int targetPosition = INVALID_POSITION;
    /**
     * scrollOffset adds up the raw distance within the current step, layoutOffset the scaled
     * offset already applied, and fractionalOffset carries the part of a scaled offset that the
     * int conversion dropped.
     */
    private int scrollOffset;
    private int layoutOffset;
    private float fractionalOffset;

    private boolean snapEnabled = true;
    /**
     * Cleared by smoothScrollToPosition so programmatic scrolls do not fire onItemScrolled; set
     * again at a centered idle.
     */
    private boolean snapOnIdle = true;

    /**
     * setScrollParams
     * @param scrollMultiple float
     * @param itemSpacing int
     * @param maxScrollOffset int
     * @param minScrollOffset int
     */
    public final void setScrollParams(float scrollMultiple, int itemSpacing,
                                      int maxScrollOffset, int minScrollOffset) {
        // Zeroing the offsets drops any partly finished step, so the new limits apply from a clean
        // state.
        Logger.i(TAG, "setScrollParams "
                + "init item spacing is " + itemSpacing
                + ", max scroll offset is " + maxScrollOffset
                + ", min scroll offset is " + minScrollOffset
                + ", scroll multiple is " + scrollMultiple);
        this.itemSpacing = itemSpacing;
        this.maxScrollOffset = maxScrollOffset;
        this.minScrollOffset = minScrollOffset;
        this.scrollMultiple = scrollMultiple;
        scrollOffset = 0;
        layoutOffset = 0;
    }

    /**
     * Relayout is requested only when the orientation actually changes and children are already
     * attached.
     */
    private void setLayoutDirection(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (getChildCount() != 0) {
                requestLayout();
            }
        }
    }

    /**
     * updateLayoutDirection
     * 更新布局方向，竖向/横向
     * @param elementInfo elementInfo
     */
    public final void updateLayoutDirection(LayoutInfo elementInfo) {
        if (elementInfo == null) {
            return;
        }
        LayoutInfo.ElementLocation location = elementInfo.getElementLocation();
        // In this UI style, when the device orientation is not a multiple of 180, the two
        // horizontal locations swap; for example LEFT_TO_RIGHT becomes RIGHT_TO_LEFT and so maps
        // to VERTICAL.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS &&
                UiDataModel.getInstance().getOrientation() % 180 != 0) {
            if (location == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
                location = LayoutInfo.ElementLocation.RIGHT_TO_LEFT;
            } else if (location == LayoutInfo.ElementLocation.RIGHT_TO_LEFT) {
                location = LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
            }
        }
        Logger.i(TAG, "updateLayoutDirection" + " element location is " + location);
        // ABOVE_TO_BELOW and LEFT_TO_RIGHT give HORIZONTAL, BELOW_TO_ABOVE and RIGHT_TO_LEFT give
        // VERTICAL, and any other location leaves the orientation unchanged.
        switch (location) {
            case ABOVE_TO_BELOW:
                setLayoutDirection(RecyclerView.HORIZONTAL);
                break;
            case BELOW_TO_ABOVE:
                setLayoutDirection(RecyclerView.VERTICAL);
                break;
            case LEFT_TO_RIGHT:
                setLayoutDirection(RecyclerView.HORIZONTAL);
                break;
            case RIGHT_TO_LEFT:
                setLayoutDirection(RecyclerView.VERTICAL);
                break;
            default:
                break;
        }
    }

    /**
     * setItemTransformer
     * @param itemTransformer GalleryItemTransformer
     */
    public final void setItemTransformer(GalleryItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    /**
     * setSnapEnabled
     * @param snapEnabled boolean
     */
    public final void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    /**
     * isReverseLayout
     * @return boolean
     */
    protected boolean isReverseLayout() {
        // Subclasses may override this; the value flips which neighbour scrollChildrenBy targets
        // and the sign returned by calculateScrollDirectionForPosition.
        return true;
    }

    /**
     * getDefaultItemSpacing
     * @return int
     */
    public final int getDefaultItemSpacing() {
        return defaultItemSpacing;
    }

    /**
     * setOnItemScrolledListener
     * @param listener OnItemScrolledListener
     */
    public final void setOnItemScrolledListener(OnItemScrolledListener listener) {
        onItemScrolledListener = listener;
    }

    /**
     * setOnItemSelectedListener
     * @param listener OnItemSelectedListener
     */
    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * checkLayoutMisplaced
     * @param position int
     */
    public final void checkLayoutMisplaced(final int position) {
        // If the centered item is not the expected position, the layout is rebuilt around that
        // position; if it is the right item but off-center by any pixel, only a relayout is
        // requested.
        if (getChildCount() == 0) {
            return;
        }
        View centerView = snapHelper.findCenterView(GalleryLayoutManager.this);
        if (centerView == null) {
            return;
        }
        int centerPosition = getPosition(centerView);
        if (centerPosition != position) {
            Logger.i(TAG, "checkLayoutIsMisplaced center view "
                    + "position is " + centerPosition + ", selected position is " + position);
            resetLayout(position);
            return;
        }
        int distance = getDistanceToCenter(centerView, 0);
        if (distance != 0) {
            Logger.i(TAG, "checkLayoutIsMisplaced center distance is " + distance);
            requestLayout();
        }
    }

    /**
     * attachToRecyclerView2
     * @param recyclerView RecyclerView
     * @param defaultSelectedPosition defaultSelectedPosition
     */
    public final void attachToRecyclerView2(@NonNull RecyclerView recyclerView,
                                            final int defaultSelectedPosition) {
        Logger.i(TAG, "attach LayoutManager to RecyclerView default selected position is "
                + defaultSelectedPosition);
        // A negative default position is stored as 0. The snap helper is created before the scroll
        // listener is added because the listener dereferences it on every state change.
        this.recyclerView = recyclerView;
        this.defaultSelectedPosition = Math.max(0, defaultSelectedPosition);
        recyclerView.setLayoutManager(this);
        snapHelper = new GallerySnapHelper(recyclerView, this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return createLayoutParams();
    }

    /**
     * Returns the signed pixel distance from the item's decorated center to the container center,
     * minus otherItemOffset. Example: start padding 0 and total space 1000 give center 500;
     * decorated start 450 and size 200 give 550; the result is 50.
     */
    private int getDistanceToCenter(View targetView, float otherItemOffset) {
        OrientationHelper orientationHelper = createOrientationHelper();
        int center = (int) (orientationHelper.getStartAfterPadding()
                + orientationHelper.getTotalSpace() * 0.5f);
        int delta = (int)
                (orientationHelper.getDecoratedStart(targetView)
                        + orientationHelper.getDecoratedMeasurement(targetView) * 0.5f);
        return (int) (delta - otherItemOffset - center);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Logger.i(TAG, "onLayoutChildren item count is " + getItemCount());
        // With zero items, resetSelection clamps to min(max(0, d), -1), so defaultSelectedPosition
        // becomes -1 before all views are scrapped.
        if (getItemCount() == 0) {
            resetSelection();
            detachAndScrapAttachedViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // The first layout, or a change in data structure, calls resetSelection, which also clears
        // the rect cache and the pending position. Otherwise only the default is clamped, and the
        // pending position and cache are kept.
        if (getChildCount() == 0 || state.didStructureChange()) {
            resetSelection();
        } else {
            if (pendingSelectedPosition != -1) {
                defaultSelectedPosition = pendingSelectedPosition;
            }
            defaultSelectedPosition =
                    Math.min(Math.max(0, defaultSelectedPosition), getItemCount() - 1);
        }
        // Every child is scrapped before fillLayout, so the subclass rebuilds the whole visible
        // set each pass, and transformItems then runs on the fresh children.
        detachAndScrapAttachedViews(recycler);
        fillLayout(recycler);
        transformItems(0);
        scrollListener.onScrolled(recyclerView, 0, 0);
    }

    protected abstract RecyclerView.LayoutParams createLayoutParams();

    protected abstract OrientationHelper createOrientationHelper();

    protected abstract void fillLayout(RecyclerView.Recycler recycler);

    /**
     * Reports a newly snapped position during scrolling. It is skipped when snapping is off or a
     * smooth scroll is running, and a position equal to pendingSelectedPosition is not reported
     * again.
     */
    private void dispatchItemScrolled() {
        if (onItemScrolledListener == null) {
            return;
        }
        if (snapHelper == null) {
            return;
        }
        if (!snapEnabled) {
            return;
        }
        if (!snapOnIdle) {
            return;
        }
        View view = snapHelper.findSnapView(GalleryLayoutManager.this);
        if (view == null) {
            return;
        }
        int pos = getPosition(view);
        if (pos < 0) {
            return;
        }
        if (pos == pendingSelectedPosition) {
            return;
        }
        pendingSelectedPosition = pos;
        Logger.i(TAG, "onItemScrolled select position is " + pendingSelectedPosition);
        onItemScrolledListener.onItemScrolled(recyclerView, view, pendingSelectedPosition);
    }

    /**
     * calculateScrollDirectionForPosition
     * @param targetPosition int
     * @return int
     */
    public final int calculateScrollDirectionForPosition(int targetPosition) {
        // Returns -1 or 1 by comparing the target with layoutSelectedPosition. With reverse
        // layout, target 2 against current 5 gives -1, and any target at or after current gives 1;
        // without reverse the signs flip. With no children the result is -1.
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        int currentPosition = layoutSelectedPosition;
        int direct = -1;
        boolean isReverseLayout = isReverseLayout();
        if (targetPosition < currentPosition) {
            direct = isReverseLayout ? direct : 1;
        } else {
            direct = isReverseLayout ? 1 : direct;
        }
        return direct;
    }

    /**
     * resetLayout
     * @param selectedPosition int
     */
    public final void resetLayout(int selectedPosition) {
        // Clearing the pending position lets the next onLayoutChildren use the new default instead
        // of a stale pending one.
        Logger.i(TAG, "resetLayout selected position is " + selectedPosition);
        setDefaultSelectedPosition(selectedPosition);
        pendingSelectedPosition = -1;
        if (getChildCount() != 0) {
            requestLayout();
        }
    }

    /**
     * Moves children by one part of a step. When scrollOffset returns to 0, offset is
     * -layoutOffset, which undoes all scaled movement. When it reaches ±maxScrollOffset, the
     * others are set to exactly ±minScrollOffset. Otherwise distance/scrollMultiple plus the carry
     * is used; for example, multiple 2 and distance 5 give offset 2 and carry 0.5.
     */
    private void scrollChildrenBy(int distance, boolean force) {
        int count = getChildCount();
        int offset = 0;
        scrollOffset += distance;
        if (scrollOffset == 0) {
            offset = -layoutOffset;
            fractionalOffset = 0.0f;
        } else if (Math.abs(scrollOffset) == maxScrollOffset) {
            offset = distance < 0 ? -minScrollOffset : minScrollOffset;
            offset -= layoutOffset;
            fractionalOffset = 0.0f;
        } else {
            float realOffset = distance / scrollMultiple + fractionalOffset;
            int adjustment = (int) realOffset;
            offset = adjustment;
            fractionalOffset = realOffset - adjustment;
        }
        // A new neighbour is picked when none is set, when the call is forced, or when it equals
        // the snapped item. With reverse layout, distance -10 and snap 3 pick target 4.
        if (targetPosition == INVALID_POSITION || force || targetPosition == snapPosition) {
            boolean down;
            if (isReverseLayout()) {
                down = distance < 0;
            } else {
                down = distance >= 0;
            }
            targetPosition = down ? snapPosition + 1 : snapPosition - 1;
        }
        int adjustedPosition = targetPosition;
        // The snapped and target children move by the full raw distance so they swap places over
        // one step; every other child moves by the scaled offset.
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (null == childView) {
                continue;
            }
            int position = getPosition(childView);
            int childOffset = (position == snapPosition) ? distance :
                    (position == adjustedPosition ? distance : offset);
            if (canScrollHorizontally()) {
                childView.offsetLeftAndRight(childOffset);
            } else {
                childView.offsetTopAndBottom(childOffset);
            }
        }
        layoutOffset += offset;
    }

    /**
     * transformItems
     * @param otherItemOffset int
     */
    protected final void transformItems(int otherItemOffset) {
        // Gives each child its distance to center as a fraction of its own width, or its height
        // when scrolling vertically, clamped to [-1, 1]. For example, distance 50 on a 200-wide
        // item gives 0.25, and distance 300 gives 1.
        if (itemTransformer == null) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int distance = getDistanceToCenter(view, otherItemOffset);
            float magicDimensionAlphaDisabled = 1.0f;
            int sizeFor100Percent = view.getWidth();
            if (!canScrollHorizontally()) {
                sizeFor100Percent = view.getHeight();
            }
            float offset = distance * magicDimensionAlphaDisabled / sizeFor100Percent;
            float positionOffset = Math.max(-magicDimensionAlphaDisabled,
                    Math.min(magicDimensionAlphaDisabled, offset));
            itemTransformer.transformItem(GalleryLayoutManager.this, view, positionOffset);
        }
    }

    private static void resetOffsets(GalleryLayoutManager layoutManager) {
        layoutManager.scrollOffset = 0;
        layoutManager.layoutOffset = 0;
    }

    protected final int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    protected final int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * getItemRect
     * @param position int
     * @return Rect
     */
    protected final Rect getItemRect(int position) {
        // Returns the cached instance itself, so a caller that changes it also changes the cache;
        // null means the position was never stored.
        Rect rect = rectCache.rects.get(position);
        if (null == rect) {
            return null;
        }
        return rect;
    }

    /**
     * setItemRect
     * @param position int
     * @param rect Rect
     */
    protected final void setItemRect(int position, Rect rect) {
        // The first call stores the caller's Rect object; later calls copy into that stored
        // object, so the first Rect passed stays shared with the cache.
        Rect mRect = rectCache.rects.get(position);
        if (null == mRect) {
            rectCache.rects.put(position, rect);
        } else {
            mRect.set(rect);
        }
    }

    /**
     * The pending position wins over the default and is then clamped; for example, 5 items and
     * pending 7 give 4. Every selection field takes that value and the rect cache is cleared.
     */
    private void resetSelection() {
        if (pendingSelectedPosition != -1) {
            defaultSelectedPosition = pendingSelectedPosition;
        }
        defaultSelectedPosition =
                Math.min(Math.max(0, defaultSelectedPosition), getItemCount() - 1);
        layoutSelectedPosition = defaultSelectedPosition;
        selectedPosition = defaultSelectedPosition;
        pendingSelectedPosition = -1;
        rectCache.rects.clear();
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView,
                                             RecyclerView.State state, int position) {
        // Turning off snapOnIdle stops dispatchItemScrolled during the programmatic scroll until a
        // centered idle turns it back on.
        snapOnIdle = false;
        RecyclerView.SmoothScroller smoothScroller =
                new SnapSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * scrollByDelta
     * @param delta int
     */
    protected final void scrollByDelta(int delta) {
        // Splits a delta into moves that stay within one step. Example with maxScrollOffset 100:
        // an offset of 30 and delta -50 cross zero, so the step is undone by -30 and -20 starts a
        // new step. An offset of 80 and delta 50 finish the step with 20 and pass 30 on to
        // scrollByDistance.
        int prevOffset = scrollOffset;
        if (prevOffset == 0) {
            scrollByDistance(delta);
            return;
        }
        if (prevOffset * delta < 0) {
            if (delta > 0 && prevOffset + delta > 0
                    || delta < 0 && prevOffset + delta < 0) {
                scrollChildrenBy(-prevOffset, false);
                dispatchItemScrolled();
                scrollOffset = 0;
                layoutOffset = 0;
                scrollByDistance(prevOffset + delta);
                return;
            }
        }
        if (Math.abs(prevOffset + delta) >= maxScrollOffset) {
            int adjust = (delta < 0 ? -maxScrollOffset : maxScrollOffset)
                    - scrollOffset;
            scrollChildrenBy(adjust, false);
            dispatchItemScrolled();
            scrollOffset = 0;
            layoutOffset = 0;
            if (delta - adjust == 0) {
                return;
            }
            scrollByDistance(delta - adjust);
        } else {
            scrollChildrenBy(delta, false);
        }
    }

    /**
     * Takes the currently centered item as the new snap position and forces a new target. It then
     * consumes full steps recursively; for example, delta 250 with max 100 runs 100, 100, then 50.
     */
    private void scrollByDistance(int delta) {
        if (snapHelper == null) {
            return;
        }
        View view = snapHelper.findCenterView(GalleryLayoutManager.this);
        if (view == null) {
            return;
        }
        snapPosition = getPosition(view);
        if (Math.abs(delta) >= maxScrollOffset) {
            int adjust = delta < 0 ? -maxScrollOffset : maxScrollOffset;
            scrollChildrenBy(adjust, true);
            dispatchItemScrolled();
            scrollOffset = 0;
            layoutOffset = 0;
            if (delta - adjust == 0) {
                return;
            }
            scrollByDistance(delta - adjust);
        } else {
            scrollChildrenBy(delta, true);
        }
    }

    /**
     * setDefaultSelectedPosition
     * @param selectedPosition int
     */
    public final void setDefaultSelectedPosition(int selectedPosition) {
        // Stored as given; it is clamped into range only at the next layout.
        Logger.i(TAG, "change default selected position " + selectedPosition);
        defaultSelectedPosition = selectedPosition;
    }

    /**
     * getSelectedPosition
     * @return int
     */
    public final int getSelectedPosition() {
        // The pending position, when set, wins over the default.
        return pendingSelectedPosition == -1 ?
                defaultSelectedPosition : pendingSelectedPosition;
    }

    /**
     * getScrollOffsetForView
     * @param view view
     * @return int
     */
    public final int getScrollOffsetForView(View view) {
        // Estimates the scroll distance to bring the view to center as whole steps plus the
        // centered item's off-center distance. For example, center item 3, view 5, max 100 and
        // distance 10 give 210, and the sign then comes from calculateScrollDirectionForPosition.
        if (snapHelper == null) {
            return 0;
        }
        View centerView = snapHelper.findCenterView(GalleryLayoutManager.this);
        if (centerView == null) {
            return 0;
        }
        int currentCenterViewPos = getPosition(centerView);
        int selectPos = getPosition(view);
        int offset = (selectPos - currentCenterViewPos) * maxScrollOffset
                + getDistanceToCenter(centerView, 0);
        return offset * calculateScrollDirectionForPosition(selectPos);
    }

    /**
     * OnItemSelectedListener
     */
    public interface OnItemSelectedListener {

        /**
         * onItemSelected
         * @param recyclerView RecyclerView
         * @param view View
         * @param position int
         */
        void onItemSelected(RecyclerView recyclerView, View view, int position);

        /**
         * onScrollBegin
         * @param position int
         */
        void onScrollBegin(int position);

        /**
         * onScrollEnd
         * @param position int
         */
        void onScrollEnd(int position);
    }

    /**
     * OnItemScrolledListener
     */
    public interface OnItemScrolledListener {

        /**
         * onItemScrolled
         * @param recyclerView RecyclerView
         * @param view       View
         * @param position   int
         */
        void onItemScrolled(RecyclerView recyclerView, View view, int position);
    }

    /**
     * ItemTransformer
     */
    public interface ItemTransformer {

        /**
         * transformItem
         * @param layoutManager GalleryLayoutManager
         * @param itemView         View
         * @param itemPositionOffset   float
         */
        void transformItem(GalleryLayoutManager layoutManager, View itemView,
                           float itemPositionOffset);
    }
}
