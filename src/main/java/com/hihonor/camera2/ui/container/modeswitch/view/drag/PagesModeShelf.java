/*
 * Runs a drag-and-drop shelf across the pages of a view pager, where each page is a RecyclerView
 * whose items come from its drag adapter. It listens to the pager's page events. On each selection
 * it reloads the base shelf with that page's view and items, and an item still being dragged is
 * carried onto the new page through PagesSwitcher. When a drop fills a page or a removal leaves a
 * gap, items move to or from the next page, and PageChangeCallback is asked to add or drop pages.
 * onPageSelected does nothing until init has built pagesManager, and detach removes both
 * listeners.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.ModeEditPageAdapter;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

public class PagesModeShelf<T extends DragShadowDataInterface> extends BaseModeShelf<T>
        implements HwViewPager.OnPageChangeListener {
    /**
     * tag
     */
    public static final String SHELF_TAG = "PagesModeShelf";

    /**
     * Built in init from the pager's adapter and null until then.
     */
    private PagesSwitcher<T> pagesManager;

    private PageChangeCallback callback;

    /**
     * Last scroll state reported by the pager; isWorking treats any value other than zero as a
     * page change in progress.
     */
    private int scrollState;

    private final com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager viewPager;

    /**
     * Set on each edit-page adapter loaded into the shelf; a removed item leaves the shelf, which
     * may pull an item back from the next page, and the current page is dropped if it is left
     * empty.
     */
    private ModeEditPageAdapter.OnItemModifiedListener listener = new ModeEditPageAdapter.OnItemModifiedListener() {
        @Override
        public void onItemsRemoved(ModeInfo data, List<ModeInfo> changedList) {
            exitShelf((T) data);
            //检查是否页面没有元素了，需要删除页了
            removeCurrentPageIfNeeds();
        }
    };

    public PagesModeShelf(com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager viewPager,
            PageChangeCallback callback) {
        this.viewPager = viewPager;
        this.callback = callback;
        // Page events can arrive before init from here on; they are ignored until pagesManager
        // exists, and only detach unregisters this listener.
        this.viewPager.addOnPageChangeListener(this); // NOSONAR
    }

    @Override
    public boolean init(DragShadowOperator<T> operator) {
        this.operator = operator;
        int currentItem = viewPager.getCurrentItem();
        HwPagerAdapter adapter = viewPager.getAdapter();
        // The pager adapter must also expose the per-page RecyclerViews and the page capacity;
        // without them the shelf cannot switch pages, so init reports failure.
        if (!(adapter instanceof ShelfViewPagerAdapterInterface)) {
            Logger.i(SHELF_TAG, "init adapter fail");
            return false;
        }
        pagesManager = new PagesSwitcher<T>((ShelfViewPagerAdapterInterface) viewPager.getAdapter());
        PagesSwitcher.ShelfPage<T> shelfPage = pagesManager.getPage(currentItem);
        if (shelfPage == null) {
            Logger.i(SHELF_TAG, "init shelfPage fail");
            return false;
        }
        // Only the page shown now is loaded; other pages are loaded by showPage as they get
        // selected.
        loadShelfData(this.operator, shelfPage.view, shelfPage.datas);
        return true;
    }

    @Override
    protected void loadShelfData(ShelfOperator<T> operator, RecyclerView recyclerView, List<T> data) {
        super.loadShelfData(operator, recyclerView, data);
        // Only edit-page adapters report item removal, so only they get the listener; any other
        // adapter is loaded without it.
        if (shelfItemAdapter instanceof ModeEditPageAdapter) {
            ModeEditPageAdapter adapter = (ModeEditPageAdapter) shelfItemAdapter;
            adapter.setOnItemModifiedListener(listener);
        }
    }

    @Override
    public String getShelfTag() {
        return SHELF_TAG;
    }

    /**
     * 翻页
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * find the page which would selected event happened
     *
     * @param position page position
     */
    @Override
    public void onPageSelected(int position) {
        if (pagesManager == null) {
            return;
        }
        Logger.e(SHELF_TAG, "onPageSelected currentItem  position " + position);
        showPage(position);
        // During a drag, the dragged item moves from the page recorded in its extra onto the newly
        // selected page; with no drag, the item rectangles are refreshed for the new page instead.
        if (currentDragData != null) {
            pagesManager.onPageDataSwitch(position, currentDragData);
        } else {
            updateRectInfoImmediately();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.e(SHELF_TAG, "onPageScrollStateChanged " + state);
        scrollState = state;
    }

    @Override
    public void handleShelf(T data, float shadowCenterX, float shadowCenterY) {
        // Moves are ignored while the pager scrolls, so rectangles from a half-moved page are not
        // used.
        if (isWorking()) { // if item view animating, skip
            return;
        }
        // An item of this shelf still tagged with another page is first moved onto the current
        // page, and that event ends there; later events find the extra equal to the current page
        // and reach the base handling.
        if (handleOtherPageData(data)) { // handle other page working, skip
            return;
        }
        int currentItem = viewPager.getCurrentItem(); // get current page
        // Tag the item with the page it is now over, so handleOtherPageData and onPageDataSwitch
        // know its source page.
        data.setExtra(currentItem); // set extra info
        super.handleShelf(data, shadowCenterX, shadowCenterY); // super handle data
    }

    @Override
    protected Rect getAreaRect(View dataView) {
        return getShelfDataRect(dataView);
    }

    /**
     * Computes the item's rectangle relative to its own page rather than the whole pager. Each
     * left and top offset is taken modulo the page size, which strips the page's position inside
     * the pager. For example, with pages 1080 wide, a RecyclerView on the third page sits at left
     * 2160, and 2160 % 1080 = 0. An item at left 100 in it therefore gets x = 100, as on the first
     * page.
     */
    @Override
    protected Rect getShelfDataRect(View itemView) {
        // 其他页面入场时会返回null
        if (itemView == null || itemView instanceof DragShadowView) {
            return null;
        }
        // 获取page宽高
        int pageWidth = viewPager.getWidth();
        int pageHeight = viewPager.getHeight();
        // Using Integer.MAX_VALUE turns the modulo off, so offsets below that limit add up
        // unchanged.
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            pageWidth = Integer.MAX_VALUE;
            pageHeight = Integer.MAX_VALUE;
            // 屏幕横向时，修改坐标系到屏幕
        }
        // 计算item相对page左上角的坐标
        int px = itemView.getLeft() % pageWidth;
        int py = itemView.getTop() % pageHeight;
        View curView = itemView;
        // 按一定深度向上计算
        int deep = 3;
        // Only up to three ancestors are added; the walk stops early at a parent that is not a
        // ViewGroup or at a drag shadow view.
        while (deep-- > 0) {
            ViewGroup curGroup = null; // NOSONAR
            if (curView.getParent() instanceof ViewGroup) {
                curGroup = (ViewGroup) curView.getParent(); // NOSONAR
            }
            if (curGroup == null || curGroup instanceof DragShadowView) {
                break;
            }
            // 如果是viewpager的item, 需要按照page计算位置
            px += curGroup.getLeft() % pageWidth;
            py += curGroup.getTop() % pageHeight;
            curView = curGroup;
        }
        Rect rect = new Rect();
        rect.set(px, py, px + itemView.getWidth(), py + itemView.getHeight());
        return rect;
    }

    @Override
    protected void handleCurrentPageEdge(T data, boolean toNext) { // NOSONAR
        // Called when the shadow reaches a page edge; the page change that follows fires
        // onPageSelected, which carries the item along.
        if (toNext) {
            nextPage(); // turn to next page
        } else {
            prePage(); // turn to prev page
        }
    }

    @Override
    protected boolean isWorking() {
        return scrollState != 0; // if page is changing, return true
    }

    @Override
    public void detach() {
        // remove listener, otherwise will continue listen
        if (shelfItemAdapter instanceof ModeEditPageAdapter) {
            ModeEditPageAdapter adapter = (ModeEditPageAdapter) shelfItemAdapter;
            adapter.removeOnItemModifiedListener(listener);
        }
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * data will exited from shelf
     * check if need to fill the gap
     *
     * @param data data
     */
    @Override
    public void exitShelf(T data) {
        Logger.i(SHELF_TAG, "exitShelf " + data.getUniqueId());
        super.exitShelf(data);
        // A page still at capacity has no gap to fill; otherwise the first item of the next page
        // is pulled to the end of this one.
        if (shelfDatas.size() >= pagesManager.getMaxCount()) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int nextPage = currentItem + 1;
        PagesSwitcher.ShelfPage<T> page = pagesManager.getPage(nextPage);
        if (page == null) {
            return;
        }
        pagesManager.shrinkNextPage(currentItem);
        // page was fetched before the shift; when its list reports empty, the callback is asked to
        // drop the next page.
        if (page.datas.isEmpty()) {
            callback.shrinkExtraPage(nextPage);
        }
    }

    @Override
    public boolean pickUpData(T data) {
        // Stamp the item with the index of the page it is picked from, read from the item adapter,
        // before the base pick-up runs.
        if (shelfItemAdapter instanceof DragBaseAdapter) {
            DragBaseAdapter<? extends RecyclerView.ViewHolder, T> adapter =
                    (DragBaseAdapter<? extends RecyclerView.ViewHolder, T>) shelfItemAdapter;
            data.setExtra(adapter.getPageIndex());
        }
        return super.pickUpData(data);
    }

    /**
     * if the current page is full, create the next page when missing
     * and move the last data of the current page to the next page
     *
     * @param data drag view data
     */
    @Override
    protected void repackageData(T data) {
        int currentItem = viewPager.getCurrentItem();
        PagesSwitcher.ShelfPage<T> current = pagesManager.getPage(currentItem);
        if (current == null) {
            return;
        }
        // On a full page the dropped item takes the last slot and that slot's item is pushed to
        // the end of the next page, which the callback is asked to create when none follows. For
        // example, with capacity 8, dropping x onto [a..h] leaves [a..g, x] and appends h to the
        // next page.
        if (current.datas.size() >= pagesManager.getMaxCount()) {
            PagesSwitcher.ShelfPage<T> next = pagesManager.getPage(currentItem + 1);
            if (next == null) {
                callback.createNewPage();
            }
            data.setExtra(currentItem); // record from page to data
            pagesManager.onThisPageFull(currentItem, data);
        }
        super.repackageData(data);
    }

    @Override
    public void pickingEnd() {
        super.pickingEnd();
        // Once a pick ends, a page left with no items is removed through the callback.
        removeCurrentPageIfNeeds();
    }

    private void removeCurrentPageIfNeeds() {
        if (shelfDatas.isEmpty()) {
            callback.shrinkExtraPage(viewPager.getCurrentItem());
        }
    }

    private boolean handleOtherPageData(T data) {
        // if other page selected, the data will exchange to current page
        int currentItem = viewPager.getCurrentItem();
        // Items tagged for another shelf are passed on; only this shelf's items carry a page index
        // in their extra.
        if (!TextUtils.equals(data.getDataTag(), getShelfTag())) {
            return false;
        }
        if (data.getExtra() == currentItem) {
            return false;
        }
        pagesManager.onPageDataSwitch(currentItem, data);
        data.setExtra(currentItem);
        return true;
    }

    private void nextPage() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1);
    }

    private void prePage() {
        int currentItem = viewPager.getCurrentItem();
        // Stays on the first page, as there is no page before index 0.
        if (currentItem - 1 < 0) {
            return;
        }
        viewPager.setCurrentItem(currentItem - 1);
    }

    private void showPage(int position) {
        // An out-of-range position, or a page without a drag adapter, leaves the shelf on its
        // previous page data.
        PagesSwitcher.ShelfPage<T> shelfPage = pagesManager.getPage(position);
        if (shelfPage == null) {
            return;
        }
        loadShelfData(operator, shelfPage.view, shelfPage.datas);
    }

    /**
     * Implemented by the pager's owner, which adds or removes pages as items overflow or run out.
     */
    public interface PageChangeCallback {
        /**
         * if a page has become empty
         * shrink pages count
         * @param position page position
         */
        void shrinkExtraPage(int position);

        /**
         * if current page is full and next page is empty
         * create new page
         */
        void createNewPage();
    }
}
