/*
 * Moves items between the pages of a paged shelf so that pages stay filled while a dragged item
 * changes page. Each page is read afresh from the pager adapter's list of RecyclerViews, with its
 * items taken from that page's drag adapter. Each change to an item list is followed by the
 * matching adapter notification. PagesModeShelf calls it on page selection, on overflow and when a
 * page has a gap.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.utils.Logger;

import java.util.List;

public class PagesSwitcher<T extends DragShadowDataInterface> {
    private static final String TAG = "PagesSwitcher";

    private final ShelfViewPagerAdapterInterface pageAdapter;

    /**
     * @param pageAdapter adapter
     */
    public PagesSwitcher(ShelfViewPagerAdapterInterface pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    public int getMaxCount() {
        return pageAdapter.getMaxCount();
    }

    /**
     * Builds a new wrapper on each call; it returns null for an index outside the views list or
     * for a page whose adapter is not a drag adapter, and callers then stop.
     */
    public ShelfPage<T> getPage(int position) {
        List<RecyclerView> views = pageAdapter.getViews();
        if (position < 0 || position >= views.size()) {
            Logger.e(TAG, "show fail");
            return null;
        }
        RecyclerView recyclerView = views.get(position);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof DragBaseAdapter)) {
            Logger.e(TAG, "can not to DragBaseAdapter");
            return null;
        }
        DragBaseAdapter shelfItemAdapter = (DragBaseAdapter) adapter;
        List<T> items = shelfItemAdapter.getModeItems();
        Logger.d(TAG, "showPage size " + items.size());
        return new ShelfPage<T>(recyclerView, shelfItemAdapter, items);
    }

    /**
     * Moves data from the page in its extra to position and keeps counts level by sending one item
     * back. Going back, the target page's last item goes to the end of the source page; going
     * forward, its first item does. For example, moving x from page 0 to page 1 holding [a, b, c]
     * appends a to page 0 and leaves [b, c, x]. If data is missing from its source page nothing
     * changes, and on the same page it just moves to the end.
     */
    public void onPageDataSwitch(int position, T data) {
        int form = data.getExtra();
        ShelfPage<T> fromPage = getPage(form);
        if (fromPage == null) {
            return;
        }
        int dataIndex = fromPage.datas.indexOf(data);
        if (dataIndex < 0) {
            return;
        }
        fromPage.datas.remove(dataIndex);
        fromPage.adapter.notifyItemRemoved(dataIndex);
        ShelfPage<T> toPage = getPage(position);
        if (toPage == null) {
            return;
        }
        List<T> datas = toPage.datas;
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = toPage.adapter;
        if (position != form && !datas.isEmpty()) {
            int targetIndex;
            if (position < form) {
                targetIndex = datas.size() - 1;
            } else {
                targetIndex = 0;
            }
            T targetData = datas.get(targetIndex);
            datas.remove(targetData);
            adapter.notifyItemRemoved(targetIndex);
            fromPage.datas.add(targetData);
            fromPage.adapter.notifyItemInserted(fromPage.datas.size() - 1);
        }
        datas.add(data);
        adapter.notifyItemInserted(datas.size() - 1);
    }

    /**
     * Puts data into the last slot of a full page and appends the evicted item to the next page
     * when one exists; notifyItemChanged fits because the slot count stays the same.
     */
    public void onThisPageFull(int position, T data) {
        if (getPage(position) == null) {
            return;
        }
        ShelfPage<T> currentPage = getPage(position);
        int lastRemoveIndex = currentPage.datas.size() - 1;
        T remove = currentPage.datas.remove(lastRemoveIndex);
        currentPage.datas.add(data);
        currentPage.adapter.notifyItemChanged(lastRemoveIndex);
        ShelfPage<T> nextPage = getPage(position + 1);
        if (nextPage == null) {
            return;
        }
        nextPage.datas.add(remove);
        int insert = nextPage.datas.size() - 1;
        nextPage.adapter.notifyItemInserted(insert);
    }

    /**
     * Fills a gap on page position by moving the next page's first item to its end; an empty or
     * missing next page leaves both pages unchanged.
     */
    public void shrinkNextPage(int position) {
        ShelfPage<T> fromPage = getPage(position + 1);
        if (fromPage == null) {
            return;
        }
        if (fromPage.datas.isEmpty()) {
            return;
        }
        T data = fromPage.datas.remove(0);
        fromPage.adapter.notifyItemRemoved(0);
        ShelfPage<T> toPage = getPage(position);
        if (toPage != null) {
            toPage.datas.add(data);
            int insert = toPage.datas.size() - 1;
            toPage.adapter.notifyItemInserted(insert);
        }

    }

    /**
     * Short-lived grouping of one page's RecyclerView, drag adapter and item list, created by
     * getPage.
     */
    public static class ShelfPage<T extends DragShadowDataInterface> {

        RecyclerView view;

        List<T> datas;

        DragBaseAdapter<? extends RecyclerView.ViewHolder, T> adapter;

        public ShelfPage(
                RecyclerView view,
                DragBaseAdapter<? extends RecyclerView.ViewHolder, T> adapter,
                List<T> datas
        ) {
            this.datas = datas;
            this.view = view;
            this.adapter = adapter;
        }
    }
}
