/*
 * A scroll-bar panel that keeps two pre-built RecyclerView panels, one vertical and one
 * horizontal, both driven by GalleryLayoutManager instances and sharing one subclass-supplied
 * adapter. On each layout change, onLayoutChanged picks a panel from isHorizontal, sizes its
 * content layout, makes it the only child, and reapplies the subclass scroll parameters and item
 * transformer. The fields rootLayout, recyclerView, layoutManager and contentLayout point at
 * whichever panel was picked last; recyclerView and layoutManager stay null until the first layout
 * change. Selection callbacks from either layout manager go through handleItemSelect, which writes
 * the value through the adapter and shows a tip. show() first reconciles curSelectedPosition with
 * the adapter.
 */
package com.hihonor.camera2.commonui;

import textutil.LayoutParamsFactory;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LogAndDimensionHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import scrollpanel.ScrollBarHolder;
import tips.ItemTipsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动条基类
 *
 * @param <T> 列表数据类型
 */
public abstract class BaseScrollBar<T> extends LinearLayout implements ScrollBarInterface, ScrollBarPanelAnimator,
    UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener {
    /**
     * 滚动条渐显动画时长
     */
    private static final long SCROLL_BAR_SHOW_ANIMATION_DURATION = 400L;
    /**
     * Log tag passed to ControllerLogger and Logger.
     */
    private static final String TAG = "BaseScrollBar";
    /**
     * Index into paramsList, which is valid because the constructor adds the vertical holder first
     * and the horizontal holder second.
     */
    private static final int VERTICAL_LAYOUT_INDEX = 0;
    private static final int HORIZONTAL_LAYOUT_INDEX = 1;
    /**
     * A single adapter instance that both panels' RecyclerViews are bound to, so value and
     * selection state live in one place.
     */
    private final BaseScrollBarAdapter<T, ? extends RecyclerView.ViewHolder> scrollBarAdapter;
    /**
     * Holds exactly two holders after construction, indexed by VERTICAL_LAYOUT_INDEX and
     * HORIZONTAL_LAYOUT_INDEX.
     */
    private final List<ScrollBarHolder> paramsList = new ArrayList<>(2);
    private ItemTipsView tipsView;
    private GalleryLayoutManager layoutManager;
    private OnScrollBarChangedListener onScrollBarChangeListener;
    private RecyclerView recyclerView;
    private HwImageView borderImageView;
    private FrameLayout contentLayout;
    private View rootLayout;
    /**
     * Sensor orientation in degrees from the last LayoutInfo; 0 and 180 are treated as portrait
     * when sizing the horizontal panel.
     */
    protected int orientation;
    protected boolean isHorizontal;
    /**
     * Last selected adapter position. It starts at 0, which is the position both layout managers
     * are attached with during construction.
     */
    private int curSelectedPosition;

    /**
     * BaseScrollBar
     *
     * @param context   context
     * @param uiBus     uiBus
     * @param itemList  item list
     * @param persister value persister
     */
    public BaseScrollBar(@NonNull Context context, Bus uiBus, List<T> itemList, @NonNull Persister persister) {
        // The adapter must exist before the panels are built, because initRecyclerView binds it to
        // each RecyclerView.
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);

        scrollBarAdapter = getScrollBarAdapter(context, uiBus, itemList, persister);
        // 点击未选中的item时滚动到该位置
        scrollBarAdapter.setItemClickListener((itemView, position) -> {
            if (curSelectedPosition != position && recyclerView != null) {
                recyclerView.smoothScrollToPosition(position);
            }
        });
        tipsView = new ItemTipsView(context);

        // Call order fixes the list order: vertical at index 0, horizontal at index 1.
        initVerticalRecyclerView();
        initHorizontalRecyclerView();
    }

    /**
     * persist value
     */
    public interface Persister {
        /**
         * persist value
         *
         * @param value The selected item value
         */
        void persist(String value);

        String read();
    }

    /**
     * Switches the shared fields to the horizontal panel, then sizes its content layout. On a
     * square full-display fold that is not TahFullStents, it uses the fold width and horizontal
     * height with the border rotated 90. Otherwise the width comes from TahFullStents sizing or
     * MATCH_PARENT, and the height depends on orientation. The panel is placed full width at the
     * parent's top.
     */
    private RelativeLayout.LayoutParams getHorizontalLayoutParams(LayoutInfo layoutInfo) {
        if (paramsList == null) {
            return null;
        }

        rootLayout = paramsList.get(HORIZONTAL_LAYOUT_INDEX).getPanelView();
        recyclerView = paramsList.get(HORIZONTAL_LAYOUT_INDEX).getRecyclerView();
        layoutManager = paramsList.get(HORIZONTAL_LAYOUT_INDEX).getLayoutManager();
        contentLayout = rootLayout.findViewById(getContentLayoutId());

        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !UiUtil.isTahFullStents(getContext())) {
            contentLayout.getLayoutParams().height = getPanelHeightHorizontal();
            contentLayout.getLayoutParams().width = getPanelWidthFold();
            borderImageView.setRotation(90.0F);
        } else {
            if (UiUtil.isTahFullStents(getContext())) {
                updataTahFullStentsParams(layoutInfo);
            } else {
                contentLayout.getLayoutParams().width = getHorizontalLayoutWidthOfPhone();
            }
            // Portrait orientations use the vertical panel height with an unrotated border; 90 and
            // 270 use the horizontal height with the border turned 90 degrees.
            if (orientation == 0 || orientation == 180) { // 0:竖屏正向 180:竖屏反向
                contentLayout.getLayoutParams().height = getPanelHeightVertical();
                borderImageView.setRotation(0.0F);
            } else {
                contentLayout.getLayoutParams().height = getPanelHeightHorizontal();
                borderImageView.setRotation(90.0F);
            }
        }

        return LayoutParamsFactory.create(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.ALIGN_PARENT_TOP);
    }

    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so on phones the content layout fills the
     * available width.
     */
    private int getHorizontalLayoutWidthOfPhone() {
        return -1;
    }

    /**
     * Switches the shared fields to the vertical panel. The content layout's height is taken from
     * getPanelWidthFold and its width from getPanelHeightHorizontal, so the strip stands upright.
     * The panel spans full height at the parent's start edge.
     */
    private RelativeLayout.LayoutParams getVerticalLayoutParams() {
        if (paramsList == null) {
            return null;
        }

        rootLayout = paramsList.get(VERTICAL_LAYOUT_INDEX).getPanelView();
        recyclerView = paramsList.get(VERTICAL_LAYOUT_INDEX).getRecyclerView();
        layoutManager = paramsList.get(VERTICAL_LAYOUT_INDEX).getLayoutManager();
        contentLayout = rootLayout.findViewById(getContentLayoutId());
        contentLayout.getLayoutParams().height = getPanelWidthFold();
        contentLayout.getLayoutParams().width = getPanelHeightHorizontal();
        borderImageView.setRotation(0.0F);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        return layoutParams;
    }

    /**
     * 更新选中item，并显示提示
     *
     * @param position 当前选中的列表项
     */
    private void handleItemSelect(int position) {
        if (curSelectedPosition != position) {
            scrollBarAdapter.setValueByPosition(position);
            curSelectedPosition = position;
            showItemTips();
        }
    }

    private void hideItemTips() {
        tipsView.hideTips();
    }

    /**
     * init holder with a horizontal RecyclerView。
     */
    private void initHorizontalRecyclerView() {
        // Built with vertical=false and stored at HORIZONTAL_LAYOUT_INDEX.
        ScrollBarHolder scrollBarHolder = initRecyclerView(getContext(), false);
        paramsList.add(scrollBarHolder);
    }

    /**
     * 初始化recyclerView
     *
     * @param context  context
     * @param vertical 是否竖直排列
     * @return scrollBarHolder
     */
    private ScrollBarHolder initRecyclerView(Context context, boolean vertical) {
        // Inflated without attaching; updateRecycler adds the chosen panel later.
        View view = LayoutInflater.from(context)
            .inflate(vertical ? getPanelLayoutVertical() : getPanelLayoutHorizontal(), this, false);
        // contentLayout and borderImageView are overwritten on each call, so after construction
        // they refer to the horizontal panel, which is built last.
        contentLayout = view.findViewById(getContentLayoutId());

        RecyclerView recyclerView0 = view.findViewById(getRecyclerViewId());
        borderImageView = view.findViewById(R.id.item_selected_border);

        // The layout manager flag is the negation of vertical.
        GalleryLayoutManager layoutManager0 = UiUtil.createGalleryLayoutManager(!vertical);
        // During construction curSelectedPosition is still 0, so both panels start at the first
        // item.
        layoutManager0.attachToRecyclerView2(recyclerView0, curSelectedPosition);

        // orientation is still 0 at construction; onLayoutChanged reapplies these settings with
        // the real orientation.
        updateScrollParams(layoutManager0, orientation);
        updateItemTransformer(layoutManager0);
        recyclerView0.setAdapter(scrollBarAdapter);
        setOnItemSelectedListener(layoutManager0);
        // Scroll progress reports also feed handleItemSelect, so the value follows the item under
        // the gallery as well as final selections.
        layoutManager0.setOnItemScrolledListener(
            (recyclerView1, childView, dataIndex) -> handleItemSelect(dataIndex)
        );

        return new ScrollBarHolder(view, recyclerView0, layoutManager0);
    }

    /**
     * init holder with a vertical RecyclerView。
     */
    private void initVerticalRecyclerView() {
        ScrollBarHolder scrollBarHolder = initRecyclerView(getContext(), true);
        paramsList.add(scrollBarHolder);
    }

    /**
     * Routes final selections into handleItemSelect; the scroll begin and end callbacks are left
     * empty.
     */
    private void setOnItemSelectedListener(GalleryLayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }

        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                handleItemSelect(position);
            }

            @Override
            public void onScrollBegin(int dataIndex) {
            }

            @Override
            public void onScrollEnd(int dataIndex) {
            }
        });
    }

    /**
     * Does nothing while the view is not shown, which is why show() calls it only after
     * setVisibility. It also skips items whose tip text is empty or null.
     */
    private void showItemTips() {
        if (!isShown() || scrollBarAdapter == null) {
            return;
        }

        String tips = getTips(scrollBarAdapter.getDataByPosition(curSelectedPosition));
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        tipsView.showTips(tips);
    }

    /**
     * Fades the current recyclerView and the border from transparent to opaque over 400 ms. It is
     * skipped before the first layout, because recyclerView is null until then. onLayoutChanged
     * calls it before updateRecycler, so it animates the RecyclerView chosen by the previous
     * layout.
     */
    private void startRotateAnimator() {
        if (rootLayout == null || recyclerView == null) {
            return;
        }
        ObjectAnimator halfAlpha1 = ObjectAnimator.ofFloat(recyclerView, View.ALPHA, 0f, 1f);
        halfAlpha1.setDuration(SCROLL_BAR_SHOW_ANIMATION_DURATION);
        halfAlpha1.start();

        ObjectAnimator halfAlpha = ObjectAnimator.ofFloat(borderImageView, View.ALPHA, 0f, 1f);
        halfAlpha.setDuration(SCROLL_BAR_SHOW_ANIMATION_DURATION);
        halfAlpha.start();
    }

    /**
     * Sizes the horizontal content width for TahFullStents devices from the preview rectangle and
     * the screen width.
     */
    private void updataTahFullStentsParams(LayoutInfo layoutInfo) {
        int screwWidth = AppUtil.getScreenWidth();
        Rect previewAreaRect = BaseUiModel.from(getContext()).getPreviewAreaRect().get();

        // At sensor 270, a preview whose left edge is at or past half the screen counts as
        // right-aligned and uses the screen width minus the preview width. Example: screen 2000,
        // preview left 1100, width 900, so 1100 >= 1000 and the value is 1100. Otherwise the
        // preview width itself is used.
        if (layoutInfo.getSensorOrientation() == 270) { // sensor旋转角度270
            boolean isRightpreviewAreaRect = previewAreaRect.left >= screwWidth * 0.5f; //预览区横屏方向居右
            if (isRightpreviewAreaRect) {
                contentLayout.getLayoutParams().width = LogAndDimensionHelper.subtractDimensions(
                    R.dimen.magic_dimens_element_vertical_xlarge, 2, screwWidth - previewAreaRect.width());
            } else {
                contentLayout.getLayoutParams().width = LogAndDimensionHelper.subtractDimensions(
                    R.dimen.magic_dimens_element_vertical_xlarge, 2, previewAreaRect.width());
            }
        } else if (layoutInfo.getSensorOrientation() == 90) { // sensor旋转角度90
            boolean isLeftpreviewAreaRect = previewAreaRect.right <= screwWidth * 0.5f; //预览区横屏方向居左
            if (isLeftpreviewAreaRect) {
                contentLayout.getLayoutParams().width = LogAndDimensionHelper.subtractDimensions(
                    R.dimen.magic_dimens_element_vertical_xlarge, 2, screwWidth - previewAreaRect.width());
            } else {
                contentLayout.getLayoutParams().width = LogAndDimensionHelper.subtractDimensions(
                    R.dimen.magic_dimens_element_vertical_xlarge, 2, previewAreaRect.width());
            }
        } else {
            // Any other sensor orientation takes the width straight from the layout info.
            contentLayout.getLayoutParams().width = layoutInfo.getViewLayoutInfo().getWidth().get();
        }
    }

    /**
     * The layout-params call must run first, because it switches rootLayout and layoutManager to
     * the chosen panel. removeAllViews keeps a single panel as the child.
     */
    private void updateRecycler(LayoutInfo layoutInfo) {
        RelativeLayout.LayoutParams layoutParams = isHorizontal ? getHorizontalLayoutParams(layoutInfo)
            : getVerticalLayoutParams();
        setGravity(Gravity.CENTER);
        setLayoutParams(layoutParams);
        removeAllViews();
        addView(rootLayout);
        updateRecyclerViewLayout(layoutInfo);
    }

    /**
     * Re-lays out the newly chosen manager if its selection drifted from curSelectedPosition. The
     * layout direction is updated only on non-phone UI types.
     */
    private void updateRecyclerViewLayout(LayoutInfo layoutInfo) {
        if (curSelectedPosition != layoutManager.getSelectedPosition()) {
            layoutManager.resetLayout(curSelectedPosition);
        }
        if (!UiUtil.isPhoneUiType(getContext())) {
            layoutManager.updateLayoutDirection(layoutInfo);
        }
    }

    private void updateTipsLayoutBackground(PreviewAreaInfo previewAreaInfo) {
        // Posted, so the preview-area test on contentLayout runs on a later UI-thread pass instead
        // of inside the listener callback.
        post(() -> {
            tipsView.setInPreviewArea(previewAreaInfo.isInThePreviewArea(contentLayout));
        });
    }

    /**
     * 将当前选中位置同步到布局管理器
     */
    private void checkRecyclerViewLayout() {
        if (scrollBarAdapter == null || layoutManager == null) {
            return;
        }

        int currentItemPosition = scrollBarAdapter.getCurrentItemPosition();
        // Example: the adapter is at 3 and curSelectedPosition is 1, so it becomes 3. If children
        // are laid out, the manager is reset to 3; with no children yet, 3 becomes the default
        // selection for the first layout.
        if (curSelectedPosition != currentItemPosition) {
            curSelectedPosition = currentItemPosition;
            if (layoutManager.getChildCount() != 0) {
                layoutManager.resetLayout(curSelectedPosition);
            } else {
                layoutManager.setDefaultSelectedPosition(curSelectedPosition);
            }
        } else if (layoutManager != null && layoutManager.getChildCount() != 0) {
            // The position is unchanged but views exist, so the manager is only asked to correct a
            // misplaced layout.
            layoutManager.checkLayoutMisplaced(curSelectedPosition);
        }
    }

    /**
     * getScrollBarAdapter
     *
     * @param context   context
     * @param uiBus     uiBus
     * @param itemList  itemList
     * @param persister value persister
     * @return BaseScrollBarAdapter
     */
    protected abstract BaseScrollBarAdapter<T, ? extends RecyclerView.ViewHolder> getScrollBarAdapter(
        Context context, Bus uiBus,
        List<T> itemList, Persister persister);

    /**
     * getRecyclerViewId
     *
     * @return int
     */
    protected abstract int getRecyclerViewId();

    /**
     * getContentLayoutId
     *
     * @return int
     */
    protected abstract int getContentLayoutId();

    /**
     * getPanelLayoutVertical
     *
     * @return int
     */
    protected abstract int getPanelLayoutVertical();

    /**
     * getPanelLayoutHorizontal
     *
     * @return int
     */
    protected abstract int getPanelLayoutHorizontal();

    /**
     * get tips
     *
     * @param itemData item Data
     * @return String
     */
    protected abstract String getTips(T itemData);

    /**
     * Gets the current effect value
     *
     * @return effect value
     */
    public String getCurrentValue() {
        return scrollBarAdapter.getCurrentEffectValue();
    }

    /**
     * Releases only the adapter; the views and listeners are left as they are.
     */
    public void destroy() {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.destroy();
        }
    }

    /**
     * 更新scrollBar 布局
     *
     * @param layoutInfo layoutInfo
     */
    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return;
        }
        isHorizontal = layoutInfo.isItemViewIsHorizontalLayout();
        int preOrientation = orientation;
        orientation = layoutInfo.getSensorOrientation();
        ControllerLogger.appendAndLog(new StringBuilder("onLayoutChanged, isHorizontal:").append(isHorizontal)
            .append(", orientation: "), orientation, TAG);
        // The fade-in runs only when the sensor orientation actually changes.
        if (preOrientation != orientation) {
            startRotateAnimator();
        }
        updateRecycler(layoutInfo);
        updateScrollParams(layoutManager, orientation);
        updateItemTransformer(layoutManager);
    }

    /**
     * Null preview info is logged and ignored; otherwise the tip background is updated from the
     * preview area.
     */
    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (previewAreaInfo == null) {
            Logger.d(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        updateTipsLayoutBackground(previewAreaInfo);
    }

    @Override
    public void onScrollBarHideAnimatorStart() {
        tipsView.onHideAnimatorStart();
    }

    @Override
    public void onScrollBarShowAnimatorStart() {
        tipsView.onShowAnimatorStart();
    }

    /**
     * Stored so setVisibility can report show and hide, and also handed to the adapter.
     */
    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        this.onScrollBarChangeListener = listener;
        this.scrollBarAdapter.setOnScrollBarChangedListener(this.onScrollBarChangeListener);
    }

    /**
     * The single-argument form both persists and notifies.
     */
    @Override
    public void setValue(String effectValue) {
        scrollBarAdapter.setValue(effectValue, true, true);
    }

    @Override
    public void setValue(String effectValue, boolean persist, boolean notify) {
        scrollBarAdapter.setValue(effectValue, persist, notify);
    }

    /**
     * Reports on every call, even if nothing changed. It uses isShown instead of the argument, so
     * VISIBLE under a hidden ancestor is reported as hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (onScrollBarChangeListener == null) {
            return;
        }

        boolean visible = isShown();
        if (visible) {
            onScrollBarChangeListener.onScrollBarShown(false);
        } else {
            onScrollBarChangeListener.onScrollBarHidden(false);
        }
    }

    /**
     * Called when each panel is built and again after every layout change, with the active
     * manager.
     */
    protected abstract void updateItemTransformer(GalleryLayoutManager layoutManager0);

    /**
     * Receives the sensor orientation in degrees; at construction that is 0.
     */
    protected abstract void updateScrollParams(GalleryLayoutManager layoutManager0, int ori);

    protected abstract int getPanelWidthFold();

    protected abstract int getPanelHeightVertical();

    protected abstract int getPanelHeightHorizontal();

    /**
     * The tip is hidden before the view goes GONE.
     */
    @Override
    public void hide() {
        hideItemTips();
        setVisibility(GONE);
    }

    /**
     * Syncs curSelectedPosition only and leaves the layout manager alone. A later show() then
     * finds the positions equal and just checks for a misplaced layout.
     */
    public void initData(List<T> effectModelList) {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.initData(effectModelList);
            int currentItemPosition = scrollBarAdapter.getCurrentItemPosition();
            if (curSelectedPosition != currentItemPosition) {
                curSelectedPosition = currentItemPosition;
            }
        }
    }

    /**
     * The order matters: reconcile the layout, become visible, then show the tip, because
     * showItemTips needs isShown to be true.
     */
    @Override
    public void show() {
        checkRecyclerViewLayout();
        setVisibility(VISIBLE);
        showItemTips();
    }

    /**
     * 读屏模式下让当前选中项获取焦点
     */
    public void currentItemRequestFocus() {
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        int currentPos = scrollBarAdapter.getCurrentItemPosition();
        RecyclerView.LayoutManager layoutManager0 = recyclerView.getLayoutManager();
        if (layoutManager0 == null) {
            return;
        }
        final View currentView = layoutManager0.findViewByPosition(currentPos);
        if (currentView != null) {
            recyclerView.post(() -> {
                currentView.setFocusable(true);
                currentView.setFocusableInTouchMode(true);
                currentView.requestFocus();
            });
        }
    }
}
