/*
 * Lays out the light painting controls as three holders inside light_painting_layout: an entry
 * holder with the mode scroll bar, a toggle holder with the shutter time toggle, and a duration
 * holder with the shutter time bar. onFinishInflate looks up the holders, and addContentView and
 * addFirstSubView fill them. initialize has to run before the view is attached, since attach and
 * detach both use the stored environment. Layout and preview changes reorder the holders and set
 * their sizes, gravity and margins. Touch, click, feature value and effect bar callbacks switch
 * between the toggle holder and the duration holder, so only one of the two is visible after each
 * switch.
 */
package com.hihonor.camera2.function.lightpainting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.RotateOptionImageScrollBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.widget.ex.ToggleExpandableView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import cameramode.CameraModeContext;

import java.util.Optional;

/**
 * Toggle group layout for the light painting mode.
 */
public class LightPaintingToggleGroupLayout extends LinearLayout implements ToggleExpandableView, PreviewChangedListener,
        ScrollBarInterface {
    private static final String TAG = "LightPaintingToggleGroupLayout";
    /**
     * Margin used for the toggle layout on phone or full stents UI, in place of the computed
     * margin that splits the effect bar's spare space.
     */
    private static final int holderPadding = AppUtil.getDimensionPixelSize(R.dimen.effect_bar_toggle_holder_padding);
    /**
     * Fetched once, in the first onPreviewChanged, and used to register and later remove
     * layoutChangeListener.
     */
    FunctionAreaMotionLayout motionLayout;
    View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Reset to false on every preview change; while true, neither the layout listener nor
     * onPreviewChanged updates the scroll bar tips.
     */
    boolean skipTipUpdate;
    /**
     * Set by addFirstSubView and may stay null, so every use below checks it first.
     */
    RotateOptionImageScrollBar scrollBar;
    RelativeLayout durationHolder;
    private UiServiceImpl uiService;
    private final Context context;
    private FunctionEnvironmentInterface environment;
    private LinearLayout lightPaintingLayout;
    private LightPaintingShutterTimeBar shutterTimeBar;
    private ScrollBarToggle durationToggle;
    private LinearLayout toggleLayout;
    private RelativeLayout toggleHolder;
    private RelativeLayout entryHolder;
    private RelativeLayout entryLayout;
    private EffectBarLayout effectBar;

    public LightPaintingToggleGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void addContentView(View item, View scrollBar, FeatureId featureId) {
        // Views that are not ScrollBarToggle are ignored without logging.
        if (!(item instanceof ScrollBarToggle)) {
            return;
        }
        // Only the first LP_SHUTTER_TIME toggle is kept; once toggleLayout has a child, later
        // calls change nothing.
        if (featureId == FeatureId.LP_SHUTTER_TIME && toggleLayout.getChildCount() == 0) {
            durationToggle = (ScrollBarToggle) item;
            toggleLayout.addView(item);
            if (scrollBar instanceof LightPaintingShutterTimeBar) {
                this.shutterTimeBar = (LightPaintingShutterTimeBar) scrollBar;
            }
            durationHolder.addView(this.shutterTimeBar);
            // The click listener goes on toggleLayout, not on the toggle, so onToggleLayoutClick's
            // LinearLayout check matches it.
            toggleLayout.setOnClickListener(toggleClickListener);
        }
    }

    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // The layout params are null until the inner layout is attached to a parent, so nothing is
        // resized before that.
        if (layoutInfo == null || lightPaintingLayout.getLayoutParams() == null) {
            Logger.logD(TAG, "parameter is null");
            return;
        }
        Logger.logD(TAG, "onLayoutChanged: " + layoutInfo.getElementLocation());
        ViewGroup.LayoutParams thisLp = lightPaintingLayout.getLayoutParams();
        // Horizontal item views stack the holders vertically at full width; otherwise the holders
        // sit side by side at full height.
        if (layoutInfo.isItemViewIsHorizontalLayout()) {
            thisLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            thisLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lightPaintingLayout.setOrientation(VERTICAL);
        } else {
            thisLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            thisLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lightPaintingLayout.setOrientation(HORIZONTAL);
        }
        lightPaintingLayout.setLayoutParams(thisLp);

        // update the holder's size
        if (layoutInfo.isItemViewIsHorizontalLayout()) {
            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, matching the width and
            // height choice made for the parent above.
            AppUtil.updateLayout(entryHolder, -1, -2, 0);
            AppUtil.updateLayout(durationHolder, -1, -2, 0);
            AppUtil.updateLayout(toggleHolder, -1, -2, 0);
        } else {
            AppUtil.updateLayout(entryHolder, -2, -1, 0);
            AppUtil.updateLayout(durationHolder, -2, -1, 0);
            AppUtil.updateLayout(toggleHolder, -2, -1, 0);
        }
        // position change
        ElementLocation elementLocation = layoutInfo.getElementLocation();
        // All holders are removed and re-added, so the child order depends only on the current
        // location. The condition groups as (tablet-style UI and ABOVE_TO_BELOW or RIGHT_TO_LEFT)
        // or (full stents and RIGHT_TO_LEFT), and it puts the entry holder first; every other case
        // reverses the order.
        lightPaintingLayout.removeAllViews();
        if (!UiUtil.isPhoneUiType(getContext()) && !UiUtil.isTahFullStents(getContext())
                && (elementLocation == ElementLocation.ABOVE_TO_BELOW || elementLocation == ElementLocation.RIGHT_TO_LEFT)
                || UiUtil.isTahFullStents(getContext()) && elementLocation == ElementLocation.RIGHT_TO_LEFT) {
            lightPaintingLayout.addView(entryHolder);
            lightPaintingLayout.addView(toggleHolder);
            lightPaintingLayout.addView(durationHolder);
        } else {
            lightPaintingLayout.addView(durationHolder);
            lightPaintingLayout.addView(toggleHolder);
            lightPaintingLayout.addView(entryHolder);
        }
        lightPaintingLayout.requestLayout();

        // update MARGIN
        ElementLocation orientation = layoutInfo.getElementLocation();
        // Margins and gravity are applied only when toggleLayout's parent is a RelativeLayout.
        RelativeLayout.LayoutParams sideLayoutParams =
                toggleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) toggleLayout.getLayoutParams()
                : null;
        if (sideLayoutParams != null && orientation != null) {
            int timeBarHeight = AppUtil.getDimensionPixelSize(R.dimen.rotate_option_image_scroll_bar_height);
            int toggleHeight = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height);
            int effectBarSize = BaseUiModel.from(context).geUiData()
                    .getContainerSideLength(Location.EFFECT_BAR, true);
            // For example, with an effect bar side length of 200, a time bar of 60 and a toggle of
            // 40, the margin is (200 - 60 - 40) / 2 = 50.
            int margin = (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context))
                    ? holderPadding
                    : (effectBarSize - timeBarHeight - toggleHeight) / 2;

            // Each case anchors toggleHolder toward one side and puts the margin only on that
            // side, clearing the others so values from a previous location don't remain.
            switch (orientation) {
                case ABOVE_TO_BELOW:
                    toggleHolder.setGravity(Gravity.TOP);
                    sideLayoutParams.setMargins(0, margin, 0, 0);
                    sideLayoutParams.setMarginStart(0);
                    sideLayoutParams.setMarginEnd(0);
                    toggleLayout.setLayoutParams(sideLayoutParams);
                    break;
                // This case doesn't set the params itself; the setLayoutParams after the switch
                // applies them for every case.
                case BELOW_TO_ABOVE:
                    toggleHolder.setGravity(Gravity.BOTTOM);
                    sideLayoutParams.setMargins(0, 0, 0, margin);
                    sideLayoutParams.setMarginStart(0);
                    sideLayoutParams.setMarginEnd(0);
                    break;
                case RIGHT_TO_LEFT:
                    // On full stents RIGHT_TO_LEFT anchors at the start edge, the opposite of
                    // other devices.
                    if (UiUtil.isTahFullStents(context)) {
                        toggleHolder.setGravity(Gravity.START);
                        sideLayoutParams.setMargins(0, 0, 0, 0);
                        sideLayoutParams.setMarginStart(margin);
                        sideLayoutParams.setMarginEnd(0);
                        break;
                    }
                    toggleHolder.setGravity(Gravity.END);
                    sideLayoutParams.setMargins(0, 0, 0, 0);
                    sideLayoutParams.setMarginStart(0);
                    sideLayoutParams.setMarginEnd(margin);
                    break;
                default:
                    // Locations not handled above anchor at the end on phone or full stents UI,
                    // and at the start otherwise.
                    if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
                        toggleHolder.setGravity(Gravity.END);
                        sideLayoutParams.setMargins(0, 0, 0, 0);
                        sideLayoutParams.setMarginStart(0);
                        sideLayoutParams.setMarginEnd(margin);
                    } else {
                        toggleHolder.setGravity(Gravity.START);
                        sideLayoutParams.setMargins(0, 0, 0, 0);
                        sideLayoutParams.setMarginStart(margin);
                        sideLayoutParams.setMarginEnd(0);
                    }
                    break;
            }
            toggleLayout.setLayoutParams(sideLayoutParams);
        }

        // The toggle gets its new image sizes before its own layout update, so that update uses
        // them.
        if (durationToggle != null) {
            int toggleBackgroundSize = AppUtil.getDimensionPixelSize(R.dimen.duration_toggle_button_bg_size);
            int toggleIconSize = AppUtil.getDimensionPixelSize(R.dimen.duration_toggle_button_icon_size);
            int hotSize = AppUtil.getDimensionPixelSize(R.dimen.duration_toggle_hot_height);
            durationToggle.setNewToggleImageParams(toggleBackgroundSize, toggleIconSize, hotSize);
            durationToggle.onLayoutChanged(layoutInfo);
        }
        if (scrollBar != null) {
            // The near indicator bar is enabled only on full stents.
            scrollBar.setNeedToShowNearIndicatorBar(UiUtil.isTahFullStents(context));
            scrollBar.onLayoutChanged(layoutInfo);
        }
        if (shutterTimeBar != null) {
            shutterTimeBar.applyLayoutInfo(layoutInfo);
        }
        // A second request, after the children have applied the new layout.
        lightPaintingLayout.requestLayout();
    }


    /**
     * Left empty: scroll bar change listeners are not stored.
     */
    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener onScrollBarChangedListener) {
    }

    /**
     * Left empty: values passed here are ignored.
     */
    @Override
    public void setValue(String s) {
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        // A null preview info skips only the margin work; the tip handling below still runs.
        if (previewAreaInfo != null) {
            // Set the bottom margins of the holders according to the space between preview and indicator bar.
            float aspectRatio = previewAreaInfo.getPreviewRatio();
            int toolsLayoutTop = BaseUiModel.from(context).getContainerRect(Location.INDICATOR_BAR).top;
            int previewBottom = BaseUiModel.from(context).getPreviewAreaRect(aspectRatio).bottom;
            int horizontalPadding = AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
            if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
                // The entry holder sits halfway into the gap. With an indicator top of 2000, a
                // preview bottom of 1700 and a padding of 100, the margin is (2000 - 1700 - 100) /
                // 2 = 100. A negative result becomes 0.
                setBottomMargin(Math.max((toolsLayoutTop - previewBottom - horizontalPadding) / 2, 0), entryHolder);
                // adjust the toggle and duration holders once the effect bar is laid out.
                Optional<EffectBarLayout> effectBarOp = UiUtil.getEffectBarLayout(context);
                if (effectBarOp.isPresent()) {
                    EffectBarLayout effectBar = effectBarOp.get();
                    // The posted lambda captures previewBottom and horizontalPadding as computed
                    // now.
                    effectBar.post(() -> updateMarginsForPreview(effectBar, horizontalPadding, previewBottom,
                            previewAreaInfo));
                }
            }
        }
        skipTipUpdate = false;
        if (motionLayout == null) {
            motionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) ActivityUtil.getUiService(context)
                    .getPanelController()).getMotionLayout();
        }
        if (layoutChangeListener == null) {
            // The panel's layout moves the effect bar, so the tips follow it.
            layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (!skipTipUpdate && scrollBar != null) {
                    scrollBar.updateTipView();
                }
            };
            // Registered only once, while the field is null; onDetachedFromWindow removes it and
            // nulls the field, so the next preview change registers it again.
            motionLayout.addOnLayoutChangeListener(layoutChangeListener);
        }
        if (!skipTipUpdate && scrollBar != null) {
            scrollBar.updateTipView();
        }
    }

    /**
     * initialize
     *
     * @param service service for ui
     * @param environment environment for function
     */
    public void initialize(UiServiceImpl service, CameraModeContext environment) {
        // The stored service is needed by onAttachedToWindow and by the scroll bar hide listener.
        uiService = service;
        this.environment = environment;
        // Each LP_MODES_ENTRY value goes to featureListener, which switches back to the toggle
        // holder when the value is "1".
        service.getFeatureValue(FeatureId.LP_MODES_ENTRY, featureListener);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Item tips are shown only while the duration holder is not shown.
        if (!isDurationShown() && scrollBar != null) {
            scrollBar.showItemTips();
        }
    }

    @Override
    public void hide() {
        if (scrollBar != null) {
            scrollBar.hideItemTips();
        }
        setVisibility(View.GONE);
    }

    public void addFirstSubView(View view) {
        // entryLayout comes from onFinishInflate, so sub views can only be added after inflation.
        if (view == null || entryLayout == null) {
            Logger.logD(TAG, "addFirstSubView error! view is null");
            return;
        }
        // Only a RotateOptionImageScrollBar is kept; any other view is dropped.
        if (view instanceof RotateOptionImageScrollBar) {
            scrollBar = (RotateOptionImageScrollBar) view;
            entryLayout.addView(scrollBar);
            entryLayout.invalidate();
        }
    }

    public RelativeLayout getEntryHolder() {
        return entryHolder;
    }

    public RotateOptionImageScrollBar getScrollBar() {
        return scrollBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiService != null) {
            // Skipped if initialize has not set uiService yet.
            uiService.addPreviewTouchListener(previewTouchListener, TouchEventRank.TOGGLE_GROUP);
        }
        environment.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (uiService != null) {
            uiService.removePreviewTouchListener(previewTouchListener);
        }
        // The listener is removed and cleared, so a later onPreviewChanged registers a fresh one.
        if (motionLayout != null && layoutChangeListener != null) {
            motionLayout.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        environment.getBus().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lightPaintingLayout = findViewById(R.id.light_painting_layout);
        // The lookups and the effect bar binding run only while a holder is still missing, so a
        // repeated call does not bind the listeners twice.
        if (durationHolder == null || toggleHolder == null || entryHolder == null) {
            durationHolder = lightPaintingLayout.findViewById(R.id.duration_holder);
            toggleHolder = lightPaintingLayout.findViewById(R.id.toggle_holder);
            toggleLayout = lightPaintingLayout.findViewById(R.id.toggle_layout);
            entryHolder = lightPaintingLayout.findViewById(R.id.entry_holder);
            entryLayout = lightPaintingLayout.findViewById(R.id.entry_layout);
            AppUtil.runOnUiThread(() -> bindEffectBar());
        }
    }

    private void bindEffectBar() {
        // The effect bar is looked up only through an Activity context; if it is not found, no
        // show or hide listeners are registered.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            effectBar = activity.findViewById(R.id.effect_bar);
        }
        if (effectBar == null) {
            return;
        }
        effectBar.addScrollBarShowListener(FeatureId.LP_MODES_ENTRY, scrollBarShowListener);
        effectBar.addScrollBarHideListener(FeatureId.LP_MODES_ENTRY, scrollBarHideListener);
    }

    private boolean isDurationShown() {
        // isShown is false if this holder or any ancestor is not visible, so hiding the whole
        // group also counts as the duration not shown.
        return durationHolder != null && durationHolder.isShown();
    }

    // Moves the toggle and duration holders above the effect bar and passes the preview change to the toggle.
    private void updateMarginsForPreview(EffectBarLayout effectBar, int horizontalPadding, int previewBottom,
            PreviewAreaInfo previewAreaInfo) {
        Rect effectRect = effectBar.getPersistentBounds();
        // For example, with persistent bounds ending at 1900, a padding of 100 and a preview
        // bottom of 1700, the margin is 1900 - 100 - 1700 = 100, and never less than 0.
        int newMarginBottom = Math.max(effectRect.bottom - horizontalPadding - previewBottom, 0);

        setBottomMargin(newMarginBottom, toggleHolder);
        setBottomMargin(newMarginBottom, durationHolder);
        
        if (durationToggle != null) {
            durationToggle.onPreviewChanged(previewAreaInfo);
        }
    }

    /**
     * Other margins are reset to 0, and the params are set again even when their type doesn't
     * match. A null holder is skipped.
     */
    private static void setBottomMargin(int newMarginBottom, RelativeLayout holder) {
        if (holder != null) {
            ViewGroup.LayoutParams holderLayoutParams = holder.getLayoutParams();
            if (holderLayoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holderLayoutParams;
                linearLayoutParams.setMargins(0, 0, 0, newMarginBottom);
            }
            holder.setLayoutParams(holderLayoutParams);
        }
    }

    private void showToggleHolder() {
        // Switches only from the duration state, leaving the toggle holder as the only visible one
        // of the pair.
        if (isDurationShown()) {
            durationHolder.setVisibility(View.GONE);
            toggleHolder.setVisibility(View.VISIBLE);
        }
    }

    private void showDurationHolder() {
        // Switches only when the duration holder is not already shown.
        if (!isDurationShown()) {
            durationHolder.setVisibility(View.VISIBLE);
            toggleHolder.setVisibility(View.GONE);
        }
    }

    private boolean onFirstPreviewTouch(MotionEvent motionEvent) {
        boolean consumed = false;
        // Only the down event of a preview touch counts, and only while the duration bar is open.
        // That touch closes the bar, brings back the scroll bar or its tips, and is consumed so it
        // doesn't reach the preview; other touches return false.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && isDurationShown()) {
            Logger.logD(TAG, "First preview touch and only hide duration seek bar");
            AppUtil.runOnUiThread(this::showToggleHolder);
            if (scrollBar != null) {
                if (scrollBar.isShown()) {
                    scrollBar.showItemTips();
                } else {
                    scrollBar.show();
                }
            }
            consumed = true;
        }
        return consumed;
    }

    private void handleShownChange(boolean isShown) {
        // A false value leaves the current holder as it is.
        if (isShown) {
            AppUtil.runOnUiThread(this::showToggleHolder);
        }
    }

    // Shows the shutter time bar in the duration holder when the toggle is clicked.
    private void onToggleLayoutClick(View view) {
        if (view instanceof LinearLayout) {
            // The click vibration happens even when no shutter time bar has been set.
            VibrateUtil.doClick();
            if (shutterTimeBar == null) {
                return;
            }
            if (scrollBar != null) {
                scrollBar.hideItemTips();
            }
            // Clearing first keeps the shutter time bar as the only child of the duration holder.
            durationHolder.removeAllViews();
            durationHolder.addView(shutterTimeBar);
            AppUtil.runOnUiThread(this::showDurationHolder);
        }
    }

    private final UiServiceInterface.OnFeatureValueChangedListener featureListener =
            (value, showHighlight) -> handleShownChange("1".equals(value));

    private final OnClickListener toggleClickListener = view -> onToggleLayoutClick(view);

    /**
     * Returns whether onFirstPreviewTouch consumed the event.
     */
    private final View.OnTouchListener previewTouchListener =
            (view, motionEvent) -> onFirstPreviewTouch(motionEvent);

    private final EffectBarPersistentViewHolder.OnScrollBarShowListener scrollBarShowListener =
            new EffectBarPersistentViewHolder.OnScrollBarShowListener() {
        @Override
        public void onScrollBarShow(FeatureId featureId) {
            // The scroll bar is shown, but its tips stay hidden while the duration bar is open.
            if (scrollBar != null) {
                scrollBar.show();
                if (isDurationShown()) {
                    scrollBar.hideItemTips();
                }
            }
            if (toggleHolder != null) {
                // The toggle holder is restored only when it is gone and the duration holder is
                // not shown.
                if (toggleHolder.getVisibility() == View.GONE && !isDurationShown()) {
                    toggleHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private final EffectBarPersistentViewHolder.OnScrollBarHideListener scrollBarHideListener =
            new EffectBarPersistentViewHolder.OnScrollBarHideListener() {
        @Override
        public void onScrollBarHide(FeatureId featureId) {
            // While the panel is really shown, the current holder state is kept; otherwise the
            // view switches back to the toggle holder.
            if (((FunctionAreaPanelController) uiService.getPanelController()).isRealShown()) {
                return;
            }
            AppUtil.runOnUiThread(LightPaintingToggleGroupLayout.this::showToggleHolder);
        }
    };
}
