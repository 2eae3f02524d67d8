/*
 * Splits a list of ModeInfo entries into pages of at most maxCountPerPage and serves each page to
 * a pager as a RecyclerView with its own ModeEditPageAdapter. splitPage does the main work and is
 * called by the constructor, updateMaxCount and updateShownModes: it reuses existing page views,
 * creates missing ones, trims extras and reports the page count. Every page adapter shares one
 * removal listener, which collects removed modes into removedModes until detach unregisters it.
 * Pages can also be appended or removed one at a time, and each such change reports the new count.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import format.StringFormatter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragBaseAdapter;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.ShelfViewPagerAdapterInterface;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * mode edit page adapter
 */
public class FixedViewPagerAdapter extends HwPagerAdapter implements ShelfViewPagerAdapterInterface {
    private static final String TAG = "FixedViewPagerAdapter";
    /**
     * Ordered page views; the index in this list is the pager position, and getCount,
     * instantiateItem and getItemPosition all read it.
     */
    private final ArrayList<RecyclerView> pageViewList = new ArrayList<>();
    /**
     * Modes removed from any page, in the order their removal callbacks arrived.
     */
    private final List<ModeInfo> removedModes = new ArrayList<>(10);
    private Context context;
    private OnPageChangeListener pageChangeListener;
    private UiType uiType;
    // Maximum number of items per page
    private int maxCountPerPage;
    /**
     * Passed as the span count of each page's MoreGridLayoutManager.
     */
    private int menuSpan = 3;

    /**
     * Reads uiType each time a layout runs, so setUiType takes effect on the next layout; only
     * TAH_FULL and LAND_PAD get extra offsets.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            if (uiType == UiType.TAH_FULL || uiType == UiType.LAND_PAD) {
                UiUtil.calcModeMenuItemOffsetForOthers(outRect, uiType);
            }
        }
    };

    /**
     * One instance is registered on every page adapter, so removals from all pages land in the
     * same removedModes list.
     */
    private ModeEditPageAdapter.OnItemModifiedListener listener = new ModeEditPageAdapter.OnItemModifiedListener() {
        @Override
        public void onItemsRemoved(ModeInfo modeInfo, List<ModeInfo> fixedModes) {
            removedModes.add(modeInfo);
            ReporterWrap.atEditAction(0);
        }
    };

    private void setModifiedListener(ModeEditPageAdapter editPageAdapter) {
        editPageAdapter.setOnItemModifiedListener(listener);
    }

    /**
     * Page listener
     */
    public interface OnPageChangeListener {
        /**
         * Callback method when page count changes
         *
         * @param count changed page count
         */
        void onPageCountChangeListener(int count);
    }

    /**
     * each page data adapter
     *
     * @param items    menu item list
     * @param context  activity context
     * @param uiType   the type of ui
     * @param maxCount maxCount of page
     */
    public FixedViewPagerAdapter(ArrayList<ModeInfo> items, Context context, UiType uiType,
            int maxCount) {
        this.context = context;
        this.uiType = uiType;
        this.maxCountPerPage = maxCount;
        // No page listener exists yet, so this first split reports no count; setPageChangeListener
        // reports it once one is set.
        splitPage(items);
    }

    /**
     * split page according to item List
     *
     * @param items menu item list
     */
    private void splitPage(List<ModeInfo> items) {
        // maxCountPerPage must be above zero, or the modulo and division throw
        // ArithmeticException. Example: 7 items at 3 per page gives remain 1 and 3 pages; 6 items
        // gives remain 0 and 2 pages.
        int itemSize = items.size();
        int remain = itemSize % maxCountPerPage;
        int pageCount = itemSize / maxCountPerPage;
        if (remain != 0) {
            pageCount++;
        }
        // With no items, page 0 is kept or created empty, so the pager always has at least one
        // page.
        if (itemSize == 0) {
            updateMoreMenuRecyclerView(0, new ArrayList<>());
        } else {
            updateRecyclerView(pageCount, items, remain);
        }
        // Drops trailing pages left from an earlier, larger split; for example, going from 3 pages
        // to 2 removes the last one.
        while (pageViewList.size() > Math.max(pageCount, 1)) {
            pageViewList.remove(pageViewList.size() - 1);
        }
        if (pageChangeListener != null) {
            // Reports pageViewList.size(), which now equals the page count of this split.
            pageChangeListener.onPageCountChangeListener(pageViewList.size());
        }
        notifyDataSetChanged();
    }

    /**
     * update page data
     *
     * @param position page position
     * @param items    item list
     */
    private void updateMoreMenuRecyclerView(int position, List<ModeInfo> items) {
        // Pages are visited in order from 0, so a missing page is always the next index and is
        // appended; existing pages only receive their new item slice.
        if (position >= pageViewList.size()) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(
                    new MoreGridLayoutManager(context, menuSpan, pageViewList.size()));
            recyclerView.addItemDecoration(itemDecoration);
            ModeEditPageAdapter editPageAdapter = new ModeEditPageAdapter(items);
            setModifiedListener(editPageAdapter);
            editPageAdapter.setUiType(uiType);
            editPageAdapter.setPageIndex(position);
            recyclerView.setAdapter(editPageAdapter);
            pageViewList.add(recyclerView);
        } else {
            RecyclerView recyclerView = pageViewList.get(position);
            if (recyclerView.getAdapter() instanceof ModeEditPageAdapter) {
                ((ModeEditPageAdapter) recyclerView.getAdapter()).updateShownModes(items);
            }
        }
    }

    private void updateRecyclerView(int pageCount, List<ModeInfo> items, int remain) {
        List<ModeInfo> subItems;
        // Each page gets a subList view onto items; for 7 items at 3 per page this is [0,3), [3,6)
        // and [6,7).
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1) {
                // Checked before the i == 0 case, so a single-page list is cut by remain here,
                // e.g. 2 items at 3 per page give [0,2).
                subItems = remain != 0 ? items.subList(i * maxCountPerPage,
                        i * maxCountPerPage + remain)
                        : items.subList(i * maxCountPerPage, (i + 1) * maxCountPerPage);

            } else if (i == 0) {
                subItems = items.subList(0, maxCountPerPage);
            } else {
                subItems = items.subList(i * maxCountPerPage, (i + 1) * maxCountPerPage);
            }
            updateMoreMenuRecyclerView(i, subItems);
        }

    }

    /**
     * add new page to end
     */
    public void addNewPage() {
        // Builds the new page the same way splitPage does, with an empty list and the next page
        // index.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(
                new MoreGridLayoutManager(context, menuSpan, pageViewList.size()));
        recyclerView.addItemDecoration(itemDecoration);
        ModeEditPageAdapter editPageAdapter = new ModeEditPageAdapter(new ArrayList<>());
        setModifiedListener(editPageAdapter);
        editPageAdapter.setUiType(uiType);
        editPageAdapter.setPageIndex(pageViewList.size());
        recyclerView.setAdapter(editPageAdapter);
        pageViewList.add(recyclerView);
        notifyDataSetChanged();
        if (pageChangeListener != null) {
            pageChangeListener.onPageCountChangeListener(pageViewList.size());
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Unregisters the shared listener from every current page so removals stop reaching
     * removedModes.
     */
    public void detach() {
        for (RecyclerView view : pageViewList) {
            RecyclerView.Adapter<?> adapter = view.getAdapter();
            if (adapter instanceof ModeEditPageAdapter) {
                ((ModeEditPageAdapter) adapter).removeOnItemModifiedListener(listener);
            }
        }
    }

    /**
     * Get the list of all items in each page.
     *
     * @return list of items
     */
    public List<ModeInfo> getAllItems() {
        // Concatenates every page's items in page order; updateMaxCount re-splits this combined
        // list.
        List<ModeInfo> items = new ArrayList<>();
        for (RecyclerView recyclerView : pageViewList) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!(adapter instanceof DragBaseAdapter)) {
                continue;
            }
            items.addAll(((DragBaseAdapter<?, ModeInfo>) adapter).getModeItems());
        }
        return items;
    }

    @Override
    public int getCount() {
        return pageViewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages still in pageViewList keep their place; any other object is reported as gone so
        // the pager drops it after notifyDataSetChanged.
        if (object instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) object;
            if (pageViewList.contains(recyclerView)) {
                // position unchanged
                return -1;
            }
        }
        // position none
        return -2;
    }

    @Override
    public int getMaxCount() {
        return this.maxCountPerPage;
    }

    /**
     * get removed mode table
     *
     * @return removed mode table
     */
    public List<ModeInfo> getRemovedItems() {
        return removedModes;
    }

    /***
     * get page view list
     *
     * @return ArrayList<RecyclerView>
     */
    @Override
    public ArrayList<RecyclerView> getViews() {
        return this.pageViewList;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = pageViewList.get(position);
        // A view can have only one parent, so the page is detached from any earlier container
        // before addView, which would otherwise throw IllegalStateException.
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(recyclerView);
        }
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * remove page from Adapter.
     *
     * @param position : position of view
     */
    public void removePage(int position) {
        StringFormatter.logValue("removePage ", position, TAG);
        // Throws IndexOutOfBoundsException for a position outside the list; on success the pager
        // refreshes and the new count is reported.
        pageViewList.remove(position);
        notifyDataSetChanged();
        if (pageChangeListener != null) {
            pageChangeListener.onPageCountChangeListener(pageViewList.size());
        }
    }

    /**
     * set page change listener.
     *
     * @param pageChangeListener page listener
     */
    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        // Reports the current count right away, so the listener can sync before any change; a null
        // argument throws NullPointerException here.
        this.pageChangeListener = pageChangeListener;
        this.pageChangeListener.onPageCountChangeListener(pageViewList.size());
    }

    /**
     * Update the current UI type.
     *
     * @param uiType ui type
     */
    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        if (pageViewList == null || pageViewList.isEmpty()) {
            return;
        }
        // Pushes the type down to every page adapter so items bind for the new UI.
        for (RecyclerView r : pageViewList) {
            RecyclerView.Adapter<?> adapter = r.getAdapter();
            if (adapter instanceof ModeEditPageAdapter) {
                ((ModeEditPageAdapter) adapter).setUiType(uiType);
            }
        }
    }

    public void updateMaxCount(int maxCount) {
        // Re-splits the items currently shown, so they flow onto more or fewer pages, e.g. 7 items
        // going from 3 to 4 per page changes 3 pages into 2.
        maxCountPerPage = maxCount;
        splitPage(getAllItems());
    }

    /**
     * update items shown
     *
     * @param items items list
     */
    public void updateShownModes(List<ModeInfo> items) {
        if (items == null) {
            return;
        }
        Logger.i(TAG, "updateShownModes size " + items.size());
        // splitPage already notifies the pager and reports the page count; a null list leaves the
        // pages as they are.
        splitPage(items);
        notifyDataSetChanged();
    }
}
