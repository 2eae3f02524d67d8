/*
 * Feeds mode entries to a drag-enabled RecyclerView page of the mode drawer and binds each entry's
 * title, icon, accessibility text and corner button. The adapter keeps its own list, filled by the
 * constructor and replaced by updateShownModes; getModeItems hands that same list to the drag base
 * class. The row layout depends on the UI type, and setUiType changes the view type so that rows
 * are rebuilt. Tapping a row's corner button removes nothing here: it reports the removable item
 * and the list to each registered OnItemModifiedListener.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragBaseAdapter;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多功能抽屉 显示栏的适配器
 *
 */
public class ModeEditPageAdapter extends DragBaseAdapter<ModeEditPageAdapter.ModeItemHolder, ModeInfo> {
    private static final String TAG = "ModeEditPageAdapter";
    /**
     * The adapter's own copy of the shown modes. Callers' lists are copied in and never kept.
     */
    private final List<ModeInfo> modeItems = new ArrayList<ModeInfo>();
    private final List<OnItemModifiedListener> onItemModifiedListeners = new ArrayList<OnItemModifiedListener>();
    private int pageIndex;
    private UiType uiType;

    public ModeEditPageAdapter(List<ModeInfo> modeItems) {
        this.modeItems.addAll(modeItems);
    }

    /**
     * Leaves modeItems unchanged and only notifies listeners, in the order they were registered.
     * Any removal and refresh is up to them.
     */
    private void deleteItem(int position) {
        for (OnItemModifiedListener onItemModifiedListener : onItemModifiedListeners) {
            onItemModifiedListener.onItemsRemoved(modeItems.get(position), modeItems);
        }
    }

    @Override
    public int getItemCount() {
        return modeItems.size();
    }

    @Override
    public List<ModeInfo> getModeItems() {
        return modeItems;
    }

    @Override
    protected int getPageIndex() {
        return pageIndex;
    }

    /**
     * The +1 keeps a null uiType (view type 0) apart from the first enum constant. For example, a
     * constant with ordinal 2 gives view type 3.
     */
    @Override
    public int getItemViewType(int position) {
        // Holders made for another UI type are not reused, so rows get the current layout.
        return uiType == null ? 0 : uiType.ordinal() + 1;
    }

    @Override
    public ModeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked from the current UiInfo, not from viewType. TAH_FULL and PHONE each
        // have their own layout, and every other type uses the pad layout.
        UiInfo uiInfo = BaseUiModel.from(parent.getContext()).getUiInfo().get();
        ViewGroup itemView;
        if (uiInfo.uiType == UiType.TAH_FULL) {
            itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.more_edit_item_full,
                    parent, false);
        } else if (uiInfo.uiType == UiType.PHONE) {
            itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.more_edit_item,
                    parent, false);
        } else {
            itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.more_edit_item_pad,
                    parent, false);
        }
        return new ModeItemHolder(itemView);
    }

    @Override
    public void onDragBindViewHolder(@NonNull ModeItemHolder holder, int position) {
        // Positions outside the list leave the holder as it was.
        if (modeItems == null || position < 0 || position >= modeItems.size()) {
            return;
        }
        ModeInfo modeItem = modeItems.get(position);

        // 设置标题
        holder.getModeNameTextView().setText(modeItem.getModeTitle());
        // 设置icon
        holder.getModeIconImageView().setImageDrawable(modeItem.getDrawable());

        // 设置无障碍
        String accessibilityDescription = String
                .format(Locale.ENGLISH, AppUtil.getString(R.string.accessibility_button_suffix), modeItem.getModeTitle());
        // The description is the mode title placed into the accessibility suffix pattern,
        // formatted with Locale.ENGLISH.
        holder.parentView.setContentDescription(accessibilityDescription);
        // Group editing takes priority, so such an item shows the info icon even if it is also
        // removable. A removable item shows the close icon. Otherwise the button is hidden and its
        // image cleared, so a reused holder keeps no old icon.
        if (modeItem.isGroupEditEnable()) {
            holder.getModeDeleteButton().setImageResource(R.drawable.ic_more_info);
            holder.getModeDeleteButton().setVisibility(View.VISIBLE);
        } else if (modeItem.isRemovable()) {
            holder.getModeDeleteButton().setImageResource(R.drawable.camera_icsvg_public_close_filled_small);
            holder.getModeDeleteButton().setVisibility(View.VISIBLE);
        } else {
            holder.getModeDeleteButton().setImageResource(0);
            holder.getModeDeleteButton().setVisibility(View.GONE);
        }
    }

    public void removeOnItemModifiedListener(OnItemModifiedListener onItemModifiedListener) {
        onItemModifiedListeners.remove(onItemModifiedListener);
    }

    public void setOnItemModifiedListener(OnItemModifiedListener onItemModifiedListener) {
        // A listener added twice is kept only once. removeOnItemModifiedListener uses the same
        // equality.
        if (!onItemModifiedListeners.contains(onItemModifiedListener)) {
            onItemModifiedListeners.add(onItemModifiedListener);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * set ui type changed
     *
     * @param uiType current ui type
     */
    public void setUiType(UiType uiType) {
        // The view type follows uiType, so rows are recreated with the layout for the new type.
        this.uiType = uiType;
        notifyDataSetChanged();
    }

    /**
     * The list is replaced only when its contents differ element by element, but the rows are
     * refreshed either way.
     */
    public void updateShownModes(List<ModeInfo> modeItems) {
        if (!this.modeItems.equals(modeItems)) {
            this.modeItems.clear();
            this.modeItems.addAll(modeItems);
        }
        notifyDataSetChanged();
    }

    /**
     * An inner class, so the click handler can read the adapter's modeItems.
     */
    public class ModeItemHolder extends RecyclerView.ViewHolder {
        private final View parentView;
        private final ImageView modeDeleteButton;
        private final TextView modeNameTextView;
        private final ImageView modeIconImageView;

        public ModeItemHolder(@NonNull View view) {
            super(view);
            parentView = view;
            modeNameTextView = view.findViewById(R.id.more_menu_item_text);
            modeNameTextView.setTypeface(FontProvider.getTypeface());
            modeIconImageView = view.findViewById(R.id.more_menu_item_image);
            modeDeleteButton = view.findViewById(R.id.more_menu_item_delete);
            modeDeleteButton.setOnClickListener(this::onDeleteClick);
        }

        private void onDeleteClick(View view) {
            // getAdapterPosition returns -1 when the row has no adapter position, and the range
            // check below skips that case.
            int position = this.getAdapterPosition();
            // Reporting and the click vibration happen on every tap, including the info icon of a
            // non-removable group item, before the removable check.
            ReporterWrap.atEditAction(1);
            VibrateUtil.doClick();
            if (0 <= position && position < modeItems.size() && modeItems.get(position).isRemovable()) {
                deleteItem(position);
            }
        }

        public ImageView getModeDeleteButton() {
            return modeDeleteButton;
        }

        public ImageView getModeIconImageView() {
            return modeIconImageView;
        }

        public TextView getModeNameTextView() {
            return modeNameTextView;
        }

    }

    /**
     * interface 用于监听modeItem的修改
     */
    public interface OnItemModifiedListener {
        /**
         * 项目修改后的回调方法。
         *
         * @param removeModeItem 被修改的mode项目
         * @param modeItems      当前所有mode项目的列表
         */
        void onItemsRemoved(ModeInfo removeModeItem, List<ModeInfo> modeItems);
    }
}
