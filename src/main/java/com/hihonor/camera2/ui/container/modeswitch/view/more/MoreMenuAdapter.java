/*
 * Supplies the cells of one page of the more-modes grid, a RecyclerView showing each mode's icon
 * and title. The adapter keeps its own copy of the items and picks a cell layout from the current
 * UI type each time a holder is created. It forwards taps and long presses to the listener given
 * at construction, passing the mode title and, for long presses, this page's index. A touch-down
 * on a cell also requests a blur snapshot of the preview frame, flagged for a camera switch when
 * isNeedCameraSwitch matches the touched mode.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for show more list's items
 *
 */
public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.MoreMenuViewHolder> {
    private static final String TAG = "MoreMenuAdapter";

    /**
     * The constructor and updateModes copy entries into this list, so later changes to the
     * caller's list do not appear here.
     */
    private List<MoreMenuItem> moreMenuItems = new ArrayList<>(10);
    private OnItemClickListener onItemClickListener;

    private LayoutInflater layoutInflater;

    /**
     * setUiType stores this value and rebinds all items, while onCreateViewHolder chooses its
     * layout from the type held in UiDataModel.
     */
    private UiType uiType = null;

    /**
     * Page this adapter fills, handed to the long-press callback. It stays 0 until setPageIndex is
     * called.
     */
    private int pageIndex;

    /**
     * item click listener
     * used to listen for click events on mode menu list items.
     *
     */
    public interface OnItemClickListener {
        /**
         * item click callback. when a item be clicked, this method will be called.
         *
         * @param displayString mode or group string
         */
        void onItemClick(String displayString);

        /**
         * item long click callback. when a item be long clicked, this method will be called.
         *
         * @param title item title
         * @param pageIndex show menu at page N
         * @return true if callback is consumed, otherwise return false
         */
        boolean onItemLongClick(String title, int pageIndex);
    }

    /**
     * MoreMenuAdapter's constructor
     *
     * @param modeItems all  modes
     * @param onItemClickListener click listener
     */
    public MoreMenuAdapter(List<MoreMenuItem> modeItems, OnItemClickListener onItemClickListener) {
        this.moreMenuItems.addAll(modeItems);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return moreMenuItems.size();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull MoreMenuViewHolder holder, int position) {
        MoreMenuItem modeItem = moreMenuItems.get(position);
        holder.updateView(modeItem);
    }

    @Override
    public MoreMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewIndex) {
        // Returns null instead of throwing when there is no parent to inflate into.
        if (viewGroup == null) {
            Logger.e(TAG, "onCreateViewHolder: viewGroup is null!");
            return null;
        }
        long begin = System.currentTimeMillis();

        // The inflater is created from the first parent's context and reused for every later
        // holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }

        ViewGroup viewItem;
        UiType uiType = UiDataModel.getInstance().getUiInfo().uiType;
        // TAH_FULL uses the full-screen cell, PHONE the phone cell, and every other type,
        // including null, the pad cell.
        if (uiType == UiType.TAH_FULL) {
            viewItem = (ViewGroup) layoutInflater.inflate(
                    R.layout.more_menu_item_full, viewGroup, false);
        } else if (uiType == UiType.PHONE) {
            viewItem = (ViewGroup) layoutInflater.inflate(
                    R.layout.more_menu_item, viewGroup, false);
        } else {
            viewItem = (ViewGroup) layoutInflater.inflate(
                    R.layout.more_menu_pad_item, viewGroup, false);
        }

        MoreMenuViewHolder viewHolder = new MoreMenuViewHolder(viewItem);
        long end = System.currentTimeMillis();

        Logger.d(TAG, "onCreateViewHolder, viewIndex="
                + viewIndex + " cost " + (end - begin) + "ms" + " currentUiType: " + uiType);
        return viewHolder;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * setUiType
     *
     * @param uiType ui type
     */
    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        notifyDataSetChanged();
    }

    /**
     * update show list
     *
     * @param modeItems list
     */
    public void updateModes(List<MoreMenuItem> modeItems) {
        // Does not notify the RecyclerView. The caller must trigger a notify, for example through
        // setUiType, before the new items are shown.
        this.moreMenuItems.clear();
        this.moreMenuItems.addAll(modeItems);
    }

    /**
     * mode item's holder
     *
     */
    public class MoreMenuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ImageView imageView;

        /**
         * MoreMenuViewHolder's construction
         *
         * @param itemView view
         */
        public MoreMenuViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.more_menu_item_text);
            // The shared typeface is set once per holder, not on every bind.
            textView.setTypeface(FontProvider.getTypeface());

            imageView = itemView.findViewById(R.id.more_menu_item_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is negative while the holder has no current position,
                    // such as during a layout pass, and such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        onItemClickListener.onItemClick(moreMenuItems.get(position).getModeTitle());
                    }
                }
            });

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts on touch-down, before a click or long press fires, so the blur frame is
                    // requested early. Returning false leaves the event to the click and
                    // long-click listeners.
                    if (v != null && event != null && event.getActionMasked()
                            == MotionEvent.ACTION_DOWN) {
                        Logger.d(TAG, "on ACTION_DOWN");
                        Context context = v.getContext();
                        CapturePreviewUtil.obtainCurrentFrameForBlur(context,
                                isNeedCameraSwitch(getAdapterPosition()), false);
                    }
                    return false;
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        // The listener's return value decides whether the long press is consumed.
                        // Returning false lets the normal click still follow.
                        return onItemClickListener.onItemLongClick(
                            moreMenuItems.get(position).getModeTitle(), pageIndex);
                    }
                    return false;
                }
            });
        }

        /**
         * Picks the title of the mode that needs a camera switch. With single-dual switch support
         * it is the vlog title when the integrated vlog mode is supported, otherwise the multi
         * title; without that support it is the twins title. The touched item matches only when
         * its title equals this string and front-back video is supported.
         */
        private boolean isNeedCameraSwitch(int position) {
            boolean result = false;
            // Negative positions, including a pending one, never request a camera switch.
            if (position < 0) {
                return result;
            }
            String viceCamSwitchModeTitle;
            if (CameraUtil.isSupportSingleDualSwitch()) {
                if (CustomConfigurationUtil.isSupportVlogIntegratedMode()) {
                    viceCamSwitchModeTitle = AppUtil.getContext().getString(
                            R.string.capture_mode_vlog);
                } else {
                    viceCamSwitchModeTitle = AppUtil.getContext().getString(
                            R.string.capture_mode_multi);
                }
            } else {
                viceCamSwitchModeTitle = AppUtil.getContext().getString(
                                R.string.capture_mode_twins);
            }
            String positionModeTitle = moreMenuItems.get(position).getModeTitle();
            if (viceCamSwitchModeTitle != null && viceCamSwitchModeTitle.equals(positionModeTitle)
                    && CameraUtil.isFrontBackVideoSupported()) {
                result = true;
            }

            return result;
        }

        /**
         * Update display title, description and icon of the item.
         *
         * @param mode mode item
         */
        public void updateView(MoreMenuItem mode) {
            if (mode == null) {
                return;
            }

            textView.setText(mode.getModeTitle());
            // The localized suffix pattern takes the title as its argument, and the result becomes
            // the text's spoken label.
            String contentDescription = String.format(Locale.ENGLISH,
                    AppUtil.getString(R.string.accessibility_button_suffix), mode.getModeTitle());
            textView.setContentDescription(contentDescription);
            imageView.setImageDrawable(mode.getDrawable());
        }
    }
}
