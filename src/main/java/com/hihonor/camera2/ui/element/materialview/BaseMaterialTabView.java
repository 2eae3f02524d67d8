/*
 * Shows downloadable material items grouped into tabs, with one MaterialListAdapter for each name
 * in modeNameList, inside one horizontal RecyclerView. Clicking a tab restyles the title and
 * highlight views and swaps that tab's adapter into the list. Subclasses supply each tab's item
 * data, view holders by position, the item click listener and a log tag. Download listeners
 * resolve their item value through downloadMap, search the tabs' data for that value, and update
 * the matching holders and adapters. handleOneTabClick does nothing until refresh has built the
 * adapters, and updateAdapter does nothing until initRecyclerView has set recycleView.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Log;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMaterialTabView extends FrameLayout implements ScrollBarInterface {

    public static final int DEFAULT_MODE_INDEX = 0;

    protected static final int TEXTVIEW_INDEX = 0;

    protected static final int DOT_INDEX = 1;

    protected static final int HIGHLIGHT_INDEX = 2;

    /**
     * Spacing in dp that the item decoration in initRecyclerView adds as the left offset of every
     * item.
     */
    private static final int ITEM_SPACING = 4;

    /**
     * Substring matched against getTagForLog(); views whose tag contains it start and stop a
     * holder animation instead of showing numeric download progress.
     */
    private static final String AIVIDEO_MODE = "AIVideo";

    /**
     * Returned by the find methods when the list is null or no item matches.
     */
    private static final int ILLEGAL_VALUE = -1;

    private static final String TAG = "BaseMaterialTabView";

    /**
     * Index of the selected tab, set by handleOneTabClick; updateAdapter treats a negative value
     * as the favorites list and a value at or past modeNameList's size as invalid.
     */
    protected int currentTabIndex = DEFAULT_MODE_INDEX;

    /**
     * Selection passed to every adapter built or refreshed here, and reapplied whenever an adapter
     * is swapped in.
     */
    protected MaterialItem currentSelectItem;

    /**
     * Adapter currently shown in recycleView; only this tab's items receive progress updates.
     */
    protected MaterialListAdapter currentAdapter;

    /**
     * Built by refresh from listFavorites when adapters are rebuilt; exitEditMode also clears its
     * edit mode.
     */
    protected MaterialListAdapter adapterFavorite;

    protected RecyclerView recycleView;

    protected TextView tvTitleFavorite;

    protected View highlightFavorite;

    protected List<MaterialItem> listFavorites = new ArrayList<>(10);

    protected OnFavoriteTabClickListener onFavoriteTabClicklistener;

    protected OnScrollBarChangedListener onScrollBarChangeListener;

    /**
     * Maps each listener from getDownloadListener to the value of the item it downloads; the
     * listener looks up its own entry and removes it on success or failure.
     */
    protected Map<DownloadProgressListener, String> downloadMap = new HashMap<>(16);

    /**
     * Per-tab title views, indexed like materialListAdapters and modeNameList; handleOneTabClick
     * works on a snapshot copy.
     */
    protected List<TextView> tvTitleList = new CopyOnWriteArrayList<>();

    protected List<View> highlightList = new CopyOnWriteArrayList<>();

    protected List<MaterialListAdapter> materialListAdapters = new CopyOnWriteArrayList<>();

    protected List<FrameLayout> oneTabViewList = new CopyOnWriteArrayList<>();

    protected List<Integer> titleIdList = new CopyOnWriteArrayList<>();

    /**
     * Tab names in display order; entry i supplies the data for adapter i. initDataList replaces
     * this list with the caller's list.
     */
    protected List<String> modeNameList = new CopyOnWriteArrayList<>();

    /**
     * Text per tab index shown in the support_info view when that tab is clicked; tabs past its
     * end leave the text unchanged.
     */
    protected List<String> supportInfoList;

    /**
     * Registered with the UiController while attached; on a touch down, if any tab adapter is in
     * edit mode, it calls exitEditMode and returns true to consume the event.
     */
    private View.OnTouchListener touchStateCallBack = new View.OnTouchListener() {
        @Override
        public boolean onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            boolean handled = false;
            if (action == MotionEvent.ACTION_DOWN) {
                for (MaterialListAdapter mMaterialListAdapter :materialListAdapters ) {
                    if (mMaterialListAdapter != null && mMaterialListAdapter.isInEditMode()) {
                        exitEditMode();
                        handled = true;
                    }
                }
            }
            return handled;
        }
    };

    public BaseMaterialTabView(@NonNull Context context) {
        super(context);
    }

    public BaseMaterialTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMaterialTabView(@NonNull Context context, @Nullable AttributeSet attrs,
        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also selects behavior: tags containing AIVIDEO_MODE switch progress display to animations.
     */
    protected abstract String getTagForLog();

    /**
     * Stops the holder animation only for AIVideo tags; other views leave the holder untouched.
     */
    private void stopAnimationByPosition(int position) {
        MaterialItemViewHolder holder = getMaterialItemViewHolderByPosition(position);
        if (holder != null) {
            if (getTagForLog().contains(AIVIDEO_MODE)) {
                Logger.debug(getTagForLog(), "The position is {}.", position);
                holder.stopAnimation();
            }
        } else {
            Logger.d(getTagForLog(), "The getHolder is null.");
        }
    }

    /**
     * Only the adapter equal to currentAdapter is processed; its tab's data is searched for the
     * item value, and a negative position is ignored. For example, if info matches the item at
     * index 3, updateProgressByPosition receives position 3.
     */
    private void updateDownloadProgress(String info, long received, long total) {
        if (info == null) {
            return;
        }
        for (MaterialListAdapter mMaterialListAdapter : materialListAdapters) {
            if (currentAdapter == mMaterialListAdapter) {
                Logger.d(getTagForLog(), String.valueOf(currentAdapter));
                int tabIndex = materialListAdapters.indexOf(mMaterialListAdapter);
                // Guards against modeNameList being shorter than the adapter list.
                if (tabIndex < modeNameList.size()) {
                    List<MaterialItem> datas = getMaterialDataFromMaterialMap(modeNameList.get(tabIndex));
                    int position = findPositionInListbyString(info, datas);
                    Logger.d(getTagForLog(), "position " + String.valueOf(position));
                    if (position >= 0) {
                        updateProgressByPosition(received, total, position);
                    }
                }
            }
        }
    }

    /**
     * 根据位置更新下载进度
     * @param received 已下载
     * @param total 总大小
     * @param position 位置
     */
    private void updateProgressByPosition(long received, long total, int position) {
        MaterialItemViewHolder holder = getMaterialItemViewHolderByPosition(position);
        if (holder != null) {
            // AIVideo views start an animation on every progress tick; the received and total byte
            // counts are not used there.
            if (getTagForLog().contains(AIVIDEO_MODE)) {
                holder.startAnimation();
            } else {
                Logger.d(getTagForLog(), "Update the process.");
                holder.updateProgress(received, total);
            }
        } else {
            Logger.d(getTagForLog(), "The getHolder is null.");
        }
    }

    /**
     * Clears edit mode on every tab adapter and on the favorites adapter.
     */
    protected void exitEditMode() {
        for (MaterialListAdapter mMaterialListAdapter :materialListAdapters) {
            if (mMaterialListAdapter != null) {
                mMaterialListAdapter.exitEditMode();
            }
        }

        if (adapterFavorite != null) {
            adapterFavorite.exitEditMode();
        }
    }

    /**
     * Matches by each item's value and returns the first match, so duplicate values resolve to the
     * lowest index.
     */
    public int findPositionInListbyString(String info, List<MaterialItem> list) {
        if (list == null) {
            return ILLEGAL_VALUE;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getValue().equals(info)) {
                return i;
            }
        }
        return ILLEGAL_VALUE;
    }

    /**
     * Like findPositionInListbyString but keyed by the given item's value, so a different object
     * with the same value still matches.
     */
    public int findPostionInList(MaterialItem item, List<MaterialItem> list) {
        if (item == null || list == null) {
            return ILLEGAL_VALUE;
        }
        String targetValue = item.getValue();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getValue().equals(targetValue)) {
                return i;
            }
        }
        return ILLEGAL_VALUE;
    }

    /**
     * get current position
     * @return int
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * get download listener
     * @param materialItem materialItem
     * @return DownloadProgressListener
     */
    protected DownloadProgressListener getDownloadListener(final MaterialItem materialItem) {
        // The anonymous listener uses itself as the downloadMap key, so the map entry must be
        // stored before callbacks arrive; if no entry exists, callbacks only reset the item's load
        // status.
        return new DownloadProgressListener() {
            @Override
            public void onFail() {
                // Both completion callbacks clear the item's loading flag before updating views.
                materialItem.setItemLoadStatus(false);
                String currentInfo = downloadMap.get(this);
                if (currentInfo != null) {
                    // Every tab is scanned, not just the current one, so an item listed in several
                    // tabs is marked as failed in each.
                    for (MaterialListAdapter mMaterialListAdapter : materialListAdapters) {
                        int tabIndex = materialListAdapters.indexOf(mMaterialListAdapter);
                        if (tabIndex < modeNameList.size()) {
                            List<MaterialItem> datas = getMaterialDataFromMaterialMap(modeNameList.get(tabIndex));
                            int position = findPositionInListbyString(currentInfo, datas);
                            if (position >= 0) {
                                mMaterialListAdapter.onFail(getContext(), position);
                                stopAnimationByPosition(position);
                            }
                        }
                    }
                }
                // Removing the entry afterwards means later callbacks from this listener find no
                // value.
                downloadMap.remove(this);
            }

            @Override
            public void onSuccess() {
                materialItem.setItemLoadStatus(false);
                String currentInfo = downloadMap.get(this);
                if (currentInfo != null) {
                    for (MaterialListAdapter mMaterialListAdapter : materialListAdapters) {
                        int tabIndex = materialListAdapters.indexOf(mMaterialListAdapter);
                        if (tabIndex < modeNameList.size()) {
                            List<MaterialItem> datas = getMaterialDataFromMaterialMap(modeNameList.get(tabIndex));
                            int position = findPositionInListbyString(currentInfo, datas);
                            // Unlike onFail, the position is not checked here, so for tabs that
                            // lack the item onSuccessUpdateProcess and stopAnimationByPosition
                            // receive -1.
                            onSuccessUpdateProcess(mMaterialListAdapter, position);
                            stopAnimationByPosition(position);
                        }
                    }
                }
                downloadMap.remove(this);
            }

            @Override
            public void update(long received, long total) {
                Log log = Log.begin(getTagForLog(), "update");
                String currentInfo = downloadMap.get(this);
                // A null value, when no map entry exists, makes updateDownloadProgress return at
                // once.
                updateDownloadProgress(currentInfo, received, total);
                log.end();
            }
        };
    }

    /**
     * refresh calls size() on the result, so a rebuild needs a non-null list for every tab name.
     */
    protected abstract List<MaterialItem> getMaterialDataFromMaterialMap(String modeName);

    protected abstract MaterialItemViewHolder.OnClickedListener getMaterialItemClickListener();

    protected abstract MaterialItemViewHolder getMaterialItemViewHolderByPosition(int position);

    /**
     *  handle AR TouchEvent
     * @param hasAR hasAR
     */
    public void handleArTouchEvent(boolean hasAR) {
        if (hasAR) {
            for (MaterialListAdapter mMaterialListAdapter : materialListAdapters) {
                if (mMaterialListAdapter != null && mMaterialListAdapter.isInEditMode()) {
                    exitEditMode();
                }
            }
        }
    }

    /**
     * Handles a click on one tab.
     *
     * @param index tab index
     */
    public void handleOneTabClick(int index) {
        // Negative indexes clamp to 0, so -2 selects the first tab; an index at or past the
        // adapter count, or past the title views, is ignored.
        if (index < 0) {
            index = 0;
        }
        int materialListSize = materialListAdapters.size();
        if (index >= materialListSize) {
            return;
        }
        // Snapshot copies keep the indexes stable while the shared lists change elsewhere.
        List<TextView> tvTitleListcl = new CopyOnWriteArrayList<>(tvTitleList);
        List<View> highlightListcl = new CopyOnWriteArrayList<>(highlightList);
        if (tvTitleListcl.size() == 0 || highlightListcl.size() == 0 || index >= tvTitleListcl.size()) {
            return;
        }

        // update title textview style
        int titleCount = Math.min(materialListSize, tvTitleListcl.size());
        for (int i = 0; i < titleCount; ++i) {
            tvTitleListcl.get(i).setTypeface(FontProvider.getNormalTypeface());
            if (i < highlightListcl.size() && highlightListcl.get(i) != null) {
                highlightListcl.get(i).setVisibility(View.GONE);
            } else {
                Logger.w(getTagForLog(), "handleOneTabClick: " + highlightListcl.size() + "i:" + i);
            }
        }
        int highLightHeight = AppUtil
            .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_line_7dp_size));

        // The bar is narrower than its title by a fixed margin; a 120 px title with a margin
        // converting to 16 yields a 104 px bar, anchored at the bottom center.
        int highLightWidth = tvTitleListcl.get(index).getWidth() - AppUtil
            .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_text_16dp_size));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(highLightWidth, highLightHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        highlightListcl.get(index).setLayoutParams(lp);
        highlightListcl.get(index).setVisibility(View.VISIBLE);

        tvTitleListcl.get(index).setTypeface(FontProvider.getSelectedTypeface());
        currentTabIndex = index;
        // update favorite item style
        if (highlightFavorite != null && tvTitleFavorite != null) {
            highlightFavorite.setVisibility(View.GONE);
            tvTitleFavorite.setTypeface(FontProvider.getNormalTypeface());
        }

        TextView supportInfoTv = findViewById(R.id.support_info);
        if (supportInfoTv != null && supportInfoList != null && !CollectionUtil.isEmptyCollection(supportInfoList)
            && index < supportInfoList.size()) {
            supportInfoTv.setText(supportInfoList.get(index));
        }
        // show materialItemList who belongs to currentTabIndex
        updateAdapter(materialListAdapters.get(index));
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Stores the given lists themselves, not copies, and empties the per-tab view lists so
     * subclasses can rebuild them. Adapters are untouched; refresh rebuilds them only when the tab
     * count changes.
     */
    protected void initDataList(List<MaterialItem> favoriteList, List<String> titleList,
        MaterialItem curSelectItem, List<Integer> npsTypeList) {
        this.listFavorites = favoriteList;
        this.modeNameList = titleList;
        this.titleIdList = npsTypeList;
        this.currentSelectItem = curSelectItem;
        tvTitleList.clear();
        highlightList.clear();
        oneTabViewList.clear();
    }

    /**
     * Sets up a horizontal list in which each item is offset by ITEM_SPACING dp on its left; the
     * scroll listener only logs when scrolling stops with the last item fully visible.
     */
    protected void initRecyclerView() {
        recycleView = findViewById(R.id.recycler_view_material_item_list);
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
                outRect.left = AppUtil.dpToPixel(ITEM_SPACING);
            }
        });
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager
                        .findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                        Logger.d(getTagForLog(), "here");
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        UiController uiController = null;
        if (context instanceof CameraActivity) {
            uiController = ((CameraActivity) context).getUiController();
        }
        // Registers only when hosted by a CameraActivity whose controller is not the empty
        // placeholder; detach applies the same check, so every add has a matching remove.
        if (uiController != null && uiController != EmptyUIController.getInstance()) {
            uiController.addPreviewTouchListener(touchStateCallBack, TouchEventRank.AR_EXIT_EDIT_MODE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        UiController uiController = null;
        if (context instanceof CameraActivity) {
            uiController = ((CameraActivity) context).getUiController();
        }
        if (uiController != null && uiController != EmptyUIController.getInstance()) {
            uiController.removePreviewTouchListener(touchStateCallBack);
        }
    }

    /**
     * Posts to the UI thread and notifies whichever adapter is current when the task runs; a
     * non-Activity context does nothing.
     */
    protected void onItemDownloadReadyNotify() {
        Context context = getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                RecyclerView.Adapter adapter = currentAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Update the progress after success
     * @param mMaterialListAdapter list adapter
     * @param position position
     */
    protected abstract void onSuccessUpdateProcess(MaterialListAdapter mMaterialListAdapter, int position);

    /**
     * Rebuilds all adapters when their count differs from the tab count, for example 2 adapters
     * for 3 names gives 3 new ones; otherwise each adapter reloads its tab's data in place. A
     * rebuild leaves currentAdapter and the RecyclerView on the old adapter until updateAdapter
     * runs.
     */
    public void refresh() {
        //刷新列表
        int tabSize = modeNameList.size();
        if (materialListAdapters.size() != tabSize) {
            materialListAdapters.clear();
            for (String tabName : modeNameList) {
                List<MaterialItem> materialItemList = getMaterialDataFromMaterialMap(tabName);
                Logger.d(getTagForLog(), "materialItemList size is " + materialItemList.size());
                MaterialListAdapter adapter = new MaterialListAdapter(getContext(), getMaterialItemClickListener(),
                    getMaterialDataFromMaterialMap(tabName), currentSelectItem);
                materialListAdapters.add(adapter);
            }
            if (listFavorites != null) {
                adapterFavorite = new MaterialListAdapter(getContext(), getMaterialItemClickListener(), listFavorites,
                    currentSelectItem);
            }
        } else {
            int modeNameSize = modeNameList.size();
            int materialListAdaptersSize = materialListAdapters.size();
            for (int i = 0; i < modeNameSize; i++) {
                if (i < materialListAdaptersSize) {
                    MaterialListAdapter materialListAdapter = materialListAdapters.get(i);
                    materialListAdapter
                        .updateData(getMaterialDataFromMaterialMap(modeNameList.get(i)), currentSelectItem);
                }
            }
        }
    }

    /**
     * set current index
     * @param currentTabIndex currentTabIndex
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    public void setOnFavoriteTabClicklistener(OnFavoriteTabClickListener listener) {
        this.onFavoriteTabClicklistener = listener;
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        onScrollBarChangeListener = listener;
    }

    public void setSupportInfoList(List<String> supportInfoList) {
        this.supportInfoList = supportInfoList;
    }

    @Override
    public void setValue(String value) {
        // default: NO DO
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * update data to list
     * @param newAdapter newAdapter
     */
    protected void updateAdapter(MaterialListAdapter newAdapter) {
        if (newAdapter != null && recycleView != null) {
            currentAdapter = newAdapter;
            if (currentAdapter != recycleView.getAdapter()) {
                Logger.d(getTagForLog(), "updateAdapter " + String.valueOf(currentAdapter));
                recycleView.setAdapter(currentAdapter);
                currentAdapter.setSelection(currentSelectItem);
                recycleView.scrollToPosition(currentAdapter.getItemIndex());
            } else {
                if (currentTabIndex < 0) {
                    currentAdapter.updateData(listFavorites, currentSelectItem);
                } else if (currentTabIndex >= modeNameList.size()) {
                    Logger.e(TAG, "currentIndex " + currentTabIndex + "is not valid");
                } else {
                    currentAdapter
                        .updateData(getMaterialDataFromMaterialMap(modeNameList.get(currentTabIndex)), currentSelectItem);
                }
            }
            exitEditMode();
        }
    }

    /**
     * Update the currently selected tabs and adapters.
     *
     * @param newSelect new current select item
     */
    public void updateSelection(MaterialItem newSelect) {
        currentSelectItem = newSelect;
        if (currentAdapter != null) {
            currentAdapter.setSelection(currentSelectItem);
        }
    }

    /**
     * Monitor the click event to load the favorites list.
     */
    public interface OnFavoriteTabClickListener {
        /**
         * On Favorite Tab Clicked
         */
        List<MaterialItem> onFavoriteTabClicked();
    }
}
