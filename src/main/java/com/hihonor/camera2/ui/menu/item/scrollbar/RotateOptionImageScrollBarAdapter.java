/*
 * Adapter that shows a list of Item objects as rows in a RecyclerView, each with a thumbnail, a
 * state icon, a loading mask and a music badge, and keeps the selected position in step with a
 * string value. Selection flows from a row click through handleItemSelect and performItemClick
 * into setValue and then the OnScrollBarChangedListener. When featureId is COSPLAY_TEMPLATE the
 * adapter also runs a delete edit mode: a long press enters it, a touch on the camera preview
 * leaves it, and download, delete and failure callbacks from EffectBarDataController change item
 * state and the cached row views. Orientation events from the bus rotate every tracked holder.
 * itemList, viewHolderMap, viewHolders, degree and isDeletedState are shared by all of these
 * paths, and setData must supply the list before any other call reads it.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import logging.DebugLog;
import format.StringFormatter;

import logging.LogFormatter;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.extra.Persistent;
import com.hihonor.camera2.commonui.RotatableImageView;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.utils.resource.EffectBarDataController;
import com.hihonor.camera2.ui.utils.resource.ResourceChangeCallback;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * This is a RecyclerView's Adapter which can be used for RecyclerView when
 * displaying a series of rotatable images.
 */
public class RotateOptionImageScrollBarAdapter extends
        RecyclerView.Adapter<RotateOptionImageScrollBarAdapter.ViewHolder> implements ResourceChangeCallback {
    private static final int INDEX_2 = 2;

    private static final String TAG = "RotateOptionImageScrollBarAdapter";

    /**
     * Picks the behaviour: COSPLAY_TEMPLATE turns on the download and delete UI, and both
     * COSPLAY_TEMPLATE and FREEDOM_CREATION_VIDEO_MUSIC allow the current item to be selected
     * again.
     */
    private FeatureId featureId;

    private Context mContext;

    /**
     * Index into itemList of the selected item. setData, setValue and performItemClick update it,
     * and it falls back to 0 when nothing selectable matches.
     */
    private int mCurrentPosition = 0;

    private OnScrollBarChangedListener mOnScrollBarChangeListener;

    private OnItemClickListener itemClickListener;

    /**
     * Last value passed to setValue. setData uses it to find the selected position again when a
     * new list arrives.
     */
    private String currentItemValue = "";

    /**
     * Rotation last applied by applyRotationDegree. Newly bound holders read it so that recycled
     * rows match rows already on screen.
     */
    private int degree = 0;

    private EffectBarDataController effectBarDataController;

    // 标识当前是否处于删除编辑状态，默认false
    private boolean isDeletedState = false;

    /**
     * Created on the first orientation event. It reports each resulting rotation back through
     * applyRotationDegree.
     */
    private RotateHelper rotateHelper;

    /**
     * The orientation is applied once before registering, so rows start at the current angle
     * rather than waiting for the next event.
     */
    public RotateOptionImageScrollBarAdapter(Context ctx, @NonNull Bus bus, FeatureId feature) {
        Logger.d(TAG, "Init OptionImageScrollBarAdapter ...");
        mContext = ctx;
        featureId = feature;

        // apply the current sticker orientation on the main thread
        HandlerThreadUtil.runOnMainThread(true,
                () -> onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus)));

        // Registration lets the bus deliver GlobalChangeEvent.OrientationChanged to
        // onOrientationChanged.
        bus.register(this);
        effectBarDataController = EffectBarDataController.getInstance(mContext);
        // Only COSPLAY_TEMPLATE adapters register as a resource callback, so the download and
        // delete callbacks below are wired up only in that mode.
        if (isHwCosplayMode()) {
            effectBarDataController.addResourceChangeCallback(this, TAG);
        }
        // The preview listener is added only for a CameraActivity with a real controller, not the
        // EmptyUIController placeholder. Without it, touching the preview would not end delete
        // mode.
        if (mContext instanceof CameraActivity) {
            UiController controller = ((CameraActivity) mContext).getUiController();
            if (controller != null && controller != EmptyUIController.getInstance()) {
                controller.addPreviewTouchListener(touchStateCallBack);
            }
        }
    }

    /**
     * Unlike handlePreviewAreaTouch, this does not call notifyDataSetChanged, so visible rows keep
     * their old icons until they are next bound.
     */
    @Override
    public void onExitEditMode() {
        exitEditMode();
    }

    /**
     * Holds the row's views so bind and the resource callbacks can change them without repeated
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        RelativeLayout parent;

        ProgressBar loadingMask;

        ImageView itemStateIcon;

        ImageView musicIcon;

        RelativeLayout relativeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.option_image_scroll_bar_item_image_view);
            parent = itemView.findViewById(R.id.option_image_scroll_bar_item_image_view_parent);
            loadingMask = itemView.findViewById(R.id.template_loading_mask);
            itemStateIcon = itemView.findViewById(R.id.option_image_scroll_bar_item_download_view);
            musicIcon = itemView.findViewById(R.id.option_image_scroll_bar_item_image_view_music);
            relativeLayout = itemView.findViewById(R.id.option_image_scroll_bar_item_extra_layout);
            // Outside COSPLAY_TEMPLATE the state icon is made INVISIBLE, which hides it but still
            // keeps its space in the layout.
            if (!isHwCosplayMode()) {
                itemStateIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * setOnItemClickListener to invoke.
         *
         * @param view the clicked view
         * @param position the position in view
         */
        void onItemClick(View view, int position);
    }

    /**
     * This is a item which defines OptionImageScrollBar's content and property.
     */
    public static class Item {
        /**
         * Identity of the item. Selection matches on it and it is the key of viewHolderMap, so two
         * items with the same value share one map entry.
         */
        String value;

        String title;

        Drawable icon;

        String iconUri;

        String contentDescription;

        /**
         * A non-selectable item is never matched by setValue or getSelectItemPosition. Clicking it
         * resets the selection to position 0, and delete mode skips it.
         */
        boolean isSelectable = true;

        /**
         * Read only at bind time. A loading item gets a tinted image, a visible mask and a finish
         * listener tied to that holder.
         */
        boolean isLoading = false;

        /**
         * Lets repeated long presses leave items that already show the delete icon unchanged.
         */
        boolean isShowingDeleteIcon = false;

        /**
         * When true, setItemIconByItemState forces itemState to DOWNLOAD_ICON on every bind,
         * overriding whatever state was stored.
         */
        boolean isNeedToDownload = false;

        boolean isHasMusic = false;

        /**
         * Installed by setLoadingState, so it refers to the holder from the item's most recent
         * bind.
         */
        LoadingFinishListener loadingFinishListener;

        Persistent persistentItem;

        /**
         * Chooses which badge onBindViewHolderSwitchExtend draws. Starts as INIT and is changed by
         * long press, exit of edit mode and the resource callbacks.
         */
        ItemStateType itemState;

        public Item(String value, String title, Drawable icon, String iconUri) {
            this.value = value;
            this.title = title;
            this.icon = icon;
            this.iconUri = iconUri;
            this.itemState = ItemStateType.INIT;
        }

        /**
         * set content description.
         *
         * @param contentDescription the content description
         */
        public void setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
        }

        /**
         * set selectable.
         *
         * @param selectable the boolean value for selectable
         */
        public void setSelectable(boolean selectable) {
            isSelectable = selectable;
        }

        /**
         * Set item loading.
         */
        public void setIsLoading() {
            isLoading = true;
        }

        /**
         * set loading finish.
         *
         * @param isLoadingSuccess the boolean value which indicate loading finish or not
         */
        public void setLoadingFinish(boolean isLoadingSuccess) {
            // The listener runs before isLoading is cleared. An item that was never bound while
            // loading has no listener, so only the flag changes.
            if (loadingFinishListener != null) {
                loadingFinishListener.onloadingFinish(isLoadingSuccess);
            }
            isLoading = false;
        }

        /**
         * set LoadingFinishListener to invoke.
         *
         * @param listener the listener to callback
         */
        public void setLoadingFinishListener(LoadingFinishListener listener) {
            loadingFinishListener = listener;
        }

        /**
         * set persistent.
         *
         * @param persistentItem the persistent to set
         */
        public void setPersistentItem(Persistent persistentItem) {
            this.persistentItem = persistentItem;
        }

        /**
         * set needToDownload.
         *
         * @param isNeedToDownload the boolean value which indicate need to download or not
         */
        public void setNeedToDownload(boolean isNeedToDownload) {
            this.isNeedToDownload = isNeedToDownload;

        }

        /**
         * set hasMusic.
         *
         * @param isHasMusic the boolean value which indicate has music or not
         */
        public void setHasMusic(boolean isHasMusic) {
            this.isHasMusic = isHasMusic;
        }

        public Persistent getPersistentItem() {
            return persistentItem;
        }

        /**
         * set itemState.
         *
         * @param state the item state type
         */
        public void setItemState(ItemStateType state) {
            this.itemState = state;
        }

        /**
         * get value.
         *
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * get itemState.
         *
         * @return the item state type
         */
        public ItemStateType getItemState() {
            return itemState;
        }

        public String getTitle() {
            return title;
        }

        public String getContentDescription() {
            return contentDescription;
        }

        public interface LoadingFinishListener {
            void onloadingFinish(boolean isLoadingSuccess);
        }
    }

    int getCurrentPosition() {
        DebugLog.log(LogMessageBuilder.create("getCurrentPosition mCurrentPosition = "), mCurrentPosition, TAG);
        return mCurrentPosition;
    }

    /**
     * get item from option image scroll bar by specific position.
     *
     * @param position the position
     * @return the item instance
     */
    public Item getItem(int position) {
        // Returns null for an empty list or an out-of-range index, unlike the other methods, which
        // index itemList directly.
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= itemList.size()) {
            return null;
        }
        return itemList.get(position);
    }

    /**
     * Returns the first selectable item whose value equals currentItemValue, otherwise 0. For
     * example, with values a, b, c where b is not selectable, a current value of b gives 0.
     */
    private int getSelectItemPosition(List<Item> array) {
        int size = array.size();
        for (int i = 0; i < size; i++) {
            if (array.get(i).value.equals(currentItemValue) && array.get(i).isSelectable) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every bind appends its holder without checking, so a recycled holder can appear many times.
     * Rotating the same holder twice leaves it at the same angle.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>(10);

    /**
     * setData replaces this reference with the caller's list, so changes the caller makes to that
     * list are visible here.
     */
    private List<Item> itemList = new ArrayList<>(10);

    /**
     * Maps an item value to the holder that last bound it. The resource callbacks use it to update
     * rows that are on screen; a miss means the item is off screen.
     */
    private Map<String, ViewHolder> viewHolderMap = new HashMap<>(16);

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder...");
        // A null parent gives a null holder instead of an inflated row.
        if (parent == null) {
            Logger.e(TAG, "onCreateViewHolder: parent is null！");
            return null;
        }
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rotate_option_image_scroll_bar_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // The position is read at click time, and -1 (no position, for example during a layout
        // change) is ignored.
        holder.imageView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (null != itemClickListener && position >= 0) {
                itemClickListener.onItemClick(view, position);
            }
        });
        // handleTouch returns false, so the click and long-click listeners on the same view still
        // receive the gesture.
        holder.imageView.setOnTouchListener(this::handleTouch);
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still follow on release.
        holder.imageView.setOnLongClickListener(v1 -> {
            handleLongClick();
            return false;
        });

        // 点击“下载/删除”按钮回调
        holder.itemStateIcon.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            StringFormatter.log("current position:", position, TAG);
            if (position < 0) {
                return;
            }
            // The state icon acts only while isDeletedState is set; it then asks the controller to
            // delete the resources at this position. Outside delete mode a tap does nothing here.
            Item item = itemList.get(position);

            if (null == item) {
                LogFormatter.log("itemStateIcon,position = ", position, TAG);
                return;
            }

            // 对模板对应的资源文件进行删除操作
            if (isDeletedState) {
                effectBarDataController.onItemDeleted(position);
            }
        });
        return holder;
    }

    /**
     * Enters delete mode only for COSPLAY_TEMPLATE: it marks each selectable item with DELETE_ICON
     * and refreshes. A null entry stops the loop, leaving later items unchanged.
     */
    private void handleLongClick() {
        if (!isHwCosplayMode()) {
            return;
        }

        // 长按设置删除状态为true
        isDeletedState = true;

        for (Item item : itemList) {
            if (null == item) {
                return;
            }
            if (!item.isSelectable) {
                continue;
            }
            if (!item.isShowingDeleteIcon) {
                // 长按进入删除状态
                item.itemState = ItemStateType.DELETE_ICON;
                item.isShowingDeleteIcon = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Order matters here: setItemIconByItemState may switch the state to DOWNLOAD_ICON before
     * onBindViewHolderSwitchExtend draws from that state. For example, an item with
     * isNeedToDownload set ends up showing the download badge even if it was stored as INIT.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogFormatter.log("onBindViewHolder...", position, TAG);
        Item item = itemList.get(position);
        if (null == item) {
            LogFormatter.log("option is null, position = ", position, TAG);
            return;
        }

        // A ready Drawable wins; iconUri is loaded with Glide only when there is no drawable, and
        // with neither the previous image on a recycled row is left.
        Drawable drawable = item.icon;
        // load modeImage of mode
        if (drawable != null) {
            Logger.d(TAG, "onBindViewHolder : load image Drawable");
            holder.imageView.setImageDrawable(drawable);
        } else {
            String uri = item.iconUri;
            if (uri != null && !StringUtil.isEmptyString(uri)) {
                Logger.d(TAG, "onBindViewHolder : modeImage null, use Glide load image");
                loadItemIcons(item.iconUri, holder.imageView);
            } else {
                Logger.d(TAG, "onBindViewHolder : Drawable and uri null, no iamge to load");
            }
        }
        // The title takes precedence over the separate content description when both are set.
        String contentDescription = item.title;
        if (contentDescription == null) {
            contentDescription = item.getContentDescription();
        }
        holder.imageView.setContentDescription(contentDescription);
        String key = item.value;
        // A recycled holder may still be mapped under the value it showed before. Removing that
        // entry first stops the callbacks from updating a row that now shows another item.
        viewHolderMap.values().remove(holder);
        viewHolderMap.put(key, holder);
        viewHolders.add(holder);
        setLoadingState(holder, item);

        // 设置item状态
        setItemIconByItemState(item, holder);

        onBindViewHolderSwitchExtend(item.itemState, holder, position);

        initSpecialMusicImageView(holder, position);
    }

    /**
     * The same placeholder serves during loading and on error, and the disk cache is skipped, so
     * each bind fetches the URI again.
     */
    private void loadItemIcons(String uri, ImageView view) {
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_cosplay_item_place_icon).error(R.drawable.ic_cosplay_item_place_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
        Glide.with(mContext).load(uri).apply(options).into(view);
    }

    /**
     * Runs only for COSPLAY_TEMPLATE. The mask and badge are cleared first because holders are
     * recycled, and INIT reaches the default branch, leaving the row with no badge.
     */
    private void onBindViewHolderSwitchExtend(ItemStateType itemStateType, ViewHolder holder,
            int position) {
        Logger.d(TAG, "onBindViewHolderSwitchExtend : itemState = " + itemStateType.name() + " " + position);

        if (!isHwCosplayMode()) {
            return;
        }

        // 默认隐藏加载中背景
        holder.loadingMask.setVisibility(View.GONE);
        holder.itemStateIcon.setImageDrawable(null);

        switch (itemStateType) {
            case DOWNLOADING:
                // 下载中，不显示任何标识
                holder.loadingMask.setVisibility(View.VISIBLE);
                holder.itemStateIcon.setImageDrawable(null);
                break;
            case DELETE_ICON:
                holder.itemStateIcon.setImageDrawable(AppUtil.getThemeContext()
                        .getDrawable(R.drawable.camera_icsvg_public_close_filled_small));
                break;
            case DOWNLOAD_ICON:
            // FAILUER_ICON shares the download icon at bind time, while onResourceDisable shows a
            // notice icon directly; a rebind therefore replaces the notice with the download icon.
            case FAILUER_ICON:
                // 播放失败，显示和下载相同图标
                holder.itemStateIcon.setImageDrawable(
                        AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_download));
                break;
            default:
                Logger.d(TAG, "onBindViewHolderSwitchExtend : the type is not defined");
                break;
        }
    }

    /**
     * Re-applies degree because a recycled row may have been rotated while showing another item.
     * The music badge is made VISIBLE when the item has music, but otherwise only its drawable is
     * cleared.
     */
    private void setItemIconByItemState(Item item, ViewHolder holder) {
        // 修改item视频缩略图角度为竖直方向正立状态
        holder.imageView.setRotation(degree);
        holder.parent.setRotation(degree);

        // 如果模板是需要下载,则显示下载状态图标(播放失败状态也显示和下载状态相同图标)
        if (item.isNeedToDownload) {
            item.itemState = ItemStateType.DOWNLOAD_ICON;
            holder.itemStateIcon.setImageDrawable(
                    AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_download));
        } else {
            // 默认不显示
            holder.itemStateIcon.setImageDrawable(null);
        }

        if (item.isHasMusic) {
            holder.musicIcon.setImageDrawable(
                    AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_music_icon));
            holder.musicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.musicIcon.setImageDrawable(null);
        }
    }

    /**
     * Acts only for loading items and takes effect in one bind. When loading finishes, the mask is
     * hidden through post on the mask view, and the tint mode is cleared only on success.
     */
    private void setLoadingState(ViewHolder holder, Item item) {
        if (item.isLoading) {
            // Tints the image with the given colour using XOR blending while the mask shows.
            holder.imageView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#80000000")));
            holder.imageView.setImageTintMode(PorterDuff.Mode.XOR);
            holder.loadingMask.setVisibility(View.VISIBLE);
            item.setLoadingFinishListener(isLoadingSuccess -> {
                holder.loadingMask.post(() -> holder.loadingMask.setVisibility(View.GONE));
                if (isLoadingSuccess) {
                    holder.imageView.setImageTintMode(null);
                }
            });
        }
    }

    /**
     * Only for FREEDOM_CREATION_VIDEO_MUSIC is the list size checked. With 4 items, position 3
     * loses its music drawable; with 5 items, position 4 loses it and position 3 is tinted red.
     * Other sizes and positions are left as bound.
     */
    private void initSpecialMusicImageView(ViewHolder holder, int position) {
        // 修改item音乐标识图角度为竖直方向正立状态
        holder.relativeLayout.setRotation(degree);

        if (featureId == FeatureId.FREEDOM_CREATION_VIDEO_MUSIC) {
            if (itemList.size() == 4) {
                if (position == 3) {
                    holder.musicIcon.setImageDrawable(null);
                }
            } else if (itemList.size() == 5) {
                if (position == 4) {
                    holder.musicIcon.setImageDrawable(null);
                } else if (position == 3) {
                    holder.musicIcon.setColorFilter(mContext.getColor(android.R.color.holo_red_dark));
                } else {
                    Logger.pass();
                }
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * A null list is stored as is and keeps the old position. No change notification is sent here,
     * so rows change only when the RecyclerView rebinds.
     */
    public void setData(List<Item> list) {
        this.itemList = list;

        if (list != null) {
            mCurrentPosition = getSelectItemPosition(list);
        }
    }

    /**
     * set OptionImageItemClickListener to invoke.
     *
     * @param listener the listener
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * the item clicked method.
     *
     * @param position the position in view
     */
    public void handleItemSelect(int position) {
        // Negative positions are ignored. The same position is ignored too, except for
        // FREEDOM_CREATION_VIDEO_MUSIC and COSPLAY_TEMPLATE, where selecting the current item
        // again runs the full path.
        if (0 > position) {
            return;
        }

        if (mCurrentPosition == position
                && (featureId != FeatureId.FREEDOM_CREATION_VIDEO_MUSIC && featureId != FeatureId.COSPLAY_TEMPLATE)) {
            Logger.d(TAG, "onClick mCurrentPosition == position ,return");
            return;
        }

        Item item = itemList.get(position);
        if (null == item) {
            LogFormatter.log("OnCreateViewHolder,position = ", position, TAG);
            return;
        }
        // The previously selected item is read before anything changes, so its Persistent can
        // check for an unsaved draft first.
        Item lastItem = itemList.get(mCurrentPosition);

        Persistent lastPersistent = lastItem.persistentItem;
        if (lastPersistent != null) {
            // If the previous item reports a saved draft, this method returns, and the callback
            // handed to giveUpDraftCheck is the only remaining route to performItemClick.
            // Otherwise the click goes ahead at once.
            lastPersistent.giveUpDraftCheck(mContext, () -> performItemClick(position, item));
            if (lastItem.persistentItem.hasBeenSaveAsDraft()) {
                ControllerLogger.log(LogMessageBuilder.create("current item is at draft state"), mCurrentPosition,
                        TAG);
                return;
            }
        }
        performItemClick(position, item);
    }

    /**
     * mOnScrollBarChangeListener is called without a null check, so it must be set before any item
     * is selected.
     */
    private void performItemClick(int position, Item item) {
        // For a non-selectable item the position becomes 0, and setValue then finds no selectable
        // match. For example, clicking a non-selectable item with value x leaves mCurrentPosition
        // at 0 while currentItemValue becomes x.
        if (item.isSelectable) {
            mCurrentPosition = position;
        } else {
            mCurrentPosition = 0;
        }

        // Make callback to camera activity.
        setValue(item.value, true);
        mOnScrollBarChangeListener.onScrollBarValueChanged(item.value, item.isSelectable);
        VibrateUtil.doMaterialSelectVibrator();
    }

    /**
     * set OnScrollBarChangedListener to invoke.
     *
     * @param listener the scroll bar changed listener to be set
     */
    public void setOnScrollBarChangedListener(OnScrollBarChangedListener listener) {
        mOnScrollBarChangeListener = listener;
    }

    /**
     * set current value of the OptionImageScrollBar.
     *
     * @param value the value to be set
     * @param isFromClick the boolean indicate from click or not
     */
    public void setValue(String value, boolean isFromClick) {
        androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(new StringBuilder().append("setValue = ").append(value)
                .append(", isFromClick = ").append(isFromClick).append(",currentItemValue = "), currentItemValue, TAG);
        if (null == value) {
            Logger.d(TAG, "setValue name is null ,return .");
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).value == null) {
                continue;
            }
            if (itemList.get(i).value.equals(value) && itemList.get(i).isSelectable) {
                mCurrentPosition = i;
                break;
            }
        }

        currentItemValue = value;
    }

    /**
     * on orientation change event notify.
     *
     * @param event DegreeChanged notify event
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // 竖向旋转角度
        final int degree = event.getOrientationChanged();
        // The helper is created on the calling thread, while setRotation is posted to the main
        // thread. Its second argument is true for events that did not come from the registration
        // call.
        if (rotateHelper == null) {
            rotateHelper = new RotateHelper(rotation -> applyRotationDegree(rotation));
        }

        HandlerThreadUtil.runOnMainThread(() -> {
            rotateHelper.setRotation(degree, event.isProducedByRegisterCall() == false);
        });
    }

    /**
     * Stores the angle for later binds and rotates every tracked holder. A RotatableImageView gets
     * setOrientation instead of a plain view rotation.
     */
    private void applyRotationDegree(int newDegree) {
        degree = newDegree;

        for (ViewHolder holder : viewHolders) {
            // 修改item视频缩略图角度为竖直方向正立状态
            View imageView = holder.imageView;
            if (imageView instanceof RotatableImageView) {
                ((RotatableImageView) imageView).setOrientation(degree);
            } else {
                imageView.setRotation(degree);
            }
            holder.parent.setRotation(degree);
            holder.relativeLayout.setRotation(degree);
        }
    }

    /**
     * Marks the item FAILUER_ICON and, if its row is cached, shows the notice icon on the UI
     * thread. mContext is cast to Activity without a check here.
     */
    @Override
    public void onResourceDisable(int position) {
        if (position < 0 || position >= itemList.size()) {
            return;
        }

        Item item = itemList.get(position);
        if (null == item) {
            return;
        }

        // 设置当前播放失败的item状态为播放失败（也使用下载按钮）
        item.itemState = ItemStateType.FAILUER_ICON;

        ViewHolder viewHolder = viewHolderMap.get(item.getValue());
        if (viewHolder == null) {
            return;
        }

        // UI显示提示图标
        ActivityUtil.runOnUiThread((Activity) mContext,
                () -> viewHolder.itemStateIcon
                        .setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_notice)));
    }

    /**
     * Clearing isNeedToDownload stops setItemIconByItemState from forcing the state back to
     * DOWNLOAD_ICON, so the full refresh shows the DOWNLOADING mask.
     */
    @Override
    public void onItemDownloading(int position) {
        if (position < 0 || position >= itemList.size()) {
            return;
        }

        Item item = itemList.get(position);
        if (null == item) {
            return;
        }

        // 设置item状态为下载中
        item.itemState = ItemStateType.DOWNLOADING;
        item.isNeedToDownload = false;

        notifyDataSetChanged();
    }

    /**
     * The new state is DELETE_ICON if delete mode is on in COSPLAY_TEMPLATE, otherwise INIT. A
     * cached row is updated on the UI thread, and rows off screen pick up the state at their next
     * bind.
     */
    @Override
    public void onItemDownloadCompleted(int index) {
        if (index < 0 || index >= itemList.size()) {
            return;
        }
        Item item = itemList.get(index);
        if (null == item) {
            return;
        }

        // 若下载完成，模板在编辑状态,则设置显示“删除”按钮，否则按“无状态”处理
        item.itemState = (isHwCosplayMode() && isDeletedState) ? ItemStateType.DELETE_ICON : ItemStateType.INIT;
        item.isNeedToDownload = false;

        ViewHolder viewHolder = viewHolderMap.get(item.getValue());
        if (viewHolder == null) {
            //some item icon has not shown on screen, so it's holder will not be cached!
            //thus the icon change will be shown on later onBindViewHolder
            return;
        }

        // This direct update draws effect_item_delete, whereas a later bind draws the close icon
        // for DELETE_ICON.
        ActivityUtil.runOnUiThread((Activity) mContext, () -> {
            // 模板状态更改后隐藏加载中背景
            viewHolder.loadingMask.setVisibility(View.GONE);
            //刷新item状态
            viewHolder.itemStateIcon.setImageDrawable(
                    isHwCosplayMode() && isDeletedState ? AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_delete) : null);
        });
    }

    /**
     * Restores the need-to-download state. A cached row has its tint and mask cleared and the
     * download icon shown, but only when mContext is an Activity.
     */
    @Override
    public void onItemDownloadFailed(int index) {
        if (index < 0 || index >= itemList.size()) {
            return;
        }
        Item item = itemList.get(index);
        if (null == item) {
            return;
        }

        item.itemState = ItemStateType.DOWNLOAD_ICON;
        item.isNeedToDownload = true;
        ViewHolder viewHolder = viewHolderMap.get(item.getValue());
        if (viewHolder == null) {
            //some item icon has not shown on screen, so it's holder will not be cached!
            //thus the icon change will be shown on later onBindViewHolder
            return;
        }
        if (mContext instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) mContext, () -> {
                viewHolder.imageView.setImageTintMode(null);
                viewHolder.loadingMask.setVisibility(View.GONE);
                viewHolder.itemStateIcon.setImageDrawable(
                        AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_download));
            });
        }
    }

    /**
     * A deleted template goes back to needing a download, so the next bind forces DOWNLOAD_ICON as
     * well.
     */
    @Override
    public void onItemDeletedCompleted(int index) {
        if (index < 0 || index >= itemList.size()) {
            return;
        }

        Item item = itemList.get(index);
        if (null == item) {
            return;
        }

        // 删除后状态修改为“未下载”状态
        item.isNeedToDownload = true;
        item.itemState = ItemStateType.DOWNLOAD_ICON;
        ViewHolder viewHolder = viewHolderMap.get(item.getValue());
        if (viewHolder == null) {
            //some item icon has not shown on screen, so it's holder will not be cached!
            //thus the icon change will be shown on later onBindViewHolder
            return;
        }
        ActivityUtil.runOnUiThread((Activity) mContext, () -> viewHolder.itemStateIcon
                .setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.effect_item_download)));

    }

    /**
     * On ACTION_DOWN it asks CapturePreviewUtil for the current frame for blur, unwrapping one
     * ContextWrapper layer to reach the base context. It always returns false, so the event still
     * reaches the click handlers.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
            Logger.e(TAG, "touch event is ignored");
            return false;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Logger.d(TAG, "on ACTION_DOWN");

            Context ctx = v.getContext();
            // get current frame for Blur
            CapturePreviewUtil.obtainCurrentFrameForBlur(
                    ctx instanceof ContextWrapper ? ((ContextWrapper) ctx).getBaseContext() : ctx, false, false);
        }
        return false;
    }

    /**
     * Added to the preview by the constructor. A down event on the preview leaves delete mode and
     * refreshes every row, and returning false lets the preview handle the touch too.
     */
    private View.OnTouchListener touchStateCallBack = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handlePreviewAreaTouch();
            }
            return false;
        }
    };

    private void handlePreviewAreaTouch() {
        exitEditMode();
        notifyDataSetChanged();
    }

    /**
     * Only for COSPLAY_TEMPLATE. Non-selectable items are skipped and a null entry stops the loop,
     * while items that still need a download keep their state so the download badge stays.
     */
    private void exitEditMode() {
        if (!isHwCosplayMode()) {
            return;
        }
        isDeletedState = false;
        for (Item item : itemList) {
            if (item == null) {
                return;
            }
            if (!item.isSelectable) {
                continue;
            }
            // 点击预览区域，退出删除状态
            item.isShowingDeleteIcon = false;
            if (!item.isNeedToDownload) {
                item.itemState = ItemStateType.INIT;
            }
        }
    }

    /**
     * Compares with COSPLAY_TEMPLATE.equals, so a null featureId simply reads as false.
     */
    private boolean isHwCosplayMode() {
        return FeatureId.COSPLAY_TEMPLATE.equals(featureId);
    }

    /**
     * item state type.
     */
    enum ItemStateType {
        /**
         * 初始状态.
         */
        INIT,
        /**
         * 删除按钮状态.
         */
        DELETE_ICON,
        /**
         * 下载按钮状态.
         */
        DOWNLOAD_ICON,
        /**
         * 错误状态.
         */
        FAILUER_ICON,
        /**
         * 下载中状态.
         */
        DOWNLOADING
    }

}
