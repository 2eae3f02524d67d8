package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The tab bar container: the features placed on the tab bar, laid out in square cells from the
 * start, as many to a row as the preview width holds (the screen width until the preview is
 * known); what does not fit goes on the next row.
 */
public class PluginStateManager implements Container {
    private static final float CHIP_VALUE_TEXT_SIZE = 10f;

    private final Context context;

    private final View tabBar;

    private final RelativeLayout itemsLayout;

    private final List<View> itemViews = new ArrayList<>();

    private final int itemWidth = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);

    private final int sideMargin = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_left_right);

    private int availableWidth;

    private int rowCount;

    public PluginStateManager(@NonNull ViewGroup group, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull UiServiceImpl uiService, @NonNull Context context) {
        this.context = context;
        this.tabBar = group.findViewById(R.id.lyt_tab_bar);
        this.itemsLayout = group.findViewById(R.id.lyt_tab_bar_items);
    }

    private int getColumnCount() {
        int width = availableWidth > 0 ? availableWidth : context.getResources().getDisplayMetrics().widthPixels;
        return itemWidth <= 0 ? 1 : Math.max(1, (width - 2 * sideMargin) / itemWidth);
    }

    private void layoutItems() {
        if (itemsLayout == null) {
            return;
        }
        itemsLayout.removeAllViews();
        int columns = getColumnCount();
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            TextView value = view.findViewById(R.id.tv_menu_item_value);
            if (value != null) {
                // a chip's value reads in its cell beside the icon, two thirds of the cell wide (the row's title
                // left no room), in two lines at most, without a list row's side paddings
                ((View) value.getParent()).setPaddingRelative(0, 0, 0, 0);
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, CHIP_VALUE_TEXT_SIZE);
                value.setMaxLines(2);
                value.setWidth(itemWidth * 2 / 3);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            params.setMarginStart(i % columns * itemWidth);
            params.topMargin = i / columns * itemWidth;
            itemsLayout.addView(view, params);
        }
        rowCount = (itemViews.size() + columns - 1) / columns;
    }

    /**
     * How many rows the tab bar takes now; 0 while it is empty.
     */
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public View getView() {
        return tabBar;
    }

    /**
     * The holders' views take the cells in their features' tab bar display order; the bar takes its place in the
     * function area (the UI model's tab bar rect, which its binding lays it out by).
     */
    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
        BaseUiModel.from(context).updateContainerLayoutInfo(Location.TAB_BAR);
        itemViews.clear();
        if (currentRenderMenuList != null) {
            List<RadioMenuHolder> holders = new ArrayList<>(currentRenderMenuList);
            holders.sort(Comparator.comparingInt(holder -> FeatureUiConfig.getDisplayOrder(Location.TAB_BAR,
                    holder.getFeatureId())));
            for (RadioMenuHolder holder : holders) {
                if (holder.getView() != null) {
                    itemViews.add(holder.getView());
                }
            }
        }
        layoutItems();
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
    }

    /**
     * A new preview width lays the items out again when it changes how many fit a row.
     */
    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
        if (areaInfo == null || areaInfo.getPreviewSize().getWidth() <= 0) {
            return;
        }
        int oldColumns = getColumnCount();
        availableWidth = areaInfo.getPreviewSize().getWidth();
        if (getColumnCount() != oldColumns) {
            layoutItems();
        }
    }
}
