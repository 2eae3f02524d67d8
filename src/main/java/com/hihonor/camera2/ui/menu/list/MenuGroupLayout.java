/*
 * A vertical layout whose content sits in one inner LinearLayout, shown as the only row of a
 * CustomFlingListView through CustomAdapter. addContentView adds each view after either a divider
 * or a group title, and tags that divider or title with the view it comes before.
 * removeAllAppendViewsExcept uses those tags to keep a view together with its divider or title.
 * Children that implement SettingMenuItemInterface are tracked in listMenuItems, so the exit
 * controller set on the layout reaches each of them whether it is set before or after they are
 * added.
 */
package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.menu.item.SingleLineMenuItem;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.widget.ex.MenuExpandableView;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设置菜单中的布局，该布局中加入view会以ListView的形式显示
 */
public class MenuGroupLayout extends LinearLayout
        implements MenuExpandableView, SettingMenuItemInterface {
    /**
     * Divider height in dp, converted to pixels in addDividorToHolder.
     */
    private static final int SIZE = 8;

    private static final String TAG = "FeatureGroupLayout";

    private final LinearLayout lytContentHolder;

    private ExitSettingMenuControllerInterface exitSettingMenuController;

    private List<SettingMenuItemInterface> listMenuItems = new ArrayList<>(10);

    /**
     * 该布局的构造方法
     *
     * @param Context 上下文环境
     */
    public MenuGroupLayout(Context Context) {
        super(Context);
        setOrientation(VERTICAL);
        // All content scrolls as one row of this list, because the adapter always returns the
        // holder.
        ListView lytContent = new CustomFlingListView(Context);
        lytContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lytContent.setDividerHeight(0);
        lytContentHolder = new LinearLayout(Context);
        lytContentHolder.setOrientation(VERTICAL);
        // With splitting disabled, a second finger's events go to the child that received the
        // first finger instead of to another row.
        lytContentHolder.setMotionEventSplittingEnabled(false);
        lytContent.setAdapter(new CustomAdapter(lytContentHolder));
        addView(lytContent);
    }

    private void addDividorToHolder(View view) {
        View layout = View.inflate(getContext(), R.layout.divider, null);
        // The tag ties the divider to the view added after it, so removeAllAppendViewsExcept keeps
        // or drops them together.
        layout.setTag(view);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dpToPixel(SIZE));
        lytContentHolder.addView(layout, lp);
    }

    private void addGroupTitleToHolder(View view, String title) {
        View layout = View.inflate(getContext(), R.layout.setting_menu_group_title, null);
        UiModelManager.getInstance(getContext()).bindModel(layout, HwResourceModel.class);
        TextView txtTitle = layout
                .findViewById(R.id.list_menu_item_group_title);
        Locale languege = getResources().getConfiguration().locale;
        // If the configuration has no locale, the title keeps its inflated text.
        if (languege != null) {
            txtTitle.setText(title.toUpperCase(languege));
        }
        View view2 = layout.findViewById(R.id.list_menu_item_group_title_divided);
        // The line above a title is hidden when the title is the holder's first child.
        view2.setVisibility(lytContentHolder.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        layout.setTag(view);
        if (lytContentHolder.getChildCount() > 0) {
            View view3 = lytContentHolder.getChildAt(lytContentHolder.getChildCount() - 1);
            // Video format and frame rate titles that follow an existing child have their text
            // hidden, and toDecreaseIfNumber adjusts their dividers.
            if (title.equals(getContext().getString(R.string.video_format_tag))
                    || title.equals(getContext().getString(R.string.resolution_video_frame_rate))) {
                txtTitle.setVisibility(View.GONE);
                toDecreaseIfNumber(view, title, view3, view2);
            }
        }
        lytContentHolder.addView(layout);
    }

    private void toDecreaseIfNumber(View view, String title, View view3, View view2) {
        // For the video format title, a SingleLineMenuItem's own divider is hidden; when the
        // previous child is a SingleLineMenuItem, the title's line is hidden too.
        if ((view instanceof SingleLineMenuItem) && title
                .equals(getContext().getString(R.string.video_format_tag))) {
            ((SingleLineMenuItem) view).setDividerVisibility(false);
        }
        if (view3 != null && (view3 instanceof SingleLineMenuItem)) {
            view2.setVisibility(View.GONE);
        }
    }

    private void removeMenuItemLayouts(SettingMenuItemInterface settingItemInterface) {
        if (settingItemInterface != null) {
            listMenuItems.remove(settingItemInterface);
        }
    }

    private void setMenuItemLayouts(SettingMenuItemInterface... settingItemInterfaces) {
        // The controller, if already set, is passed to new items at once, so items added later are
        // not missed.
        if (settingItemInterfaces == null || settingItemInterfaces.length == 0) {
            return;
        }
        Collections.addAll(listMenuItems, settingItemInterfaces);
        if (exitSettingMenuController != null) {
            for (SettingMenuItemInterface item : settingItemInterfaces) {
                item.setExitSettingMenuController(exitSettingMenuController);
            }
        }
    }

    /**
     * 向属性菜单中添加SingleLineMenuItem或者其他view布局
     *
     * @param view  其他view布局
     * @param title 需要加入的数据标题
     */
    @Override
    public void addContentView(View view, String title) {
        if (view == null) {
            return;
        }
        // A view already in the holder is not added again.
        if (lytContentHolder.indexOfChild(view) != -1) {
            return;
        }
        if ("resolution_description".equals(view.getTag())) {
            int count = lytContentHolder.getChildCount();
            for (int i = 0; i < count; i++) {
                // Tags are compared by reference, which matches children tagged with this same
                // string literal.
                if (view.getTag() == lytContentHolder.getChildAt(i).getTag()) {
                    return;
                }
            }
        }
        if (title == null || title.trim().length() <= 0) {
            // An untitled view gets a divider only when something is already above it.
            if (lytContentHolder.getChildCount() > 0) {
                addDividorToHolder(view);
            } else {
                Logger.d(TAG, "addContentView not add contentView");
            }
        } else {
            addGroupTitleToHolder(view, title);
        }
        // The view is detached from any old parent first, because addView throws
        // IllegalStateException for a view that still has one.
        UiUtil.removeParentView(view);
        lytContentHolder.addView(view);
        if (view instanceof SettingMenuItemInterface) {
            setMenuItemLayouts((SettingMenuItemInterface) view);
        }
    }

    /**
     * 向属性菜单中添加自定义布局的头部布局
     *
     * @param view 属性菜单中添加的自定义布局的头部布局
     */
    public void addHeadView(View view) {
        // Head views go at index 0 of this layout, above the list and outside the holder, so
        // removeAllAppendViewsExcept never removes them.
        addView(view, 0);
        if (view instanceof SettingMenuItemInterface) {
            setMenuItemLayouts((SettingMenuItemInterface) view);
        }
    }

    /**
     * 移除属性菜单中参数以外的布局
     *
     * @param view 属性菜单中排除的布局
     */
    public void removeAllAppendViewsExcept(View view) {
        // Children are collected first and removed afterwards, because removing inside the index
        // loop would shift later children.
        List<View> listViews = new ArrayList<>(10);
        int count = lytContentHolder.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = lytContentHolder.getChildAt(i);
            // Keeps the given view and any divider or title tagged with it.
            if (view != childView && view != childView.getTag()) {
                listViews.add(childView);
                if (childView instanceof SettingMenuItemInterface) {
                    removeMenuItemLayouts((SettingMenuItemInterface) childView);
                }
            }
        }
        for (View view1 : listViews) {
            lytContentHolder.removeView(view1);
        }
    }

    /**
     * 设置布局退出的监听器
     *
     * @param exitSettingMenuController 退出布局的监听器
     */
    @Override
    public void setExitSettingMenuController(
            ExitSettingMenuControllerInterface exitSettingMenuController) {
        this.exitSettingMenuController = exitSettingMenuController;
        // The controller is stored for items added later and passed now to every tracked item.
        for (SettingMenuItemInterface settingMenuItemInterface : listMenuItems) {
            settingMenuItemInterface.setExitSettingMenuController(exitSettingMenuController);
        }
    }

    /**
     * 设置属性菜单中ListView的适配器类
     */
    private static class CustomAdapter extends BaseAdapter {
        /**
         * Always reports one row, the holder, and ignores convertView, so the same holder view is
         * returned every time.
         */
        private View dataView;

        /**
         * 该适配器的构造方法
         *
         * @param view 向布局中加入的子view
         */
        CustomAdapter(View view) {
            this.dataView = view;
        }

        @Override
        public int getCount() {
            return this.dataView == null ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return this.dataView;
        }

        @Override
        public long getItemId(int position) {
            return this.dataView == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return this.dataView;
        }
    }
}
