/*
 * Lays out the "more" mode menu items as a fixed grid, filling the whole list on each layout pass
 * instead of scrolling. onLayoutChildren lets the grid base class run, scraps its views, then
 * places every item by hand. Landscape products get one of four orientation-specific placements.
 * Other products get a phone placement that is bottom-aligned or vertically centred. Each pass
 * compares the item count with the count from the previous pass and notifies the registered
 * OnLayoutChangedListeners only when it differs.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreGridLayoutManager extends GridLayoutManager implements OnLayoutChildrenListener {
    /**
     * Filled and emptied through the OnLayoutChildrenListener default methods; onLayoutChanged
     * walks this list.
     */
    private final List<OnLayoutChangedListener> listeners = new ArrayList<>();
    /**
     * Item count seen on the last layout pass; starts at 0, so a first pass with no items sends no
     * notification.
     */
    private int childrenCount;
    /**
     * Only page 0 can get the vertically centred phone layout in layoutChildrenForPhone.
     */
    private final int pageNumber;

    public MoreGridLayoutManager(Context context, int spanCount, int pageNumber) {
        super(context, spanCount);
        this.pageNumber = pageNumber;
    }

    /**
     * Views without grid LayoutParams get fresh WRAP_CONTENT params, whose margins are all zero,
     * so such a view is placed with no margin.
     */
    private LayoutParams getChildLayoutParams(View child) {
        if (child.getLayoutParams() instanceof LayoutParams) {
            return (LayoutParams) child.getLayoutParams();
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills row by row from the left edge, with the block centred vertically. Example: height
     * 1000, 7 items, span 3, 200 px per row: 3 lines, first top (1000-600)/2 = 200, rows at 200,
     * 400 and 600.
     */
    private void layoutChildrenForPad0(@NonNull RecyclerView.Recycler recycler, int childrenCount) {
        View view;
        int topOffset = 0;
        int leftOffset = 0;
        for (int i = 0; i < childrenCount; i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = getChildLayoutParams(view);
            int itemWidth = getDecoratedMeasuredWidth(view);
            int itemHeight = getDecoratedMeasuredHeight(view);
            // Full horizontal step to the next slot: decorated width plus both side margins; the
            // vertical step below is built the same way.
            int itemHorizontalMargin = getDecoratedMeasuredWidth(view)
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int itemVerticalMargin = getDecoratedMeasuredHeight(view)
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            int lineCount = (int) Math.ceil((double) childrenCount / getSpanCount());
            // 计算起始点偏移量.
            if (i == 0) {
                topOffset = (getHeight() - lineCount * itemVerticalMargin) / 2;
            }
            layoutDecorated(view,
                    layoutParams.leftMargin + leftOffset,
                    layoutParams.topMargin + topOffset,
                    layoutParams.leftMargin + leftOffset + itemWidth,
                    layoutParams.topMargin + topOffset + itemHeight);
            if (i % getSpanCount() == getSpanCount() - 1) {
                // 每一行最后一个元素,向下偏移, X 坐标归位.
                topOffset += itemVerticalMargin;
                leftOffset = 0;
            } else {
                // 非每行最后一个元素, X 坐标向右偏移.
                leftOffset += itemHorizontalMargin;
            }
        }
    }

    /**
     * Each group of spanCount items forms a column stacked upward from the bottom of a vertically
     * centred block. Example: height 1000, span 4, 150 px per item: base (1000+600)/2 = 800, item
     * bottoms at 800, 650, 500 and 350. The next column then starts one horizontal step to the
     * right.
     */
    private void layoutChildrenForPad90(@NonNull RecyclerView.Recycler recycler, int childrenCount) {
        View view;

        int leftPos = 0;
        int topPos = 0;
        int originTopOffset;
        for (int i = 0; i < childrenCount; i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = getChildLayoutParams(view);
            int itemWidth = getDecoratedMeasuredWidth(view);
            int itemHeight = getDecoratedMeasuredHeight(view);
            int itemHorizontalMargin = getDecoratedMeasuredWidth(view)
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int itemVerticalMargin = getDecoratedMeasuredHeight(view)
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            int lineCount = (int) Math.ceil((double) childrenCount / getSpanCount());
            // 计算起始点偏移量.
            originTopOffset = (getHeight() + getSpanCount() * itemVerticalMargin) / 2;
            if (i == 0) {
                // Columns are centred horizontally: lineCount columns of itemHorizontalMargin
                // each, split evenly either side.
                leftPos = (getWidth() - lineCount * itemHorizontalMargin) / 2;
                topPos = originTopOffset;
            }
            // topPos marks the bottom edge of the slot, so the view is placed above it, lifted by
            // its bottom margin.
            layoutDecorated(view,
                    layoutParams.leftMargin + leftPos,
                    topPos - layoutParams.bottomMargin - itemHeight,
                    layoutParams.leftMargin + leftPos + itemWidth,
                    topPos - layoutParams.bottomMargin);
            if (i % getSpanCount() == getSpanCount() - 1) {
                // 每一行最后一个元素, X 坐标向右偏移, Y 坐标归位.
                leftPos += itemHorizontalMargin;
                topPos = originTopOffset;
            } else {
                topPos -= itemVerticalMargin;
            }
        }
    }

    /**
     * Mirror of the 90 case: columns start at the top of a vertically centred block and run
     * downward. Successive columns move leftward from the right edge of a horizontally centred
     * block.
     */
    private void layoutChildrenForPad270(@NonNull RecyclerView.Recycler recycler, int childrenCount) {
        View view;

        int leftPos = 0;
        int topPos = 0;
        for (int i = 0; i < childrenCount; i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = getChildLayoutParams(view);
            int itemWidth = getDecoratedMeasuredWidth(view);
            int itemHeight = getDecoratedMeasuredHeight(view);
            int itemHorizontalMargin = getDecoratedMeasuredWidth(view)
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int itemVerticalMargin = getDecoratedMeasuredHeight(view)
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            int lineCount = (int) Math.ceil((double) childrenCount / getSpanCount());
            // 计算起始点偏移量.
            int originTopOffset = (getHeight() - getSpanCount() * itemVerticalMargin) / 2;
            if (i == 0) {
                leftPos = (getWidth() + lineCount * itemHorizontalMargin) / 2;
                topPos = originTopOffset;
            }
            // leftPos is the right edge of the slot, so the view sits to its left, inset by the
            // right margin.
            layoutDecorated(view,
                    leftPos - layoutParams.rightMargin - itemWidth,
                    topPos + layoutParams.topMargin,
                    leftPos - layoutParams.rightMargin,
                    topPos + layoutParams.topMargin + itemHeight);
            if (i % getSpanCount() == getSpanCount() - 1) {
                // 每一行最后一个元素, X 坐标向左偏移, Y 坐标归位.
                leftPos -= itemHorizontalMargin;
                topPos = originTopOffset;
            } else {
                topPos += itemVerticalMargin;
            }
        }
    }

    /**
     * Fills from the bottom-right corner: items run right to left and rows run upward. The block
     * is centred vertically, but each row starts at the full width rather than a centred edge.
     */
    private void layoutChildrenForPad180(@NonNull RecyclerView.Recycler recycler, int childrenCount) {
        View view;
        int leftPos = 0;
        int topPos = 0;
        for (int i = 0; i < childrenCount; i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = getChildLayoutParams(view);
            int itemWidth = getDecoratedMeasuredWidth(view);
            int itemHeight = getDecoratedMeasuredHeight(view);
            int itemHorizontalMargin = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            int itemVerticalMargin = getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
            int lineCount = (int) Math.ceil((double) childrenCount / getSpanCount());
            if (i == 0) {
                leftPos = getWidth();
                topPos = (getHeight() + lineCount * itemVerticalMargin) / 2;
            }
            layoutDecorated(view,
                    leftPos - layoutParams.rightMargin - itemWidth,
                    topPos - layoutParams.bottomMargin - itemHeight,
                    leftPos - layoutParams.rightMargin,
                    topPos - layoutParams.bottomMargin);
            if (i % getSpanCount() == getSpanCount() - 1) {
                leftPos = getWidth();
                topPos -= itemVerticalMargin;
            } else {
                leftPos -= itemHorizontalMargin;
            }
        }
    }

    /**
     * Left-to-right, top-to-bottom fill like the 0 case; only the starting top offset differs.
     */
    private void layoutChildrenForPhone(@NonNull RecyclerView.Recycler recycler, int childrenCount) {
        View view;

        int topOffset = 0;
        int leftOffset = 0;
        for (int i = 0; i < childrenCount; i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = getChildLayoutParams(view);
            int itemWidth = getDecoratedMeasuredWidth(view);
            int itemHeight = getDecoratedMeasuredHeight(view);
            int itemHorizontalMargin = getDecoratedMeasuredWidth(view)
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int itemVerticalMargin = getDecoratedMeasuredHeight(view)
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            // 计算起始点偏移量.
            if (i == 0) {
                // The centred start applies only when all of these hold: the fold square
                // full-display check passes, either isTahFullStents is false or the orientation is
                // 90 or 270, and this is page 0.
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
                        && (!UiUtil.isTahFullStents(view.getContext())
                        || UiDataModel.getInstance().getOrientation() % 180 != 0)
                        && pageNumber == 0) {
                    topOffset = (getHeight()
                            - (int) Math.ceil((double) childrenCount / getSpanCount()) * itemVerticalMargin) / 2;
                } else {
                    // Otherwise the grid is bottom-aligned: height 1000 with 3 rows of 200 starts
                    // at 400, leaving the last row flush with the bottom.
                    topOffset = getHeight()
                            - (int) Math.ceil((double) childrenCount / getSpanCount()) * itemVerticalMargin;
                }
            }
            layoutDecorated(view,
                    layoutParams.leftMargin + leftOffset,
                    layoutParams.topMargin + topOffset,
                    layoutParams.leftMargin + leftOffset + itemWidth,
                    layoutParams.topMargin + topOffset + itemHeight);
            if (i % getSpanCount() == getSpanCount() - 1) {
                // 每一行最后一个元素,向下偏移, X 坐标归位.
                topOffset += itemVerticalMargin;
                leftOffset = 0;
            } else {
                // 非每行最后一个元素, X 坐标向右偏移.
                leftOffset += itemHorizontalMargin;
            }
        }
    }

    @NonNull
    @Override
    public List<OnLayoutChangedListener> getListeners() {
        return listeners;
    }

    @Override
    public void onLayoutChildren(
            RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The base pass is discarded right away: its views are detached and scrapped, then fetched
        // again through getViewForPosition and placed by the methods below.
        super.onLayoutChildren(recycler, state);
        detachAndScrapAttachedViews(recycler);
        int currentChildren = state.getItemCount();
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            switch (UiDataModel.getInstance().getOrientation()) {
                case 0:
                    layoutChildrenForPad0(recycler, currentChildren);
                    break;
                case 90:
                    layoutChildrenForPad90(recycler, currentChildren);
                    break;
                case 180:
                    layoutChildrenForPad180(recycler, currentChildren);
                    break;
                case 270:
                    layoutChildrenForPad270(recycler, currentChildren);
                    break;
                // Any orientation value other than 0, 90, 180 or 270 leaves the list with no
                // children laid out on this pass.
                default:
                    break;
            }
        } else {
            layoutChildrenForPhone(recycler, currentChildren);
        }
        // Listeners fire only on a change in item count. Repeated passes with the same count, such
        // as relayouts after rotation, send no notification.
        if (childrenCount != currentChildren) {
            childrenCount = currentChildren;
            onLayoutChanged();
        }
    }


}
