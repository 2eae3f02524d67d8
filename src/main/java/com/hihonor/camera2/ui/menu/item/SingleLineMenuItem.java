/*
 * A settings-menu row that inflates a single-line layout with an icon, title, optional remark,
 * value text, direction arrow, hint dot and indicator slot. initView looks the views up once, and
 * every setter afterwards works on those fields. Value changes arrive as UiMarkSwapData.
 * updateSwapData passes each one to every listener registered per Location in listenerExHashMap.
 * onChangedValue shows the data's value on the main thread and forwards it to the single item
 * listener. setEnabled dims the text and icon, setRemark shows or hides the remark line and
 * adjusts margins, and updateTipViewVisibility toggles the hint dot.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipStateChangeListener;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.render.OnItemValueChangedListener;
import com.hihonor.camera2.ui.render.OnViewValueChangedListenerEx;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Collection;
import java.util.HashMap;

public class SingleLineMenuItem extends LinearLayout implements MenuItem,
        OnViewValueChangedListenerEx<UiMarkSwapData>, TipStateChangeListener {
    private static final String TAG = "SingleLineMenuItem";
    /**
     * Layout weight given to the info block each time setRemark rebuilds its params.
     */
    private static final int WEIGHT = 1;

    protected final Context context;
    protected final LayoutInflater inflater;

    protected LinearLayout layoutInfo;
    protected HwImageView icon;
    protected HwImageView hintPointIcon;
    protected HwTextView tvTitle;
    protected HwTextView tvRemark;
    protected HwTextView tvValue;
    protected LinearLayout indicator;

    /**
     * One listener per Location; registering again for the same location replaces the earlier one.
     * updateSwapData takes its lock on this map.
     */
    protected HashMap<Location, OnViewValueChangedListenerEx> listenerExHashMap = new HashMap<>();

    /**
     * Single item-level listener, notified from onChangedValue after the value text is set.
     */
    private OnItemValueChangedListener<UiMarkSwapData> onItemValueChangedListener;

    public SingleLineMenuItem(Context context) {
        this(context, null);
    }

    public SingleLineMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends up here. context and inflater are assigned before initView
     * because initView inflates through inflater.
     */
    public SingleLineMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // root is this LinearLayout.
        View root = inflater.inflate(R.layout.menu_item_single_line, this);
        if (root instanceof LinearLayout) {
            LinearLayout itemSingleLine = (LinearLayout) root;
            // The first child of the inflated layout is bound to HwResourceModel through
            // UiModelManager.
            View titleView = itemSingleLine.getChildAt(0);
            UiModelManager.getInstance(getContext()).bindModel(titleView, HwResourceModel.class);
            layoutInfo = itemSingleLine.findViewById(R.id.layout_menu_item_info);
            icon = itemSingleLine.findViewById(R.id.iv_menu_item_icon);
            hintPointIcon = itemSingleLine.findViewById(R.id.iv_menu_hint_point_icon);
            tvTitle = itemSingleLine.findViewById(R.id.tv_menu_item_title);
            tvRemark = itemSingleLine.findViewById(R.id.tv_menu_item_remark);
            // The remark stays hidden until setRemark receives a non-null string.
            tvRemark.setVisibility(View.GONE);
            tvValue = itemSingleLine.findViewById(R.id.tv_menu_item_value);
            HwImageView rightArrow = itemSingleLine.findViewById(R.id.arrow);
            boolean isLayoutDirectionRtl = DevkitUiUtil.isLayoutDirectionRtl(getContext());
            // In right-to-left layouts the arrow is turned 180 degrees so it points the opposite
            // way.
            if (isLayoutDirectionRtl) {
                rightArrow.setRotation(180);
            }
            indicator = itemSingleLine.findViewById(R.id.layout_menu_item_indicator);
        }
    }

    @Override
    public void addOnViewValueChangedListener(Location location, OnViewValueChangedListenerEx listenerEx) {
        listenerExHashMap.put(location, listenerEx);
    }

    public OnItemValueChangedListener<UiMarkSwapData> getOnItemValueChangedListener() {
        return onItemValueChangedListener;
    }

    /**
     * Returns null both for a null location and for a location with no registered listener.
     */
    @Override
    public OnViewValueChangedListenerEx getOnViewValueChangedListener(Location location) {
        if (location == null || !listenerExHashMap.containsKey(location)) {
            Logger.d(TAG, "getOnViewValueChangedListener: null");
            return null;
        }
        return listenerExHashMap.get(location);
    }

    @Override
    public HashMap<Location, OnViewValueChangedListenerEx> getOnViewValueChangedListeners() {
        // Returns the map itself, so anything a caller adds or removes changes which listeners
        // updateSwapData reaches.
        return listenerExHashMap;
    }

    @Override
    public void onChangedValue(UiMarkSwapData swapData) {
        // The value text and the item listener are updated inside the same main-thread runnable;
        // setCurrentValue also goes through runOnMainThread.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "run: UiMark viewInterSwapData value:" + swapData);
                setCurrentValue(swapData.value);
                if (onItemValueChangedListener != null) {
                    onItemValueChangedListener.onItemValueChanged(swapData);
                }
            }
        });
    }

    public void setCurrentValue(String value) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                tvValue.setText(value);
            }
        });
    }

    /**
     * No divider is drawn for this row, so the call has no effect.
     */
    @Override
    public void setDividerVisibility(boolean isVisible) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Only the icon and the three text views are dimmed; the arrow, hint dot and indicator
            // keep their alpha.
            float alpha = context.getResources().getFloat(R.dimen.magic_disabled_alpha);
            icon.setAlpha(alpha);
            tvTitle.setAlpha(alpha);
            tvRemark.setAlpha(alpha);
            tvValue.setAlpha(alpha);
        } else {
            // Re-enabling restores full opacity on the same four views.
            icon.setAlpha(1.0F);
            tvTitle.setAlpha(1.0F);
            tvRemark.setAlpha(1.0F);
            tvValue.setAlpha(1.0F);
        }
    }

    public void setIcon(Drawable iconDrawable) {
        icon.setImageDrawable(iconDrawable);
    }

    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    /**
     * The slot holds at most one view, because existing children are removed first.
     */
    public void setIndicator(View indicator) {
        this.indicator.removeAllViews();
        this.indicator.addView(indicator);
    }

    public void setOnItemValueChangedListener(
            OnItemValueChangedListener<UiMarkSwapData> onItemValueChangedListener) {
        this.onItemValueChangedListener = onItemValueChangedListener;
    }

    public void setRemark(String remark) {
        LinearLayout.LayoutParams layoutParams;

        // A non-null remark is shown with vertical_middle margins above and below. Null clears and
        // hides it and uses the vertical_middle_2 margins instead. Both cases use wrap-content
        // params with weight 1.
        if (remark != null) {
            tvRemark.setText(remark);
            tvRemark.setVisibility(View.VISIBLE);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WEIGHT);
            layoutParams.setMargins(
                    0,
                    getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
        } else {
            tvRemark.setText(null);
            tvRemark.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WEIGHT);
            int margin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            layoutParams.setMargins(0, margin, 0, margin);
        }
        // Each call replaces layoutInfo's params completely.
        layoutInfo.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void updateSwapData(UiMarkSwapData swapData) {
        Logger.i(TAG, "updateSwapData: UiMark swapData " + swapData);
        Collection<OnViewValueChangedListenerEx> values = null;
        // Only fetching the values view is inside the lock; that view is backed by the map, so the
        // loop below reads the map itself.
        synchronized (listenerExHashMap) {
            values = listenerExHashMap.values();
        }
        // Every registered listener gets the same swapData, in HashMap iteration order.
        for (OnViewValueChangedListenerEx i : values) {
            i.onChangedValue(swapData);
        }
    }

    @Override
    public void updateTipViewVisibility(boolean visibility) {
        // The view change is moved to the main thread, because this callback may arrive from
        // elsewhere.
        HandlerThreadUtil.runOnMainThread(
                () -> updateHintPointVisibility(visibility));
    }

    private void updateHintPointVisibility(boolean b) {
        // false uses GONE, so the hidden dot takes no layout space.
        hintPointIcon.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
