/*
 * Shows a beauty-makeup item list with a seek bar, and can swap both for a paged custom editor
 * with a tab strip of cancel and confirm buttons. The presenter sends data changes through
 * dataChangeListener2, which setPresenter registers. Its showCustomUi callback switches to the
 * pages. Cancel, confirm or a back press switches back through restoreNormalLayout. Tabs and pages
 * share indices and keep each other in step in both directions. customUiShown records which of the
 * two layouts is up and decides how back presses are handled.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.beautymakeup.BeautyMakeupConstant;
import com.hihonor.camera2.function.beautymakeup.BeautyPresenter;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.ui.customview.TabSelectView;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import elementdata.BaseElementData;
import elementdata.CustomUiElement2;
import elementdata.MakeupElementData;

import java.util.List;
import java.util.stream.Collectors;

/**
 * onFinishInflate must have run before any listener fires, because the listeners use the pager and
 * tab views that it looks up.
 */
public class MakeupListLayout extends BaseListLayout {
    /**
     * 默认选项卡的索引
     */
    public static final int DEFAULT_TAB_INDEX = 0;

    // 选项卡控件
    private TabSelectView tabSelectView;

    // 自定义ui容器控件
    private CustomPagerView customPagerView;

    // 是否正在显示自定义ui
    private boolean customUiShown;

    /**
     * TabSelectView 选项卡操作监听
     */
    private final TabSelectView.TabOperatorListener tabOperatorListener = new TabSelectView.TabOperatorListener() {
        @Override
        public void onCancelClick() {
            // Cancel and confirm differ only in what the presenter is told. Both then leave the
            // custom pages and bring the list back.
            presenter.onCancelClick();
            restoreNormalLayout();
        }

        @Override
        public void onConfirmClick() {
            presenter.onConfirmClick();
            restoreNormalLayout();
        }

        @Override
        public void onTabSelected(int tabIndex) {
            // Tab i is page i, because showCustomPages builds the tabs from the same
            // CustomUiElement2 list that fills the pages.
            customPagerView.setCurrentItem(tabIndex, false);
            presenter.onTabSelected(tabIndex);
        }
    };

    /**
     * ViewPagerView 事件监听
     */
    private final ViewPagerEventListener pagerEventListener = new ViewPagerEventListener() {
        @Override
        public void onCustomPageSelected(int position) {
            // This is the reverse direction: a page change moves the tab selection, so the two
            // views stay matched whichever one the user touches.
            tabSelectView.setTabSelectItem(position);
        }

        @Override
        public void onPagerItemClick(int position) {
            presenter.onPagerItemClick(position);
        }
    };

    /**
     * 数据变化监听回调
     */
    private final DataChangeListener dataChangeListener2 = new DataChangeListener() {
        @Override
        public void onDataListChanged() {
            // This goes through the overridden refreshList, so a full data change also resets the
            // tabs and clears the custom pages.
            refreshList();
        }

        @Override
        public void onDataReset(int startIndex, int count) {
        }

        @Override
        public void onDataAdded(int position, boolean seekBarItemVisibility) {
            listView.onItemAdded(position, dataList);
            if (seekBarItemVisibility) {
                // When the seek-bar row is shown, the row just past the data is reported as
                // removed, at index dataList.size(). For example, after the insert with 5 items,
                // position 5 is reported.
                listView.notifyItemRemoved(dataList.size());
            }
        }

        @Override
        public void onDataRemoved(int position, boolean seekBarItemVisibility) {
            listView.onItemRemoved(position, dataList, seekBarItemVisibility);
        }

        @Override
        public void onPagerItemSelectStatusChanged(int position, int status) {
            customPagerView.updateCurrentItem(position, status);
        }

        @Override
        public void onSelectStatusChanged(int index, int status) {
            handleSelectStatusChanged(index, status);
        }

        @Override
        public void showCustomUi(List<CustomUiElement2> customUi) {
            // The sub-list is collapsed after the pages are shown, so only the custom editor
            // remains open.
            showCustomPages(MakeupListLayout.this, customUi);
            if (listView.isSubListShown()) {
                listView.showSubList(false);
            }
        }

        @Override
        public void onResetStatusChanged(int currentIndex, boolean isReset) {
        }

        @Override
        public void onEffectBarHide() {
            listView.hideEffectBar();
        }

        @Override
        public void onInoperableBtnSelected(int position) {
            // Once the select state is switched, any visible seek bar is hidden.
            listView.switchItemSelectState(position, -1);
            if (seekBarView.getVisibility() == View.VISIBLE) {
                seekBarView.setVisibility(View.GONE);
            }
        }
    };

    public MakeupListLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Turns off the function-area transition and hides the list and seek bar before showing the
     * pager and tabs. On the first call it builds the pages and tabs. Later calls only refresh the
     * page data and the selected tab.
     */
    static void showCustomPages(MakeupListLayout makeupListLayout, List<CustomUiElement2> customUiElementData) {
        if (makeupListLayout.functionAreaLayout != null) {
            makeupListLayout.functionAreaLayout.setTransitionStartEnable(false);
        }

        makeupListLayout.listView.setVisibility(GONE);
        makeupListLayout.seekBarView.setVisibility(GONE);
        makeupListLayout.customPagerView.setVisibility(VISIBLE);
        makeupListLayout.tabSelectView.setVisibility(VISIBLE);

        if (!makeupListLayout.customPagerView.isInitialized()) {
            makeupListLayout.customPagerView.setPages(customUiElementData);
        } else {
            makeupListLayout.customPagerView.setItemsData(customUiElementData);
        }

        // The default tab is the first element marked selected. For titles [A, B, C] with only B
        // selected, the tabs are A, B, C and index 1 is chosen. If none is selected, -1 is passed.
        if (!makeupListLayout.tabSelectView.isTabLayoutFinishInit()) {
            makeupListLayout.tabSelectView.initTabLayout(customUiElementData.stream()
                .map(makeupListLayout::getTabBean)
                .collect(Collectors.toList()), findDefaultTabIndex(customUiElementData));
        } else {
            makeupListLayout.tabSelectView.setTabSelectItem(findDefaultTabIndex(customUiElementData));
        }
        // This flag is set last and is cleared only by restoreNormalLayout. Both back-press
        // methods check it first.
        makeupListLayout.customUiShown = true;
    }

    @Override
    protected boolean isClickPossible(int position) {
        // Toggle items can always be clicked. A customizable makeup item can be clicked while it
        // is collapsed. The add item can always be clicked. Any other item can be clicked only
        // when it is not already selected, so a second tap on the selected plain item returns
        // false.
        BaseElementData data = dataList.get(position);
        if (data.getViewType() == SelectItemViewType.TYPE_TOGGLE) {
            return true;
        }

        if (data instanceof MakeupElementData && ((MakeupElementData) data).isCustomizable()
                && !listView.isItemExpanded(position)) {
            return true;
        }

        return data.getTitleId() == R.string.makeup_add_title || position != selectedPosition;
    }

    @Override
    protected void updateDescription() {
        seekBarView.setDescriptionOfRightImageView(R.string.makeup_contrast_title);
    }

    @Override
    protected void loadDataFromPresenter() {
        // With no presenter, dataList and selectedData keep their current values.
        if (presenter != null) {
            dataList = presenter.getDataList();
            selectedData = presenter.getSelectedData();
        }
    }

    /**
     * Walks a raw list and casts each element, so an element that is not a CustomUiElement2 throws
     * ClassCastException. Returns the first selected index, or -1 for an empty list or one with no
     * selection.
     */
    private static int findDefaultTabIndex(List customUiData) {
        for (int i = 0; i < customUiData.size(); i++) {
            CustomUiElement2 c2 = (CustomUiElement2) customUiData.get(i);
            if (c2.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private String getTabBean(CustomUiElement2 customUiElement2) {
        return customUiElement2.getTitle();
    }

    @Override
    public void setPresenter(BeautyPresenter beautyPresenter) {
        // The listener is registered before the list is read and drawn, so later changes from this
        // presenter reach this layout. A null presenter throws at the registration call.
        presenter = beautyPresenter;
        presenter.setDataChangeListener(dataChangeListener2);
        this.dataList = presenter.getDataList();
        refreshListView();
    }

    @Override
    protected void onUiStyleChanged() {
        customPagerView.adjustPhoneLayout();
    }

    @Override
    public void onPreviewAreaChanged(boolean isFull, PreviewAreaInfo previewAreaInfo) {
        super.onPreviewAreaChanged(isFull, previewAreaInfo);
        customPagerView.updatePreviewInfo(isFull, previewAreaInfo);
    }

    @Override
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        // An orientation of -1 is dropped whole: neither the base layout nor the pager is rotated.
        if (orientation == -1) {
            return;
        }

        super.onOrientationChanged(event);
        customPagerView.setRotationAngle(orientation, attached);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        customPagerView = findViewById(R.id.custom_view_pager);
        tabSelectView = findViewById(R.id.tab_select_view);
        // Both custom views start hidden, so the list shows until showCustomUi arrives.
        customPagerView.setVisibility(GONE);
        tabSelectView.setVisibility(GONE);
        tabSelectView.setOperatorListener(tabOperatorListener);
        customPagerView.setEventListener(pagerEventListener);
        tabSelectView.setLeftImageResource(R.drawable.ic_camera_custom_makeup_cancel);
        tabSelectView.setLeftImageContentDescription(R.string.dialog_cancel);
        tabSelectView.setRightImageResource(R.drawable.ic_camera_custom_makeup_confirm);
        tabSelectView.setRightImageContentDescription(R.string.dialog_confirm);
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Whenever the list is rebuilt, the tabs go back to their initial state and the pages are
        // emptied, so stale custom UI does not survive a data change.
        tabSelectView.restoreTabToInitState();
        customPagerView.clearPages();
    }

    @Override
    protected void onLayoutInfoApplied(LayoutInfo newLayoutInfo) {
        ViewGroup firstView;
        ViewGroup lastView;
        // The order of the addView calls sets the child order. ABOVE_TO_BELOW puts the tabs before
        // the pager, and any other location puts the pager first.
        if (newLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.ABOVE_TO_BELOW) {
            firstView = tabSelectView;
            lastView = customPagerView;
        } else {
            firstView = customPagerView;
            lastView = tabSelectView;
        }
        addView(firstView);
        addView(lastView);
    }

    /**
     * 返回时收起自定义界面或展开的列表
     */
    public void handleBackPress() {
        // Back presses are ignored while the presenter is inactive. An open custom editor is
        // closed before a sub-list is collapsed.
        if (!presenter.isActive()) {
            return;
        }
        if (customUiShown) {
            restoreNormalLayout();
        } else if (listView.isSubListShown()) {
            listView.showSubList(false);
            if (functionAreaLayout != null) {
                functionAreaLayout.setTransitionStartEnable(false);
            }
        } else {
            Logger.pass();
        }
    }

    /**
     * 当展示美妆调节界面的时返回左边按钮 或者显示美妆选项时, 返回上级界面
     * 返回试:true 正常处理  false: 消费事件
     */
    public boolean consumeBackPress() {
        // Returns true only when neither the custom editor nor a sub-list is showing. An open
        // editor returns false but stays open, unlike in handleBackPress. An open sub-list is
        // collapsed and also returns false.
        if (customUiShown) {
            return false;
        }
        if (listView.isSubListShown()) {
            listView.showSubList(false);
            if (functionAreaLayout != null) {
                functionAreaLayout.setTransitionStartEnable(false);
            }
            return false;
        }
        return true;
    }

    private void restoreNormalLayout() {
        if (functionAreaLayout != null) {
            // Turns back on the transition that showCustomPages turned off.
            functionAreaLayout.setTransitionStartEnable(true);
        }

        customPagerView.setVisibility(GONE);
        tabSelectView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        BaseElementData data = selectedData;
        if (data != null) {
            BeautyMakeupConstant.OperationType type = data.getOperationType();
            // The seek bar returns only if it is gone and the selected item is a SLIDE operation.
            // With no selected data, its visibility is left as it is.
            if (seekBarView.getVisibility() == View.GONE && BeautyMakeupConstant.OperationType.SLIDE.equals(type)) {
                seekBarView.setVisibility(View.VISIBLE);
            }
        }
        customUiShown = false;
    }
}
