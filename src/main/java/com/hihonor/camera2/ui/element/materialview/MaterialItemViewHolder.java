/*
 * Binds one MaterialItem to a cell of a RecyclerView list. It loads the item's icon with Glide,
 * shows or hides the download, delete, music, progress and selection overlays, and forwards taps
 * and long presses to an OnClickedListener. updateView is the main entry. It first recomputes
 * isRoundCircleBarChoosed from the item's video mode name. That flag then decides whether progress
 * uses the circle bar or the round progress bar, and whether selection comes from a saved
 * preference or from the caller. startAnimation, stopAnimation and updateProgress post their view
 * changes to the UI thread through the context cast to an Activity.
 */
package com.hihonor.camera2.ui.element.materialview;

import logging.LogFormatter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.ui.element.RoundCircleBar;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * corresponding viewholder of every item
 */
@TargetApi(Build.VERSION_CODES.M)
public class MaterialItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
    View.OnLongClickListener {
    /**
     * Default passed to readAiVideoMaterialOption when reading the saved material choice.
     */
    private static final String NO_MATERIAL = "";

    private static final String PNG_SUFFIX = ".png";

    private static final String TAG = MaterialItemViewHolder.class.getSimpleName();

    /**
     * Only the holder created with this index shows the empty view.
     */
    private static final int VIEW_HOLDER_INDEX = 0;

    /**
     * True when the bound item's video mode is the AiMagicSky mode. updateView sets it on every
     * bind, and the progress, selection and download-icon logic reads it.
     */
    private boolean isRoundCircleBarChoosed = false;

    private Context mCameraContext;

    private RoundCircleBar mCircleBar;

    private ImageView mCosplayItemIcon;

    private View mEmptyView;

    private ImageView mIvDeleteIcon;

    private ImageView mIvDownloadIcon;

    private OnClickedListener mListener;

    /**
     * Set at construction and replaced on each updateView; the click handlers act on whichever
     * item was bound last.
     */
    private MaterialItem mMaterialItem;

    private RoundProgressBar mProgressBar;

    private ImageView mSelectedBackground;

    /**
     * Callbacks for the cell. onClicked and onDeleted return values are ignored here, while
     * onLongClicked's result is returned to the view system as the long-click result.
     */
    public abstract static class OnClickedListener {
        public abstract boolean onClicked(MaterialItem item);

        public abstract boolean onDeleted(MaterialItem item);

        public abstract void onItemDownloadReady(MaterialItem item);

        public abstract boolean onLongClicked(MaterialItem item);
    }

    /**
     * Looks up the child views, sets the download icon from the theme context, and registers this
     * holder for taps and long presses on the icon and for taps on the delete icon.
     */
    public MaterialItemViewHolder(MaterialItem item, @NonNull Context context,
                                  @NonNull View rootView, OnClickedListener listener, int index) {
        super(rootView);
        mCameraContext = context;
        mCosplayItemIcon = rootView.findViewById(R.id.iv_material_list_item_icon);
        mSelectedBackground = rootView.findViewById(R.id.iv_material_list_item_selected_circle);
        mIvDeleteIcon = rootView.findViewById(R.id.iv_material_list_item_delete_icon);
        mIvDownloadIcon = rootView.findViewById(R.id.iv_material_list_item_download_icon);
        mIvDownloadIcon.setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.ic_download));
        mProgressBar = rootView.findViewById(R.id.material_progress_round);
        mCircleBar = rootView.findViewById(R.id.material_circle_round);
        mEmptyView = rootView.findViewById(R.id.material_tab_empty);
        mCosplayItemIcon.setOnClickListener(this);
        mCosplayItemIcon.setOnLongClickListener(this);
        mIvDeleteIcon.setOnClickListener(this);
        mListener = listener;
        mMaterialItem = item;
        View view = mEmptyView;
        if (index == VIEW_HOLDER_INDEX) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the overlays from the item's local, loading and downloading flags after the icon has
     * been loaded.
     */
    private void checkDownloadStatus(MaterialItem materialItem) {
        if (materialItem == null) {
            return;
        }
        if (materialItem.isLocal()) {
            // A local item shows the music badge only if it has music; its download icon is hidden
            // unless a download is still running, in which case the circle animation starts
            // instead.
            mCosplayItemIcon.setForeground(materialItem.hasMusic()
                ? mCameraContext.getDrawable(R.drawable.ic_cosplay_item_music) : null);
            hideProcessBar();
            if (materialItem.getDownloading()) {
                startAnimation();
            } else {
                mIvDownloadIcon.setVisibility(View.GONE);
            }
        } else {
            // A remote item that is not loading shows the download icon. Outside circle mode it
            // stays visible even while downloading; in circle mode a running download shows only
            // the animation.
            if (!materialItem.getItemLoadStatus()) {
                hideProcessBar();
                if (!isRoundCircleBarChoosed) {
                    mIvDownloadIcon.setVisibility(View.VISIBLE);
                }

                if (materialItem.getDownloading()) {
                    startAnimation();
                } else {
                    mIvDownloadIcon.setVisibility(View.VISIBLE);
                }
                mCosplayItemIcon.setForeground(null);
            } else {
                // A remote item that is loading keeps its overlays and shows whichever progress
                // widget the mode uses.
                showProcessBar();
            }
        }
    }

    /**
     * The circle bar is hidden only in circle mode; the round bar is always hidden and reset to 0
     * so a reused cell starts clean.
     */
    private void hideProcessBar() {
        if (isRoundCircleBarChoosed) {
            mCircleBar.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    /**
     * Both variants use the same placeholder and error drawable and skip fade animation. Cosplay
     * icons add HnCosplayIconCrop after CenterCrop and bypass the disk cache; others use Glide's
     * automatic disk cache.
     */
    private RequestOptions initGlideOptions(boolean isUseHwCosplay) {
        RequestOptions requestOptions;
        if (isUseHwCosplay) {
            requestOptions = new RequestOptions().transform(new CenterCrop(), new HnCosplayIconCrop())
                .placeholder(R.drawable.ic_default_place_icon)
                .error(R.drawable.ic_default_place_icon).diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        } else {
            requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_default_place_icon)
                .error(R.drawable.ic_default_place_icon).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();
        }
        return requestOptions;
    }

    /**
     * Returns false with a log line for a null item instead of failing.
     */
    private boolean isAiVideoMode(MaterialItem materialItem) {
        if (materialItem == null) {
            Logger.i(TAG, "The item is null.");
            return false;
        }
        return "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(materialItem.getVideoModeName());
    }

    /**
     * True for a cosplay or animoji photo-mode item that has an icon URL and is already local;
     * updateView then loads its icon through MaterialFileResolver rather than from the URL.
     */
    private boolean isArDownloadedNetworkMaterialItem(MaterialItem materialItem) {
        return isArNetworkMode(materialItem) && materialItem.getmIconUrl() != null
            && materialItem.isLocal();
    }

    /**
     * Calls equals on getPhotoModeName, so the item must carry a photo mode name.
     */
    private boolean isArNetworkMode(MaterialItem materialItem) {
        return materialItem.getPhotoModeName().equals("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode")
            || materialItem.getPhotoModeName().equals("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode");
    }

    /**
     * Matches either the cosplay photo or cosplay video mode, and only when ArUtil reports the
     * cosplay mode enabled.
     */
    private boolean isHwCosplayMaterialItem(MaterialItem materialItem) {
        return ("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode".equals(materialItem.getPhotoModeName())
            || "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode".equals(materialItem.getVideoModeName()))
            && ArUtil.isHwCosplayModeEnabled(mCameraContext);
    }

    private void loadItemIcons(Drawable drawable, boolean isUseHwCosplay) {
        Glide.with(mCameraContext).load(drawable)
            .apply(initGlideOptions(isUseHwCosplay))
            .into(mCosplayItemIcon);
    }

    private void loadItemIcons(String url, boolean isUseHwCosplay) {
        Glide.with(mCameraContext).load(url)
            .apply(initGlideOptions(isUseHwCosplay))
            .into(mCosplayItemIcon);
    }

    /**
     * In circle mode the caller's flag is ignored and the cell is selected when the item value
     * equals the saved AI video material option; otherwise the caller's flag decides.
     */
    private void loadSelected(MaterialItem item, boolean selected) {
        if (isRoundCircleBarChoosed) {
            boolean isEquals = item.getValue().equals(PreferencesUtil.readAiVideoMaterialOption(NO_MATERIAL));
            Logger.d(TAG, isEquals == true ? "isSelected is visible" : "gone");
            setSelected(isEquals);
        } else {
            setSelected(selected);
        }
    }

    /**
     * Shows exactly one progress widget, chosen by the circle-mode flag.
     */
    private void showProcessBar() {
        if (isRoundCircleBarChoosed) {
            mCircleBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the item is loading, so a second tap cannot start another load.
        if ((mMaterialItem != null) && mMaterialItem.getItemLoadStatus()) {
            return;
        }
        if (v == mCosplayItemIcon) {
            if (mListener != null) {
                // For an unlocked item that is not yet local, the music badge and download icon
                // are cleared before the listener is told.
                if ((null != mMaterialItem) && (!MaterialItem.STATUS_LOCK.equals(mMaterialItem.getLockStatus()))
                    && !mMaterialItem.isLocal()) {
                    mCosplayItemIcon.setForeground(null);
                    mIvDownloadIcon.setVisibility(View.GONE);
                }
                mListener.onClicked(mMaterialItem);
            }
        } else if (v == mIvDeleteIcon) {
            if (mListener != null) {
                mListener.onDeleted(mMaterialItem);
            }
            // Despite its name, this is true when the value lacks the imported-materials path. The
            // reset below applies only to such items, in the Chinese zone.
            boolean isLocalImported = mMaterialItem != null
                && mMaterialItem.getValue() != null
                && !mMaterialItem.getValue().contains("plugin/cosplaymode/imported_bg_materials");
            if (!isLocalImported) {
                return;
            }
            // Returns the cell to its not-downloaded look: download icon shown, local and
            // deletable flags cleared, and every progress and delete overlay hidden.
            if (CustomConfigurationUtil.isChineseZone()) {
                mCosplayItemIcon.setForeground(null);
                mIvDownloadIcon.setVisibility(View.VISIBLE);
                mMaterialItem.setLocal(false);
                mMaterialItem.setDeletable(false);

                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                mCircleBar.setVisibility(View.GONE);
                mIvDeleteIcon.setVisibility(View.GONE);
            }
        } else {
            Logger.d(TAG, "Please check the view clicked");
        }
    }

    /**
     * Returns false if there is no listener, the item or its value is null, or the item belongs to
     * AiMagicSky.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mListener == null) {
            return false;
        }
        if (mMaterialItem != null && mMaterialItem.getValue() != null) {
            if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(this.mMaterialItem.getVideoModeName())) {
                return false;
            }
            // Outside the Chinese zone, only values containing the imported-materials path pass.
            // In the Chinese zone every item passes on to onLongClicked.
            boolean isExtraImpportedMT = !CustomConfigurationUtil.isChineseZone()
                && mMaterialItem.getValue().contains("plugin/cosplaymode/imported_bg_materials");
            boolean isInChinaEdition = CustomConfigurationUtil.isChineseZone() || isExtraImpportedMT;
            if (!isInChinaEdition) {
                return false;
            }
            return mListener.onLongClicked(mMaterialItem);
        }
        return false;
    }

    public void setSelected(boolean isSelected) {
        mSelectedBackground.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the circle bar visible before animating, so callers need not show it first.
     */
    public void startAnimation() {
        ActivityUtil.runOnUiThread((Activity) mCameraContext, new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "startAnimation");
                mCircleBar.setVisibility(View.VISIBLE);
                mCircleBar.startAnimation();
            }
        });
    }

    public void stopAnimation() {
        if (mCameraContext instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) mCameraContext, new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "stopAnimation");
                    mCircleBar.stopAnimation();
                }
            });
        }
    }


    public void updateProgress(final long currentLen, final long totalLen) {
        // The percentage comes from float division. For example, 512 of 2048 bytes gives 0.25 ×
        // 100 = 25.
        final int progress = (int) ((float) currentLen / totalLen * 100.0F);
        LogFormatter.logValue("progress is ", progress, TAG);
        ActivityUtil.runOnUiThread((Activity) mCameraContext, new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
                // With totalLen 0 the division gives NaN or infinity and a meaningless percentage,
                // so the bar is hidden right after it is set.
                if (totalLen == 0) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * update item view when displaying view
     *
     * @param item for use icon, desc to update it's view
     * @param isCurrentSelected for use selected view
     * @param isDeletable for use delete view
     */
    public void updateView(MaterialItem item, boolean isCurrentSelected, boolean isDeletable) {
        // Order matters: the icon is loaded first, then checkDownloadStatus adjusts the overlays,
        // then the item is stored and the delete and selection state applied.
        if (item == null) {
            Logger.w(TAG, "item is null");
            return;
        }
        // Must be computed before loading or checkDownloadStatus, since both read it.
        isRoundCircleBarChoosed = isAiVideoMode(item);
        boolean useHwCosplay = isHwCosplayMaterialItem(item);
        // A downloaded network item loads its icon from the resolved file. An undownloaded one
        // with a URL loads from the URL with the new-material description. Anything else uses its
        // stored drawable.
        if (isArDownloadedNetworkMaterialItem(item)) {
            loadItemIcons(MaterialFileResolver.resolveIcon(mCameraContext, item), useHwCosplay);
            Logger.d(TAG, "load network data download");
        } else if (item.getmIconUrl() != null) {
            loadItemIcons(item.getmIconUrl(), useHwCosplay);
            mCosplayItemIcon.setContentDescription(
                mCameraContext.getString(R.string.cosplay2_desc_new_material));
            Logger.d(TAG, "load network data undownload");
        } else {
            // The "100_more" entry gets a fixed description instead of the item's own.
            if (item.getValue().equals("100_more")) {
                mCosplayItemIcon.setContentDescription(mCameraContext.getString(R.string.aivideo_desc_enter_tiktok));
                Logger.i(TAG, "The item is the more.");
            } else {
                mCosplayItemIcon.setContentDescription(item.getDesc());
            }
            // The music badge appears only when the item has music and the caller did not mark the
            // cell deletable.
            boolean hasNotMusic = !item.hasMusic() || isDeletable;
            // In circle mode the drawable is set directly, bypassing Glide and its crop
            // transforms.
            if (isRoundCircleBarChoosed) {
                mCosplayItemIcon.setImageDrawable(item.getIcon());
            } else {
                loadItemIcons(item.getIcon(), useHwCosplay);
            }
            mCosplayItemIcon.setForeground(!hasNotMusic ? mCameraContext
                .getDrawable(R.drawable.ic_cosplay_item_music) : null);
            if (item.getDownloading()) {
                startAnimation();
            } else {
                mIvDownloadIcon.setVisibility(View.GONE);
            }
        }
        // May override the download icon visibility set in the branch above.
        checkDownloadStatus(item);
        mMaterialItem = item;
        // outside the Chinese zone, only imported materials stay deletable
        boolean isExtraImpportedMT = !CustomConfigurationUtil.isChineseZone()
            && mMaterialItem.getValue() != null
            && !mMaterialItem.getValue().contains("plugin/cosplaymode/imported_bg_materials");

        if (isExtraImpportedMT) {
            mMaterialItem.setDeletable(false);
        }
        // The delete icon shows only when both the caller's flag and the item's own flag allow it.
        mIvDeleteIcon.setVisibility(!isDeletable || !mMaterialItem.isDeletable() ? View.GONE
            : View.VISIBLE);
        Logger.d(TAG, isCurrentSelected ? "visible" : "gone");
        // Selection is applied last, after the item is stored, so loadSelected sees the final
        // circle-mode flag.
        loadSelected(item, isCurrentSelected);
    }
}
