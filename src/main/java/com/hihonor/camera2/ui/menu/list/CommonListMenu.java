/*
 * A vertical settings page with a title row, a back icon and a list whose entries are views keyed
 * by an integer rank. addItem and removeItem keep the ordered items list and the rank-to-entry map
 * in step and then refresh the adapter. The inner adapter returns each stored view as it is and
 * sorts it into a card group by comparing its rank with display orders read from FeatureUiConfig.
 * update() resets the divider inset, sizes the title, attaches the adapter and registers the
 * orientation listener on the bus, and clear() empties both collections, detaches the adapter and
 * unregisters that listener. Expand and collapse requests use the list's card animation while the
 * list is shown; otherwise they change the items directly on the UI thread.
 */
package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class CommonListMenu extends LinearLayout {
    private static final String TAG = "CommonListMenu";

    private ListView listView;

    private HwTextView tvTitle;

    private ImageView mImageViewBack;

    private LinearLayout settingMenuTitle;

    private Bus bus;

    /**
     * Last orientation taken from the bus and passed to the pad column layout; events carrying -1
     * leave it unchanged.
     */
    private int currentOrientation;

    /**
     * Read by the adapter's getDividerPaddingStart: true makes every divider report -1, false
     * gives a 64dp start inset; update() clears it and resetDefaultStartPadding sets it.
     */
    private boolean isDefaultStartPadding;

    /**
     * Display order of the entries, so an index here is the same as the list position used by the
     * adapter, get() and click callbacks.
     */
    private List<MenuView> items = new ArrayList<>(10);

    /**
     * Maps each rank to its entry so removeItem can find an entry without scanning items.
     */
    private Map<Integer, MenuView> rankViewMap = new ArrayMap<>();

    private Context mContext;

    /**
     * Built with the menu, so the adapter reads the display orders once, when the menu is
     * constructed.
     */
    private BaseAdapter adapter = new CardGroupAdapter();

    /**
     * A single instance, so the object that update() registers is the same one that clear()
     * unregisters.
     */
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    private final LayoutInflater inflater;

    /**
     * 该类方法用来监听屏幕方向的变化
     */
    public class OrientationChangeListener {
        /**
         * 当接受到屏幕方向变化就去更新排版
         *
         * @param evt 屏幕方向变化的对象
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull final GlobalChangeEvent.OrientationChanged evt) {
            // An event carrying -1 is skipped, so the column layout keeps the last real
            // orientation.
            if (evt.getOrientationChanged() == -1) {
                return;
            }
            CommonListMenu.this.currentOrientation = evt.getOrientationChanged();
            UiUtil
                    .applyColumnSystemForPad(listView, CommonListMenu.this.getContext(), currentOrientation);
        }
    }

    /**
     * CommonListMenu构造方法
     *
     * @param context context
     */
    public CommonListMenu(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        // the page takes every touch on it (its title row too), none reaches what lies under it
        setClickable(true);
        initView();
        // The bus can be null; update() and clear() check for this before registering or
        // unregistering.
        bus = ActivityUtil.getBus(getContext());
    }

    /**
     * 向菜单中添加view,不同类型的添加用rank来区分
     *
     * @param view 需要添加的view,不同类型的添加用rank来区分
     * @param rank 该view的层级类型
     */
    public void addItem(@NonNull View view, int rank) {
        // A view with transient state is kept out of the list's recycling, so each stored view
        // stays with its own position; getView depends on this because it only returns stored
        // views when convertView is null.
        view.setHasTransientState(true);
        MenuView menuView = new MenuView(view, rank);
        // Unlike the indexed overload, this does not check for an existing rank: a repeated rank
        // is appended again and the map then points only at the newest entry, which is the only
        // one removeItem will remove.
        items.add(menuView);
        rankViewMap.put(rank, menuView);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The callback drives the list's card expand and collapse operations; if the callback or the
     * list is null, the call only logs.
     */
    public void addHnCardCallback(ListView.HnCardExpandOperationCallback callback) {
        if (callback != null && listView != null) {
            listView.setCardExpandOperationCallback(callback);
        } else {
            Logger.e(TAG, "addHnCardCallback: callback or listview is null ");
        }
    }

    public void setEnableScroll(boolean enableScroll) {
        // Has an effect only when the layout supplied a CustomFlingListView; with any other list
        // it does nothing.
        if (listView instanceof CustomFlingListView) {
            ((CustomFlingListView) listView).setEnableScroll(enableScroll);
        }
    }

    /**
     * 在指定位置向菜单中添加view,该rank已存在时不添加
     *
     * @param view 需要添加的view,不同类型的添加用rank来区分
     * @param rank 该view的层级类型
     * @param index 插入的位置
     */
    public void addItem(int index, @NonNull View view, int rank) {
        // A rank that is already present is ignored, so repeated expand requests do not duplicate
        // an entry.
        if (rankViewMap.get(rank) != null) {
            return;
        }
        view.setHasTransientState(true);
        MenuView menuView = new MenuView(view, rank);
        // The index must be between 0 and getCount(), or ArrayList throws
        // IndexOutOfBoundsException; the -1 that getAddOrRemoveItemIndex can return is outside
        // this range.
        items.add(index, menuView);
        rankViewMap.put(rank, menuView);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void resetDefaultStartPadding() {
        isDefaultStartPadding = true;
        // Refreshing makes the list ask for the divider inset again, which is now -1.
        adapter.notifyDataSetChanged();
    }

    /**
     * 从菜单中移除view,不同类型的移除用rank来区分
     *
     * @param ranks 需要移除的view,不同类型的移除用rank来区分
     */
    public void removeItem(int... ranks) {
        // Each rank is handled on its own: unknown ranks are skipped, and the adapter is refreshed
        // once for every rank that was removed.
        for (int rank : ranks) {
            MenuView menuView = rankViewMap.get(rank);
            if (menuView != null) {
                items.remove(menuView);
                rankViewMap.remove(rank);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 清空CommonListMenu菜单所有项
     */
    public void clear() {
        // After clear() the list has no adapter, so update() must run again before the menu can
        // show entries; footers and the card callback are left unchanged.
        items.clear();
        rankViewMap.clear();
        listView.setAdapter(null);
        if (bus != null) {
            bus.unregister(orientationChangeListener);
        }
    }

    /**
     * 根据点击项的index获取对应的view
     *
     * @param location 点击项的index
     * @return 点击项的index对应的view
     */
    public MenuView get(int location) {
        // An out-of-range location is logged and returns null, so callers must check the result.
        if (location >= 0 && location < items.size()) {
            return items.get(location);
        }
        Logger.e(TAG, "get: location = " + location + ", getCount = "
                + getCount());
        return null;
    }

    /**
     * Scans from the end and returns the position just after the last entry whose rank is smaller
     * than the target, which assumes items are sorted by rank. Example: with ranks 10, 20, 30, a
     * target of 25 returns 2, a target of 20 returns 1 (the position of the existing 20), and a
     * target of 5 returns -1.
     */
    public int getAddOrRemoveItemIndex(int targetRank) {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (targetRank > items.get(i).getRank()) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 获取菜单的项类别数量
     *
     * @return 菜单的项类别数量
     */
    public int getCount() {
        return items.size();
    }

    /**
     * 获取项对应的菜单index
     *
     * @param featureId 项对应的类别
     * @return 项对应的菜单index
     */
    public int getIndex(int featureId) {
        // Compares the argument with each entry's rank and returns the first matching position, or
        // -1.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (featureId == items.get(i).getRank()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 监听底部导航栏的展示隐藏,调整上下的paddingBottom
     *
     * @param visibility 底部导航栏的展示或隐藏
     */
    public void onNavigationBarVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            // setPadding also sets left, top and right to 0, which replaces any padding the layout
            // gave the list.
            listView.setPadding(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height));
        } else {
            listView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 移除卡片组中的FooterView
     *
     * @param view  FooterView
     */
    public void removeFooterView(View view) {
        // Footers are not stored in items, so getCount, get() and the rank lookups ignore them.
        listView.removeFooterView(view);

    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
    }

    public void removeHnCardCallback() {
        if (listView != null) {
            listView.setCardExpandOperationCallback(null);
        } else {
            Logger.e(TAG, "removeHnCardCallback: listview is null ");
        }
    }

    /**
     * 全设置菜单中各项点击事件的接口定义
     */
    public interface OnItemClickedListener {
        /**
         * 菜单项点击事件
         *
         * @param view     被点击的view
         * @param position 点击项的位置
         */
        void onItemClicked(View view, int position);
    }

    /**
     * 移除对应下标处菜单项
     *
     * @param commonListMenu 该对象
     * @param position       菜单项的index
     */
    public static void collapseCardItemAt(CommonListMenu commonListMenu,
            int position) {
        // The position must be valid for items, or get throws; the entry is then removed by its
        // rank.
        commonListMenu.removeItem(commonListMenu.items.get(position).getRank());
    }

    /**
     * 向菜单中添加展开的菜单项
     *
     * @param commonListMenu 该对象
     * @param view           view
     * @param rank           rank
     */
    public static void expandCardItemAt(CommonListMenu commonListMenu, View view,
            int rank) {
        // Always appends at the end, whatever the rank order.
        commonListMenu.addItem(view, rank);
    }

    private void initView() {
        // Inflating with this view as root adds the layout's views as children; the lookups that
        // follow expect these ids to be in R.layout.menu.
        inflater.inflate(R.layout.menu, this);
        tvTitle = findViewById(R.id.tv_menu_title);
        listView = findViewById(R.id.list_menu_item);
        mImageViewBack = this.findViewById(R.id.iv_menu_back);
        settingMenuTitle = findViewById(R.id.setting_menu_title);
    }

    private void setMarginAndHeightForTitle(View settingMenuTitle) {
        // Returns without changes when there is no title row or its params cannot hold margins.
        if (settingMenuTitle == null
                || !(settingMenuTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) settingMenuTitle
                .getLayoutParams();
        lp.height = settingMenuTitle.getContext().getResources()
                .getDimensionPixelSize(R.dimen.action_bar_height_tah);

        // 方形折叠全屏且非三折叠横屏时,标题预留刘海高度
        boolean isThreeFoldFullDisp = (UiUtil.isTahFullStents(getContext()))
                && (UiDataModel.getInstance().getOrientation() % 180) != 0;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !isThreeFoldFullDisp) {
            lp.topMargin = BaseUiModel
                    .from(settingMenuTitle.getContext()).getUiInfo().get().notchHeight;
        } else {
            lp.topMargin = 0;
        }
        // Setting the params again makes the row lay out with the new height and margin.
        settingMenuTitle.setLayoutParams(lp);
    }

    /**
     * 刷新设置菜单分组,并进行展示布局
     */
    public void update() {
        isDefaultStartPadding = false;
        setMarginAndHeightForTitle(settingMenuTitle);
        // The adapter is attached again on each update, after a possible clear().
        listView.setAdapter(adapter);
        if (bus != null) {
            bus.register(orientationChangeListener);
        }
    }

    /**
     * 设置全设置菜单title栏显示的文字
     *
     * @param title title栏文字
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 全设置各卡片的点击事件
     *
     * @param listener 点击事件的回调接口
     */
    public void setOnItemClickedListener(final OnItemClickedListener listener) {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClicked(view, position);
        });
    }

    /**
     * 收起对应下标处的设置卡片
     *
     * @param startIndex 需要收缩的卡片对应下标
     * @param count      需要收起的卡片数量
     */
    public void collapseSettingCardItems(int startIndex, int count) {
        // startIndex equal to getCount() passes this check; the hidden branch still needs
        // startIndex below getCount().
        if (startIndex < 0 || startIndex > getCount()) {
            Logger.e(TAG, "collapseSettingCardItems: startPos = " + startIndex
                    + ", getCount = " + getCount());
            return;
        }
        if (listView.isShown()) {
            // Only while the list is visible does the card animation handle the whole count of
            // items.
            listView.collapseCardItems(startIndex, count);
        } else if (startIndex < getCount()) {
            // When the list is hidden, only the single entry at startIndex is removed, whatever
            // count is; with count 3, two of the entries stay. The rank is read now, so the
            // removal posted later targets this entry even if positions shift before it runs.
            int rank = items.get(startIndex).getRank();
            AppUtil.runOnUiThread(() -> removeItem(rank));
        }
    }

    /**
     * 展开对应下标处的设置卡片
     *
     * @param startIndex 需要展开的卡片对应下标
     * @param count      需要展开的卡片数量
     * @param tiledView  展开的卡片对应的view
     * @param rank       展开卡片的rank
     */
    public void expandSettingCardItems(int startIndex, int count, View tiledView, int rank) {
        if (startIndex < 0 || startIndex > getCount()) {
            Logger.e(TAG, "expandSettingCardItems: startPos = " + startIndex
                    + ", getCount = " + getCount());
            return;
        }
        if (listView.isShown()) {
            listView.expandCardItems(startIndex, count);
        } else {
            // When the list is hidden, startIndex and count are not used: the view is appended at
            // the end under the given rank.
            AppUtil.runOnUiThread(() -> addItem(tiledView, rank));
        }
    }

    /**
     * Serves the stored views as rows and, as HnCardGroupCallback, supplies each row's card group
     * and divider insets.
     */
    private class CardGroupAdapter extends BaseAdapter implements HnCardGroupCallback {

        /**
         * 第一组菜单项
         */
        private static final int GROUP_CAPTURE = 0;
        /**
         * 第二组菜单项
         */
        private static final int GROUP_VIDEO = 1;
        /**
         * 第三组菜单项
         */
        private static final int GROUP_GENERAL_AUTO_TRACK = 2;
        /**
         * 第四组菜单项
         */
        private static final int GROUP_GENERAL = 3;
        /**
         * 第五组菜单项
         */
        private static final int GROUP_FRAME_WM = 4;

        /**
         * These fields hold display orders for the settings menu location; entry ranks are
         * compared against them to choose a card group.
         */
        private int capture;

        private int video;

        private int general;

        private int assistantLine;

        private int secondGroup;

        private int secondRemark;

        private int frameWm;

        private int deviceWm;

        private int rearSelfieFlipGuide;

        private int templateWm;

        /**
         * 该类的构造方法
         */
        private CardGroupAdapter() {
            Location location = Location.SETTING_MENU;
            capture = FeatureUiConfig.getDisplayOrder(location, FeatureId.SETTING_GROUP_CAPTURE);
            video = FeatureUiConfig.getDisplayOrder(location, FeatureId.SETTING_GROUP_VIDEO);
            general = FeatureUiConfig
                    .getDisplayOrder(location, FeatureId.SETTING_GROUP_GENERAL);
            assistantLine = FeatureUiConfig
                    .getDisplayOrder(location, FeatureId.ASSISTANT_LINE);
            secondGroup = FeatureUiConfig
                    .getDisplayOrder(location, FeatureId.SETTING_SECOND_GROUP);
            secondRemark = FeatureUiConfig
                    .getDisplayOrder(location, FeatureId.SIMPLE_PATTERN_REMARK);
            frameWm = FeatureUiConfig.getDisplayOrder(location, FeatureId.SETTING_GROUP_FRAME);
            deviceWm = FeatureUiConfig.getDisplayOrder(location, FeatureId.AUTO_WATERMARK);
            rearSelfieFlipGuide = FeatureUiConfig
                    .getDisplayOrder(location, FeatureId.REAR_CAM_SELFIE_FLIP_GUIDE);
            templateWm = FeatureUiConfig.getDisplayOrder(location, FeatureId.TEMPLATE_WATERMARK);
        }

        private static final float START_PADDING = 64f;

        public int getDividerPaddingStart(int positionId) {
            // Every position gets the same value: -1 after resetDefaultStartPadding, otherwise
            // 64dp converted to pixels.
            return isDefaultStartPadding ? -1 : AppUtil.dpToPixel(START_PADDING);
        }

        public int getDividerPaddingEnd(int positionId) {
            return -1;
        }

        public int getCardGroupId(int position) {
            if (position < items.size()) {
                int rank = items.get(position).getRank();
                // Ranks equal to one of these group display orders return -1, so they are kept out
                // of any numbered group.
                if (rank == capture) {
                    return -1;
                }
                if (rank == video) {
                    return -1;
                }
                if (rank == this.general) {
                    return -1;
                }
                if (rank == secondGroup) {
                    return -1;
                }
                if (rank == this.secondRemark) {
                    return -1;
                }
                if (rank == this.frameWm) {
                    return -1;
                }
                if (rank == this.rearSelfieFlipGuide) {
                    return -1;
                }
                if (rank == this.templateWm) {
                    return -1;
                }
                if (rank < video) {
                    return GROUP_CAPTURE;
                }
                if (rank < general) {
                    return GROUP_VIDEO;
                }
                if (rank < assistantLine) {
                    return GROUP_GENERAL_AUTO_TRACK;
                }
                // Ranks from assistantLine up to frameWm and ranks from deviceWm up share
                // GROUP_GENERAL, so only ranks strictly between frameWm and deviceWm form
                // GROUP_FRAME_WM.
                if (rank <= this.frameWm || rank >= this.deviceWm) {
                    return GROUP_GENERAL;
                }
                return GROUP_FRAME_WM;

            }
            Logger.w(TAG, "position out off bounds or tag is not Integer");
            // An out-of-range position returns 0, the same id as GROUP_CAPTURE.
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the entry; CommonListMenu.get gives the
            // MenuView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            // A non-null convertView is returned unchanged, so the correct view is shown only
            // because transient state keeps stored views from being passed to other positions.
            if (convertView == null && position < items.size()) {
                return items.get(position).getView();
            }
            return convertView;
        }

    }

    /**
     * 全设置各菜单项构成的view,由view和rank决定
     */
    public static class MenuView {
        /**
         * The rank orders the entry, acts as its key in rankViewMap and selects its card group.
         */
        private int rank;

        private View view;

        /**
         * MenuView的构造函数
         *
         * @param view 该项对应view
         * @param rank 该项对应rank
         */
        public MenuView(View view, int rank) {
            this.view = view;
            this.rank = rank;
        }

        /**
         * 获取MenuView对应的rank
         *
         * @return MenuView对应的rank
         */
        public int getRank() {
            return rank;
        }

        /**
         * 获取MenuView对应的view
         *
         * @return MenuView对应的view
         */
        public View getView() {
            return view;
        }
    }
}
