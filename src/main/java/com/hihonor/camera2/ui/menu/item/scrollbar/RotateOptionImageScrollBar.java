/*
 * Builds a camera menu scroll bar that holds two gallery-style RecyclerView panels, one horizontal
 * and one vertical, which share one adapter, and attaches only the panel that matches the current
 * layout. The constructor creates the adapter and both panels but adds neither as a child. Each
 * onLayoutChanged call picks and sizes a panel, corrects offset and layout direction, re-centers,
 * and then records the UI type so the next call can detect a type change. Selection flows from the
 * layout manager callbacks into handleItemSelect, which updates mCurSelectedPosition, notifies the
 * adapter and shows the item tip. mRecyclerView and mLayoutManager stay null until the first
 * layout change.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LogAndDimensionHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.GalleryItemTransformer;
import com.hihonor.camera2.utils.AppUtil;

import scrollpanel.ScrollBarHolder;

import java.util.ArrayList;
import java.util.List;

import tips.ItemTipsView;

/**
 * Rotate Option for Scroll Bar
 */
public class RotateOptionImageScrollBar extends LinearLayout implements ScrollBarInterface, ScrollBarPanelAnimator, UiConfigInterface.ItemViewLayoutChangedListener {
    /**
     * Horizontal Params Index
     */
    private final int HORIZONTAL_PARAMS_INDEX = 0;
    /**
     * Vertical Params Index
     */
    private final int VERTICAL_PARAMS_INDEX = 1;
    /**
     * Params List Size
     */
    private final int PARAMS_LIST_SIZE = 2;
    /**
     * Params List
     */
    private final List<ScrollBarHolder> paramsList = new ArrayList<>(PARAMS_LIST_SIZE);
    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;
    /**
     * GalleryLayoutManager
     */
    private GalleryLayoutManager mLayoutManager;
    /**
     * Shows the selected item's title. It is used only while isNeedShowTips is true, and it is
     * shown only while this bar is shown.
     */
    private final ItemTipsView tipsView;
    /**
     * On Scroll Bar Change Listener
     */
    private OnScrollBarChangedListener onScrollBarChangeListener;
    /**
     * Gates both showItemTips and hideItemTips; it is false until isNeedShowTips(boolean) sets it.
     */
    private boolean isNeedShowTips;
    /**
     * Applied to tipsView at construction and again on every showItemTips, so a value set through
     * setNeedToShowNearIndicatorBar takes effect at the next tip display.
     */
    private boolean isTipOnTheLeft = false;
    /**
     * ScrollBar Adapter
     */
    private RotateOptionImageScrollBarAdapter mScrollBarAdapter;
    /**
     * Current Layout Params
     */
    private final RelativeLayout.LayoutParams mLayoutParams;

    /**
     * Starts at 0 and is passed as the initial position to both layout managers. It is compared
     * with the adapter's current position and with the layout manager's selection to decide when
     * to re-center.
     */
    private int mCurSelectedPosition;

    /**
     * Null until the first layout change, so the first onLayoutChanged always takes the full
     * panel-selection path in updateScrollBarLayoutParams.
     */
    private LayoutInfo.ElementLocation mCurrentLocation;

    /**
     * Recorded at the end of each onLayoutChanged. While it is null, isUiTypeChange reports no
     * change.
     */
    private UiType lastUiType;

    /**
     * Passed to the adapter, and read by initRecyclerView to decide whether intermediate scroll
     * positions also count as selections.
     */
    private final FeatureId featureId;

    /**
     * 构造
     *
     * @param context context
     * @param bus     订阅消息的bus对象
     */
    public RotateOptionImageScrollBar(@NonNull Context context, @NonNull Bus bus, FeatureId featureId) {
        super(context);
        // Root params start as match-parent width, wrap-content height, pinned to the top. The
        // same object is later resized by updateScrollBarLayoutParams.
        mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(mLayoutParams);
        setGravity(Gravity.CENTER);
        // 注册到bus中，监听消息
        bus.register(this);
        // Must be assigned before loadContentLayout, because initRecyclerView reads featureId
        // while building both panels.
        this.featureId = featureId;
        tipsView = new ItemTipsView(getContext());
        tipsView.setTipOnTheLeft(isTipOnTheLeft);
        // Builds the adapter and both panels; attaching a panel happens only in
        // updateScrollBarLayoutParams.
        loadContentLayout(context, bus, featureId);
    }

    /**
     * Routes a selection reported by a RecyclerView into the given container; the lightspot
     * scrolled listener uses it.
     */
    public static void dispatchItemSelect(RotateOptionImageScrollBar container, RecyclerView recyclerView,
                                          View itemView, int position) {
        container.handleItemSelectFromRecycler(recyclerView, itemView, position);
    }

    /**
     * Routes an item click into the given container's handleContentClick.
     */
    public static void dispatchContentClick(RotateOptionImageScrollBar container, View clickedView, int position) {
        container.handleContentClick(clickedView, position);
    }

    /**
     * 恢复缩放状态、居中选中的item
     */
    private void checkRecyclerViewLayout() {
        // Returns when there is no data, or before the first layout change has set mLayoutManager.
        if (mScrollBarAdapter == null || mScrollBarAdapter.getItemCount() == 0 || mLayoutManager == null) {
            return;
        }
        int curVisiIndex = mScrollBarAdapter.getCurrentPosition();
        // With no children laid out, only the default position can be set. For example, if the
        // adapter's current position is 3 and mCurSelectedPosition is 0, both become 3 for the
        // next layout. With children present, the layout manager instead corrects any misplacement
        // around mCurSelectedPosition.
        if (mLayoutManager.getChildCount() == 0) {
            if (mCurSelectedPosition != curVisiIndex) {
                mCurSelectedPosition = curVisiIndex;
                mLayoutManager.setDefaultSelectedPosition(curVisiIndex);
            }
        } else {
            // 检查子元素是否有偏差
            mLayoutManager.checkLayoutMisplaced(mCurSelectedPosition);
        }
    }

    /**
     * Event for RecyclerView Item Selected
     *
     * @param position Selected Position
     */
    private void handleItemSelect(int position) {
        // Repeated reports of the same position are ignored, so the adapter and the tips are not
        // notified twice for one selection.
        if (mCurSelectedPosition != position) {
            mCurSelectedPosition = position;
            mScrollBarAdapter.handleItemSelect(position);
            showItemTips();
        }
    }

    /**
     * Init Horizontal RecyclerView
     */
    private void initHorizontalRecyclerView() {
        // Inflated without attaching, so the XML layout params are kept for the width adjustment
        // below.
        View horizontalView = LayoutInflater.from(getContext())
                .inflate(R.layout.story_panel_horizontal_layout, this, false);
        ViewGroup.LayoutParams params = horizontalView.getLayoutParams();
        if (UiUtil.isTahFullStents(getContext())) {
            BaseUiModel uiModel = BaseUiModel.from(getContext());
            // On the TAH full-stents style, the width is computed by subtractDimensions from the
            // xlarge element dimension, the factor 2 and the fast function bar container width.
            params.width = LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                    uiModel.getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FAST_FUNCTION_BAR, 0).width());
        } else if (UiUtil.isPhoneUiType(getContext())) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height);
        }
        horizontalView.setLayoutParams(params);
        ScrollBarHolder horizontalScrollBarHolder = initRecyclerView(horizontalView, true);
        // Added first so it sits at HORIZONTAL_PARAMS_INDEX; loadContentLayout relies on this call
        // order.
        paramsList.add(horizontalScrollBarHolder);
    }

    private ScrollBarHolder initRecyclerView(View contentView, boolean isHorizontal) {
        RecyclerView recyclerView = contentView.findViewById(R.id.story_panel_recyclerView);
        // Create GalleryLayoutManager
        GalleryLayoutManager layoutManager = UiUtil.createGalleryLayoutManager(isHorizontal);
        // The panel starts at mCurSelectedPosition, which is still 0 during construction.
        layoutManager.attachToRecyclerView2(recyclerView, mCurSelectedPosition);
        // Set Scroll Params
        UiUtil.setScrollParams(AppUtil.getDimensionPixelSize(R.dimen.story_selected_item_size),
                AppUtil.getDimensionPixelSize(R.dimen.rotate_option_image_scroll_bar_height), layoutManager);
        // Set Item Scroller
        GalleryItemTransformer itemTransformer = new GalleryItemTransformer(1.142f, 1.142f);
        layoutManager.setItemTransformer(itemTransformer);

        // Both panels use the same adapter instance, so data and current value survive a panel
        // switch.
        recyclerView.setAdapter(mScrollBarAdapter);
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            /**
             * On Scroll Begin
             *
             * @param scrolledChild Scrolled Child View
             */
            @Override
            public void onScrollBegin(int scrolledChild) {
            }

            /**
             * On Scroll End
             *
             * @param selectedPosition Selected Position
             */
            @Override
            public void onScrollEnd(int selectedPosition) {
            }

            /**
             * On Item Selected
             *
             * @param recyclerView RecyclerView
             * @param item         Item View
             * @param position     Selected Position
             */
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Settled selections go through handleItemSelect, which drops duplicates.
                RotateOptionImageScrollBar.this.handleItemSelect(position);
            }
        });

        // For FAIR_LIGHT_LIGHTSPOT, each scrolled callback also becomes a selection, so the value
        // changes during a scroll and not only when it settles.
        if (featureId == FeatureId.FAIR_LIGHT_LIGHTSPOT) {
            layoutManager.setOnItemScrolledListener(
                    (scrolledList, scrolledItem, scrolledPosition) -> dispatchItemSelect(this, scrolledList, scrolledItem, scrolledPosition));
        }

        // Bundles the root view, RecyclerView and layout manager so updateScrollBarLayoutParams
        // can switch all three together.
        return new ScrollBarHolder(contentView, recyclerView, layoutManager);
    }

    private void initVerticalRecyclerView() {
        View verticalView = LayoutInflater.from(getContext())
                .inflate(R.layout.story_panel_vertical_layout, this, false);
        ViewGroup.LayoutParams params = verticalView.getLayoutParams();
        if (UiUtil.isTahFullStents(getContext())) {
            BaseUiModel uiModel = BaseUiModel.from(getContext());
            params.width = LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                    uiModel.getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FAST_FUNCTION_BAR, 0).width());
        } else {
            // Outside TAH full stents, the vertical panel always uses the
            // story_panel_horizontal_height dimension as its width. This panel is added second, at
            // VERTICAL_PARAMS_INDEX.
            params.width = AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
        }
        verticalView.setLayoutParams(params);
        ScrollBarHolder verticalScrollBarHolder = initRecyclerView(verticalView, false);
        paramsList.add(verticalScrollBarHolder);
    }

    /**
     * Returns true only when a type was recorded earlier and the current UiInfo has a different
     * uiType. Because onLayoutChanged records the type last, lastUiType still holds the previous
     * type during that call.
     */
    private boolean isUiTypeChange() {
        if (lastUiType == null) {
            return false;
        }
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        UiInfo uiInfo = uiModel.getUiInfo().get();
        return uiInfo != null && uiInfo.uiType != lastUiType;
    }

    /**
     * Handle Item Select from Recycler View
     *
     * @param source   Source Recycler
     * @param srcView  Source Item View
     * @param position Item Position
     */
    private void handleItemSelectFromRecycler(RecyclerView source, View srcView, int position) {
        // Only the position is used; source and srcView are ignored.
        handleItemSelect(position);
    }

    /**
     * Handle Item Click from Recycler View
     *
     * @param srcView  Source Item View
     * @param position Item Position
     */
    private void handleContentClick(View srcView, int position) {
        // A click on the already-selected item does nothing. Otherwise the list scrolls, and the
        // selection updates later when the layout manager reports it.
        if (mCurSelectedPosition != position && mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * 加载内容布局
     *
     * @param context context
     */
    private void loadContentLayout(Context context, Bus bus, FeatureId featureId) {
        // Created before the panels, because initRecyclerView sets it on each RecyclerView.
        mScrollBarAdapter = new RotateOptionImageScrollBarAdapter(context, bus, featureId);
        mScrollBarAdapter.setItemClickListener(this::handleContentClick);
        // The horizontal panel is built first and the vertical second, which fixes their list
        // indexes.
        initHorizontalRecyclerView();
        initVerticalRecyclerView();
    }

    private void recordCurrentUiType() {
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        UiInfo uiInfo = uiModel.getUiInfo().get();
        // When no UiInfo is available, the previously recorded type is kept.
        if (uiInfo == null) {
            return;
        }
        if (uiInfo.uiType != lastUiType) {
            lastUiType = uiInfo.uiType;
        }
    }

    /**
     * Update Root Layout Params
     *
     * @param layoutInfo Layout Info
     * @param rootView   Scroll Bar Root View
     */
    private void updataRootLayoutParams(LayoutInfo layoutInfo, View rootView) {
        if (rootView == null) {
            return;
        }
        if (layoutInfo == null) {
            return;
        }
        // The width is changed in place on the panel's existing params object, and addView in
        // updateScrollBarLayoutParams then uses that object.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        int itemViewWidth;
        if (UiUtil.isTahFullStents(getContext())) {
            int screenWidth = AppUtil.getScreenWidth();
            BaseUiModel uiModel = BaseUiModel.from(getContext());
            Rect rect = uiModel.getPreviewAreaRect().get();
            // Sensor orientation 270: if the preview's left edge is at or past mid-screen, the
            // input is the remaining width. Example: screen 2000, preview left 1200, width 800;
            // 1200 ≥ 1000, so the input is 2000 − 800 = 1200.
            if (layoutInfo.getSensorOrientation() == 270) {
                if (rect.left >= screenWidth * 0.5f) {
                    itemViewWidth = LogAndDimensionHelper.subtractDimensions(
                            R.dimen.magic_dimens_element_vertical_xlarge, 2,
                            screenWidth - rect.width());
                } else {
                    itemViewWidth = LogAndDimensionHelper.subtractDimensions(
                            R.dimen.magic_dimens_element_vertical_xlarge, 2,
                            rect.width());
                }
            } else if (layoutInfo.getSensorOrientation() == 90) {
                // Orientation 90 mirrors the 270 case, testing whether the preview's right edge is
                // at or before mid-screen.
                if (rect.right <= screenWidth * 0.5f) {
                    itemViewWidth = LogAndDimensionHelper.subtractDimensions(
                            R.dimen.magic_dimens_element_vertical_xlarge, 2,
                            screenWidth - rect.width());
                } else {
                    itemViewWidth = LogAndDimensionHelper.subtractDimensions(
                            R.dimen.magic_dimens_element_vertical_xlarge, 2,
                            rect.width());
                }
            } else {
                // Other orientations take the width straight from the layout info.
                itemViewWidth = layoutInfo.getViewLayoutInfo().getWidth().get();
            }
        } else {
            // For a horizontal layout, phones use the full width and other devices a fixed
            // dimension; vertical layouts always use a fixed dimension.
            if (layoutInfo.isItemViewIsHorizontalLayout()) {
                itemViewWidth = UiUtil.isPhoneUiType(getContext())
                        ? ViewGroup.LayoutParams.MATCH_PARENT : AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height);
            } else {
                itemViewWidth = AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
            }
        }
        layoutParams.width = itemViewWidth;
    }

    private void updataTahFullStentsParams(LayoutInfo layoutInfo) {
        // Applies the same preview-based width rule as updataRootLayoutParams, but to the root
        // params mLayoutParams.
        int screenWidth = AppUtil.getScreenWidth();
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        Rect rect = uiModel.getPreviewAreaRect().get();
        if (layoutInfo.getSensorOrientation() == 270) {
            if (rect.left >= screenWidth * 0.5f) {
                mLayoutParams.width = LogAndDimensionHelper.subtractDimensions(
                        R.dimen.magic_dimens_element_vertical_xlarge, 2,
                        screenWidth - rect.width());
            } else {
                mLayoutParams.width = LogAndDimensionHelper.subtractDimensions(
                        R.dimen.magic_dimens_element_vertical_xlarge, 2,
                        rect.width());
            }
        } else if (layoutInfo.getSensorOrientation() == 90) {
            if (rect.right <= screenWidth * 0.5f) {
                mLayoutParams.width = LogAndDimensionHelper.subtractDimensions(
                        R.dimen.magic_dimens_element_vertical_xlarge, 2,
                        screenWidth - rect.width());
            } else {
                mLayoutParams.width = LogAndDimensionHelper.subtractDimensions(
                        R.dimen.magic_dimens_element_vertical_xlarge, 2,
                        rect.width());
            }
        } else {
            mLayoutParams.width = layoutInfo.getViewLayoutInfo().getWidth().get();
        }
    }

    private void updateLayoutOnLocationChange(LayoutInfo layoutInfo) {
        // Phone UI never takes this path, and a UI type change is left to
        // updateLayoutOnUiTypeChange.
        if (UiUtil.isPhoneUiType(getContext())) {
            return;
        }
        if (isUiTypeChange()) {
            return;
        }
        // ui 类型不变，只有位置发生变化的时候，才需要处理方向变化和偏移纠正
        if (mCurSelectedPosition != mLayoutManager.getSelectedPosition()) {
            // 纠正偏移
            mLayoutManager.resetLayout(mCurSelectedPosition);
        }
        // Direction is updated after any offset correction, so the reset happens under the old
        // direction.
        mLayoutManager.updateLayoutDirection(layoutInfo);
    }

    private void updateLayoutOnUiTypeChange(LayoutInfo layoutInfo) {
        boolean uiTypeChange = isUiTypeChange();
        if (!uiTypeChange) {
            return;
        }

        // Only the horizontal panel's width is reset here, using the same phone or dimension rule
        // as at construction.
        if (paramsList.size() == PARAMS_LIST_SIZE) {
            ScrollBarHolder horizontalParamsInfo = paramsList.get(HORIZONTAL_PARAMS_INDEX);
            View horizontalRootView = horizontalParamsInfo.getPanelView();
            if (horizontalRootView != null) {
                ViewGroup.LayoutParams layoutParams = horizontalRootView.getLayoutParams();
                layoutParams.width = UiUtil.isPhoneUiType(getContext()) ? ViewGroup.LayoutParams.MATCH_PARENT
                        : AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height);
                horizontalRootView.setLayoutParams(layoutParams);
            }
        }

        // 检查 UI 结构过程中，可能也发生了位置变化，需要结合当前位置，处理 layout 方向
        if (mCurSelectedPosition != mLayoutManager.getSelectedPosition()) {
            // 纠正偏移
            mLayoutManager.resetLayout(mCurSelectedPosition);
        }

        // 手机 UI 且布局方向为 RTL 时，使用从右到左的方向
        if (UiUtil.isPhoneUiType(getContext()) && AppUtil.isLayoutDirectionRtl()) {
            // Mutates the caller's LayoutInfo before the direction update. mCurrentLocation was
            // already captured earlier, so the stored location is the unmodified one.
            layoutInfo.setElementLocation(LayoutInfo.ElementLocation.RIGHT_TO_LEFT);
        }

        // 更新方向
        mLayoutManager.updateLayoutDirection(layoutInfo);
    }

    private void updateScrollBarLayoutParams(LayoutInfo layoutInfo) {
        // 位置未发生变化且不是 TAH 全支架样式时，直接走 UI 结构修正逻辑即可
        if (mCurrentLocation != null && mCurrentLocation == layoutInfo.getElementLocation() && !(UiUtil.isTahFullStents(getContext()))) {
            updateLayoutOnUiTypeChange(layoutInfo);
            return;
        }

        // Stored before any RIGHT_TO_LEFT override made in updateLayoutOnUiTypeChange.
        mCurrentLocation = layoutInfo.getElementLocation();
        // 位置发生变化，重新复原 root 容器参数配置
        mLayoutParams.width = layoutInfo.isItemViewIsHorizontalLayout() ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = layoutInfo.isItemViewIsHorizontalLayout() ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // Reapplied so the changed width and height of the root params take effect.
        setLayoutParams(mLayoutParams);

        // 根据布局方向选用水平或竖直的滚动条
        if (paramsList.size() == PARAMS_LIST_SIZE) {
            // Detaches the previous panel, then picks the holder by orientation.
            this.removeAllViews();ScrollBarHolder horizontalParamsInfo = paramsList.get(layoutInfo.isItemViewIsHorizontalLayout() ? HORIZONTAL_PARAMS_INDEX : VERTICAL_PARAMS_INDEX);
            // Switches the active RecyclerView and layout manager, so clicks, scrolling and
            // re-centering target the panel being attached.
            mRecyclerView = horizontalParamsInfo.getRecyclerView();
            mLayoutManager = horizontalParamsInfo.getLayoutManager();
            View rootView = horizontalParamsInfo.getPanelView();
            // 根据 layoutInfo 中的位置信息，处理外层容器尺寸
            updataRootLayoutParams(layoutInfo, rootView);
            // 处理 UI 结构变化
            updateLayoutOnUiTypeChange(layoutInfo);
            // 检查是否有方向变化，及时修正偏移
            updateLayoutOnLocationChange(layoutInfo);
            // Attached last, after sizing and direction correction.
            addView(rootView);
        }
    }

    /**
     * hide RecyclerViewContainer
     */
    @Override
    public void hide() {
        // Tips are hidden before going GONE; afterwards isShown is false and showItemTips would do
        // nothing.
        hideItemTips();
        this.setVisibility(GONE);
    }

    public void hideItemTips() {
        if (isNeedShowTips) {
            tipsView.hideTips();
        }
    }

    public void isNeedShowTips(boolean isNeedShowTips) {
        this.isNeedShowTips = isNeedShowTips;
    }

    /**
     * on Layout Changed
     *
     * @param layoutInfo Layout Info
     */
    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // Order matters: the layout update compares against the previous UI type,
        // checkRecyclerViewLayout re-centers the now-active layout manager, and only then is the
        // new type recorded.
        updateScrollBarLayoutParams(layoutInfo);
        checkRecyclerViewLayout();
        recordCurrentUiType();
    }

    @Override
    public void onScrollBarHideAnimatorStart() {
        tipsView.onHideAnimatorStart();
    }

    @Override
    public void onScrollBarShowAnimatorStart() {
        tipsView.onShowAnimatorStart();
    }

    public void scrollToCurrentPosition() {
        // The adapter's current position is treated as the source of truth.
        int curVisiIndex = mScrollBarAdapter.getCurrentPosition();
        if (mRecyclerView != null && mCurSelectedPosition != curVisiIndex) {
            mRecyclerView.smoothScrollToPosition(curVisiIndex);
            // Set immediately, so the later onItemSelected for this position is dropped in
            // handleItemSelect; this is why the tip is shown here.
            mCurSelectedPosition = curVisiIndex;
            showItemTips();
        }
    }

    /**
     * Set Scroll Bar Data
     *
     * @param data ScrollBar Data
     */
    public void setData(List<RotateOptionImageScrollBarAdapter.Item> data) {
        if (mScrollBarAdapter == null) {
            return;
        }
        mScrollBarAdapter.setData(data);
        // Re-centers only when no children are laid out yet. Otherwise checkRecyclerViewLayout,
        // called on show and on layout change, handles misplacement.
        if (mLayoutManager != null && mLayoutManager.getChildCount() == 0) {
            int curVisiIndex = mScrollBarAdapter.getCurrentPosition();
            if (mCurSelectedPosition != curVisiIndex) {
                mCurSelectedPosition = curVisiIndex;
                mLayoutManager.setDefaultSelectedPosition(curVisiIndex);
            }
            mLayoutManager.requestLayout();
        }
    }

    public void setNeedToShowNearIndicatorBar(boolean isTipOnTheLeft) {
        // Only stored here; tipsView picks it up at the next showItemTips.
        this.isTipOnTheLeft = isTipOnTheLeft;
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener onChangedListener) {
        // Kept locally for the visibility callbacks in setVisibility, and also handed to the
        // adapter.
        this.onScrollBarChangeListener = onChangedListener;
        if (mScrollBarAdapter != null) {
            mScrollBarAdapter.setOnScrollBarChangedListener(onChangedListener);
        }
    }

    @Override
    public void setValue(String value) {
        if (mScrollBarAdapter != null) {
            mScrollBarAdapter.setValue(value,false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call comes first so isShown reflects the new state. Because isShown also
        // depends on ancestors, VISIBLE under a hidden parent reports onScrollBarHidden.
        super.setVisibility(visibility);
        OnScrollBarChangedListener changeListener = onScrollBarChangeListener;
        if (changeListener == null) {
            return;
        }
        if (isShown()) {
            changeListener.onScrollBarShown(false);
        } else {
            changeListener.onScrollBarHidden(false);
        }
    }

    /**
     * show RecyclerViewContainer
     */
    @Override
    public void show() {
        // Re-centers before becoming visible; tips come after, since showItemTips requires
        // isShown.
        checkRecyclerViewLayout();
        this.setVisibility(VISIBLE);
        showItemTips();
    }

    public void showItemTips() {
        // All three conditions must hold; a null item for mCurSelectedPosition shows no tip.
        if (isNeedShowTips && isShown() && mScrollBarAdapter != null) {
            RotateOptionImageScrollBarAdapter.Item item = mScrollBarAdapter.getItem(mCurSelectedPosition);
            if (item != null) {
                tipsView.setTipOnTheLeft(isTipOnTheLeft);
                tipsView.showTips(item.getTitle());
            }
        }

    }

    public void updateTipView() {
        // Delegates to tipsView without changing text or side.
        tipsView.updateTipView();
    }
}
