/*
 * Feeds the lite gallery's RecyclerView from a list of ItemData that the adapter owns, picking a
 * data-binding layout per item type: 0 image, 1 video, 2 select-more bar, 3 flip video, 4 flip
 * image, and any other type the image layout. Callers push changes through notifyDataChanged,
 * notifyDataInsert, notifyDataDelete, showSelectMore and showMaxCount, each of which edits the
 * list and then fires the matching RecyclerView notification. Orientation, UI style and gallery
 * size are pushed onto every listed item and into a Config whose small-size flag picks the fading
 * edge length and item width. Deletion goes through a confirm dialog that hands the item to
 * LiteGalleryData.
 */
package com.hihonor.camera2.ui.gallery.view;

import support.LogMessageBuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.ItemFlipLayoutImageBinding;
import com.hihonor.camera.databinding.ItemFlipLayoutVideoBinding;
import com.hihonor.camera.databinding.ItemLayoutImageBinding;
import com.hihonor.camera.databinding.ItemLayoutSelectMoreBinding;
import com.hihonor.camera.databinding.ItemLayoutVideoBinding;
import com.hihonor.camera.databinding.ItemLayoutVideoTextureBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore;
import com.hihonor.camera2.ui.gallery.model.ItemDataVideo;
import com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture;
import com.hihonor.camera2.ui.gallery.model.LiteGalleryData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ImageHolder> {
    private static final String TAG = RecyclerViewAdapter.class.getSimpleName();
    /**
     * Used with contains and lastIndexOf, which treat it as a plain character rather than a regex.
     */
    private static final String POINT_SPLIT_RULE = ".";
    /**
     * Report code that deleteItemData sends to ReporterWrap for items that are not ItemDataVideo.
     */
    private static final int REPORT_IMAGE_DATA = 0;
    /**
     * Report code that deleteItemData sends for ItemDataVideo items.
     */
    private static final int REPORT_VIDEO_DATA = 1;
    /**
     * showMaxCount trims the list to this many items, dropping every item from index 50 on.
     */
    private static final int MAX_NUMBER = 50;
    private final Context context;
    /**
     * getItemDataList returns this same instance, so changes made through it are not followed by
     * any notify call from the adapter.
     */
    private final List<ItemData> itemDataList = new ArrayList<>();
    private final LiteGalleryData liteGalleryData;
    /**
     * The last dialog built by clickListenerDelete, kept so closeDialog can cancel it when the UI
     * style or type changes.
     */
    private AlertDialog deleteDialog;
    private UiDesignData.GallerySize gallerySize = new UiDesignData.GallerySize();
    /**
     * Carries the gallery size and the small-size flag that updateConfig sets; setGallerySize
     * reads both to size the items.
     */
    private Config config = new Config();
    /*真实朝向*/
    private int orientation;

    /**
     * 预览悬浮条是否显示
     */
    private boolean isShowSelectMore;

    public RecyclerViewAdapter(Context context, LiteGalleryData liteGalleryData) {
        this.context = context;
        this.liteGalleryData = liteGalleryData;
    }

    /**
     * Cancel action for the delete dialog; declining needs no extra work.
     */
    private static void doNothing() {
    }

    /**
     * Type 2 is the select-more bar, the same code onCreateViewHolder maps to
     * item_layout_select_more.
     */
    private static boolean isSelectMoreType(ItemData data) {
        return data.getType() == 2;
    }

    /**
     * 判断是否为相同帖子
     *
     * @param itemData itemData
     * @return isSame
     */
    private static boolean isSameItemData(ItemData itemData, ItemData item) {
        // Id相同判断
        if (!TextUtils.isEmpty(item.getUniqueId().get())
                && TextUtils.equals(item.getUniqueId().get(), itemData.getUniqueId().get())) {
            // Reached only when item's id is non-empty and equals itemData's id; two empty ids
            // fall through to the title check.
            return true;
        }

        // 文件名相同判断
        String itemDataTitle = item.getTitle();
        String titleToCompare = itemData.getTitle();
        // If either title is empty, the titles tell nothing, so the two items do not count as the
        // same.
        if (TextUtils.isEmpty(itemDataTitle) || TextUtils.isEmpty(titleToCompare)) {
            return false;
        }
        // Names are compared without their extension: "IMG_1.jpg" and "IMG_1.heic" both become
        // "IMG_1" and match. A name without a dot is compared whole.
        String title = itemDataTitle.contains(POINT_SPLIT_RULE)
                ? itemDataTitle.substring(0, itemDataTitle.lastIndexOf(POINT_SPLIT_RULE)) : itemDataTitle;
        // Only the last extension is stripped: "a.b.jpg" becomes "a.b".
        String tapToCompare = titleToCompare.contains(POINT_SPLIT_RULE)
                ? titleToCompare.substring(0, titleToCompare.lastIndexOf(POINT_SPLIT_RULE)) : titleToCompare;
        return TextUtils.equals(title, tapToCompare);
    }

    /**
     * Returns the first listed item that isSameItemData counts as the same entry, so when several
     * match only the one with the lowest index is refreshed.
     */
    private Optional<ItemData> getRepeatDataFromView(List<ItemData> itemDataList, ItemData itemData) {
        return itemDataList.stream()
                .filter(item -> isSameItemData(itemData, item))
                .findFirst();
    }

    /**
     * Asks LiteGalleryData to delete the item, then reports code 1 for any ItemDataVideo and 0 for
     * everything else. itemDataList is left unchanged here; notifyDataDelete is what removes the
     * row.
     */
    private void deleteItemData(ItemData itemData) {
        liteGalleryData.deleteData(itemData);
        int type =
                itemData instanceof ItemDataVideo ? REPORT_VIDEO_DATA : REPORT_IMAGE_DATA;
        ReporterWrap.clickLiteGalleryDataToDelete(type);
    }

    /**
     * 更新小窗本地
     *
     * @param itemData  列表中已有的数据
     * @param itemData1 新到达的数据
     */
    private void refreshData(ItemData itemData, ItemData itemData1) {
        // Copies the new item's fields onto the listed instance in place, so the row keeps its
        // position and object. No adapter notify call is made here, and each getter followed by
        // get() must return a non-null holder on itemData1.
        Logger.i(TAG, "repeat data arrive refresh");
        itemData.setBitmap(itemData1.getBitmap().get());
        itemData.setOrientation(itemData1.getOrientation().get());
        itemData.setMimeType(itemData1.getMimeType());
        itemData.setPath(itemData1.getPath().get());
        itemData.setContentRatio(itemData1.getContentRatio().get());
        itemData.setImageRatio(itemData1.getImageRatio().get());
        itemData.setIsHaveBigImage(itemData1.getIsHaveBigImage().get());
        itemData.setUniqueId(itemData1.getUniqueId().get());
        itemData.setHash(itemData1.getHash());
        itemData.setTitle(itemData1.getTitle());
        itemData.setDataTaken(itemData1.getDataTaken());
    }

    /**
     * 根据设备形态和朝向更新小尺寸标记及渐隐边长度
     */
    private void updateConfig() {
        // Only these two product checks change isSmallSize; on other devices it keeps its last
        // value. On square fold products it is true in landscape (90 or 270) unless the real
        // horizontal switch is on, e.g. orientation 90 with the switch off gives true. If both
        // checks held, the second would overwrite the first.
        if (CustomConfigurationUtil.isFoldProdSquare()) {
            config.isSmallSize = (orientation == 90 || orientation == 270)
                    && !UiDataModel.getInstance().getTahFullStentsUiData().isRealHorizontalSwitch();
        }
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            config.isSmallSize = UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                    && LogMessageBuilder.isSmallScreen();
        }
        int fadingEdgeLength;
        // FLIP and FLIP_STENTS take their own lengths before isSmallSize is consulted, so the
        // small length applies only to other styles.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            fadingEdgeLength = UiDesignData.FLIP_LITE_GALLERY_FADING_EDGE_LENGTH;
        } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            fadingEdgeLength = UiDesignData.FLIP_STENTS_LITE_GALLERY_FADING_EDGE_LENGTH;
        } else if (config.isSmallSize) {
            fadingEdgeLength = UiDesignData.STENTS_LITE_GALLERY_FADING_EDGE_LENGTH_SMALL;
        } else {
            fadingEdgeLength = UiDesignData.STENTS_LITE_GALLERY_FADING_EDGE_LENGTH;
        }
        // The result is published through the context's BaseUiModel rather than applied to a view
        // here.
        BaseUiModel.from(context).getGalleryFadingEdgeLength().set(fadingEdgeLength);
    }

    /**
     * 清空列表数据
     */
    public void clearData() {
        // Drops every item, including a select-more bar entry, and rebinds all rows;
        // isShowSelectMore keeps its value.
        Logger.i(TAG, "clearData");
        itemDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 点击删除图库相应图片
     *
     * @param item item
     */
    public void clickListenerDelete(View item, ItemData itemData) {
        // An item with an empty unique id gets no dialog; notifyDataDelete also matches rows by
        // that id.
        if (TextUtils.isEmpty(itemData.getUniqueId().get())) {
            return;
        }
        Runnable doDeleteRun = () -> deleteItemData(itemData);
        Runnable doCancelRun = RecyclerViewAdapter::doNothing;
        String msg;
        // Only image (0) and video (1) items get a message; any other type returns before a dialog
        // is built, so deleteDialog keeps its previous value.
        switch (itemData.getType()) {
            case 0:
                msg = context.getString(R.string.stents_gallery_delete_image);
                break;
            case 1:
                msg = context.getString(R.string.stents_gallery_delete_video);
                break;
            default:
                return;
        }
        String dialogTitle = context.getString(R.string.stents_gallery_dialog_delete);
        String cancelText = context.getString(R.string.stents_gallery_dialog_cancel);
        DialogUtil.ResStringWrap res = new DialogUtil.ResStringWrap(dialogTitle, cancelText, msg);
        DialogUtil.DialogRunnableWrap run =
                new DialogUtil.DialogRunnableWrap(doDeleteRun, doCancelRun, null, null, null);
        // Stored so closeDialog can cancel it later; setCancelable lets the user dismiss it
        // without choosing delete.
        deleteDialog = DialogUtil.initDialog(context, res, 0, run, 0);
        deleteDialog.setCancelable(true);
        ActivityUtil.getUiService(context).getDialogWrapper().bind(deleteDialog, null, true);
    }

    /**
     * 关闭已显示的弹窗
     */
    public void closeDialog() {
        // Null only until the first dialog is built; the reference is never cleared, so later
        // calls target the last dialog built.
        if (deleteDialog != null) {
            deleteDialog.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    /**
     * 获取数据
     *
     * @return 缩略图数据
     */
    public List<ItemData> getItemDataList() {
        return itemDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type code doubles as the view type, so onCreateViewHolder and
        // onBindViewHolder branch on the same numbers.
        return itemDataList.get(position).getType();
    }

    /**
     * 数据全部刷新时处理
     *
     * @param dataList 缩略图数据
     */
    public void notifyDataChanged(List<ItemData> dataList) {
        // Copies the caller's items into the owned list, so later changes to dataList itself do
        // not reach the adapter; a null dataList fails at the size log.
        Logger.i(TAG, "notifyDataChanged " + dataList.size());
        itemDataList.clear();
        itemDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 数据删除刷新
     *
     * @param itemData 待删除的帖子
     */
    public void notifyDataDelete(ItemData itemData) {
        // Matches by unique id only, so the passed item need not be the listed instance; two empty
        // ids also match, which removes the first item whose id is empty.
        Optional<ItemData> first = itemDataList.stream().filter(new Predicate<ItemData>() {
            @Override
            public boolean test(ItemData item) {
                return TextUtils.equals(item.getUniqueId().get(), itemData.getUniqueId().get());
            }
        }).findFirst();
        if (!first.isPresent()) {
            return;
        }
        ItemData item = first.get();
        // notifyItemRemoved needs a position, so the found item is turned back into an index; the
        // bounds check drops the -1 case.
        int index = itemDataList.indexOf(item);
        if (index < 0 || index >= itemDataList.size()) {
            return;
        }
        Logger.i(TAG, "notifyDataDelete index " + index + " itemData " + item.getTitle());
        itemDataList.remove(index);
        notifyItemRemoved(index);

    }

    /**
     * 数据插入刷新
     *
     * @param itemData 待插入的数据
     * @param index    待插入的位置
     * @param isAnim   是否需要动效
     */
    public void notifyDataInsert(ItemData itemData, int index, boolean isAnim) {
        // An index equal to the size is allowed and appends: with 3 items, index 3 adds at the end
        // while index 4 is ignored.
        if (index < 0 || index > itemDataList.size()) {
            return;
        }

        if (itemData == null) {
            return;
        }
        Logger.i(TAG, "notifyDataInsert index " + index + " itemData " + itemData.getTitle());

        // 1. 检查本地队列内是否有相同item
        if (itemDataList.contains(itemData)) {
            return;
        }

        Optional<ItemData> repeatDataFromView = getRepeatDataFromView(itemDataList, itemData);

        // 2.检查是否有已经存在图库中的数据，有则更新
        if (repeatDataFromView.isPresent()) {
            // A same-id or same-base-name entry is updated in place rather than duplicated; for
            // example, IMG_1.heic arriving while IMG_1.jpg is shown refreshes that row.
            refreshData(repeatDataFromView.get(), itemData);
            return;
        }
        // 3.插入数据
        Logger.i(TAG, "notifyDataInsert insert");
        itemDataList.add(index, itemData);
        // Without animation, the whole list is refreshed rather than the insertion animated.
        if (isAnim) {
            notifyItemInserted(index);
        }else{
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        final ViewDataBinding itemBinding;
        // Each branch casts the view's binding to the class inflated for the same type in
        // onCreateViewHolder, so the two methods must keep the same type-to-layout mapping.
        if (itemDataList.get(position).getType() == 0) {
            itemBinding = DataBindingUtil.getBinding(holder.itemView);
            ((ItemLayoutImageBinding) itemBinding).setItemData(itemDataList.get(position));
            ((ItemLayoutImageBinding) itemBinding).setLiteGallery(this);
        } else if (itemDataList.get(position).getType() == 4) {
            itemBinding = DataBindingUtil.getBinding(holder.itemView);
            ((ItemFlipLayoutImageBinding) itemBinding).setItemData(itemDataList.get(position));
        } else if (itemDataList.get(position).getType() == 1) {
            ItemData data = itemDataList.get(position);
            // Texture items are bound, flushed and returned from here because textureBinding is
            // not the shared itemBinding; any other video class that is not ItemDataVideo gets no
            // binding.
            if (data instanceof ItemDataVideoTexture) {
                ItemLayoutVideoTextureBinding textureBinding = DataBindingUtil.getBinding(holder.itemView);
                textureBinding.setItemDataVideoTexture((ItemDataVideoTexture) data);
                textureBinding.setLiteGallery(this);
                textureBinding.executePendingBindings();
                return;
            } else if (data instanceof ItemDataVideo) {
                itemBinding = DataBindingUtil.getBinding(holder.itemView);
                ((ItemLayoutVideoBinding) itemBinding).setItemDataVideo((ItemDataVideo) data);
                ((ItemLayoutVideoBinding) itemBinding).setLiteGallery(this);
            } else {
                return;
            }
        } else if (itemDataList.get(position).getType() == 3) {
            ItemData data = itemDataList.get(position);
            itemBinding = DataBindingUtil.getBinding(holder.itemView);
            ((ItemFlipLayoutVideoBinding) itemBinding).setItemFlipData(data);
        } else {
            // Every remaining type, including 2, binds only an ItemDataSelectMore; any other item
            // leaves the row as it was last bound.
            final ItemData itemData = itemDataList.get(position);
            if (!(itemData instanceof ItemDataSelectMore)) {
                return;
            }
            ItemDataSelectMore itemDataSelectMore = (ItemDataSelectMore) itemData;
            itemBinding = DataBindingUtil.getBinding(holder.itemView);
            ((ItemLayoutSelectMoreBinding) itemBinding).setItemDataSelectMore(itemDataSelectMore);
        }

        // Applies the new values now instead of on the next frame, so a recycled row does not
        // briefly show the previous item.
        itemBinding.executePendingBindings();
    }

    @Override
    @NonNull
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder:viewType: " + viewType);
        View view;
        // Each branch returns a plain ImageHolder; onBindViewHolder recovers the binding from the
        // root view through DataBindingUtil.getBinding.
        if (viewType == 0) {
            ItemLayoutImageBinding imageBinding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(context), R.layout.item_layout_image, parent, false);
            view = imageBinding.getRoot();
            return new ImageHolder(view);
        }else if (viewType == 4) {
            ItemFlipLayoutImageBinding imageBinding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(context), R.layout.item_flip_layout_image, parent, false);
            view = imageBinding.getRoot();
            return new ImageHolder(view);
        } else if (viewType == 1) {
            // The video layout depends on the static Config switch when the holder is created,
            // while onBindViewHolder picks the binding by the item's class.
            if (Config.isPlayVideoInTextureView()) {
                view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_layout_video_texture,
                        parent, false)
                        .getRoot();
            } else {
                view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_layout_video,
                        parent, false)
                        .getRoot();
            }
            return new ImageHolder(view);
        } else if (viewType == 3) {
            ItemFlipLayoutVideoBinding videoBinding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(context), R.layout.item_flip_layout_video, parent, false);
            view = videoBinding.getRoot();
            return new ImageHolder(view);
        } else {
            ViewDataBinding itemBinding;
            if (viewType == 2) {
                itemBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(context), R.layout.item_layout_select_more, parent, false
                );
                view = itemBinding.getRoot();
                return new ImageHolder(view);
            } else {
                // Unknown view types fall back to the image layout.
                ItemLayoutImageBinding imageBinding =
                        DataBindingUtil.inflate(
                                LayoutInflater.from(context), R.layout.item_layout_image, parent, false);
                view = imageBinding.getRoot();
                return new ImageHolder(view);
            }
        }

    }

    public void setGallerySize(UiDesignData.GallerySize size) {
        gallerySize = size;
        config.gallerySize = size;
        // Must run before itemWidth is chosen, because that choice reads isSmallSize.
        updateConfig();
        // When small, the width comes from the TAH_FULL_STENTS lite-gallery layout at the current
        // orientation; otherwise the fixed design width is used.
        int itemWidth = config.isSmallSize ? (int) UiDataModel.getInstance().geUiData(UiStyle.TAH_FULL_STENTS)
                .getViewLayoutInfo(ViewLabel.LITE_GALLERY, orientation).getWidth().get() : UiDesignData.getGalleryWidth();
        int itemHeight = config.getGalleryHeight();

        // In FLIP_STENTS the items are marked horizontal and get the gallery height as their
        // width. Items added later do not receive these values until the next call.
        itemDataList.forEach(item -> {
            boolean isFlipStentsMode = UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS;
            int galleryWidth = isFlipStentsMode ? itemHeight : itemWidth;
            item.setGalleryWidth(galleryWidth);
            item.setHorizontal(isFlipStentsMode);
        });

    }

    /**
     * Unboxing a null orientation throws before anything is stored. Items get the new orientation
     * before updateConfig recomputes isSmallSize and the fading edge; item widths wait for the
     * next setGallerySize call.
     */
    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
        itemDataList.forEach(item -> item.setOrientation(orientation));
        updateConfig();
    }

    public void setUiStyle(UiStyle uiStyle) {
        // Any open delete dialog is cancelled as well; the fading edge, which depends on style, is
        // not recomputed here.
        itemDataList.forEach(item -> item.setUiStyle(uiStyle));
        closeDialog();
    }

    public void setUiType(UiType uiType) {
        // As with setUiStyle, a type change also cancels any open delete dialog.
        itemDataList.forEach(item -> item.setUiType(uiType));
        closeDialog();
    }

    /**
     * 显示最大个数
     */
    public void showMaxCount() {
        // Keeps only the first 50 items. With 60 items, indices 50 to 59 are removed and reported
        // as a range of 10 starting at 50. With exactly 50 the check passes but nothing is removed
        // and an empty range is notified.
        int count = itemDataList.size();
        Logger.i(TAG, "showMaxCount count " + count);

        if (count < MAX_NUMBER) {
            return;
        }

        ArrayList<ItemData> list = new ArrayList<>();

        // The tail is copied first because subList is a view backed by itemDataList itself.
        list.addAll(itemDataList.subList(MAX_NUMBER, count));
        itemDataList.removeAll(list);
        notifyItemRangeRemoved(MAX_NUMBER, count - MAX_NUMBER);
    }

    /**
     * 预览悬浮条
     *
     * @param isShow           是否展示
     * @param itemDataSelectMore 悬浮条数据
     */
    public void showSelectMore(boolean isShow, ItemDataSelectMore itemDataSelectMore) {
        Logger.d(TAG, "showSelectMore: " + isShow);
        // The flag is recorded in both cases. Hiding removes the first type-2 item through
        // notifyDataDelete, which matches it by unique id.
        isShowSelectMore = isShow;
        if (isShow) {
            // 显示预览悬浮条,判断是否有预览悬浮条数据，有则更新，没有则插入数据
            Optional<ItemData> first = itemDataList.stream()
                    .filter(RecyclerViewAdapter::isSelectMoreType)
                    .findFirst();
            // An existing bar entry is reused: only its id and mime type are updated, with no
            // notify call, so repeated show calls never add a second bar.
            if (first.isPresent()) {
                ItemData item = first.get();
                item.setUniqueId(itemDataSelectMore.getUniqueId().get());
                item.setMimeType(itemDataSelectMore.getMimeType());
                return;
            }
            // A new bar goes at the end of the list, and indexOf supplies its position for the
            // insert notification.
            itemDataList.add(itemDataSelectMore);
            notifyItemInserted(itemDataList.indexOf(itemDataSelectMore));
        } else {
            // 不显示预览悬浮条，找到预览悬浮条数据删除，notifyItemRemoved
            itemDataList.stream()
                    .filter(
                            dataSelectMore ->
                                    dataSelectMore.getType() == 2)
                    .findFirst()
                    .ifPresent(this::notifyDataDelete);
        }
    }

    /**
     * Holds only the root view; the binding is recovered from it in onBindViewHolder.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
