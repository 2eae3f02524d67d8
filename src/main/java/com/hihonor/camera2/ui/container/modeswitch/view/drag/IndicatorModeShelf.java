/*
 * A BaseModeShelf over a RecyclerView with a LinearLayoutManager, whose items can be reordered by
 * dragging. init checks the adapter and layout manager, scrolls to the last item and loads the
 * adapter's items. During a drag, handleShelf first lets the page-edge handling run, then finds
 * the item under the finger along the list's axis and passes it to handleShelfData. A move at a
 * page edge shifts the item one slot, scrolls to it and reports the exchange to the operator.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.utils.Logger;

/**
 * <p>Indicator mode shelf</p>
 *
 * @param <T> drag data type
 */
public class IndicatorModeShelf<T extends DragShadowDataInterface> extends
        BaseModeShelf<T> {
    /**
     * Compared with items' data tags to decide membership, and by DragShadowOperator to detect the
     * more-only target.
     */
    public static final String SHELF_TAG = "IndicatorModeShelf";

    public IndicatorModeShelf(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only the list's main axis is compared. In a vertical list with a rect from top 100 to bottom
     * 160, y 159 hits whatever x is, while y 160 misses.
     */
    private boolean isTargetShelfData(Rect target, int x, int y) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            Logger.i(SHELF_TAG, "layout manager is not linear!");
            return false;
        }

        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();

        if (orientation == RecyclerView.VERTICAL) {
            return y >= target.top && y < target.bottom;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            return x >= target.left && x < target.right;
        }

        return target.contains(x, y);
    }

    @Override
    public String getShelfTag() {
        return SHELF_TAG;
    }

    @Override
    protected void handleCurrentPageEdge(T modeItem, boolean right) {
        int index = shelfDatas.indexOf(modeItem);
        if (index == -1) {
            index = right ? layoutManager.findLastVisibleItemPosition() :
                    layoutManager.findFirstVisibleItemPosition();
            insertShelfData(modeItem, index, true);
        }

        int offset = right ? 1 : -1;
        int pageItemIndex = index + offset;
        if (pageItemIndex < 0 || pageItemIndex >= shelfDatas.size()) {
            return;
        }

        T targetItem = shelfDatas.get(pageItemIndex);
        Logger.i(SHELF_TAG, "handlePageEdge: " + targetItem.getUniqueId());

        moveShelfData(modeItem, pageItemIndex);

        // Scrolls so that the moved item stays on screen.
        recyclerView.scrollToPosition(pageItemIndex);

        if (operator != null) {
            operator.shelfDataExchanged(modeItem, index, pageItemIndex);
        }
    }

    @Override
    protected boolean isWorking() {
        return false;
    }

    @Override
    public void handleShelf(T modeItem, float px, float py) {
        if (handlePageEdge(modeItem, px, py)) {
            return;
        }
        for (int i = 0; i < shelfDatas.size(); i++) {
            Rect rect = shelfDatas.get(i).getRect();
            if (rect == null) {
                continue;
            }
            if (isTargetShelfData(rect, (int) px, (int) py)) {
                handleShelfData(modeItem, shelfDatas.get(i));
                break;
            }
        }
    }

    @Override
    protected void handleShelfData(T modeItem, T targetItem) {
        super.handleShelfData(modeItem, targetItem);
        String modeTag = modeItem.getDataTag();
        int targetItemPosition = shelfDatas.indexOf(targetItem);
        int dragItemPosition = shelfDatas.indexOf(modeItem);
        if (TextUtils.equals(modeTag, SHELF_TAG) && dragItemPosition != targetItemPosition) {
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (targetItemPosition != 0 && dragItemPosition != 0) {
                if (firstItemPosition == targetItemPosition || firstItemPosition == dragItemPosition) {
                    recyclerView.scrollToPosition(targetItemPosition - 1);
                }
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public boolean init(DragShadowOperator<T> operator) {
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof DragBaseAdapter)) {
            Logger.i(SHELF_TAG, "can not cast adapter to DragBaseAdapter");
            return false;
        }

        DragBaseAdapter<? extends RecyclerView.ViewHolder, T> modeAdapter = (DragBaseAdapter<RecyclerView.ViewHolder, T>) adapter;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            Logger.i(SHELF_TAG, "can not to GridLayoutManager");
            return false;
        }

        int itemCount = layoutManager.getItemCount();

        layoutManager.scrollToPosition(itemCount - 1);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        loadShelfData(operator, recyclerView, modeAdapter.getModeItems());
        return true;
    }
}
