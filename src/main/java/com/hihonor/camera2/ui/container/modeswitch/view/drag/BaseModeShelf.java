/*
 * Keeps one drag-and-drop area backed by a RecyclerView and a list of drag data, and reorders,
 * inserts or removes entries as a dragged item moves over it. loadShelfData has to run first: it
 * binds the list, adapter, layout manager and operator callback, and hooks layout passes so the
 * cached per-item rects can be re-read. A drag then flows through pickUpData, enterShelf,
 * handleShelf, exitShelf or putDownData, and finally pickingEnd. handleShelf either waits out an
 * edge dwell or hit-tests the stored item rects to move the dragged entry. Each list change
 * notifies the adapter at matching positions, and exchanges, entries and exits are reported to the
 * operator.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import format.StringFormatter;

import logging.DebugLog;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.OnLayoutChildrenListener;
import com.hihonor.camera2.utils.AppUtil;

import java.util.List;
import java.util.Objects;

/**
 * 模式区域的抽象定义
 */
public abstract class BaseModeShelf<T extends DragShadowDataInterface> implements
        ModeShelfInterface<T> {
    private static final String TAG = "BaseModeShelf";

    /**
     * 拖拽进入时往内部移动的边界值
     */
    private static final int BORDER_THRESHOLD =
            AppUtil.getDimensionPixelSize(R.dimen.more_edit_border_threshold);

    /**
     * 判定拖动到两侧临界值时间大于500ms算有效
     */
    private static final int TIME_THRESHOLD = 500;

    /**
     * 到达边界的时间点记录
     */
    private long startArrivePageEdge = 0L;

    /**
     * 当前拖拽持有数据
     */
    protected T currentDragData;

    /**
     * 模式区域RecyclerView
     */
    protected RecyclerView recyclerView;

    /**
     * 模式区域的rect信息
     */
    protected Rect areaRect = new Rect();

    /**
     * 模式区域的数据
     */
    protected List<T> shelfDatas;

    /**
     * Rect信息正在更新的标记
     */
    private boolean isRectInfoUpdating;

    /**
     * RecyclerView的Adapter
     */
    protected RecyclerView.Adapter shelfItemAdapter;

    /**
     * 模式区域的LayoutManager
     */
    protected LinearLayoutManager layoutManager;

    /**
     * 更新数据的回调
     */
    protected ShelfOperator<T> operator;

    /**
     * 更新模式区域的整个区域Rect信息
     */
    private void updateShelfRect() {
        // Copies the RecyclerView's bounds, in its parent's coordinates, into areaRect, which
        // isArriveShelf and handlePageEdge test points against.
        areaRect.set(getAreaRect(recyclerView));
    }

    /**
     * 获取View在父布局中的Rect
     *
     * @param dragView 指定的View
     * @return Rect
     */
    protected Rect getAreaRect(View dragView) {
        // A null view yields a null rect rather than an empty one.
        if (dragView == null) {
            return null;
        }
        int currentX = dragView.getLeft();
        int currentY = dragView.getTop();
        Rect newRect = new Rect();
        // Bounds in the parent's coordinate space, e.g. left 40, top 10, width 200 and height 80
        // give (40, 10, 240, 90).
        newRect.set(currentX, currentY, currentX + dragView.getWidth(),
                currentY + dragView.getHeight());
        return newRect;
    }

    /**
     * 获取View加上父布局偏移后的Rect
     *
     * @param dragView 指定的View
     * @return Rect
     */
    protected Rect getShelfDataRect(View dragView) {
        if (dragView == null) {
            return null;
        }
        int currentX = dragView.getLeft();
        int currentY = dragView.getTop();

        int parentX = 0;
        int parentY = 0;
        // Adds the parent's own offset so an item's rect lands in the same space as areaRect: an
        // item at left 100 inside a RecyclerView at left 40 gets a rect starting at x 140.
        if (dragView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) dragView.getParent();
            parentX = parent.getLeft();
            parentY = parent.getTop();
        }
        currentX += parentX;
        currentY += parentY;

        Rect newRect = new Rect();
        newRect.set(currentX, currentY, currentX + dragView.getWidth(),
                currentY + dragView.getHeight());
        return newRect;
    }

    /**
     * 处理拖拽区域的功能数据
     */
    protected void handleShelfData(@NonNull T dragData, @NonNull T currentData) {
        String dragDataUniqueId = dragData.getUniqueId();
        String currentDataUniqueId = currentData.getUniqueId();
        // Dropping onto itself moves nothing.
        if (TextUtils.equals(dragDataUniqueId, currentDataUniqueId)) {
            return;
        }
        DebugLog.logJoined("handleShelfData: ", dragDataUniqueId, ", ", currentDataUniqueId, TAG);
        // upSubscript is the hovered slot and currentSubscript is where the dragged item sits now;
        // if the dragged item is not in the list, currentSubscript is -1, moveShelfData inserts it
        // at the hovered slot, and the operator receives -1 as the old index.
        int upSubscript = shelfDatas.indexOf(currentData);
        int currentSubscript = shelfDatas.indexOf(dragData);
        if (currentSubscript != upSubscript) {
            moveShelfData(dragData, upSubscript);
            if (operator != null) {
                operator.shelfDataExchanged(dragData, currentSubscript,
                        upSubscript);
            }
        }
    }

    /**
     * 处理到达屏幕边缘的情况
     *
     * @return 到达边缘
     */
    protected boolean handlePageEdge(@NonNull T dragData, float x, float y) {
        // A vertical indicator shelf never edge-scrolls, so every point goes straight to
        // hit-testing.
        boolean isIndicatorVertical =
                Objects.equals(getShelfTag(), "IndicatorModeShelf") &&
                        layoutManager.getOrientation() == RecyclerView.VERTICAL;
        if (isIndicatorVertical) {
            return false;
        }
        // The edge bands lie inside the area: with left 0, right 1000 and a threshold of 50, x
        // below 50 or above 950 counts as an edge.
        int left = areaRect.left + BORDER_THRESHOLD;
        int right = areaRect.right - BORDER_THRESHOLD;
        if (x < left || x > right) {
            //处理到达模式区域左边缘或右边缘
            if (startArrivePageEdge == 0L) {
                // The first sample in a band only starts the timer; returning true keeps
                // handleShelf from swapping items while the finger dwells.
                startArrivePageEdge = System.currentTimeMillis();
            } else {
                //超过指定时间，执行移动逻辑
                if (System.currentTimeMillis() - startArrivePageEdge < TIME_THRESHOLD) {
                    return true;
                }
                // Direction comes from which band was hit; anything not in the right band scrolls
                // left.
                boolean isScrollGoRight = x > areaRect.right - BORDER_THRESHOLD;
                handleCurrentPageEdge(dragData, isScrollGoRight);
                // Resetting means another full 500 ms of dwell is needed before the next page
                // move.
                startArrivePageEdge = 0L;
            }
            return true;
        } else {
            // Leaving the bands cancels any dwell in progress.
            startArrivePageEdge = 0L;
        }
        return false;
    }

    /**
     * 处理当前拖动View在边缘位置时发生的移动逻辑
     *
     * @param goRight 是否向右滑动
     */
    protected abstract void handleCurrentPageEdge(@NonNull T dragData, boolean goRight);

    /**
     * 拖动中时的更新逻辑
     */
    @Override
    public void handleShelf(@NonNull T dragData, float x, float y) {
        // An edge dwell consumes the event, so no item swap happens in the same call.
        if (handlePageEdge(dragData, x, y)) {
            return;
        }

        //遍历数据，找到当前坐标所在的数据
        for (int i = 0; i < shelfDatas.size(); i++) {
            Rect modeRect = shelfDatas.get(i).getRect();
            //坐标落在该数据的Rect内时，执行调换数据
            if (modeRect != null && modeRect.contains((int) x, (int) y)) {
                handleShelfData(dragData, shelfDatas.get(i));
                break;
            }
        }
    }

    /**
     * 移动ModeData数据
     */
    protected void moveShelfData(@NonNull T modeData, int newIndex) {
        StringFormatter.logWithValue("operate list moveShelfData ", newIndex, TAG);
        // newIndex may equal the size, which means append.
        if (newIndex > shelfDatas.size() || newIndex < 0) {
            return;
        }
        int oldIndex = shelfDatas.indexOf(modeData);
        if (oldIndex >= 0) {
            // Removing before re-adding keeps a single copy, and the adapter is told of a move
            // from oldIndex to newIndex; e.g. moving from 1 to 3 in five items leaves it at index
            // 3.
            shelfDatas.remove(modeData);
            shelfDatas.add(newIndex, modeData);
            shelfItemAdapter.notifyItemMoved(oldIndex, newIndex);
            // Positions shifted, so every item's rect and tag are re-read at once; the insert
            // branch does not do this.
            updateRectInfoImmediately();
        } else {
            shelfDatas.add(newIndex, modeData);
            shelfItemAdapter.notifyItemInserted(newIndex);
        }
    }

    /**
     * 插入到指定位置
     */
    protected void insertShelfData(@NonNull T modeData, int insertIndex, boolean isInsert) {
        StringFormatter.logWithValue("operate list insertShelfData ", insertIndex, TAG);
        if (insertIndex > shelfDatas.size() || insertIndex < 0) {
            return;
        }
        // An item already present is never added twice.
        if (shelfDatas.contains(modeData)) {
            return;
        }
        shelfDatas.add(insertIndex, modeData);
        // With isInsert false the new slot is reported as a change rather than an insertion.
        if (isInsert) {
            shelfItemAdapter.notifyItemInserted(insertIndex);
        } else {
            shelfItemAdapter.notifyItemChanged(insertIndex);
        }
    }

    /**
     * 移除指定位置的Mode数据
     */
    protected void removeShelfData(int removeIndex) {
        StringFormatter.logWithValue("operate list removeShelfData ", removeIndex, TAG);
        // Only an existing index is accepted, so size itself is rejected here, unlike insert and
        // move.
        if (removeIndex < 0 || removeIndex >= shelfDatas.size()) {
            return;
        }
        shelfDatas.remove(removeIndex);
        shelfItemAdapter.notifyItemRemoved(removeIndex);
    }

    protected void loadShelfData(@NonNull ShelfOperator<T> listener,
                                 @NonNull RecyclerView modeListView, @NonNull List<T> shelfDatas) {
        // The list is kept by reference, so every change made here also shows in the caller's
        // list.
        recyclerView = modeListView;
        this.shelfDatas = shelfDatas;
        operator = listener;
        shelfItemAdapter = recyclerView.getAdapter();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Registers updateRectInfoImmediately as the layout-children callback after calling
            // removeLayoutChildrenListener, so one load leaves a single registration from this
            // shelf.
            if (layoutManager instanceof OnLayoutChildrenListener) {
                ((OnLayoutChildrenListener) layoutManager).removeLayoutChildrenListener();
                ((OnLayoutChildrenListener) layoutManager).addLayoutChildrenListener(
                        this::updateRectInfoImmediately);
            }
        }
        // The item animator is replaced on every load.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean enterShelf(@NonNull T dragData) {
        // Entry is refused while rects are being refreshed.
        if (isRectInfoUpdating) {
            return false;
        }
        // Data already tagged for this shelf is accepted without redoing entry work; other data
        // becomes current, the list rects are refreshed, and repackageData retags it and clears
        // its rect before the operator hears of the entry.
        if (!TextUtils.equals(dragData.getDataTag(), getShelfTag())) {
            //Enter区域时,重制数据到固定的默认值
            this.currentDragData = dragData;
            updateRectInfoImmediately();
            repackageData(dragData);
            if (operator != null) {
                operator.onEnterShelf(getShelfTag(), dragData);
            }
        }
        return true;
    }

    @Override
    public boolean isArriveShelf(float x, float y) {
        // A point inside the area is ignored while the subclass reports it is busy.
        return areaRect.contains((int) x, (int) y) && !isWorking();
    }

    /**
     * 当前并发状态
     *
     * @return 正在运行
     */
    protected abstract boolean isWorking();

    @Override
    public boolean pickUpData(@NonNull T dragData) {
        Logger.i(TAG, "pickUpData " + dragData.getUniqueId());
        this.currentDragData = dragData;
        // The payload makes DragBaseAdapter do a partial bind that hides the picked-up item's view
        // instead of rebinding it.
        dragData.setDataType(DragShadowDataInterface.DRAG_DATA_TYPE_PICK_UP);
        if (shelfDatas.contains(dragData)) {
            shelfItemAdapter.notifyItemChanged(shelfDatas.indexOf(dragData),
                    DragShadowDataInterface.DRAG_DATA_TYPE_PICK_UP);
        }
        return true;
    }

    @Override
    public void putDownData(@NonNull T dragData) {
        Logger.d(TAG, "putDownData: " + dragData.getUniqueId());
        dragData.setDataType(DragShadowDataInterface.DRAG_DATA_TYPE_DEFAULT);
        shelfItemAdapter.notifyItemChanged(shelfDatas.indexOf(dragData),
                DragShadowDataInterface.DRAG_DATA_TYPE_DEFAULT);
    }

    @Override
    public void pickingEnd() {
        // Clearing the edge timer means the next drag starts with no dwell carried over.
        currentDragData = null;
        startArrivePageEdge = 0L;
        Logger.i(TAG, "pickingEnd");
    }

    @Override
    public void readyDataRect(T dragData, @NonNull final Runnable successAction) {
        // Null data gets no callback at all.
        if (dragData == null) {
            return;
        }
        // Only data tagged for this shelf, as enterShelf does, is handled; other data never runs
        // successAction.
        if (TextUtils.equals(dragData.getDataTag(), getShelfTag())) {
            // A known rect means the item is already measured, so the action runs at once.
            if (dragData.getRect() != null) {
                successAction.run();
                return;
            }

            //数据还没有Rect信息时，先插入到列表末尾
            insertShelfData(dragData, shelfDatas.size(), false);

            //布局完成后再读取新数据的Rect
            recyclerView.post(() -> {
                // Posted to run after the queued layout, so the new last item has a view; if it
                // still has none, getShelfDataRect returns null and the rect stays null.
                Rect rect = getShelfDataRect(
                        layoutManager.findViewByPosition(shelfDatas.indexOf(dragData)));
                dragData.setRect(rect);
                Logger.i(TAG, "readyDataRect newData rect " + rect);
                successAction.run();
            });
            // This runs before the posted block, refreshing rects for the items already laid out.
            updateRectInfoImmediately();
        }
    }

    @Override
    public void readyArea() {
        updateShelfRect();
    }

    @Override
    public void exitShelf(@NonNull T dragData) {
        // height holds the item's list index; data not in this shelf changes nothing and the
        // operator is not told.
        int height = shelfDatas.indexOf(dragData);
        if (height >= 0) {
            StringFormatter.logWithValue("exitShelf ", height, TAG);
            this.currentDragData = null;
            removeShelfData(height);
            if (operator != null) {
                operator.onExitShelf(getShelfTag(), dragData);
            }
        }
    }

    @Override
    public void detach() {
    }

    protected void repackageData(@NonNull T data) {
        // Tags the data for this shelf and clears its rect, which makes readyDataRect append and
        // measure it afresh.
        data.setDataTag(getShelfTag());
        data.setRect(null);
    }

    /**
     * 获取指定模式区的所有模式数据
     *
     * @return 模式集合
     */
    @Override
    public List<T> getShelfDatas() {
        // Rects are refreshed first; the returned list is the live one, not a copy.
        updateRectInfoImmediately();
        return shelfDatas;
    }

    /**
     * 立即更新Rect信息
     */
    protected void updateRectInfoImmediately() {
        StringBuilder logMessage = new StringBuilder("updateRectInfoImmediately: ");
        // Set for the whole loop so enterShelf refuses entries while rects are half updated.
        isRectInfoUpdating = true;
        int itemCount = shelfDatas.size();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            Rect rect;
            DragShadowDataInterface currentData = shelfDatas.get(i);
            // Items outside the visible range get a null rect, which keeps them out of
            // handleShelf's hit test.
            if (i < firstVisibleItemPosition || i > lastVisibleItemPosition) {
                rect = null;
                logMessage.append(currentData.getUniqueId()).append(", null");
            } else {
                rect = getShelfDataRect(layoutManager.findViewByPosition(i));
                logMessage.append(currentData.getUniqueId()).append(", ").append(rect);
            }
            currentData.setRect(rect);
            // Every item is retagged to this shelf on each refresh.
            currentData.setDataTag(getShelfTag());
        }
        Logger.logD(TAG, logMessage.toString());
        isRectInfoUpdating = false;
    }
}
