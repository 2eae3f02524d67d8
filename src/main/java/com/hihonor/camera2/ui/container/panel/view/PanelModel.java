/*
 * Drives a scrolling panel of function items in a HwRecyclerView, as an abstract base whose
 * subclasses supply the item spacing. Callers push UI type, style, orientation, item size and item
 * data through the update methods into PanelData. Observers attached in init() receive each change
 * and apply it to the PanelRecyclerViewAdapter, the LinearLayoutManager and the shared
 * SpaceItemDecoration. updateLayoutManager turns the current UI style and the rotation into a
 * scroll direction, a reverse flag and fading edges. init() runs from the constructor, and
 * onDestroy() must be called to detach the bus and the forever observers.
 */
package com.hihonor.camera2.ui.container.panel.view;

import logging.DebugLog;

import logging.LogFormatter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.PanelItemUnitLayoutBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PanelHelper;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.panel.model.PanelData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.container.PanelInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses implement the two decoration hooks. The model also acts as the adapter's InitData
 * source through setInitData(this).
 */
public abstract class PanelModel<D> implements PanelInterface<D>, PanelRecyclerViewAdapter.InitData<D> {
    private static final String TAG = "PanelModel";

    protected final PanelData<D> panelData;

    protected PanelControllerInterface panelController;

    protected HwRecyclerView recyclerView;

    private final SpaceItemDecoration spaceItemDecoration;

    private LinearLayoutManager linearLayoutManager;

    private Bus bus;

    private Context context;

    private View rootView;

    protected String tag = "";

    protected PanelHelper.PositionHelper positionHelper;

    /**
     * Reverse-layout flag worked out in updateLayoutManager. It carries over between calls,
     * because an unmatched UI style leaves it and layoutDirection as they were.
     */
    private boolean isReverse = false;

    /**
     * LinearLayoutManager orientation.
     * {@link RecyclerView#HORIZONTAL},{@link RecyclerView#VERTICAL}
     */
    private int layoutDirection = RecyclerView.HORIZONTAL;

    /**
     * Last item data delivered to itemDataObserver. Orientation and style changes re-send its list
     * to the adapter so rows redraw with the new setting. It is null until the first delivery, and
     * those refreshes are skipped until then.
     */
    private PanelItemViewData panelItemViewDataCurrent;

    /**
     * Last item list seen for each tag. itemDataObserver uses it to decide whether the list
     * content changed and the panel should scroll back to its first item.
     */
    private Map<String, List> itemDataMap = new HashMap<>();

    /**
     * Builds the decoration with equal spacing on all four sides and lets the subclass adjust it
     * through initSpaceItemDecoration, then calls init(). The subclass hook therefore runs before
     * the decoration is attached and before any observer exists.
     */
    public PanelModel(Context context, View rootView, HwRecyclerView recyclerView) {
        this.context = context;
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        panelData = new PanelData<>(context);
        this.panelController = panelController;
        spaceItemDecoration = new SpaceItemDecoration(
                UiDesignData.PANEL_ITEM_DISTANCE, UiDesignData.PANEL_ITEM_DISTANCE,
                UiDesignData.PANEL_ITEM_DISTANCE, UiDesignData.PANEL_ITEM_DISTANCE);
        initSpaceItemDecoration(spaceItemDecoration);

        init();
    }

    /**
     * Handles a rotation given in degrees. It fades the visible function bar out over 20 ms and
     * applies the new orientation to the adapter and layout while the bar is hidden. It then fades
     * the bar back in over 250 ms. A null value is ignored.
     */
    private final Observer<Integer> orientationObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer orientation) {
            Logger.i(TAG, "onChanged orientation" + orientation);
            if (orientation == null) {
                return;
            }
            // Sampled once here to pick which bar to fade. The end listener asks again, so the two
            // answers can differ if the filter state changes during the fade.
            boolean isNeedFilter = isNeedFilterLevel1Show();
            if (positionHelper != null) {
                positionHelper.updateOrientation(orientation);
            }
            View functionBar = rootView.findViewById(R.id.recyclerview_function_bar);
            boolean isMoreMenuShow = isViewVisible(functionBar);
            // The level-2 bar is animated instead when the level-1 bar is not fully shown (see
            // isViewVisible) or when level 1 must be filtered.
            if (!isMoreMenuShow || isNeedFilter) {
                functionBar = rootView.findViewById(R.id.recyclerview_function_bar_level2);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(functionBar, "alpha",
                    1, 0).setDuration(20L);
            View finalFunctionBar = functionBar;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Nothing is applied to the adapter or the layout manager when no bar view was
                    // found in rootView.
                    View adapterItemView = finalFunctionBar;
                    if (adapterItemView != null) {
                        recyclerViewAdapter.setOrientation(orientation);
                        if (panelItemViewDataCurrent != null) {
                            recyclerViewAdapter.notifyDataChanged(panelItemViewDataCurrent.getItemDataList());
                        }
                        updateLayoutManager(panelData.getUiStyleLiveData().getValue(), orientation,
                                panelData.getPanelItemViewData().getValue().getItemDataList().size());
                        // Leaves the level-1 bar transparent while the level-2 bar is showing, so
                        // only the level-2 bar reappears.
                        if (isNeedFilterLevel1Show() && adapterItemView.getId() == R.id.recyclerview_function_bar) {
                            Logger.i(TAG, "Function bar Level 2 showing, filter function bar level1 animator.");
                            return;
                        }
                        ObjectAnimator.ofFloat(adapterItemView, "alpha", 0, 1).setDuration(250L).start();
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {

                }
            });
            animator.start();
        }
    };

    /**
     * Applies a new UI style to the position helper, adapter, layout and ViewColorUtil. The layout
     * itself is chosen from BaseUiModel's current style (see updateLayoutManager).
     */
    private final Observer<UiStyle> uiStyleObserver = new Observer<UiStyle>() {
        @Override
        public void onChanged(UiStyle uiStyle) {
            Logger.i(TAG, "onChanged UiStyle" + uiStyle);
            if (positionHelper != null) {
                positionHelper.updateUiStyle(uiStyle);
            }
            recyclerViewAdapter.setUiStyle(uiStyle);

            if (panelItemViewDataCurrent != null) {
                recyclerViewAdapter.notifyDataChanged(panelItemViewDataCurrent.getItemDataList());
            }

            updateLayoutManager(uiStyle, panelData.getOrientationLiveData().getValue(),
                    panelData.getPanelItemViewData().getValue().getItemDataList().size());

            ViewColorUtil.setUiStyle(context, uiStyle);
        }
    };

    private final Observer<UiType> uiTypeObserver = new Observer<UiType>() {
        @Override
        public void onChanged(UiType uiType) {
            Logger.i(TAG, "onChanged uiType" + uiType);

            if (positionHelper != null) {
                positionHelper.updateUiType(uiType);
            }
            recyclerViewAdapter.setUiType(uiType);
        }
    };

    /**
     * Receives item sizes, including those posted by updateLayoutSize, and hands them to the
     * adapter.
     */
    private final Observer<Size> itemViewSizeObserver = new Observer<Size>() {
        @Override
        public void onChanged(Size size) {
            Logger.i(TAG, "onChanged size" + size);
            recyclerViewAdapter.setItemViewSize(size);
        }
    };

    /**
     * Any posted value, whatever its content, scrolls the list back to its first item.
     */
    private final Observer<String> restoreSettingMenuObserver = new Observer<String>() {
        @Override
        public void onChanged(String data) {
            Logger.i(TAG, "Restore setting menu");
            resetPanelList();
        }
    };

    /**
     * Returns false when there is no context or the UI service has no panel controller.
     */
    private boolean isNeedFilterLevel1Show() {
        PanelControllerInterface controller = null;
        if (context != null) {
            controller = ActivityUtil.getUiService(context).getPanelController();
        }
        return controller != null ? controller.isNeedFilterLevel1Show() : false;
    }

    /**
     * Counts a view as shown only when it is fully opaque, VISIBLE and already laid out with
     * non-zero width and height. A bar mid-fade or not yet measured counts as hidden.
     */
    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        return Util.floatEqual(view.getAlpha(), 1)
                && view.getVisibility() == View.VISIBLE
                && view.getWidth() != 0 && view.getHeight() != 0;
    }

    private void resetPanelList() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Receives each new item list: records it, passes it to the position helper and adapter, and
     * lays out again. It then compares the list with the one stored for the current tag. The first
     * list ever seen is stored without scrolling. After that, a list whose titles differ, or a tag
     * with no stored list yet, scrolls to the first item and is stored. An unchanged list returns
     * early and leaves the stored entry as it was.
     */
    private final Observer<PanelItemViewData<D>> itemDataObserver = new Observer<PanelItemViewData<D>>() {
        @Override
        public void onChanged(PanelItemViewData data) {
            panelItemViewDataCurrent = data;
            if (positionHelper != null) {
                positionHelper.updateDataList(data.getItemDataList());
            }
            Logger.i(TAG, "onChanged panelItemViewData" + data);
            recyclerViewAdapter.notifyDataChanged(data.getItemDataList());
            // The item count is read from the LiveData's current value. While this observer runs,
            // that value is the list just delivered.
            updateLayoutManager(panelData.getUiStyleLiveData().getValue(),
                    panelData.getOrientationLiveData().getValue(),
                    panelData.getPanelItemViewData().getValue().getItemDataList().size());

            // Example: the map holds tag "A" with titles [Flash, Timer]. A new list [Flash, HDR]
            // for "A" fails checkListEquals, so the panel scrolls to 0 and the map is updated.
            // Receiving [Flash, Timer] again returns early without touching the map.
            if (!CollectionUtil.isEmptyCollection(itemDataMap)) {
                List itemData = itemDataMap.get(tag);
                if (!checkListEquals(itemData, data.getItemDataList())) {
                    resetPanelList();
                } else {
                    return;
                }
            }
            itemDataMap.put(tag, data.getItemDataList());
        }
    };

    /**
     * Treats two lists as equal when both are null, or when they have the same size and every
     * index where both items are PanelItemData with a non-null first title has matching titles.
     * Items of other types and null first titles are never compared, so they cannot make the lists
     * differ. Example: titles [A, B] against [A, C] return false at index 1, while [null, B]
     * against [X, B] return true.
     */
    private boolean checkListEquals(List list1, List list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            Object item1 = list1.get(i);
            Object item2 = list2.get(i);

            if (item1 instanceof PanelItemData && item2 instanceof PanelItemData) {
                String title1 = ((PanelItemData) item1).getTitle().get();
                String title2 = ((PanelItemData) item2).getTitle().get();
                if (title1 != null) {
                    if (!title1.equals(title2)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private PanelRecyclerViewAdapter<D> recyclerViewAdapter;

    /**
     * Set by init(), which the constructor calls, so it is non-null once construction finishes.
     */
    public PanelRecyclerViewAdapter<D> getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    /**
     * The adapter is created before registering on the bus, so a sticky anti-color event delivered
     * during register finds it. Observers are attached with observeForever, so they get changes
     * regardless of any lifecycle until onDestroy removes them. Each LiveData that already holds a
     * value delivers it at once.
     */
    @Override
    public void init() {
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerViewAdapter = new PanelRecyclerViewAdapter<>(context);
        recyclerViewAdapter.setInitData(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // Only a context that implements BusController supplies a bus. Otherwise the anti-color
        // event is never received and onDestroy has nothing to unregister.
        if (context instanceof BusController) {
            bus = ((BusController) context).getBus();
            bus.register(this);
        }
        panelData.getUiTypeLiveData().observeForever(uiTypeObserver);
        panelData.getUiStyleLiveData().observeForever(uiStyleObserver);
        panelData.getOrientationLiveData().observeForever(orientationObserver);
        panelData.getItemViewSizeData().observeForever(itemViewSizeObserver);
        panelData.getPanelItemViewData().observeForever(itemDataObserver);
        panelData.getRestoreSettingLiveData().observeForever(restoreSettingMenuObserver);
    }

    /**
     * Sticky, so EventBus delivers the last event as soon as init() registers. That happens after
     * the adapter is created, so that first delivery is applied.
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        if (recyclerViewAdapter == null) {
            Logger.w(TAG, "recyclerViewAdapter is null");
            return;
        }
        recyclerViewAdapter.setAntiColor(event.isAntiBackground());
        ViewColorUtil.setAntiColor(context, event.isAntiBackground());
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Detaches everything init() attached. Without this call, the forever observers and the bus
     * keep this model and its views referenced. Clearing bus makes a second call skip the
     * unregister.
     */
    @Override
    public void onDestroy() {
        if (bus != null) {
            bus.unregister(this);
            bus = null;
        }
        if (panelData != null) {
            panelData.getUiTypeLiveData().removeObserver(uiTypeObserver);
            panelData.getUiStyleLiveData().removeObserver(uiStyleObserver);
            panelData.getOrientationLiveData().removeObserver(orientationObserver);
            panelData.getItemViewSizeData().removeObserver(itemViewSizeObserver);
            panelData.getPanelItemViewData().removeObserver(itemDataObserver);
            panelData.getRestoreSettingLiveData().removeObserver(restoreSettingMenuObserver);
        }
    }


    @Override
    public void restoreSettingMenu(String tag) {
        panelData.restoreSettingMenu(tag);
    }

    /**
     * Like the other update methods, this only posts to PanelData. The matching observer
     * registered in init() does the UI work.
     */
    @Override
    public void updateItemDate(PanelItemViewData panelItemViewData) {
        panelData.updateItemDate(panelItemViewData);
    }

    @Override
    public void updateUiType(UiType uiType) {
        panelData.updateUiType(uiType);
    }

    @Override
    public void updateUiStyle(UiStyle uiStyle) {
        panelData.updateUiStyle(uiStyle);
    }

    @Override
    public void updateItemViewSize(Size itemViewSize) {
        panelData.updateItemViewSize(itemViewSize);
    }

    /**
     * Besides posting the rotation to PanelData, it passes the rotation straight to ViewColorUtil.
     */
    @Override
    public void updateOrientation(int orientation) {
        panelData.updateOrientation(orientation);
        ViewColorUtil.setOrientation(context, orientation);
    }

    @Override
    public void setPositionHelper(PanelHelper.PositionHelper positionHelper) {
        this.positionHelper = positionHelper;
    }

    @Override
    public PanelHelper.PositionHelper getPositionHelper() {
        return positionHelper;
    }


    /**
     * Hook called once from the constructor to set the spacing of the shared decoration before it
     * is attached.
     */
    abstract void initSpaceItemDecoration(SpaceItemDecoration space);

    /**
     * Hook called on every updateLayoutManager pass with the rotation, the item count and the
     * newly chosen direction. It runs before the decoration's own orientation and style fields are
     * updated, so those still hold the previous pass's values.
     */
    abstract void updateSpaceItemDecoration(SpaceItemDecoration space, int orientation, int itemSize, int layoutDirection);

    /**
     * Update button size for different Icon.
     */
    protected void updateLayoutSize(PanelItemUnitLayoutBinding binding) {
        // FLIP style uses the flip panel size and an icon size from the panel_view_icon_size_flip
        // dimension. Any other style, including null, uses the default panel and icon sizes. The
        // item size goes through updateItemViewSize, so it reaches the adapter by way of
        // itemViewSizeObserver.
        UiStyle uiStyle = panelData.getUiStyleLiveData().getValue();
        if (uiStyle == UiStyle.FLIP) {
            updateItemViewSize(new Size(UiDesignData.PANEL_VIEW_WIDTH_FLIP, UiDesignData.PANEL_VIEW_HEIGHT_FLIP));
            ViewGroup.LayoutParams icon = binding.functionItemViewHolder.getLayoutParams();
            icon.width = AppUtil.getDimensionPixelSize(R.dimen.panel_view_icon_size_flip);
            icon.height = AppUtil.getDimensionPixelSize(R.dimen.panel_view_icon_size_flip);
            binding.functionItemViewHolder.setLayoutParams(icon);
        } else {
            updateItemViewSize(new Size(UiDesignData.PANEL_VIEW_WIDTH, UiDesignData.PANEL_VIEW_HEIGHT));
            ViewGroup.LayoutParams icon = binding.functionItemViewHolder.getLayoutParams();
            icon.width = UiDesignData.PANEL_VIEW_ICON_SIZE;
            icon.height = UiDesignData.PANEL_VIEW_ICON_SIZE;
            binding.functionItemViewHolder.setLayoutParams(icon);
        }
    }

    /**
     * Chooses the scroll direction, the reverse order and the fading edges from BaseUiModel's
     * current UI style and the rotation in degrees. It then pushes the result to the decoration,
     * the layout manager and the adapter.
     */
    private void updateLayoutManager(UiStyle uiStyle, int orientation, int itemSize) {
        UiStyle uiStyleMark = BaseUiModel.from(context).getCurrentUiStyle();
        DebugLog.appendAndLog(new StringBuilder().append("updateLayoutManager: UiMark uiStyle ").append(uiStyleMark)
                .append(" orientation ").append(orientation).append(" itemSize "), itemSize, TAG);

        // Rotation is in degrees; only 90 and 270 count as landscape.
        boolean landscape = orientation == 90 || orientation == 270;

        // These are the defaults for styles whose case below sets no fading edge: horizontal fade
        // on, vertical fade off.
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        switch (uiStyleMark) {
            // TAH_FULL, PAD and PC_DESK scroll horizontally in landscape and vertically otherwise,
            // fading along the scroll axis, and reverse at 180 and 270. Example: PAD at 270 gives
            // HORIZONTAL reversed, at 180 VERTICAL reversed, and at 0 VERTICAL in normal order.
            case TAH_FULL:
                if (landscape) {
                    layoutDirection = RecyclerView.HORIZONTAL;
                    recyclerView.setHorizontalFadingEdgeEnabled(true);
                    recyclerView.setVerticalFadingEdgeEnabled(false);
                } else {
                    recyclerView.setHorizontalFadingEdgeEnabled(false);
                    recyclerView.setVerticalFadingEdgeEnabled(true);
                    layoutDirection = RecyclerView.VERTICAL;
                }
                isReverse = orientation == 270 || orientation == 180;
                break;
            case PAD:
            case PC_DESK:
                if (landscape) {
                    layoutDirection = RecyclerView.HORIZONTAL;
                    recyclerView.setHorizontalFadingEdgeEnabled(true);
                    recyclerView.setVerticalFadingEdgeEnabled(false);
                } else {
                    recyclerView.setHorizontalFadingEdgeEnabled(false);
                    recyclerView.setVerticalFadingEdgeEnabled(true);
                    layoutDirection = RecyclerView.VERTICAL;
                }
                isReverse = orientation == 270 || orientation == 180;
                break;
            case PHONE:
                layoutDirection = RecyclerView.HORIZONTAL;
                isReverse = false;
                break;
            // FLIP reverses at every rotation except 0.
            case FLIP:
                layoutDirection = RecyclerView.HORIZONTAL;
                isReverse = orientation != 0;
                break;
            // Reverses only at 180 and 270; 0 and 90 keep normal order.
            case TAH_FULL_STENTS:
                layoutDirection = RecyclerView.HORIZONTAL;
                isReverse = orientation == 90 ? false : orientation == 270 || orientation == 180;
                break;
            case FLIP_STENTS:
                layoutDirection = RecyclerView.HORIZONTAL;
                isReverse = false;
                break;
            // Other styles keep the direction and reverse flag from the previous pass.
            default:
                break;
        }
        updateSpaceItemDecoration(spaceItemDecoration, orientation, itemSize, layoutDirection);
        spaceItemDecoration.setOrientation(layoutDirection);
        spaceItemDecoration.setUiStyle(uiStyleMark);

        linearLayoutManager.setOrientation(layoutDirection);
        recyclerViewAdapter.setLinearLayoutOrientation(layoutDirection);
        linearLayoutManager.setReverseLayout(isReverse);
        ViewParent parentView = recyclerView.getParent();
        // Only PHONE at 180 degrees shifts the panel's parent vertically. Every other case resets
        // the shift to 0, so an earlier offset is cleared after rotating back.
        if (uiStyleMark == UiStyle.PHONE) {
            if (orientation == 180) {
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).setTranslationY(UiDesignData.FUNCTION_PANEL_TRANSLATE_Y_PHONE_180);
                }
            } else {
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).setTranslationY(0);
                }
            }
        } else {
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).setTranslationY(0);
            }
        }

        recyclerView.setLayoutManager(linearLayoutManager);

        StringBuilder builder = new StringBuilder();
        builder.append("updateLayoutManager: UiMark layoutDirection ");
        LogFormatter.appendValues(builder, layoutDirection, " itemSize ", itemSize, " isReverse ");
        LogAndTextHelper.appendAndLog(builder, isReverse, TAG);
    }

    /**
     * Gives each item spacing along the scroll axis and, outside PHONE style, a fixed padding
     * across it. orientation defaults to 0, which is RecyclerView.HORIZONTAL, and uiStyle defaults
     * to PHONE. Before any layout pass, items therefore get only their left and right gaps.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int start;

        int top;

        int end;

        int bottom;

        UiStyle uiStyle = UiStyle.PHONE;

        int orientation;

        public SpaceItemDecoration(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // here use layout direction to decide start end
            int paddingOffset = 0;
            if (!uiStyle.equals(UiStyle.PHONE)) {
                paddingOffset = UiDesignData.PANEL_VIEW_WIDTH_TAH_FULL_PADDING;
            }
            // Example: in a non-PHONE style scrolling vertically, an item gets the top and bottom
            // gaps plus the padding on its left and right. In PHONE style that padding is 0.
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.left = start;
                outRect.top = paddingOffset;
                outRect.right = end;
                outRect.bottom = paddingOffset;
            } else {
                outRect.left = paddingOffset;
                outRect.top = top;
                outRect.right = paddingOffset;
                outRect.bottom = bottom;
            }
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setUiStyle(UiStyle uiStyle) {
            this.uiStyle = uiStyle;
        }
    }

}
