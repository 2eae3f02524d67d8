/*
 * Shows a list of ModeInfo entries as indicator chips, each with a title and an optional delete
 * button, and lets the user remove the removable ones. The backing list is held in a static field,
 * so every instance shares it, and each constructor call replaces it. A delete click in a view
 * holder removes the entry from that list, appends it to removedModes and notifies the
 * RecyclerView. Binding styles each chip by fixed/removable state and lays it out for the current
 * UiType and orientation.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.RotateLayout;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragBaseAdapter;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edit page indicator adapter
 */
public class EditPageIndicatorAdapter extends DragBaseAdapter<EditPageIndicatorAdapter.IndicatorMenuViewHolder,
    ModeInfo> {
    private static final String TAG = "EditPageIndicatorAdapter";
    private static final int LEFT_PADDING = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large);
    private static final int VERTICAL_PADDING = AppUtil.getDimensionPixelSize(
            R.dimen.mode_edit_indicator_top);
    private static final int PARENT_PADDING = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_xsmall);
    private static final int PAD_WIDTH = AppUtil.getDimensionPixelSize(
            R.dimen.mode_edit_mode_bar_width_pad);
    /**
     * Static and shared by all instances; the constructor stores the caller's list itself, so
     * removals in onDeleteClick also shrink the list the caller passed in.
     */
    private static List<ModeInfo> indicatorItems = new ArrayList<>();
    /**
     * Deleted modes in the order they were removed; it only grows here, nothing in this class
     * clears it.
     */
    private final List<ModeInfo> removedModes = new ArrayList<>(10);
    /**
     * Rotation in degrees; values where orientation % 180 == 0 lay chips out as rows, the others
     * as columns.
     */
    private int orientation;
    /**
     * Most recently bound holder; setModeTitleViewParams reads its item view to find the rotate
     * layout, so on that branch a bind must have happened first.
     */
    private IndicatorMenuViewHolder holder;

    /**
     * Adapter class for Edit Page Indicator
     *
     * @param items       menu item list
     * @param orientation device orientation
     */
    public EditPageIndicatorAdapter(List<ModeInfo> items, int orientation) {
        indicatorItems = items;
        this.orientation = orientation;
    }

    /**
     * On tablet-style UIs, caps the title width so the title plus the delete button and its
     * margins fit within PAD_WIDTH less LEFT_PADDING; phone and TahFullStents layouts are left
     * alone.
     */
    private void measureTextWithButton(UiType uiType, HwTextView title, HwImageView button) {
        if (uiType == UiType.PHONE || UiUtil.isTahFullStents(button.getContext())) {
            return;
        }
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) lp;
        // Space the button takes, e.g. width 24 with margins 4 and 4 gives 32.
        int width = buttonLp.width + buttonLp.getMarginStart() + buttonLp.getMarginEnd();
        ViewGroup.LayoutParams titleLp = title.getLayoutParams();
        // Rounded up so a fractional measured width does not clip the last glyph.
        int titleWidth = (int) Math.ceil(title.getPaint().measureText((String) title.getText()));
        // Example: PAD_WIDTH 200, button space 32, LEFT_PADDING 16 gives a cap of 152, so a title
        // measuring 180 gets 152 and one measuring 100 keeps 100.
        titleLp.width = Math.min(titleWidth, PAD_WIDTH - width - LEFT_PADDING);
        title.setLayoutParams(titleLp);
    }

    @Override
    public int getItemCount() {
        return indicatorItems.size();
    }

    @Override
    public List<ModeInfo> getModeItems() {
        return indicatorItems;
    }

    /**
     * The indicator is a single list, so it always reports page 0.
     */
    @Override
    protected int getPageIndex() {
        return 0;
    }

    /**
     * get removed mode table
     *
     * @return removed mode table
     */
    public List<ModeInfo> getRemovedItems() {
        return removedModes;
    }

    @NonNull
    @Override
    public IndicatorMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Landscape products inflate a separate pad layout with the same view ids, which the
        // holder looks up.
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_page_indicator_item_pad, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_page_indicator_item, parent, false);
        }
        return new IndicatorMenuViewHolder(view);
    }

    @Override
    public void onDragBindViewHolder(@NonNull IndicatorMenuViewHolder holder, int position) {
        ModeInfo modeInfo = indicatorItems.get(position);
        this.holder = holder;
        // The holder is stored before this check, so a null entry still becomes the holder used by
        // setModeTitleViewParams, but its views keep the previous binding's content.
        if (modeInfo == null) {
            return;
        }
        holder.textView.setText(modeInfo.getModeTitle());
        // The title is inserted into the accessibility suffix template, with English locale
        // formatting.
        String content = String.format(Locale.ENGLISH, AppUtil.getString(
            R.string.accessibility_button_suffix), modeInfo.getModeTitle());
        holder.textView.setContentDescription(content);

        // Fixed modes are dimmed to the tertiary content alpha; the others get full opacity, which
        // undoes any dimming left from a recycled view.
        if (modeInfo.isFixed()) {
            holder.editIndicatorItem.setAlpha(
                    AppUtil.getFloatValue(R.dimen.magic_tertiary_content_alpha));
        } else {
            holder.editIndicatorItem.setAlpha(1);
        }

        // Delete-button visibility drives the layout: setModeTitleViewParams measures the title
        // and drops the right padding only when the button is visible.
        if (modeInfo.isRemovable()) {
            holder.deleteView.setImageResource(R.drawable.camera_icsvg_public_close_filled_small);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setImageResource(0x00000000);
            holder.deleteView.setVisibility(View.GONE);
        }

        setModeTitleViewParams(holder.editIndicatorItem,
                holder.editIndicatorItemParent, holder.textView, holder.deleteView);
    }

    /**
     * Rebinds every item so setModeTitleViewParams runs again with the new orientation.
     */
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    /**
     * Set mode title view params.
     *
     * @param editIndicatorItem       indicator item
     * @param editIndicatorItemParent indicator item parent
     * @param textView                text view
     * @param deleteView              delete view
     */
    public void setModeTitleViewParams(RelativeLayout editIndicatorItem,
            RelativeLayout editIndicatorItemParent, HwTextView textView, HwImageView deleteView) {
        // Returns without changes if either container is missing or the parent's layout params
        // lack margins.
        if (editIndicatorItem == null || editIndicatorItemParent == null) {
            return;
        }
        ViewGroup.LayoutParams lp = editIndicatorItemParent.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        UiType uiType = ActivityUtil.getUiService(editIndicatorItem.getContext())
                .getUiType();
        int leftPadding = LEFT_PADDING;
        int rightPadding = leftPadding;
        // With the delete button shown, the right padding is 0 and the title is width-capped to
        // make room for the button.
        if (deleteView.getVisibility() == View.VISIBLE) {
            measureTextWithButton(uiType, textView, deleteView);
            rightPadding = 0;
        }
        editIndicatorItem.setPadding(leftPadding, VERTICAL_PADDING, rightPadding,
                VERTICAL_PADDING);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
        // Tablet-style UIs branch on UiType: TAH_FULL uses a fixed PAD_WIDTH column; the others
        // switch between row and column by orientation.
        if (uiType != UiType.PHONE && !UiUtil.isTahFullStents(editIndicatorItem.getContext())) {
            if (uiType == UiType.TAH_FULL) {
                editIndicatorItemParent.setPadding(0, PARENT_PADDING, 0, PARENT_PADDING);
                params.width = PAD_WIDTH;
            } else {
                // E.g. orientation 0 or 180 gives a full-width row with vertical parent padding;
                // 90 or 270 gives a full-height column with horizontal padding, and the rotate
                // layout is turned to match.
                if (orientation % 180 == 0) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    editIndicatorItemParent.setPadding(0, PARENT_PADDING, 0, PARENT_PADDING);
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    editIndicatorItemParent.setPadding(PARENT_PADDING, 0, PARENT_PADDING, 0);
                }
                RotateLayout layout = holder.itemView.findViewById(R.id.rotate_layout);
                if (layout != null) {
                    layout.setOrientation(orientation, false);
                }
            }
        } else {
            // Phone and TahFullStents layouts keep titles to one line and wrap the chip width.
            textView.setLines(1);
            editIndicatorItemParent.setPadding(VERTICAL_PADDING, 0, VERTICAL_PADDING, 0);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Edit page indicator view holder
     */
    public class IndicatorMenuViewHolder extends RecyclerView.ViewHolder {
        private final HwTextView textView;
        private final HwImageView deleteView;
        private final RelativeLayout editIndicatorItem;
        private final RelativeLayout editIndicatorItemParent;

        public IndicatorMenuViewHolder(@NonNull View view) {
            super(view);
            editIndicatorItem = view.findViewById(R.id.edit_page_indicator_item);
            editIndicatorItemParent = view.findViewById(R.id.edit_page_indicator_item_parent);
            textView = view.findViewById(R.id.edit_page_indicator_name);
            deleteView = view.findViewById(R.id.edit_page_indicator_delete);
            deleteView.setOnClickListener(v -> onDeleteClick());
            textView.setTypeface(FontProvider.getTypeface());
        }

        private void onDeleteClick() {
            // getAdapterPosition returns -1 while the item is being removed or is not laid out,
            // which the bounds check below rejects.
            int position = getAdapterPosition();
            // The report and vibration run before the bounds check, so even a rejected click gives
            // feedback.
            ReporterWrap.atEditAction(1);
            VibrateUtil.doClick();
            if (position < 0 || position >= indicatorItems.size()) {
                return;
            }
            ModeInfo modeInfo = indicatorItems.get(position);
            // Non-removable modes ignore the click; removable ones move from the shared list to
            // removedModes, then the RecyclerView is told which row went away.
            if (modeInfo.isRemovable()) {
                removedModes.add(indicatorItems.remove(position));
                notifyItemRemoved(position);
            }
        }
    }
}
