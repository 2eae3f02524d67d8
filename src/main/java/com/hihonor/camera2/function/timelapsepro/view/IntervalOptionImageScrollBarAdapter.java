/*
 * Fills a RecyclerView with time-lapse interval options, each showing an icon, an optional numeric
 * title and a small video view, and tracks which option is selected. initData loads the items and
 * restores the selected value from the persister. handleItemSelect and setValue change the
 * selected value, optionally persist it, recompute the selected position and notify the scroll bar
 * listener. Orientation events from the activity bus pass through RotateHelper into
 * updateOrientation, which rotates every holder recorded by onBindViewHolder. The adapter receives
 * these events only between registerEventBus and unregisterEventBus.
 */
package com.hihonor.camera2.function.timelapsepro.view;

import logging.DebugLog;

import interval.IntervalItem;

import formatter.ProTextFormatter;

import logging.LogFormatter;

import strutil.StringBuilders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.uiservice.renderer.view.RotatableRoundImageView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public final class IntervalOptionImageScrollBarAdapter extends RecyclerView.Adapter {

    private static final String TAG = "IntervalOptionImageScrollBarAdapter";

    /**
     * Value of the option that shows no title, and the selected value before initData reads the
     * persisted one.
     */
    private static final String AUTO = "AUTO";

    private Context context;

    private IntervalOptionImageScrollBar.Persister persister;

    private ArrayList<IntervalItem> intervalList;

    /**
     * 适配器绑定RecycleView的Holder
     *
     * 存储适配器绑定RecycleView的Holder
     */
    private LinkedHashMap<ItemViewHolder, Integer> holderPositions = new LinkedHashMap<>(16);

    /**
     * Keyed by bound position; each bind overwrites the entry for its position, so getVideoView
     * returns the video view of the holder most recently bound there.
     */
    private LinkedHashMap<Integer, TextureVideoView> videoViews = new LinkedHashMap<>(16);

    /**
     * Item的Click监听器
     */
    public interface OnItemClickListener {

        /**
         * 响应滚动项点击事件
         *
         * @param view 被点击的滚动项
         * @param position 被点击的滚动项的位置
         */
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    private OnScrollBarChangedListener scrollBarChangedListener;

    private RotateHelper rotateHelper;

    /**
     * Last rotation delivered by RotateHelper; onBindViewHolder applies it so holders bound later
     * match holders already on screen.
     */
    private int orientation;

    /**
     * 选中Item位置
     */
    private int selectedPosition = 0;

    /**
     * 选择Item值
     */
    private String selectedValue = AUTO;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param persister 数据获取和存储接口
     */
    public IntervalOptionImageScrollBarAdapter(Context context, IntervalOptionImageScrollBar.Persister persister) {
        Logger.d(TAG, "Init IntervalOptionImageScrollBarAdapter");
        this.intervalList = new ArrayList<>(10);
        this.context = context;
        this.persister = persister;
        // The lambda captures this and hands it to the static updateOrientation, which needs the
        // adapter passed in explicitly.
        rotateHelper = new RotateHelper(rotation -> updateOrientation(this, rotation));
    }

    /**
     * 更新方向的回调函数
     *
     * @param adapter ScrollBar 适配器对象，用于更新子View
     * @param newOrientation 新的方向值
     */
    public static void updateOrientation(IntervalOptionImageScrollBarAdapter adapter, int newOrientation) {
        // Stored before the loop so that holders bound after this call also get the new rotation.
        adapter.orientation = newOrientation;
        // Keys are holders, so a holder rebound to another position appears only once and is
        // rotated once.
        Set<ItemViewHolder> viewHolderSet = adapter.holderPositions.keySet();
        for (ItemViewHolder viewHolder : viewHolderSet) {

            // 设置图片方向
            viewHolder.iconView.setOrientation((float) newOrientation);

            // 设置文字方向
            viewHolder.titleLayout.setRotation(newOrientation);

            // 设置小视频方向
            viewHolder.videoView.setRotation(newOrientation);
        }
    }

    /**
     * 获取应该被选中的item索引。
     *
     * @param list 所有可能的间隔时间的列表。
     * @return 选择的item索引。
     */
    private int getSelectItemPosition(List<IntervalItem> list) {
        // Linear search by value; if nothing matches, including an empty list, the first index 0
        // is returned, so a persisted value missing from the list selects the first option.
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (list.get(i).getValue().equals(selectedValue)) {
                return i;
            }
        }
        return 0;
    }

    public void registerEventBus() {
        ActivityUtil.getBus(context).register(this);
    }

    public void unregisterEventBus() {
        ActivityUtil.getBus(context).unregister(this);
    }

    /**
     * 获取指定间隔时间数据
     *
     * @param index 指定数据索引
     * @return 指定索引的间隔时间数据，结果可能为空
     */
    public IntervalItem getIntervalItem(int index) {
        // Only the empty case is guarded; on a non-empty list the index must still be within
        // range.
        return intervalList.isEmpty() ? null : intervalList.get(index);
    }

    public int getCurrentPosition() {
        DebugLog.logValue(StringBuilders.of("getCurrentPosition currentPosition = "), selectedPosition, TAG);
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Reports zero items when the list is null.
        return intervalList == null ? 0 : intervalList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields type -1; otherwise the default type from the base adapter is used.
        if (intervalList.size() <= 0) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    public ArrayList<IntervalItem> getIntervalList() {
        return intervalList;
    }

    /**
     * 选择Item处理
     *
     * @param position 选择Item索引
     */
    public void handleItemSelect(int position) {
        LogFormatter.debugValue("handleItemSelect position = ", position, TAG);
        // Negative positions, such as -1 for an unbound holder, are ignored without touching the
        // selection.
        if (position < 0) {
            return;
        }
        // Vibrates only when the position actually changes, so reselecting the current option
        // gives no feedback.
        if (this.selectedPosition != position) {
            VibrateUtil.doMaterialSelectVibrator();
        }
        this.selectedPosition = position;
        // The position is stored before this lookup, so it must be less than the list size or get
        // throws.
        IntervalItem item = this.intervalList.get(position);
        if (item == null) {
            Logger.d(TAG, "handleItemSelect, interval item is null.");
            return;
        }
        String itemEntryValue = item.getValue();
        // Reselecting the value already chosen skips persisting and listener notification; only
        // the stored position was updated above.
        if (this.selectedValue.equals(itemEntryValue)) {
            Logger.d(TAG, "switch the same interval item, nothing to do.");
            return;
        }
        // A user selection is always persisted and reported with animation.
        this.setValue(itemEntryValue, true, true);
    }

    public TextureVideoView getVideoView(int position){
        return videoViews.get(position);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextureVideoView videoView;
        private final RotatableRoundImageView iconView;

        private final RelativeLayout titleLayout;
        private final TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.interval_video);
            iconView = view.findViewById(R.id.interval_icon);
            titleLayout = view.findViewById(R.id.interval_title_layout);
            titleView = view.findViewById(R.id.interval_title);
        }

    }

    /**
     * 初始化数据
     *
     * @param items 数据列表
     */
    public void initData(List<IntervalItem> items) {
        if (items == null) {
            return;
        }
        intervalList.clear();
        // The persisted value is read before the position search below, which compares against it.
        selectedValue = persister.read();
        intervalList.addAll(items);
        // The position is searched in the passed list, which now holds the same items as
        // intervalList.
        selectedPosition = getSelectItemPosition(items);
    }

    /**
     * 设置Item点击监听器
     *
     * @param listener 点击监听器
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        IntervalItem item = intervalList.get(position);
        if (item == null) {
            LogFormatter.debugValue("IntervalData is null, position = ", position, TAG);
            return;
        }

        int drawableId = item.getIconId();
        viewHolder.iconView.setImageResource(drawableId);
        viewHolder.iconView.setOrientation(orientation);
        viewHolder.iconView.setContentDescription(ProTextFormatter.getIntervalText(context ,item.getValue()));

        // The AUTO option hides its title; any other value is parsed as an integer and formatted
        // with the zoom_value string, so a value of "5" becomes a title built from 5.
        if (AUTO.equals(item.getValue())) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(LocalizeUtil.getLocalizeString(context, R.string.zoom_value,
                    Integer.valueOf(SecurityUtil.parseInt(item.getValue()))));
        }

        // Rotation is reapplied on every bind because a recycled holder may carry an older
        // rotation.
        viewHolder.titleLayout.setRotation(orientation);
        viewHolder.videoView.setRotation(orientation);

        // Recording the holder lets updateOrientation rotate it on later orientation changes.
        this.holderPositions.put(viewHolder, position);
        this.videoViews.put(position, viewHolder.videoView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder...");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_lapse_interval_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        view.setOnClickListener(view1 -> {
            // The position is read at click time rather than at creation, so a recycled holder
            // reports its current position; a value below zero means the holder is not bound and
            // the click is dropped.
            int adapterPosition = itemViewHolder.getAdapterPosition();

            if (itemClickListener != null && adapterPosition >= 0) {

                itemClickListener.onItemClick(view1, adapterPosition);
            }
        });
        return itemViewHolder;
    }

    /**
     * 方向变化
     *
     * @param message 方向变化事件对象
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged message) {
        int rotation = message.getOrientationChanged();
        // The second argument is false exactly when the sticky event was replayed by the bus
        // register call rather than produced by a real rotation.
        rotateHelper.setRotation(rotation, !message.isProducedByRegisterCall());
    }

    /**
     * 设置ScorllBar滚动值改变监听器
     *
     * @param listener 滚动值改变监听器
     */
    public void setOnScrollBarChangedListener(OnScrollBarChangedListener listener) {
        scrollBarChangedListener = listener;
    }

    /**
     * Stores the value, optionally persists it, recomputes the selected position by searching the
     * list, then forwards the value and the animation flag to the scroll bar listener; a null
     * value changes nothing.
     */
    public void setValue(String value, boolean persist, boolean needAnimation) {
        ControllerLogger.log("setValue = ", value, TAG);
        if (value == null) {
            Logger.d(TAG, "setValue value is null, return.");
            return;
        }
        this.selectedValue = value;
        if (persist) {
            persister.persist(value);
        }
        // Position is derived from the value, so a value absent from the list selects index 0
        // while selectedValue keeps the unmatched value.
        this.selectedPosition = getSelectItemPosition(this.intervalList);
        if (scrollBarChangedListener != null) {
            scrollBarChangedListener.onScrollBarValueChanged(value, needAnimation);
        }
    }
}
