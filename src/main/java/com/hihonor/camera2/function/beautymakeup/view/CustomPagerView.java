/*
 * Shows a row of item lists as pages of a view pager, one horizontal recycler list per page, and
 * keeps their margins and item state in step with device rotation and the preview shape. setPages
 * builds the page lists from element data and marks the view initialized. After that,
 * setItemsData, updatePreviewInfo and updateCurrentItem reach each page through its
 * CustomItemAdapter. Rotation changes either refresh at once or run a rotate animation whose
 * hide-end callback calls refreshPages. currentMargin, chosen from the preview ratio, goes on the
 * top edge, or on the bottom edge when rotation is 180, and the other edge gets the extra-small
 * margin.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import adapters.CustomItemAdapter;
import adapters.CustomPagerAdapter;
import decorations.CustomItemDecoration;
import elementdata.BaseElementData;
import elementdata.CustomUiElement2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.function.beautymakeup.layoutmanager.CustomLayoutManager;
import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.ui.element.selectitemview.GradientRotateAnimation;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerView extends HwViewPager {
    private static final int DEFAULT_VERTICAL_MARGIN =
            AppUtil.getDimensionPixelSize(R.dimen.custom_element_vertical_margin);
    // 正方形预览比例时使用
    private static final int LARGE_VERTICAL_MARGIN =
            AppUtil.getDimensionPixelSize(R.dimen.custom_element_vertical_margin_large);
    private static final int XSMALL_VERTICAL_MARGIN =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);
    private final GradientRotateAnimation rotateAnimation = new GradientRotateAnimation();
    /**
     * One HwRecyclerView per page, in page order, so a list index is also the pager position; it
     * is null until setPages runs.
     */
    private ArrayList pageViews;
    private final Context context;
    private ViewPagerEventListener eventListener;
    private boolean selectable;
    private boolean initialized;
    private boolean pageChangeListenerAdded;
    private int rotation;
    private PreviewAreaInfo previewAreaInfo;
    /**
     * The larger of the two vertical margins, set to the default or the large value depending on
     * whether the preview is square.
     */
    private int currentMargin = DEFAULT_VERTICAL_MARGIN;

    /**
     * CustomPagerView
     *
     * @param context context
     * @param attrs attrs
     */
    public CustomPagerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rotateAnimation.setAnimationView(this);
        // Once the hide half of the rotate animation ends, margins and item views are refreshed
        // for the new rotation.
        rotateAnimation.setOnHideAnimationEndRunnable(() -> refreshPages(this));
    }

    /**
     * Only LinearLayout params are adjusted; any other parent layout leaves the margins alone. The
     * early returns check just the side that should carry currentMargin, so a repeated call with
     * the same rotation and margin skips requestLayout.
     */
    private void updateMargins() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        // At 180 degrees the margins swap sides, for example top = extra-small and bottom =
        // currentMargin, so the spacing stays on the same side on screen.
        if (rotation == 180) {
            if (params.bottomMargin == currentMargin) {
                return;
            }
            params.topMargin = XSMALL_VERTICAL_MARGIN;
            params.bottomMargin = currentMargin;
        } else {
            if (params.topMargin == currentMargin) {
                return;
            }
            params.topMargin = currentMargin;
            params.bottomMargin = XSMALL_VERTICAL_MARGIN;
        }
        requestLayout();
    }

    /**
     * refreshPages
     *
     * @param pagerView pagerView
     */
    public static void refreshPages(CustomPagerView pagerView) {
        pagerView.updateMargins();
        for (int i = 0; i < pagerView.pageViews.size(); i++) {
            CustomItemAdapter adapter = pagerView.getPageAdapter(i);
            if (adapter != null) {
                adapter.refreshItems();
            }
        }
    }

    /**
     * Returns null when the page is not a recycler list or its adapter is not a CustomItemAdapter,
     * so callers must check for null.
     */
    private CustomItemAdapter getPageAdapter(int pageIndex) {
        View view = (View) pageViews.get(pageIndex);
        HwRecyclerView element =
                view instanceof HwRecyclerView ? (HwRecyclerView) view : null;
        if (element != null) {
            RecyclerView.Adapter<?> adapter = element.getAdapter();
            if (adapter instanceof CustomItemAdapter) {
                return (CustomItemAdapter) adapter;
            }
        }
        return null;
    }

    /**
     * setItemsData
     *
     * @param elements elements
     */
    public final void setItemsData(List<CustomUiElement2> elements) {
        if (elements == null || !initialized) {
            return;
        }
        if (elements.size() != pageViews.size()) {
            return;
        }
        for (int pageIndex = 0; pageIndex < elements.size(); pageIndex++) {
            CustomUiElement2 uiElement = elements.get(pageIndex);
            View view = (View) pageViews.get(pageIndex);
            HwRecyclerView element =
                    view instanceof HwRecyclerView ? (HwRecyclerView) view : null;
            if (uiElement != null && element != null) {
                CustomItemAdapter pageAdapter = getPageAdapter(pageIndex);
                BaseElementData.Item[] items = uiElement.getItems();
                if (pageAdapter != null && items != null
                        && items.length == pageAdapter.getItemCount()) {
                    pageAdapter.setItems(uiElement.getItems());
                    BaseElementData.Item[] items1 = uiElement.getItems();
                    // Scrolls to the first selected item only; if none is selected, the list keeps
                    // its position.
                    int i = 0;
                    while (true) {
                        if (i < items1.length) {
                            if (items1[i].isSelected()) {
                                element.scrollToPosition(i);
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * setRotationAngle
     *
     * @param angle angle
     * @param needAnim needAnim
     */
    public final void setRotationAngle(int angle, boolean needAnim) {
        int targetRotation = angle % 360;
        if (targetRotation == rotation) {
            return;
        }
        rotation = targetRotation;
        // A hidden view or a call without animation gets the new margins and items at once;
        // otherwise the update waits for the animation's hide-end callback.
        if (!needAnim || !isShown()) {
            updateMargins();
            for (int i = 0; i < pageViews.size(); i++) {
                CustomItemAdapter adapter = getPageAdapter(i);
                if (adapter != null) {
                    adapter.refreshItems();
                }
            }
            return;
        }
        rotateAnimation.startAnimation();
    }

    /**
     * setPages
     *
     * @param pageData pageData
     */
    public final void setPages(List<CustomUiElement2> pageData) {
        pageViews = new ArrayList(pageData.size());
        for (CustomUiElement2 page : pageData) {
            ArrayList pages = pageViews;
            BaseElementData.Item[] items = page.getItems();
            HwRecyclerView view = new HwRecyclerView(context);
            view.setLayoutManager(new CustomLayoutManager(context));
            view.addItemDecoration(new CustomItemDecoration());
            view.setHorizontalFadingEdgeEnabled(true);
            view.setFadingEdgeLength(
                    AppUtil.getDimensionPixelSize(R.dimen.custom_beauty_makeup_fading_edge_length));
            view.setSelectorEnable(false);
            CustomItemAdapter adapter = new CustomItemAdapter(items, eventListener, context);
            view.setAdapter(adapter);
            adapter.setSelectable(selectable);
            pages.add(view);
        }
        ArrayList pages = pageViews;
        setAdapter(new CustomPagerAdapter(pages));
        // Swiping between pages is turned off; the page changes only through code that sets the
        // current item.
        setScrollable(false);
        // The flag keeps repeated setPages calls from stacking extra page-change listeners. The
        // listener reads the eventListener field each time, so a later setEventListener still
        // takes effect here.
        if (!pageChangeListenerAdded) {
            pageChangeListenerAdded = true;
            addOnPageChangeListener(new com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (eventListener != null) {
                        eventListener.onCustomPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        initialized = true;
    }

    /**
     * isInitialized
     *
     * @return initialized
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * 手机形态下的布局适配
     */
    public final void adjustPhoneLayout() {
        if (!UiUtil.isPhoneUiType(context)) {
            return;
        }
        LinearLayout.LayoutParams tParam = (LinearLayout.LayoutParams) getLayoutParams();
        if (!UiUtil.isFlipStentsUiStyle(context)
                && Float.compare(BaseUiModel.from(context).getPreviewRatio(), 1.0F) == 0) {
            currentMargin = LARGE_VERTICAL_MARGIN;
        } else {
            currentMargin = DEFAULT_VERTICAL_MARGIN;
        }
        if (rotation == 180) {
            tParam.topMargin = XSMALL_VERTICAL_MARGIN;
            tParam.bottomMargin = currentMargin;
        } else {
            tParam.topMargin = currentMargin;
            tParam.bottomMargin = XSMALL_VERTICAL_MARGIN;
        }
        setLayoutParams(tParam);
    }

    /**
     * updatePreviewInfo
     *
     * @param selectable selectable
     * @param previewAreaInfo previewAreaInfo
     */
    public final void updatePreviewInfo(boolean selectable, PreviewAreaInfo previewAreaInfo) {
        this.selectable = selectable;
        if (UiUtil.isPhoneUiType(context) && !UiUtil.isFlipStentsUiStyle(context)) {
            boolean isPreView = false;
            boolean isSquareState = false;
            if (this.previewAreaInfo != null
                    && Util.floatEqual(this.previewAreaInfo.getPreviewRatio(), 1.0f, 0.05f)) {
                isPreView = true;
            }
            if (previewAreaInfo != null
                    && Util.floatEqual(previewAreaInfo.getPreviewRatio(), 1.0f, 0.05f)) {
                isSquareState = true;
            }
            if ((isPreView && !isSquareState) || (!isPreView && isSquareState)) {
                currentMargin = isSquareState ? LARGE_VERTICAL_MARGIN : DEFAULT_VERTICAL_MARGIN;
                updateMargins();
            }
        }
        // The new info is saved only after the comparison, so the next call compares against this
        // one.
        this.previewAreaInfo = previewAreaInfo;
        if (!initialized) {
            return;
        }
        for (int i = 0; i < pageViews.size(); i++) {
            CustomItemAdapter adapter = getPageAdapter(i);
            if (adapter != null) {
                adapter.setSelectable(selectable);
            }
        }
    }

    /**
     * clearPages
     */
    public final void clearPages() {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        initialized = false;
    }

    /**
     * setEventListener
     *
     * @param eventListener eventListener
     */
    public final void setEventListener(ViewPagerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * updateCurrentItem
     *
     * @param parentId parentId
     * @param elementId elementId
     */
    public final void updateCurrentItem(int parentId, int elementId) {
        int index = getCurrentItem();
        CustomItemAdapter adapter = getPageAdapter(index);
        if (adapter != null) {
            adapter.updateSelectedItem(parentId, elementId);
        }
    }
}
