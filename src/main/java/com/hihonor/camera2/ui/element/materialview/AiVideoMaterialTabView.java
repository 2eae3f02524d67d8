/*
 * Shows the AI video material tabs: per-mode material lists come from a shared config map, one
 * title tab is built for each mode that has materials, and item clicks are passed to an AR item
 * listener that the caller sets, after which the selection is refreshed. setCameraId must run
 * before setDataLists because the sky-mode list is rebuilt from cameraFrontId; if it never runs,
 * the field stays 0 and the back-camera path is taken. Tab views are filled through a runnable on
 * the main thread. Clicks on those titles map back to a tab position through tvTitleList.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
import com.hihonor.camera2.processer.AiVideoMaterialConfig;
import com.hihonor.camera2.processer.ArItemInteraction;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AiVideoMaterialTabView extends BaseMaterialTabView implements View.OnClickListener {
    public static final String COSPLAY_IMPORTED_BG_MATERIALS = "plugin/cosplaymode/imported_bg_materials";
    private static final String TAG = "AiVideoMaterialTabView";
    private static final int DOUBLE = 2;
    /**
     * Static, so it is read from the config once when the class loads and shared by every
     * instance.
     */
    private static List<MaterialItem> backMaterialItems = AiVideoMaterialConfig.getBackMaterialItems();
    private int cameraFrontId;
    /**
     * Maps a mode class name to its material list; getMaterialItemsByCameraId rewrites the
     * sky-mode entry inside this map.
     */
    private Map<String, List<MaterialItem>> materialMap = AiVideoMaterialConfig.getMaterialMap();
    private ArItemInteraction.ArItemClickedListener onAiItemClickedListener;
    private MaterialItemViewHolder.OnClickedListener onItemClickedListener =
            new MaterialItemViewHolder.OnClickedListener() {
                @Override
                public boolean onClicked(MaterialItem materialItem) {
                    if (materialItem == null) {
                        Logger.d(TAG, "The materialItem is null.");
                    } else if (materialItem.getDownloading()) {
                        Logger.d(TAG, "It is in downloading.");
                    } else {
                        // Stays null for locked or local items, so the AR listener gets no
                        // progress callback for them.
                        DownloadProgressListener listener = null;
                        // Only unlocked, non-local items need a download, so only they register a
                        // listener in downloadMap, keyed by listener with the item value.
                        if (!"lock".equals(materialItem.getLockStatus()) && !materialItem.isLocal()) {
                            listener = getDownloadListener(materialItem);
                            downloadMap.put(listener, materialItem.getValue());
                        }
                        // onAiItemClickedListener must be set through setArItemOnClickedListener
                        // before any click reaches here; the selection is updated only when it
                        // accepts the click.
                        if (onAiItemClickedListener.onArItemClicked(materialItem.getValue(), listener)) {
                            updateMaterialItemAfterClick(materialItem);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onLongClicked(MaterialItem materialItem) {
                    return false;
                }

                @Override
                public boolean onDeleted(MaterialItem materialItem) {
                    return false;
                }

                @Override
                public void onItemDownloadReady(MaterialItem materialItem) {
                    onItemDownloadReadyNotify();
                }
            };

    public AiVideoMaterialTabView(@NonNull Context context) {
        super(context);
    }

    public AiVideoMaterialTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiVideoMaterialTabView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the sky-mode list for the current camera: back-only materials are stripped for the
     * front camera or unsupported devices, or appended for a back camera with body shaping, and
     * then the "100_more" item is moved to the end.
     */
    private void getMaterialItemsByCameraId() {
        int materialsSize;
        // With no back materials nothing is changed, and the map keeps its original entries.
        if (backMaterialItems == null) {
            return;
        }
        materialsSize = backMaterialItems.size();
        if (materialsSize == 0) {
            return;
        }
        List<MaterialItem> mountainList = materialMap.get(
                "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode");
        if (mountainList == null) {
            Logger.w(TAG, "getMaterialItemsByCameraId: "
                    + "mMaterialMap gets MODE_NAME_AIMAGICSKY_MODE is null.");
            return;
        }
        Iterator<MaterialItem> userSettings = mountainList.iterator();
        List<MaterialItem> materialItemsTemp = new ArrayList<>(materialsSize);
        if (cameraFrontId == 1) {
            Logger.i(TAG, "It is front camera and remove the back materials.");
            getMaterialItemsByFrontCamera(materialsSize, userSettings);
        } else {
            Logger.i(TAG, "It is back camera.");
            if (CameraUtil.isCameraPortraitBodyShapingSupported(
                    CameraUtil.getBackCameraCharacteristics())) {
                // The inner while drains the iterator on the first pass (i == 0), so values
                // containing "bodyshape" are removed only then; later passes only copy back items
                // into materialItemsTemp.
                for (int i = 0; i < materialsSize; i++) {
                    MaterialItem materialItem = backMaterialItems.get(i);
                    while (userSettings.hasNext()) {
                        String value = userSettings.next().getValue();
                        if (value.contains("bodyshape")) {
                            Logger.i(TAG, "It is exist.");
                            userSettings.remove();
                        }
                    }
                    materialItemsTemp.add(materialItem);
                }
                // Example: sky list [a, bodyshape1, 100_more] with back items [bodyshape1, b]
                // becomes [a, 100_more, bodyshape1, b] here, then [a, bodyshape1, b, 100_more]
                // after the more item is moved below.
                mountainList.addAll(materialItemsTemp);
            } else {
                Logger.i(TAG, "It is not support by the device.");
                getMaterialItemsByFrontCamera(materialsSize, userSettings);
            }
        }
        // Clearing drops every other mode key, so after this method only the sky-mode key is
        // present and setDataLists skips all other modes as null.
        materialMap.clear();
        List<MaterialItem> listTemp = new ArrayList<>(10);
        listTemp.addAll(mountainList);
        // getMoreMaterialItem removes the more item from listTemp; when none is found,
        // mountainList is kept in its current order.
        MaterialItem materialItem = getMoreMaterialItem(listTemp);
        if (materialItem != null) {
            mountainList.clear();
            mountainList.addAll(listTemp);
            mountainList.add(materialItem);
        }
        materialMap.put("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode", mountainList);
    }

    /**
     * Removes each entry from the sky list whose value equals any back item value, because
     * iterator.remove writes through to mountainList.
     */
    private void getMaterialItemsByFrontCamera(int materialsSize, Iterator<MaterialItem> iterator) {
        while (iterator.hasNext()) {
            String item = iterator.next().getValue();
            for (int i = 0; i < materialsSize; i++) {
                MaterialItem backItem = backMaterialItems.get(i);
                if (backItem.getValue().equals(item)) {
                    Logger.i(TAG, "Delete: " + item);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first item whose value is "100_more" and removes it from dataList; returns null
     * when there is none or the list is null.
     */
    private MaterialItem getMoreMaterialItem(List<MaterialItem> dataList) {
        MaterialItem moreMaterialItem = null;
        if (dataList == null) {
            return null;
        }
        Iterator<MaterialItem> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            MaterialItem item = iterator.next();
            if ("100_more".equals(item.getValue())) {
                Logger.i(TAG, "It is more.");
                iterator.remove();
                moreMaterialItem = item;
                break;
            }
        }
        return moreMaterialItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The favorite title is wired only in the Chinese zone; elsewhere tvTitleFavorite and
        // highlightFavorite are not looked up here.
        if (CustomConfigurationUtil.isChineseZone()) {
            tvTitleFavorite = findViewById(R.id.tv_title_favorite);
            highlightFavorite = findViewById(R.id.view_highlight_favorite);
            tvTitleFavorite.setOnClickListener(this);
            tvTitleFavorite.setText(this.getContext().getString(R.string.cosplay2_favorite_tab_title));
        }
        initRecyclerView();
    }

    private void fillMaterialTab(int index, String title) {
        LinearLayout gridListView = findViewById(R.id.aivideo_material_view_list);
        Logger.d(TAG, "getChildAt" + gridListView.getChildAt(0));
        // Only odd child positions are read; for example index 1 reads child 3 and index 2 reads
        // child 5.
        int pos = index * DOUBLE + 1;
        View view = gridListView.getChildAt(pos);
        // A missing child or a non-FrameLayout child leaves the tab lists unchanged.
        if (!(view instanceof FrameLayout)) {
            return;
        }
        FrameLayout tabIndex = (FrameLayout) view;
        // Inside each frame, child 0 is the title text, child 1 an image made transparent with
        // alpha 0, and child 2 the highlight.
        View tab = tabIndex.getChildAt(0);
        if (tab instanceof TextView) {
            TextView textView = (TextView) tab;
            // tvTitleList grows in fill order, and onClick uses that order as the tab position.
            tvTitleList.add(textView);
            textView.setText(title);
            textView.setOnClickListener(this);
        }
        View image = tabIndex.getChildAt(1);
        if (image instanceof ImageView) {
            ImageView view1 = (ImageView) image;
            view1.setImageAlpha(0);
        }
        View highlight = tabIndex.getChildAt(DOUBLE);
        // The highlight is added even when it is null, which keeps highlightList aligned with
        // oneTabViewList.
        highlightList.add(highlight);
        oneTabViewList.add(tabIndex);
    }

    @TargetApi(16)
    private void setUpEachMaterialList(String title, int index) {
        // Finding views and adding to the shared tab lists is moved onto the main thread.
        Runnable runnable = () -> fillMaterialTab(index, title);
        HandlerThreadUtil.runOnMainThread(runnable);
    }

    private void updateMaterialItemAfterClick(MaterialItem materialItem) {
        String materialOptionValue = PreferencesUtil.readAiVideoMaterialOption("");
        Logger.d(TAG, "materialOption is " + materialOptionValue);
        // The item is selected only when the stored option equals its value; an empty option or a
        // different value clears the selection.
        if (StringUtil.isEmptyString(materialOptionValue)
                || !materialOptionValue.equals(materialItem.getValue())) {
            Logger.d(TAG, "set Material null");
            updateSelection(null);
            currentSelectItem = null;
        } else {
            Logger.d(TAG, "set Material " + materialOptionValue);
            updateSelection(materialItem);
            currentSelectItem = materialItem;
            if (!"lock".equals(materialItem.getLockStatus()) && !materialItem.isLocal()) {
                // Load status is set only when the network is available, so offline clicks do not
                // mark the item as loading.
                if (NetworkUtil.isNetworkAvaliable(getContext())) {
                    materialItem.setItemLoadStatus(true);
                }
            }
        }
    }

    @Override
    protected MaterialItemViewHolder getMaterialItemViewHolderByPosition(int position) {
        if (recycleView == null) {
            return null;
        }
        // Returns null for positions without a bound holder, such as items scrolled off screen.
        RecyclerView.ViewHolder holder = recycleView.findViewHolderForAdapterPosition(position);
        if (holder instanceof MaterialItemViewHolder) {
            return (MaterialItemViewHolder) holder;
        }
        return null;
    }

    @Override
    public void onClick(@NonNull View view) {
        Logger.d(TAG, "This is onClickListenr");
        int mainMenuId = view.getId();
        if (titleIdList.contains(mainMenuId)) {
            Logger.d(TAG, "in titleId List");
        }
        if (tvTitleList.contains(view)) {
            // The position is the index in tvTitleList, not in modeNameList; these differ when
            // modes without materials were skipped.
            int position = tvTitleList.indexOf(view);
            handleOneTabClick(position);
        }
    }

    public void setArItemOnClickedListener(ArItemInteraction.ArItemClickedListener listener) {
        onAiItemClickedListener = listener;
    }

    @Override
    protected void onSuccessUpdateProcess(@NonNull MaterialListAdapter adapter, int tabIndex) {
        // A negative tab index means no tab, so the adapter is not told about success.
        if (tabIndex >= 0) {
            adapter.onSuccess(this.getContext(), tabIndex);
        }
    }

    /**
     * Initializes the data lists and sets up one tab for each mode that has materials.
     */
    public void setDataLists(List<MaterialItem> materialItems, List<String> modeNameList,
                             MaterialItem selectedItem, List<String> displayNameList,
                             List<Integer> materialIDList) {
        // initDataList runs even when the name lists are null, before that check returns.
        initDataList(materialItems, modeNameList, selectedItem, materialIDList);
        if (modeNameList == null || displayNameList == null) {
            Logger.e(TAG, "modeNameList or displayNameList is null");
            return;
        }
        // This must run before the loop because it rewrites materialMap, which decides which modes
        // get a tab.
        getMaterialItemsByCameraId();
        for (int index = 0; index < modeNameList.size(); index++) {
            // displayNameList must be at least as long as modeNameList.
            String key = modeNameList.get(index);
            String displayName = displayNameList.get(index);
            List<MaterialItem> materialList = materialMap.get(key);
            if (materialList == null) {
                Logger.w(TAG, "setDataLists: mMaterialMap gets " + key + "is null.");
                continue;
            }
            Logger.d(TAG, "setMaterialItem" + displayName
                    + ", size: " + materialList.size());
            // Tab slots are numbered from 1, so the mode at index 0 fills child 3 of the tab row.
            setUpEachMaterialList(displayName, index + 1);
        }
    }

    @Override
    protected List<MaterialItem> getMaterialDataFromMaterialMap(String module) {
        return materialMap.get(module);
    }

    public void setCameraId(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // A context that is not an Activity falls back to entry type 16, and the stored id
        // defaults to the back camera name.
        String persistId = PreferencesUtil.readPersistCameraId(
                activity != null ? ActivityUtil.getCameraEntryType(activity) : 16,
                ConstantValue.CAMERA_BACK_NAME);
        // Any persisted id other than the front camera name counts as back (0).
        cameraFrontId = (ConstantValue.CAMERA_FRONT_NAME.equals(persistId)) ? 1 : 0;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (onScrollBarChangeListener == null) {
            return;
        }
        // isShown also checks ancestors, so a VISIBLE view under a hidden parent still reports the
        // scroll bar as hidden.
        boolean isVisible = isShown();
        if (isVisible) {
            onScrollBarChangeListener.onScrollBarShown(true);
        } else {
            onScrollBarChangeListener.onScrollBarHidden(true);
        }
    }

    @Override
    protected String getTagForLog() {
        return TAG;
    }

    @Override
    protected MaterialItemViewHolder.OnClickedListener getMaterialItemClickListener() {
        return onItemClickedListener;
    }

}
