/*
 * A RecyclerView adapter that shows a list of effect options as image items, keeps the chosen
 * option's value and position, and persists changes through a Persister. Clicks go from each item
 * view to an OnItemClickListener, and handleItemSelect turns a position into a new value via
 * setValue. Orientation events from the Bus drive a RotateHelper, whose callback rotates every
 * holder recorded in the holders map. destroy must be called to unregister from the Bus.
 */
package com.hihonor.camera2.function.effect.scrollbar;

import logging.DebugLog;

import logging.LogFormatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.hihonor.camera2.utils.RotationUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.OptionData;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.effect.EffectItemBinder;
import com.hihonor.camera2.function.effect.EffectViewItem;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.AnimatorExpendUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public final class EffectRotateOptionImageScrollBarAdapter extends RecyclerView.Adapter {
    public static final int DEFAULT_POSITION = 0;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final String TAG = "EffectRotateOptionImageScrollBarAdapter";

    private EffectRotateOptionImageScrollBar.Persister persister;

    private Bus bus;

    private EffectItemBinder itemBinder;

    private OnItemClickListener itemClickListener;

    /**
     * Options are copied into this list, so later changes to the caller's list do not affect the
     * adapter.
     */
    ArrayList<OptionData> options = new ArrayList(10);

    /**
     * Null until a value is set; until then getCurrentEffectValue falls back to defaultValue.
     */
    private String currentValue = null;

    private String defaultValue;

    /**
     * Maps each bound holder to the position it last showed. A recycled holder overwrites its own
     * entry, so the map never holds more entries than there are created holders. It is used to
     * rotate and refresh the items on screen.
     */
    LinkedHashMap<ItemViewHolder, Integer> holders = new LinkedHashMap(16);

    /**
     * The last orientation applied by the RotateHelper. It is read when binding new items and when
     * the rotation animation ends.
     */
    int orientation;

    private RotateHelper rotateHelper;

    private OnScrollBarChangedListener scrollBarListener;

    /**
     * Index of the selected option. It falls back to 0 when the current value matches no option.
     */
    private int selectedPosition = 0;

    public EffectRotateOptionImageScrollBarAdapter(Bus bus, List<OptionData> optionsValue,
            EffectRotateOptionImageScrollBar.Persister persister, String currentValue) {
        Logger.d(TAG, "Init OptionImageScrollBarAdapter ...");
        this.persister = persister;
        updateOptions(currentValue, optionsValue);
        this.rotateHelper = new RotateHelper(orientation -> applyOrientation(this, orientation));
        this.rotateHelper.addAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The recommend marks turn with the items once the rotation has settled.
                for (ItemViewHolder item : holders.keySet()) {
                    item.recommendLayout.setRotation((float) orientation);
                }
            }
        });
        // Applies the orientation from the event taken from RotationUtil once on the main thread,
        // so the items start in the right orientation before any Bus event arrives.
        HandlerThreadUtil.runOnMainThread(() -> onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus)));
        this.bus = bus;
        bus.register(this);
    }

    // Forwards a click on an item view to the registered listener.
    public static void onItemViewClick(EffectRotateOptionImageScrollBarAdapter adapter, ItemViewHolder holder,
            View view) {
        // This is -1 (NO_POSITION) while the holder is not bound or a layout change is pending.
        // Such clicks are dropped.
        int adapterPosition = holder.getAdapterPosition();
        OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null && adapterPosition >= 0) {
            listener.onItemClick(view, adapterPosition);
        }
    }

    // Stores the new orientation and rotates every bound item.
    public static void applyOrientation(EffectRotateOptionImageScrollBarAdapter adapter, int orientation) {
        adapter.orientation = orientation;
        for (ItemViewHolder item : adapter.holders.keySet()) {
            item.imageItem.setOrientation(orientation);
        }
    }

    /**
     * Returns the index of the first option whose value equals currentValue, otherwise 0. For
     * example, values ["a","b","c"] with currentValue "c" give 2, and "x" gives 0.
     */
    private int getSelectItemPosition(List<OptionData> options) {
        int size = options.size();
        for (int pos = 0; pos < size; pos++) {
            if ((options.get(pos)).getValue().equals(this.currentValue)) {
                return pos;
            }
        }
        return 0;
    }

    private void updateOptions(String currentValue, List<OptionData> options) {
        if (options != null) {
            this.options.clear();
            int len = options.size();
            // The default value is the middle option: 5 options give index 2, and 4 options also
            // give index 2, the upper of the two middle ones.
            this.defaultValue = options.get(len / 2).getValue();
            // currentValue is assigned before the position lookup below, because
            // getSelectItemPosition reads the field, not the argument.
            this.currentValue = currentValue;
            this.options.addAll(options);
            this.selectedPosition = getSelectItemPosition(options);
        }
    }

    /**
     * Makes the icon visible. Only the followOrientation case animates; otherwise the icon appears
     * at once.
     */
    static void fadeInView(ImageView iv, boolean followOrientation) {
        if (iv != null) {
            if (followOrientation) {
                iv.setAlpha(0.0f);
                // With followOrientation set, the view starts fully transparent
                // and fades in over 200 ms.
                iv.setVisibility(View.VISIBLE);
                AnimatorExpendUtil.fadeIn(iv, 200L, 0L, null);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.d(TAG, "View is null.");
        }
    }

    public void destroy() {
        if (this.bus != null) {
            this.bus.unregister(this);
        }
    }

    public String getCurrentEffectValue() {
        if (this.currentValue == null) {
            return this.defaultValue;
        }
        return this.currentValue;
    }

    public int getCurrentPosition() {
        DebugLog.logValue(new StringBuilder("getCurrentPosition currentPosition = "), this.selectedPosition, TAG);
        return this.selectedPosition;
    }

    @Override
    public int getItemCount() {
        return this.options == null ? 0 : this.options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty option list reports view type -1 instead of the default type.
        if (this.options.size() <= 0) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    public OptionData getOptionData(int index) {
        if (this.options.isEmpty()) {
            return null;
        }
        return this.options.get(index);
    }

    public void handleItemSelect(int position) {
        LogFormatter.logValue("onClick position = ", position, TAG);
        if (position >= 0) {
            // Vibration only fires when the selection actually moves to another position.
            if (this.selectedPosition != position) {
                VibrateUtil.doMaterialSelectVibrator();
            }
            // The position is stored before the value check, so it is updated even when the value
            // does not change. setValue later recomputes it from the value.
            this.selectedPosition = position;
            OptionData effectSupport = this.options.get(position);
            if (effectSupport == null) {
                Logger.d(TAG, "onClick, effectSupport is null.");
                return;
            }
            String newValue = effectSupport.getValue();
            // A new value is persisted only when it differs from the current or default value.
            // Reselecting the same value has no side effects beyond the position update.
            if (getCurrentEffectValue().equals(newValue)) {
                Logger.d(TAG, "switch the same effect, nothing to do");
            } else {
                setValue(newValue, true);
            }
        }
    }

    public ArrayList getOptions() {
        return this.options;
    }

    public void resetOptions(String currentValue, List<OptionData> options) {
        updateOptions(currentValue, options);
    }

    public void setItemBinder(EffectItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refreshAllItems() {
        for (ItemViewHolder item : this.holders.keySet()) {
            item.imageItem.updateView();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        OptionData option = this.options.get(position);
        if (option == null) {
            LogFormatter.logValue("option is null, position = ", position, TAG);
            return;
        }
        // Values 9 and 3 are shown with the original-filter icon instead of their own icon.
        boolean isSpecialEffect = String.valueOf(9).equals(option.getValue())
                || String.valueOf(3).equals(option.getValue());
        if (isSpecialEffect) {
            itemHolder.imageItem.setScale(1.0f, 1.0f);
            itemHolder.imageItem.setBackgroundResource(R.drawable.original_filter_background);
            itemHolder.imageItem.setImageResource(R.drawable.icsvg_public_allergies);
        } else {
            itemHolder.imageItem.setScale(0.7f, 0.7f);
            itemHolder.imageItem.setBackground(null);
            itemHolder.imageItem.setImageDrawable(option.getIcon());
        }
        // A recycled holder may have been rotated for an older orientation, so the current
        // orientation is reapplied on every bind.
        itemHolder.imageItem.setOrientation(this.orientation);
        String title = option.getTitle();
        if (option.getIsRecommend()) {
            itemHolder.imageItem.setContentDescription(AppUtil.getString(R.string.filter_recommend) + title);
            itemHolder.recommendLayout.setRotation((float) this.orientation);
            fadeInView(itemHolder.recommendIcon, false);
        } else {
            itemHolder.imageItem.setContentDescription(title);
            itemHolder.recommendIcon.setVisibility(View.GONE);
        }
        if (this.itemBinder != null) {
            this.itemBinder.bindItem(itemHolder.imageItem, option.getName());
        }
        this.holders.put(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder...");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rotate_option_effect_image_scroll_bar_item, parent,
                false);
        ItemViewHolder result = new ItemViewHolder(view);
        // The listener captures this holder, so the click resolves the holder's current adapter
        // position rather than the position at creation.
        view.setOnClickListener(clicked -> onItemViewClick(this, result, clicked));
        return result;
    }

    @Subscribe(sticky = false)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // The second argument is false for events produced by the register call and true for the
        // others.
        this.rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
    }

    public void setOnScrollBarChangedListener(OnScrollBarChangedListener listener) {
        this.scrollBarListener = listener;
    }

    /**
     * Stores the value and recomputes the selected position from it. Persistence happens only when
     * isTriggerChanged is true, while the scroll-bar listener is notified in both cases. A null
     * value leaves all state untouched.
     */
    public void setValue(String value, boolean isTriggerChanged) {
        ControllerLogger.log("setValue = ", value, TAG);
        if (value == null) {
            Logger.d(TAG, "setValue value is null, return.");
            return;
        }
        this.currentValue = value;
        if (isTriggerChanged) {
            this.persister.persist(value);
        }
        this.selectedPosition = getSelectItemPosition(this.options);
        if (this.scrollBarListener != null) {
            this.scrollBarListener.onScrollBarValueChanged(value, true);
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private EffectViewItem imageItem;
        ImageView recommendIcon;
        RelativeLayout recommendLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // With a null view the holder keeps null fields and only logs the problem.
            if (itemView == null) {
                Logger.e(TAG, "itemView is null");
                return;
            }
            this.imageItem = itemView.findViewById(R.id.option_image_scroll_bar_item_image_view);
            this.recommendIcon = itemView.findViewById(R.id.filter_effect_bar_item_recommend);
            this.recommendLayout = itemView.findViewById(R.id.filter_effect_bar_recommend_layout);
        }
    }
}
