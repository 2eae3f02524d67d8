/*
 * Splits a list of menu items into pages of at most maxCountPerPage entries and gives each page to
 * a pager as a RecyclerView with its own MoreMenuAdapter. The constructor and both update methods
 * go through splitPage. splitPage either builds a fresh set of page views or trims and refills the
 * cached ones, then reports the page count to the page listener and notifies the pager.
 * instantiateItem and destroyItem attach and detach those same cached RecyclerViews instead of
 * creating views. Clicks from every page adapter come back through this class and go on to the
 * optional item operation listener.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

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
import com.hihonor.camera2.ui.container.modeswitch.view.edit.MoreGridLayoutManager;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.MoreMenuRecyclerView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuViewPagerAdapter extends HwPagerAdapter implements MoreMenuAdapter.OnItemClickListener {
    private static final String TAG = "MoreMenuViewPagerAdapter";

    /**
     * Page capacity; the default 9 is also what resetMaxCountPerPageIfNeed falls back to when
     * given 0.
     */
    private int maxCountPerPage = 9;

    /**
     * Cached page views, indexed by page position. getCount, instantiateItem and getPageViewList
     * all read this list directly, so its size is the pager's page count.
     */
    private final ArrayList<RecyclerView> pageViewList = new ArrayList<>();

    private OnPageChangeListener pageChangeListener;
    private ItemOperationListener itemOperationListener;
    private Context context;

    private UiType uiType = UiType.PHONE;

    /**
     * Shared by every page. It reads the uiType field each time offsets are computed, so a later
     * setUiType takes effect on the next layout. For other types outRect is left as RecyclerView
     * passes it in.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            if (uiType == UiType.TAH_FULL || uiType == UiType.LAND_PAD) {
                UiUtil.calcModeMenuItemOffsetForOthers(outRect, uiType);
            }
        }
    };

    /**
     * allModes must not be null, since splitPage reads its size. uiType is stored before splitPage
     * so that the pages built here pick it up.
     */
    public MoreMenuViewPagerAdapter(List<MoreMenuItem> allModes, Context context, UiType uiType, int maxMenuCount) {
        this.context = context;
        this.uiType = uiType;
        resetMaxCountPerPageIfNeed(maxMenuCount);
        splitPage(allModes);
    }

    private void createPage(int pageSize, List<MoreMenuItem> shownModes) {
        // Drops all old page views so every page is rebuilt; with pageSize 0 the list stays empty.
        pageViewList.clear();
        // Items left over for the last page, where 0 means the list divides evenly. With 20 items
        // and 9 per page this is 2, so the last of 3 pages takes subList(18, 20). With 18 items it
        // is 0, and the last of 2 pages takes subList(9, 18).
        int countOfFinalPage = shownModes.size() % maxCountPerPage;
        for (int i = 0; i < pageSize; i++) {
            List<MoreMenuItem> allPageModes;
            if (i == pageSize - 1) {
                allPageModes = shownModes.subList(i * maxCountPerPage, (countOfFinalPage != 0)
                        ? maxCountPerPage * i + countOfFinalPage
                        : (i + 1) * maxCountPerPage);
            } else {
                // Every page before the last is full; the i == 0 branch yields the same range as
                // the general formula.
                allPageModes = (i == 0)
                        ? shownModes.subList(0, maxCountPerPage)
                        : shownModes.subList(i * maxCountPerPage, (i + 1) * maxCountPerPage);
            }
            RecyclerView pageView = new MoreMenuRecyclerView(context);
            pageView.setLayoutManager(new MoreGridLayoutManager(context, 3, i));
            pageView.addItemDecoration(itemDecoration);
            // subList returns ranges backed by shownModes rather than copies. The adapter reports
            // clicks back to this class.
            MoreMenuAdapter adapter = new MoreMenuAdapter(allPageModes, this);
            adapter.setUiType(this.uiType);
            adapter.setPageIndex(i);
            pageView.setAdapter(adapter);
            pageViewList.add(pageView);
        }
    }

    /**
     * Runs after splitPage has trimmed pageViewList to pageSize views, so the loop's last index is
     * pageSize - 1 and the same slicing as createPage applies.
     */
    private void refreshAllPage(int pageSize, List<MoreMenuItem> shownModes) {
        int countOfFinalPage = shownModes.size() % maxCountPerPage;
        int pageCount = pageViewList.size();
        for (int i = 0; i < pageCount; i++) {
            RecyclerView pageRecyclerView = pageViewList.get(i);
            RecyclerView.Adapter adapter = pageRecyclerView.getAdapter();
            if (adapter instanceof MoreMenuAdapter) {
                List<MoreMenuItem> allPageModes = new ArrayList<>();
                if (i == pageSize - 1) {
                    allPageModes = shownModes.subList(i * maxCountPerPage, (countOfFinalPage != 0)
                            ? maxCountPerPage * i + countOfFinalPage
                            : (i + 1) * maxCountPerPage);
                } else {
                    allPageModes = (i == 0)
                            ? shownModes.subList(0, maxCountPerPage)
                            : shownModes.subList(i * maxCountPerPage, (i + 1) * maxCountPerPage);
                }
                ((MoreMenuAdapter) adapter).updateModes(allPageModes);
                // Setting the same adapter again makes the RecyclerView drop its current item
                // views and lay them out again with the new data.
                pageRecyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Only 0 is replaced by the default 9; any other value is used as given.
     */
    private void resetMaxCountPerPageIfNeed(int maxCountPerPage) {
        if (maxCountPerPage == 0) {
            Logger.i(TAG, "resetMaxCountPerPageIfNeed");
            maxCountPerPage = 9;
        }
        this.maxCountPerPage = maxCountPerPage;
    }

    private void splitPage(List<MoreMenuItem> shownModes) {
        int modeSize = shownModes.size();
        // This and the next two lines do ceiling division. 20 items at 9 per page give total 2 and
        // remainder 2, so 3 pages; 0 items give 0 pages.
        int remainder = modeSize % maxCountPerPage;
        int total = modeSize / maxCountPerPage;
        int pageSize = (remainder != 0) ? total + 1 : total;
        // Needing more pages than are cached, or none at all, means a full rebuild. Otherwise the
        // first pageSize views are kept and refilled, so the pager keeps its view objects.
        if (pageSize == 0 || pageSize > pageViewList.size()) {
            createPage(pageSize, shownModes);
        } else {
            // The copy is needed because a subList of pageViewList itself would be emptied by the
            // clear on the next lines before addAll reads it.
            ArrayList<RecyclerView> copy = new ArrayList<>(pageViewList);
            List<RecyclerView> subList = copy.subList(0, pageSize);
            pageViewList.clear();
            pageViewList.addAll(subList);
            refreshAllPage(pageSize, shownModes);
        }
        StringFormatter.logWithValue("split page count ", pageSize, TAG);
        // The constructor runs this before any listener can be set, so its count is reported by
        // setPageChangeListener instead.
        if (pageChangeListener != null) {
            pageChangeListener.onPageCountChangeListener(pageSize);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return pageViewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return -2;
    }

    public ArrayList<RecyclerView> getPageViewList() {
        return pageViewList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are reused across instantiations, so a view may still sit in an earlier container.
        // Android rejects adding a view that already has a parent, hence the removal first.
        RecyclerView view = pageViewList.get(position);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @Override
    public void onItemClick(String modeSettingKey) {
        // Every page adapter reports here; with no listener set, the click goes nowhere.
        if (itemOperationListener != null) {
            itemOperationListener.onItemClick(modeSettingKey);
        }
    }

    @Override
    public boolean onItemLongClick(String modeSettingKey, int position) {
        // With no listener set, the result is false.
        if (itemOperationListener != null) {
            return itemOperationListener.onItemLongClick(modeSettingKey, position);
        }
        return false;
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        this.itemOperationListener = itemOperationListener;
    }

    /**
     * The listener must not be null. It is called at once with the current page count, so it
     * learns about pages built before it was registered.
     */
    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        this.pageChangeListener.onPageCountChangeListener(pageViewList.size());
    }

    /**
     * Stores the new type for the item decoration and pages built later, and passes it to the
     * adapters of existing pages.
     */
    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        if (pageViewList == null || pageViewList.isEmpty()) {
            return;
        }
        for (RecyclerView recyclerView : pageViewList) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof MoreMenuAdapter) {
                ((MoreMenuAdapter) adapter).setUiType(uiType);
            }
        }
    }

    /**
     * allModes must not be null. The count goes through the same 0 fallback before the list is
     * split again.
     */
    public void updateMoreMenuCount(List<MoreMenuItem> allModes, int modeCountPerLine) {
        resetMaxCountPerPageIfNeed(modeCountPerLine);
        splitPage(allModes);
    }

    /**
     * Unlike the constructor and updateMoreMenuCount, a null list is ignored here and the pages
     * stay as they were.
     */
    public void updateShownModes(List<MoreMenuItem> shownModes) {
        if (shownModes == null) {
            return;
        }
        Logger.i(TAG, "updateShownModes " + shownModes.size());
        splitPage(shownModes);
        notifyDataSetChanged();
    }

    public interface ItemOperationListener {
        void onItemClick(String modeSettingKey);

        boolean onItemLongClick(String modeSettingKey, int position);
    }

    public interface OnPageChangeListener {
        void onPageCountChangeListener(int pageCount);
    }
}
