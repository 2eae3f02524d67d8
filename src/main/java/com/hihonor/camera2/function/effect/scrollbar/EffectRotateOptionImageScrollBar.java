/*
 * A horizontal effect scroll bar that builds two panels up front, one horizontal and one vertical.
 * Each panel has its own RecyclerView and GalleryLayoutManager, but both share one adapter.
 * onLayoutChanged picks one panel, sizes it and makes it the only child; until then recyclerView,
 * galleryLayoutManager and anchorView stay null. Taps are throttled into smooth scrolls, and both
 * scroll and selection callbacks end in applySelection. applySelection pushes the position to the
 * adapter, records selectedPosition and refreshes the tips text and the screen-reader
 * announcement. Visibility changes are reported to the registered listener, and showing the bar
 * re-syncs selectedPosition with the adapter.
 */
package com.hihonor.camera2.function.effect.scrollbar;

import logging.LogFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.OptionData;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.function.effect.EffectItemBinder;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.GalleryItemTransformer;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

import effectsupport.EffectConstants;

import scrollpanel.ScrollBarHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tips.ItemTipsView;

/**
 * Implementation class of slider bar
 */
public final class EffectRotateOptionImageScrollBar extends LinearLayout implements ScrollBarInterface,
        ScrollBarPanelAnimator, UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener {

    private static final String TAG = EffectRotateOptionImageScrollBar.class.getSimpleName();

    /**
     * Persists the selected value
     */
    public interface Persister {
        /**
         * Read the persisted value
         * @return persisted value
         */
        String read();

        /**
         * Persist a value
         * @param value The value you are currently going to persist.
         */
        void persist(String value);

    }

    /**
     * One params object pinned to the parent's top; onLayoutChanged mutates and reapplies this
     * same instance instead of creating a new one.
     */
    private final RelativeLayout.LayoutParams layoutParams;

    /**
     * Shared by both panels' RecyclerViews, so option data and the current value survive a panel
     * swap.
     */
    private EffectRotateOptionImageScrollBarAdapter adapter;

    /**
     * Index 0 holds the horizontal panel and index 1 the vertical one; onLayoutChanged relies on
     * this order.
     */
    private final ArrayList<ScrollBarHolder> holders = new ArrayList<>(2);

    /**
     * Last position pushed to the adapter; starts at 0 and is compared against both the adapter
     * and the layout manager to detect drift.
     */
    private int selectedPosition;

    public static final int INITIAL_INDEX = 0;

    /**
     * The panel currently attached as this view's child; null before the first onLayoutChanged.
     */
    private View anchorView;

    /**
     * Last applied element location, used to skip relayout when the location is unchanged.
     */
    private LayoutInfo.ElementLocation elementLocation;

    private RecyclerView recyclerView;

    private GalleryLayoutManager galleryLayoutManager;

    private final ItemTipsView panelController;

    /**
     * Latest non-null preview area, used to tell the tips view whether the panel lies inside it.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Time of the last accepted tap, in wall-clock milliseconds, for the 400 ms throttle.
     */
    private long lastClickTime = 0L;

    /**
     * Kept here as well as on the adapter, because setVisibility and onScrollEnd call it directly.
     */
    private OnScrollBarChangedListener scrollBarChangedListener;

    /**
     * Creates the scroll bar
     */
    public EffectRotateOptionImageScrollBar(@NonNull Context context,
            @NonNull FunctionEnvironmentInterface environment,
            List<OptionData> options, @NonNull Persister persister, String initialEffect) {
        super(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER);
        panelController = new ItemTipsView(getContext());
        // Effect constants are initialised from the camera characteristics before the adapter is
        // built.
        Bus bus = environment.getBus();
        EffectConstants.init(environment.getCharacteristics());
        adapter = new EffectRotateOptionImageScrollBarAdapter(bus, options, persister, initialEffect);
        // A tap does not select directly; it only starts a scroll, and the selection is applied
        // when the layout manager reports the item.
        adapter.setItemClickListener((view, position) -> {
            scrollToPositionThrottled(position);
        });

        // Inflated with attachToRoot false, so neither panel is a child yet; onLayoutChanged adds
        // the chosen one.
        View horizontalView = LayoutInflater.from(getContext())
                .inflate(R.layout.story_panel_horizontal_layout, this, false);
        ViewGroup.LayoutParams params1 = horizontalView.getLayoutParams();
        // Phone layouts keep MATCH_PARENT. For full-stent UI, width = container width
        // minus two margins; for example, 1000 - 2 * 24 = 952.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (UiUtil.isTahFullStents(getContext())) {
            Rect containerRect = BaseUiModel.from(getContext())
                    .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FAST_FUNCTION_BAR, 0);
            width = containerRect.width() - 2 * AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_xlarge);
        } else if (!UiUtil.isPhoneUiType(getContext())) {
            // Non-phone, non-full-stent layouts size the horizontal panel's width from the
            // story_panel_vertical_height dimension.
            width = AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height);
        }
        params1.width = width;
        horizontalView.setLayoutParams(params1);
        // Horizontal panel goes to index 0.
        holders.add(createHolder(horizontalView, true));

        View verticalView = LayoutInflater.from(getContext()).inflate(R.layout.story_panel_vertical_layout,
                this, false);
        ViewGroup.LayoutParams params2 = verticalView.getLayoutParams();
        // Same full-stent formula as above; otherwise the width comes from
        // story_panel_horizontal_height.
        params2.width = UiUtil.isTahFullStents(getContext()) ? BaseUiModel.from(getContext())
                .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FAST_FUNCTION_BAR, 0).width()
                - 2 * AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge)
                : AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);

        verticalView.setLayoutParams(params2);
        // Vertical panel goes to index 1.
        holders.add(createHolder(verticalView, false));
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo areaInfo) {
        // A null area is ignored, so the previous preview area stays in effect.
        if (areaInfo == null) {
            return;
        }
        previewAreaInfo = areaInfo;
        if (anchorView != null) {
            // Posted so the check runs after pending layout, when the panel's on-screen position
            // is current.
            post(this::updatePanelPosition);
        }
    }

    @Override
    public void onScrollBarShowAnimatorStart() {
        panelController.onShowAnimatorStart();
    }

    @Override
    public void onScrollBarHideAnimatorStart() {
        panelController.onHideAnimatorStart();
    }

    /**
     * reset options data
     */
    public void reset() {
        if (adapter != null) {
            adapter.refreshAllItems();
        }
    }

    /**
     * The listener is stored and forwarded to the adapter; setting it before or after the panels
     * exist works the same.
     */
    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        this.scrollBarChangedListener = listener;
        if (adapter != null) {
            adapter.setOnScrollBarChangedListener(listener);
        }
    }

    /**
     * Set current Value
     *
     * @param value value
     */
    @Override
    public void setValue(String value) {
        if (adapter != null) {
            // Passes true as the second argument, the same call as applyValue(value, true).
            adapter.setValue(value, true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (scrollBarChangedListener == null) {
            return;
        }
        // isShown also checks ancestors, so VISIBLE under a hidden parent is reported as hidden.
        if (isShown()) {
            scrollBarChangedListener.onScrollBarShown(false);
            // Calibration needs a chosen panel, so it only runs after the first onLayoutChanged.
            if (adapter != null && galleryLayoutManager != null) {
                calibrateSelectedPositionIfNeeded();
            }
        } else {
            scrollBarChangedListener.onScrollBarHidden(false);
        }
    }

    /**
     * Builds one panel. The layout manager starts at the current selectedPosition (0 during
     * construction), scales items by 1.142 in both axes and reuses the shared adapter.
     */
    private ScrollBarHolder createHolder(View view, boolean isHorizontal) {
        RecyclerView recyclerView = view.findViewById(R.id.story_panel_recyclerView);
        GalleryLayoutManager galleryLayoutManager = UiUtil.createGalleryLayoutManager(isHorizontal);
        galleryLayoutManager.attachToRecyclerView2(recyclerView, selectedPosition);
        UiUtil.setScrollParams(AppUtil.getDimensionPixelSize(R.dimen.story_selected_item_size),
                AppUtil.getDimensionPixelSize(R.dimen.effect_new_ux_item_height), galleryLayoutManager);
        galleryLayoutManager.setItemTransformer(new GalleryItemTransformer(1.142f,
                1.142f));
        recyclerView.setAdapter(adapter);
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                handleItemSelected(position);
            }

            @Override
            public void onScrollBegin(int scrollPositionWhenStart) {
            }

            @Override
            public void onScrollEnd(int scrollPositionWhenEnd) {
                // Only on algo arch 2 is the listener told the adapter's current value when a
                // scroll settles.
                if (Util.isAlgoArch2() && scrollBarChangedListener != null) {
                    String currentValue = adapter.getCurrentEffectValue();
                    scrollBarChangedListener.onScrollBarScrollEnd(currentValue, false);
                }
            }
        });
        // Applying selection while scrolling lets the tips follow the centred item; the later
        // onItemSelected for the same position is then a no-op thanks to applySelection's guard.
        galleryLayoutManager.setOnItemScrolledListener((list, item, position) -> applySelection(position));

        return new ScrollBarHolder(view, recyclerView, galleryLayoutManager);
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // Relayout on the first call, on a location change, or on every call for full-stent UI.
        if (elementLocation == null || elementLocation != layoutInfo.getElementLocation()
                || UiUtil.isTahFullStents(getContext())) {
            elementLocation = layoutInfo.getElementLocation();
            layoutParams.width =
                    layoutInfo.isItemViewIsHorizontalLayout() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            layoutParams.height =
                    layoutInfo.isItemViewIsHorizontalLayout() ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            // Both holders are built in the constructor, so swapping happens once both panels
            // exist.
            if (holders.size() == 2) {
                // Only one panel is ever a child: the old one is removed before the chosen one is
                // added.
                removeAllViews();
                ScrollBarHolder holder =
                        layoutInfo.isItemViewIsHorizontalLayout() ? holders.get(0) : holders.get(1);
                anchorView = holder.getPanelView();
                recyclerView = holder.getRecyclerView();
                galleryLayoutManager = holder.getLayoutManager();
                if (anchorView != null) {
                    // This local shadows the field: it is the panel's params, not the bar's.
                    ViewGroup.LayoutParams layoutParams = anchorView.getLayoutParams();
                    int width = -1;
                    if (UiUtil.isTahFullStents(getContext())) {
                        int screenWidth = AppUtil.getScreenWidth();
                        Rect containerRect = BaseUiModel.from(getContext()).getPreviewAreaRect().get();
                        // For sensor 270, a container starting in the right half leaves the panel
                        // the remaining width. With screen 2000, container 1200 and margin 24, the
                        // width is 2000 - (1200 + 48) = 752; otherwise it is 1200 - 48 = 1152.
                        if (layoutInfo.getSensorOrientation() == 270) {
                            if (containerRect.left >= screenWidth * 0.5f) {
                                width = screenWidth - (containerRect.width()
                                        + 2 * AppUtil.getDimensionPixelSize(
                                        R.dimen.magic_dimens_element_vertical_xlarge));
                            } else {
                                width = containerRect.width()
                                        - 2 * AppUtil.getDimensionPixelSize(
                                        R.dimen.magic_dimens_element_vertical_xlarge);
                            }
                        } else if (layoutInfo.getSensorOrientation() == 90) {
                            if (containerRect.right <= screenWidth * 0.5f) {
                                width = screenWidth - (containerRect.width()
                                        + 2 * AppUtil.getDimensionPixelSize(
                                        R.dimen.magic_dimens_element_vertical_xlarge));
                            } else {
                                width = containerRect.width()
                                        - 2 * AppUtil.getDimensionPixelSize(
                                        R.dimen.magic_dimens_element_vertical_xlarge);
                            }
                        } else {
                            // Any other orientation takes the width from the layout info.
                            width = layoutInfo.getViewLayoutInfo().getWidth().get();
                        }
                        layoutParams.width = width;
                    } else {
                        // Same choices as the constructor: horizontal panels use MATCH_PARENT on
                        // phones or a fixed dimension elsewhere; vertical panels always use a
                        // fixed dimension.
                        width = layoutInfo.isItemViewIsHorizontalLayout() ? (
                                UiUtil.isPhoneUiType(getContext()) ? LayoutParams.MATCH_PARENT
                                        : AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height))
                                : AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
                        layoutParams.width = width;
                    }
                }
                if (!UiUtil.isPhoneUiType(getContext())) {
                    // The newly chosen manager may still hold an older selection, so it is re-laid
                    // out at selectedPosition before its direction is updated.
                    if (selectedPosition != galleryLayoutManager.getSelectedPosition()) {
                        galleryLayoutManager.resetLayout(selectedPosition);
                    }
                    galleryLayoutManager.updateLayoutDirection(layoutInfo);
                }
                addView(anchorView);
                // Panel position can only be checked once the bar is shown and a preview area is
                // known.
                if (isShown() && previewAreaInfo != null && anchorView != null) {
                    post(this::updatePanelPosition);
                }
            }
        }
    }

    private void applySelection(int position) {
        // The guard stops the same position from being applied twice when both the scrolled and
        // selected callbacks fire for it.
        if (selectedPosition != position) {
            adapter.handleItemSelect(position);
            selectedPosition = position;
            updateTitleAndAnnounce();
        }
    }

    private void updatePanelPosition() {
        // Needs previewAreaInfo and anchorView to be non-null; every caller checks both before
        // posting this.
        boolean previewVisible = previewAreaInfo.isInThePreviewArea(anchorView);
        panelController.setInPreviewArea(previewVisible);
    }

    private void scrollToPositionThrottled(int clickPosition) {
        // Tapping the already-selected item does nothing, and taps before the first layout are
        // dropped because no RecyclerView is chosen yet.
        if (selectedPosition != clickPosition) {
            boolean isSwitchSpeedTooFast = false;
            if (recyclerView == null) {
                return;
            }
            if (Util.isAlgoArch2()) {
                long currentTime = System.currentTimeMillis();
                // On algo arch 2, a tap within 400 ms of the last accepted tap is logged and
                // dropped, and lastClickTime moves only on accepted taps. With an accepted tap at
                // 1000, a tap at 1300 is dropped and one at 1400 is accepted.
                if (currentTime - lastClickTime >= 400L) {
                    lastClickTime = currentTime;
                } else {
                    LogFormatter.logWithValue("switching effect speed too fast, click position is ",
                            clickPosition, TAG);
                    isSwitchSpeedTooFast = true;
                }
            }

            if (!isSwitchSpeedTooFast) {
                recyclerView.smoothScrollToPosition(clickPosition);
            }
        }
    }

    private void handleItemSelected(int index) {
        applySelection(index);
    }

    private void updateTitleAndAnnounce() {
        // show() sets visibility first so this check can pass; a hidden bar neither shows tips nor
        // announces.
        if (!isShown()) {
            return;
        }
        if (adapter != null) {
            OptionData barOption = adapter.getOptionData(selectedPosition);
            if (barOption == null) {
                return;
            }
            String currentOptionName = barOption.getTitle();
            panelController.showTips(currentOptionName);
            // The announcement is the localised button suffix formatted with the title, plus the
            // localised "selected" text; Locale.ENGLISH only fixes how the format string is
            // applied.
            if (AppUtil.isInScreenReadMode()) {
                String contentDescription = String.format(Locale.ENGLISH,
                        AppUtil.getString(R.string.accessibility_button_suffix), currentOptionName)
                        + AppUtil.getString(R.string.accessibility_selected);
                recyclerView.announceForAccessibility(contentDescription);
            }
        }
    }

    /**
     * Move accessibility focus to the current item in screen read mode
     */
    public void focusCurrentItemForAccessibility() {
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        // Uses the adapter's position rather than selectedPosition. The item view exists only if
        // it is currently laid out; otherwise nothing is focused.
        int currentPosition = adapter.getCurrentPosition();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final View targetItem = layoutManager.findViewByPosition(currentPosition);
        if (targetItem != null) {
            // Posted so focus is requested after any pending layout pass.
            recyclerView.post(() -> {
                targetItem.requestFocus();
                targetItem.requestAccessibilityFocus();
            });
        }
    }

    /**
     * Release resources
     */
    public void release() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * Hide View
     */
    @Override
    public void hide() {
        // Tips are hidden before visibility becomes GONE, which also fires onScrollBarHidden
        // through setVisibility.
        panelController.hideTips();
        setVisibility(GONE);
    }

    /**
     * Get Current Checked Value
     *
     * @return value
     */
    public String getCurrentValue() {
        // Null when no adapter exists; otherwise the adapter decides the value.
        return adapter == null ? null : adapter.getCurrentEffectValue();
    }

    /**
     * Update Page
     *
     * @param currentValue current value
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(String currentValue, List options) {
        if (adapter == null || options == null) {
            return;
        }
        // List.equals compares element by element, so an equal list leaves the adapter untouched.
        if (!adapter.getOptions().equals(options)) {
            adapter.notifyDataSetChanged();
            adapter.resetOptions(currentValue, options);
        }
    }

    /**
     * Get scrolling status
     *
     * @return true if the list is scrolling
     */
    public boolean isScrolling() {
        // False before a panel is chosen, since recyclerView is still null.
        return recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Set Filter Callback Listener
     *
     * @param effectCallback effect callback
     */
    public void setEffectCallback(EffectItemBinder effectCallback) {
        if (adapter != null) {
            // Forwarded to the shared adapter, so it applies to whichever panel is shown.
            adapter.setItemBinder(effectCallback);
        }
    }

    /**
     * Apply Filter
     *
     * @param value    value
     * @param isSilent silent flag
     */
    public void applyValue(String value, boolean isSilent) {
        if (adapter != null) {
            adapter.setValue(value, isSilent);
        }
    }

    @Override
    public void show() {
        // Making the bar visible first also triggers calibration and the shown callback before the
        // title is refreshed.
        setVisibility(VISIBLE);
        updateTitleAndAnnounce();
    }

    /**
     * Check and calibrate the selected position in the adapter and gallery layout manager.
     */
    private void calibrateSelectedPositionIfNeeded() {
        // The adapter's position wins. If it differs, selectedPosition adopts it and the manager
        // is re-laid out when it has children, or only given a default position when it has none
        // yet. If it matches, a laid-out manager is just checked for misplacement.
        final int cameraGuestSelectedPosition = adapter.getCurrentPosition();
        if (selectedPosition != cameraGuestSelectedPosition) {
            selectedPosition = cameraGuestSelectedPosition;
            if (galleryLayoutManager.getChildCount() != 0) {
                galleryLayoutManager.resetLayout(selectedPosition);
            } else {
                galleryLayoutManager.setDefaultSelectedPosition(selectedPosition);
            }
        } else {
            if (galleryLayoutManager.getChildCount() != 0) {
                galleryLayoutManager.checkLayoutMisplaced(selectedPosition);
            }
        }
    }
}
