/*
 * Backs the edit grid: it holds the mode list, binds each cell's title, icon and corner button,
 * and applies drag moves and deletions to that list. Each holder starts a drag through the gesture
 * listener after a 150 ms press that stays within touch slop of the cell. Its corner button either
 * deletes a removable mode or hands a group-edit mode to the enter listener. Each move or removal
 * is reported to the modified listener with the live list before RecyclerView is told of the
 * change. setUiType and setGroupPage choose the layout and size of holders created afterwards.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.element.ModeItemTouchHelperCallbackBase;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * This is used to support more mode interaction
 *
 */
public class GroupModeEditPageAdapter extends RecyclerView.Adapter
        implements ModeItemTouchHelperCallbackBase.ItemTouchHelperAdapter {
    private static final String TAG = "GroupModeEditPageAdapter";

    private final Context context;
    private OnItemModifiedListener onItemModifiedListener;
    /**
     * Shown modes: updateShownModes replaces or adopts this list, and moves and deletions edit it
     * in place.
     */
    private List<ModeInfo> modeItems = new ArrayList<>(10);
    private OnItemGestureListener onItemGestureListener;
    private OnItemEnterListener onItemEnterListener;
    /**
     * A null type, like any type other than TAH_FULL and PHONE, selects the pad item layout.
     */
    private UiType uiType = null;
    /**
     * When true, cells are square and a quarter of the screen wide; when false, the pad helper
     * sizes them.
     */
    private boolean isGroupPage = false;

    /**
     * Constructor
     *
     * @param context context of application
     */
    public GroupModeEditPageAdapter(final Context context) {
        this.context = context;
    }

    /**
     * The listener gets the removed mode and the remaining list before RecyclerView is notified.
     * The position must be in range, which the delete-button handler checks.
     */
    private void deleteItem(int position) {
        ModeInfo modeName = this.modeItems.remove(position);
        if (this.onItemModifiedListener != null) {
            this.onItemModifiedListener.onItemsRemoved(modeName, this.modeItems);
        }
        this.notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return this.modeItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof  ModeItemHolder)) {
            return;
        }
        ModeItemHolder modeItemHolder = (ModeItemHolder) holder;
        // Out-of-range positions leave the holder's views as they were.
        if (this.modeItems != null && position >= 0 && position < this.modeItems.size()) {
            ModeInfo modeInfo = this.modeItems.get(position);
            modeItemHolder.getModeNameTextView().setText(modeInfo.getModeTitle());
            modeItemHolder.getModeIconImageView().setImageDrawable(modeInfo.getDrawable());
            // The content description is the title inserted into the accessibility suffix format.
            String accessBility = String
                    .format(Locale.ENGLISH, AppUtil.getString(R.string.accessibility_button_suffix),
                            modeInfo.getModeTitle());

            modeItemHolder.parentView.setContentDescription(accessBility);
            // Group edit takes precedence, so a mode that is both group-editable and removable
            // shows the info icon, which matches the click handler sending it to the enter
            // listener. Resetting to 0 and GONE clears a recycled holder.
            if (modeInfo.isGroupEditEnable()) {
                modeItemHolder.modeDeleteButton.setImageResource(R.drawable.ic_more_info);
                modeItemHolder.modeDeleteButton.setVisibility(View.VISIBLE);
            } else if (modeInfo.isRemovable()) {
                modeItemHolder.modeDeleteButton
                        .setImageResource(R.drawable.camera_icsvg_public_close_filled_small);
                modeItemHolder.modeDeleteButton.setVisibility(View.VISIBLE);
            } else {
                modeItemHolder.modeDeleteButton.setImageResource(0);
                modeItemHolder.modeDeleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // TAH_FULL uses the full item layout, PHONE the standard item, and anything else,
        // including null, the pad item.
        if (uiType == UiType.TAH_FULL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_menu_item_full, viewGroup, false);
        } else if (uiType == UiType.PHONE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_menu_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_menu_pad_item, viewGroup, false);
        }
        ViewGroup container = null;
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
        }
        if (isGroupPage) {
            // Square cells a quarter of the screen width: 1080 px gives 270 by 270.
            int screenWidth = AppUtil.getScreenWidth();
            int itemWidth = screenWidth / 4;
            container.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
        } else {
            UiUtil.setMoreMenuItemLayoutParamsForPad(uiType, container);
        }
        return new ModeItemHolder(container);
    }

    /**
     * Moves by removing, then inserting: with [A, B, C, D], moving 0 to 2 gives [B, C, D], then
     * [B, C, A, D]. Only fromPosition is range-checked, and toPosition must fit the list after
     * removal. A bad fromPosition is logged and returns false.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition >= 0 && fromPosition < this.modeItems.size()) {
            ModeInfo modeInfo = this.modeItems.get(fromPosition);
            this.modeItems.remove(modeInfo);
            this.modeItems.add(toPosition, modeInfo);
            if (this.onItemModifiedListener != null) {
                // The listener receives the live list, not a copy, along with the target position
                // that the page uses for its spoken row and column.
                this.onItemModifiedListener.onItemsMoved(this.modeItems, toPosition);
            }
            this.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        Logger.e(TAG, "onItemMove: " + fromPosition);
        return false;
    }

    public void setGroupPage(boolean isGroupPage) {
        this.isGroupPage = isGroupPage;
    }

    /**
     * set more menu item click listener
     *
     * @param onItemGestureListener more menu item click listener
     */
    public void setOnItemClickListener(OnItemGestureListener onItemGestureListener) {
        this.onItemGestureListener = onItemGestureListener;
    }

    /**
     * set more menu item click listener to enter watermark sub menu
     *
     * @param onItemEnterListener more menu item click listener to enter watermark sub menu
     */
    public void setOnItemEnterListener(OnItemEnterListener onItemEnterListener) {
        this.onItemEnterListener = onItemEnterListener;
    }

    /**
     * set MoreModeModifiedListener
     *
     * @param onItemModifiedListener OnItemModifiedListener
     */
    public void setOnItemModifiedListener(OnItemModifiedListener onItemModifiedListener) {
        this.onItemModifiedListener = onItemModifiedListener;
    }

    public void setUiType(UiType uiType) {
        this.uiType = uiType;
    }

    /**
     * update shown modes
     *
     * @param modeItems new available modes
     */
    public void updateShownModes(List<ModeInfo> modeItems) {
        // When the contents differ, the list is copied and fully redrawn. When they are equal, the
        // caller's list is adopted without a redraw, so later moves and deletions change that
        // caller's list in place.
        if (!Objects.equals(this.modeItems, modeItems)) {
            this.modeItems = new ArrayList<>(10);
            this.modeItems.addAll(modeItems);
            this.notifyDataSetChanged();
        } else {
            this.modeItems = modeItems;
        }
    }

    /**
     * Unified interaction.
     */
    public interface OnItemGestureListener {
        /**
         * Called by memu item when be clicked.
         *
         * @param view     : The view was clicked.
         * @param position : Item position.
         */
        void onItemClicked(View view, int position);

        /**
         * Called by ItemTouchHelperCallback when it is dragging.
         *
         * @param viewHolder : MoreModeItemHolder
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Listener for watermark item interaction.
     */
    public interface OnItemEnterListener {
        /**
         * Called by memu item.
         *
         * @param view     : The view was clicked.
         * @param position : Item position.
         * @param modeInfo : modeInfo
         */
        void onItemClicked(View view, int position, ModeInfo modeInfo);
    }

    /**
     * Listener for items modified interaction.
     */
    public interface OnItemModifiedListener {
        /**
         * Called when items moved.
         *
         * @param items      all items
         * @param curModeNum curModeNum
         */
        void onItemsMoved(List<ModeInfo> items, int curModeNum);

        /**
         * Called when items removed.
         *
         * @param modeNameRemoved removed mode name
         * @param items           all items
         */
        void onItemsRemoved(ModeInfo modeNameRemoved, List<ModeInfo> items);
    }

    /**
     * This holder used to hold the view of more menu item.
     */
    public class ModeItemHolder extends RecyclerView.ViewHolder
            implements ModeItemTouchHelperCallbackBase.ItemTouchHelperViewHolder, View.OnClickListener {
        /**
         * Vibration length used when an item is picked up.
         */
        private static final int VIBRATE_TIME = 30;
        private static final int DEFAULT_ALPHA_VALUE = 255;
        /**
         * Press-and-hold delay in milliseconds before a drag starts.
         */
        private static final int VIEW_REFRESH_DELAY_TIME = 150;
        private final View parentView;
        private final HwTextView modeNameTextView;
        private final HwImageView modeIconImageView;
        private final HwImageView modeDeleteButton;
        /**
         * ACTION_DOWN posts a drag start after VIEW_REFRESH_DELAY_TIME. Leaving the cell beyond
         * touch slop, lifting, or a cancel removes it. Returning false leaves click handling to
         * the view.
         */
        private final View.OnTouchListener startDragWhenPress = new View.OnTouchListener() {
            Runnable notifyLongPress = new Runnable() {
                @Override
                public void run() {
                    // onItemGestureListener is used unchecked, so it must be set before any hold
                    // lasts long enough to reach this.
                    onItemGestureListener.onStartDrag(ModeItemHolder.this);
                }
            };

            @Override
            public boolean onTouch(final View itemView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Hold for some time will generate onStartDrag.
                        itemView.postDelayed(this.notifyLongPress, VIEW_REFRESH_DELAY_TIME);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final int x = (int) event.getX();
                        final int y = (int) event.getY();
                        final int touchSlop =
                                ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();
                        if (this.notifyLongPress != null
                                && needRemoveCallback(x, y, itemView, touchSlop)) {
                            itemView.removeCallbacks(this.notifyLongPress);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (this.notifyLongPress != null) {
                            itemView.removeCallbacks(this.notifyLongPress);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        };

        /**
         * Constructor
         *
         * @param itemView : The view of more menu item.
         */
        public ModeItemHolder(@NonNull final View itemView) {
            super(itemView);
            this.parentView = itemView;
            // Each item layout must contain these three ids; the text view is used straight away
            // without a check.
            this.modeNameTextView = itemView.findViewById(R.id.more_menu_item_text);
            this.modeNameTextView.setTypeface(FontProvider.getTypeface());
            this.modeIconImageView = itemView.findViewById(R.id.more_menu_item_image);
            this.modeDeleteButton = itemView.findViewById(R.id.more_menu_item_delete);
            // Regist listeners to interact with user.
            itemView.setOnClickListener(this);
            this.modeDeleteButton
                    .setOnClickListener(imageView -> handleDeleteButtonClick(imageView, itemView));
            itemView.setOnTouchListener(this.startDragWhenPress);
        }

        /**
         * The report and vibration happen even when the position turns out to be stale. Removable
         * modes without group edit are deleted, group-edit modes are handed to the enter listener when one is set,
         * and anything else is ignored.
         */
        private void handleDeleteButtonClick(View imageView, View itemView) {
            int adapterPosition = getAdapterPosition();
            ReporterWrap.atEditAction(1);
            VibrateUtil.doClick();
            if (adapterPosition < 0 || adapterPosition >= modeItems.size()) {
                return;
            }
            ModeInfo mode = modeItems.get(adapterPosition);
            if (mode.isRemovable() && !mode.isGroupEditEnable()) {
                deleteItem(adapterPosition);
            } else if (mode.isGroupEditEnable() && onItemEnterListener != null) {
                onItemEnterListener.onItemClicked(imageView, adapterPosition, modeItems.get(adapterPosition));
            } else {
                Logger.pass();
            }
        }

        /**
         * True once the pointer leaves the cell's bounds widened by touchSlop on each side. With
         * width 270 and slop 24, x from -24 to 293 keeps the press, and -25 or 294 cancels it.
         */
        private boolean needRemoveCallback(int x, int y, View itemView, int touchSlop) {
            if (x < 0 - touchSlop) {
                return true;
            }
            if (x >= itemView.getWidth() + touchSlop) {
                return true;
            }
            if (y < 0 - touchSlop) {
                return true;
            }
            return y >= itemView.getHeight() + touchSlop;
        }

        public HwImageView getModeDeleteButton() {
            return this.modeDeleteButton;
        }

        public HwImageView getModeIconImageView() {
            return this.modeIconImageView;
        }

        public HwTextView getModeNameTextView() {
            return this.modeNameTextView;
        }

        /**
         * getAdapterPosition returns -1 (NO_POSITION) while the holder is unbound or its position
         * is pending, so such clicks are dropped.
         */
        @Override
        public void onClick(View itemView) {
            if (onItemGestureListener == null) {
                return;
            }
            final int adapterPosition = this.getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            // Callback the listener.
            onItemGestureListener.onItemClicked(this.itemView, adapterPosition);
        }

        /**
         * Restores the corner button to full opacity once the item is no longer selected.
         */
        @Override
        public void onItemClear() {
            this.modeDeleteButton.setImageAlpha(DEFAULT_ALPHA_VALUE);
        }

        /**
         * Alpha 0 hides the corner button while the item is picked up, and a short vibration marks
         * the pickup.
         */
        @Override
        public void onItemSelected() {
            this.modeDeleteButton.setImageAlpha(0);
            ActivityUtil.vibrate(context, VIBRATE_TIME);
        }
    }
}
