/*
 * A tab view that shows one material list per mode, with a favorite tab in the Chinese zone. On an
 * item click, unlocked and non-local items get a download listener, which is recorded in
 * downloadMap. The AR interaction listener then decides whether the click is accepted. An accepted
 * click is recorded with DbManager, and the selection moves to the item when the stored AR option
 * equals its value. A delete clears the selection if the item was selected and drops the item from
 * the favorites. Imported background materials are also removed from the shared static map, the
 * SupportChecker list and the material directory on disk. setOnArUserInteractionListener must be
 * called before any item interaction, because the handlers call that listener directly.
 */
package com.hihonor.camera2.ui.element.materialview;

import db.DbManager;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.pluginmarket.util.NetworkUtil;
import com.hihonor.camera2.processer.ArUserInteractionProvider;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.processer.SupportChecker;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialTabView extends BaseMaterialTabView implements View.OnClickListener {
    public static final String COSPLAY_IMPORTED_BG_MATERIALS = "plugin/cosplaymode/imported_bg_materials";
    private static final String TAG = MaterialTabView.class.getSimpleName();
    private static final int DOUBLE_VALUE = 2;
    /**
     * Static, so every instance shares the lists held by MaterialFileResolver. Deletions here
     * change those lists in place.
     */
    private static ConcurrentHashMap<String, List<MaterialItem>> materialItemsMap = MaterialFileResolver.getMaterialItemsMap();

    private ArUserInteractionProvider.UserInteractionListener onArItemClickedListener;
    private OnFunctionTabClicklistener onFunctionTabClicklistener;
    private MaterialItemViewHolder.OnClickedListener onItemClickedListener = new MaterialItemViewHolder.OnClickedListener() {
        @Override
        public boolean onClicked(@NonNull MaterialItem materialItem) {
            DownloadProgressListener downloadListener = null;
            // Only items that are neither locked nor local get a download listener, stored with
            // the item's value. All other items pass a null listener.
            if (!"lock".equals(materialItem.getLockStatus()) && !materialItem.isLocal()) {
                downloadListener = getDownloadListener(materialItem);
                downloadMap.put(downloadListener, materialItem.getValue());
            }
            // The vibration plays only when the click is accepted.
            if (onArItemClicked(materialItem, downloadListener)) {
                VibrateUtil.doMaterialSelectVibrator();
                return true;
            }
            return false;
        }

        @Override
        public boolean onLongClicked(MaterialItem materialItem) {
            return onArItemClickedListener.onMaterialLongClicked(materialItem);
        }

        @Override
        public boolean onDeleted(MaterialItem materialItem) {
            return processOnDelete(materialItem);
        }

        @Override
        public void onItemDownloadReady(MaterialItem item) {
            onItemDownloadReadyNotify();
        }
    };

    public MaterialTabView(@NonNull Context context) {
        super(context);
    }

    public MaterialTabView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MaterialTabView(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int i) {
        super(context, attributeSet, i);
    }

    private boolean onArItemClicked(MaterialItem item, DownloadProgressListener progressListener) {
        // The loading flag is set only for a downloadable item while the network is available. If
        // the listener then rejects the click, the flag is reset at the end so the row does not
        // stay loading.
        if (!"lock".equals(item.getLockStatus()) && !item.isLocal()
                && NetworkUtil.isNetworkAvaliable(getContext())) {
            item.setItemLoadStatus(true);
        }
        if (onArItemClickedListener.onMaterialClicked(item.getValue(), progressListener)) {
            String materialOption = PreferencesUtil.readArMaterialOption("");
            // The gallery picker entry is accepted but never marked as used in the database.
            if (!"pick_from_gallery".equals(item.getValue())) {
                DbManager.getInstance(getContext()).markUsed(item.getValue());
            }
            Logger.d(TAG, "materialOption is " + materialOption);
            // An accepted click moves the selection only when the stored AR option already equals
            // this item's value. Otherwise the selection stays as it was, but true is still
            // returned.
            if (StringUtil.isEmptyString(materialOption) || !materialOption.equals(item.getValue())) {
                Logger.d(TAG, "Material is null");
            } else {
                Logger.d(TAG, "set Material " + materialOption);
                updateSelection(item);
                currentSelectItem = item;
            }
            return true;
        }
        if (item.getItemLoadStatus()) {
            item.setItemLoadStatus(false);
        }
        return false;
    }

    /**
     * Only in the Chinese zone. For each adapter, the first item with this value becomes non-local
     * and non-deletable instead of being removed.
     */
    private void processAdapterFavorite(MaterialItem materialItem) {
        // only Chinese color version has favorite
        if (CustomConfigurationUtil.isChineseZone()) {
            for (MaterialListAdapter item : materialListAdapters) {
                if (item != null) {
                    item.deleteItemIfHave(materialItem.getValue());
                }
            }
        }
    }

    private boolean processOnDelete(MaterialItem materialItem) {
        // The selection is compared by reference. Deleting the selected item removes its favorite
        // record, clears the selection and tells the listener.
        if (materialItem == currentSelectItem) {
            DbManager.getInstance(getContext()).deleteFavorite(materialItem.getValue());
            updateSelection(null);
            onArItemClickedListener.onSelectionCleared();
        }

        // handle favorite listAdapter
        if (listFavorites != null && adapterFavorite != null) {
            int position = findPostionInList(materialItem, listFavorites);
            // The range check skips the removal when the item is not in the favorites.
            if (position >= 0 && position < listFavorites.size()) {
                listFavorites.remove(position);
                adapterFavorite.notifyDataSetChanged();
            }
        }

        // Data is removed only for deletable items whose value contains the imported-materials
        // path. Other items are only un-flagged across adapters, and only while the favorite tab
        // is showing.
        if (!materialItem.isDeletable() || !materialItem.getValue().contains(COSPLAY_IMPORTED_BG_MATERIALS)) {
            if (currentAdapter == adapterFavorite) {
                processAdapterFavorite(materialItem);
            } else {
                Logger.d(TAG, "no need to delete");
            }
        } else {
            // Every mode whose list in the shared map holds the item is updated, not just the
            // first one.
            for (String mode : modeNameList) {
                List<MaterialItem> itemList = materialItemsMap.get(mode);
                if (itemList != null && itemList.contains(materialItem)) {
                    itemList.remove(materialItem);
                    List<MaterialItem> list = SupportChecker.getMaterialList(mode);
                    if (list != null) {
                        if (list.contains(materialItem)) {
                            list.remove(materialItem);
                        }
                        String value = materialItem.getValue();
                        // Files are deleted only for the background photo and background video
                        // modes.
                        if (value != null && mode != null && (mode.equals("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode") || mode.equals("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode"))) {
                            Context context = AppUtil.getContext();
                            if (context != null) {
                                File[] files = SupportChecker.getMaterialDirectory(context).listFiles();
                                if (files != null) {
                                    // Takes the last path segment as the file key. For example,
                                    // ".../imported_bg_materials/x.jpg" gives "x.jpg", and a value
                                    // without "/" is used whole.
                                    String[] parts = value.split("/");
                                    String source = null;
                                    if (parts.length > 1) {
                                        source = parts[parts.length - 1];
                                    } else if (parts.length == 1) {
                                        source = parts[0];
                                    } else {
                                        Logger.d("k", "parts.length is zero");
                                    }
                                    if (source != null) {
                                        for (File f : files) {
                                            // Matching is by substring, so every file whose name
                                            // contains the key is deleted.
                                            if (f.getName().contains(source)) {
                                                if (!f.delete()) {
                                                    Logger.e("k", "file delete fail");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Adapters are looked up by their mode's position in modeNameList, so the two
                    // lists must stay in the same order. updateData also drops that adapter's
                    // selection.
                    materialListAdapters.get(modeNameList.indexOf(mode)).updateData(materialItemsMap.get(mode), null);
                    materialListAdapters.get(modeNameList.indexOf(mode)).notifyDataSetChanged();
                }
            }
        }
        // The listener's result is returned in every branch.
        return onArItemClickedListener.onMaterialDeleted(materialItem.getValue());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setUpEachMaterialList(List<MaterialItem> itemLists, String title, int i) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.material_view_list);
        if (layout == null) {
            Logger.e(TAG, "No view is found by id material_view_list");
            return;
        }
        Logger.d(TAG, "getChildAt" + layout.getChildAt(0));
        // The layout alternates divider lines and tab frames, so tab i sits at child 2i+1. For
        // example, i = 1 gives child 3.
        View oneTabView = layout.getChildAt(DOUBLE_VALUE * i + 1); //there are some divider line
        FrameLayout frameLayout = null;
        if (oneTabView instanceof FrameLayout) {
            frameLayout = (FrameLayout) oneTabView;
        }
        if (frameLayout != null) {
            TextView tvTitle = null;
            // The frame is expected to hold the title at 0, the dot at 1 and the highlight at 2.
            // tvTitleList and highlightList grow only when their child is found, so their indices
            // match oneTabViewList only if every frame is complete.
            View childView = frameLayout.getChildAt(0); //get title TextView
            if (childView instanceof TextView) {
                tvTitle = (TextView) childView;
            }
            if (tvTitle != null) {
                tvTitleList.add(tvTitle);
                tvTitle.setText(title);
                tvTitle.setOnClickListener(this);
            } else {
                Logger.e(TAG, "tvTitle is not gotten from oneTabView");
            }
            ImageView dotView = null;
            childView = frameLayout.getChildAt(1);
            if (childView instanceof ImageView) {
                dotView = (ImageView) childView;
            }
            if (dotView != null) {
                // Alpha 0 hides the dot while it keeps its space in the layout.
                dotView.setImageAlpha(0);
            } else {
                Logger.e(TAG, "dotView is not gotten from oneTabView");
            }
            childView = frameLayout.getChildAt(2); //get the highlight view
            if (childView != null) {
                highlightList.add(childView);
            } else {
                Logger.e(TAG, "childView is not gotten from oneTabView");
            }
            oneTabViewList.add(frameLayout);
        } else {
            Logger.e(TAG, "oneTabView is not gotten from materialViewList");
        }
    }

    @Override
    protected List<MaterialItem> getMaterialDataFromMaterialMap(String mode) {
        return materialItemsMap.get(mode);
    }

    @Override
    protected MaterialItemViewHolder.OnClickedListener getMaterialItemClickListener() {
        return onItemClickedListener;
    }

    @Override
    protected MaterialItemViewHolder getMaterialItemViewHolderByPosition(int position) {
        // Returns null before the RecyclerView exists, and when the row at that position has no
        // laid-out holder.
        if (recycleView == null) {
            return null;
        } else {
            RecyclerView.ViewHolder holder = recycleView.findViewHolderForLayoutPosition(position);
            if (holder instanceof MaterialItemViewHolder) {
                return (MaterialItemViewHolder) holder;
            } else {
                return null;
            }
        }
    }

    @Override
    protected String getTagForLog() {
        return TAG;
    }

    public void handleFavoriteTabClick() {
        if (highlightFavorite != null && tvTitleFavorite != null) {
            int paddingBtm = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_line_7dp_size));
            int margin = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_text_16dp_size));
            // The underline is the favorite title's width minus a margin, centred at the bottom of
            // the frame.
            int width = tvTitleFavorite.getWidth() - margin;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, paddingBtm);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            highlightFavorite.setLayoutParams(lp);
            highlightFavorite.setVisibility(VISIBLE);
            tvTitleFavorite.setTypeface(FontProvider.getSelectedTypeface());
        }
        // Index -1 marks the favorite tab as current. The previous normal tab loses its highlight
        // and its selected font.
        if (currentTabIndex != -1 && currentTabIndex < highlightList.size() && currentTabIndex < tvTitleList.size()) {
            highlightList.get(currentTabIndex).setVisibility(GONE);
            tvTitleList.get(currentTabIndex).setTypeface(FontProvider.getNormalTypeface());
            setCurrentTabIndex(-1);
        }
        TextView tvSupportText = (TextView) findViewById(R.id.support_info);
        if (tvSupportText != null) {
            tvSupportText.setText("");
        }
        if (onFavoriteTabClicklistener != null) {
            List<MaterialItem> cloudList = onFavoriteTabClicklistener.onFavoriteTabClicked();
            boolean hasCloudList = cloudList != null && cloudList.size() > 0 ?
                    true : false;
            // Only local cloud items are kept as favorites. If listFavorites is null or the
            // callback returns no items, a new empty list is used instead.
            if (listFavorites != null && hasCloudList) {
                listFavorites.clear();
                int len = cloudList.size();
                for (int i = 0; i < len; i++) {
                    if (cloudList.get(i).isLocal()) {
                        listFavorites.add(cloudList.get(i));
                    }
                }
            } else {
                // no favorites to take over, start with an empty list
                listFavorites = new ArrayList<>(10);
            }
            if (adapterFavorite != null) {
                adapterFavorite.updateData(listFavorites, currentSelectItem);
            }
        }
        // Runs even when no favorite callback is set, so the favorite adapter is shown with
        // whatever data it already holds.
        updateAdapter(adapterFavorite);
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "This is onClickListenr");
        int id = v.getId();
        // Membership here only produces a log line and does not affect dispatch.
        if (titleIdList.contains(id)) {
            Logger.d(TAG, "in titleId List");
        }
        if (id == R.id.tv_title_favorite) {
            handleFavoriteTabClick();
        } else if (tvTitleList.contains(v)) {
            //handle normal tab
            int index = tvTitleList.indexOf(v);
            // The index follows the order in which setUpEachMaterialList added titles. The same
            // index goes to the function-tab listener.
            handleOneTabClick(index);
            if (onFunctionTabClicklistener != null) {
                onFunctionTabClicklistener.onFunctionTabClicked(index);
            }
        } else {
            Logger.d(TAG, "Please check view clicked");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Outside the Chinese zone the favorite views are not looked up, and no click listener is
        // attached here.
        if (CustomConfigurationUtil.isChineseZone()) {
            // only Chinese color version has favorite
            tvTitleFavorite = (TextView) findViewById(R.id.tv_title_favorite);
            highlightFavorite = findViewById(R.id.view_highlight_favorite);

            tvTitleFavorite.setOnClickListener(this);
            tvTitleFavorite.setText(getContext().getString(R.string.cosplay2_favorite_tab_title));
            tvTitleFavorite.setTypeface(FontProvider.getNormalTypeface());
        }
        initRecyclerView();
    }

    @Override
    protected void onSuccessUpdateProcess(@NonNull MaterialListAdapter adapter, int position) {
        // Negative positions are ignored. The row's progress is reset only when its holder is
        // currently laid out.
        if (position >= 0) {
            adapter.onSuccess(getContext(), position);
            MaterialItemViewHolder holder = getMaterialItemViewHolderByPosition(position);
            if (holder != null) {
                // clear percent
                holder.updateProgress(0L, 0L);
            }
        }
    }

    @Override
    public void refresh() {
        // Skips the base refresh until the tab data has been set up.
        if (materialListAdapters == null || modeNameList == null) {
            Logger.w(TAG, "mMaterialListAdapters or mModeNameList is null");
            return;
        }
        super.refresh();
    }

    public void setDataLists(List<MaterialItem> cloudList, @NonNull List<String> localList, MaterialItem selection, List<String> displayNameList, List<Integer> thumbnailResList) {
        // The base data is initialised before the checks, so it is updated even if the early
        // return follows.
        initDataList(cloudList, localList, selection, thumbnailResList);
        if (displayNameList.size() == 0 || localList.size() == 0) {
            Logger.d(TAG, "setMaterialItem displayNameList size is" + displayNameList.size() + ", modeNameList size: " + localList.size());
            return;
        }
        String development;
        for (String item : localList) {
            // indexOf returns the first occurrence, so a repeated mode name reuses the first one's
            // title and tab index.
            int i = localList.indexOf(item);
            String title = displayNameList.get(i);

            List<MaterialItem> items = materialItemsMap.get(item);
            String titleLog = "setMaterialItem" + title + ", size: ";
            if (items != null) {
                development = titleLog + items.size();
            } else {
                development = titleLog + "null";
            }
            Logger.d(TAG, development);
            // tab views start after the favorite tab
            setUpEachMaterialList(materialItemsMap.get(item), title, i + 1);
        }
    }

    public void setOnArUserInteractionListener(ArUserInteractionProvider.UserInteractionListener listener) {
        onArItemClickedListener = listener;
    }

    public void setOnFunctionTabClicklistener(OnFunctionTabClicklistener listener) {
        onFunctionTabClicklistener = listener;
    }

    // Show/hide MaterialTabView
    @Override
    public void setVisibility(int visibility) {
        // isShown also checks ancestors, so a visible view inside a hidden parent reports the
        // scroll bar as hidden.
        super.setVisibility(visibility);
        // update scroll bar state
        if (onScrollBarChangeListener == null) {
            Logger.w(TAG, "mOnScrollBarChangeListener is null");
            return;
        }
        if (isShown()) {
            onScrollBarChangeListener.onScrollBarShown(true);
        } else {
            onScrollBarChangeListener.onScrollBarHidden(true);
        }
    }

    /**
     * Receives the index of the normal tab that was clicked, in title order.
     */
    public interface OnFunctionTabClicklistener {
        void onFunctionTabClicked(int item);
    }

}
