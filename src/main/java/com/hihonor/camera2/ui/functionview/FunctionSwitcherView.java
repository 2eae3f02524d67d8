/*
 * Shows a function switcher made of a caller-supplied child view and a FunctionTitleView. It also
 * keeps the effect bar holder, the grandparent of the effect bar container's view, shifted
 * vertically to match. A change of element location reorders the two views and resets this view's
 * params. Layout and preview events are then passed on to the SwitcherViewChangedListener and the
 * title view, and a posted task recomputes the translation. show and hide switch the visibility,
 * the translation and the function area's hide-on-capture flag, and setVisibility reports the
 * result to the scroll bar listener. The panel controller used for the default translation is
 * fetched later on the main thread.
 */
package com.hihonor.camera2.ui.functionview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarBeautyMakeupAnimator;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FunctionSwitcherInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FunctionTitleView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import support.LogMessageBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * function switcher view
 *
 */
public class FunctionSwitcherView extends LinearLayout implements ScrollBarInterface,
        UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener,
        ScrollBarBeautyMakeupAnimator {
    private static final String TAG = "FunctionSwitcherView";

    /**
     * Receives layout, preview and restore events after this view handles them; it may be null,
     * and each use checks for that.
     */
    private final SwitcherViewChangedListener viewChangedListener;

    /**
     * Answers the effect bar and scroll bar hiding questions; when it is null, each of those
     * methods answers true.
     */
    private final SwitcherViewOperatorListener viewOperatorListener;

    private LinearLayout rootLayout;
    private FunctionTitleView titleView;

    /**
     * Holds the child view passed to the constructor; this holder and titleView are the two views
     * that rootLayout orders.
     */
    private RelativeLayout selectViewHolder;

    /**
     * List of partial hidden tiles
     */
    private List<Location> hideViewList;

    /**
     * Locations hidden in the flip ui style
     */
    private List<Location> filpViewList;
    /**
     * Hidden locations for the phone UI type: only the indicator bar.
     */
    private List<Location> phoneViewList;
    /**
     * The last layout applied by onLayoutChanged, null until its first call; getFlipTranslationY
     * reads its element location.
     */
    private LayoutInfo currentLayoutInfo;

    /**
     * Both callbacks have empty bodies. The same instances are added on attach and removed on
     * detach, so the removal matches the registration.
     */
    private final OnUiTypeChangedCallback uiTypeCallback = new OnUiTypeChangedCallback() {
        @Override
        public void onUiType(UiType uiType, boolean force) {
            // no overriding
        }
    };

    private final UiStyleChangedCallback uiStyleChangedCallback = new UiStyleChangedCallback() {
        @Override
        public void onUiStyleChanged(UiStyle uiStyle, boolean force) {
            // no overriding
        }
    };

    /**
     * Set by initFunctionAreaPanel only when the UI service's panel controller is a
     * FunctionAreaPanelController; while it is null, the default translation is 0.
     */
    private FunctionAreaPanelController areaPanelController;

    /**
     * Kept only when the panel controller's MotionLayout is this subclass; show and hide flip its
     * hide-on-capture flag.
     */
    private FunctionAreaMotionLayout functionAreaMotionLayout;
    private OnScrollBarChangedListener scrollBarChangeListener;


    public FunctionSwitcherView(Context context, View view,
                                SwitcherViewOperatorListener operatorListener,
                                SwitcherViewChangedListener changedListener) {
        super(context);
        viewOperatorListener = operatorListener;
        viewChangedListener = changedListener;
        // initialization
        initLocationList();
        initView(view);
        // Returning true consumes every touch that reaches this view, so touches on the switcher
        // are not handled by views beneath it.
        setOnTouchListener((touchedView, event) -> true);
    }

    private void initLocationList() {
        phoneViewList = new ArrayList<>(1);
        phoneViewList.add(Location.INDICATOR_BAR);
        // The flip style hides both the indicator bar and the footer bar.
        filpViewList = new ArrayList<>(2);
        filpViewList.add(Location.INDICATOR_BAR);
        filpViewList.add(Location.FOOTER_BAR);
        // Starts empty, so getChangedViewList(false) returns an empty list until a call with true.
        hideViewList = new ArrayList<>();
    }

    private void initView(View switcherChildView) {
        // Inflated with attachToRoot true, so root_layout, select_view_holder and
        // function_title_view can be found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.function_switcher_view_layout, this,
                true);
        rootLayout = findViewById(R.id.root_layout);

        selectViewHolder = findViewById(R.id.select_view_holder);
        // The given view gets selectViewHolder as its parent; addView throws if the view already
        // has a parent.
        selectViewHolder.addView(switcherChildView);
        titleView = findViewById(R.id.function_title_view);
        // Goes through runOnMainThread, so areaPanelController and functionAreaMotionLayout may
        // still be null when the first layout or preview event arrives.
        HandlerThreadUtil.runOnMainThread(this::initFunctionAreaPanel);
    }


    public void addSwitcherElement(List<FunctionTitleView.FunctionSwitcherItem> switcherItemList,
                                   FunctionSwitcherInterface.TitleChangeListener titleChangeListener) {
        // An empty list leaves the title view unchanged.
        if (CollectionUtil.isEmptyCollection(switcherItemList)) {
            return;
        }
        titleView.addSwitcherElement(switcherItemList, titleChangeListener);
    }

    public void changeSelectTitle(String selectTitle) {
        HandlerThreadUtil.runOnMainThread(() -> applyChangeSelectTitle(selectTitle));
    }

    private void applyChangeSelectTitle(String titleInfo) {
        titleView.changeSelectTitle(titleInfo);
    }

    public void restoreViewLayout() {
        HandlerThreadUtil.runOnMainThread(this::applyRestoreViewLayout);
    }

    private void applyRestoreViewLayout() {
        // The listener restores its own layout first, and then the title view restores its
        // selection.
        if (viewChangedListener != null) {
            viewChangedListener.restoreViewLayout();
        }
        titleView.restoreSelectTitle();
    }


    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // A repeated element location skips the reordering, the params and the translation, but
        // the event is still dispatched below. The first call always takes the else branch,
        // because currentLayoutInfo starts null.
        if (currentLayoutInfo != null && currentLayoutInfo.getChildElementLocation()
                == layoutInfo.getChildElementLocation()) {
            // Direction does not move
        } else {
            // directional switching
            currentLayoutInfo = layoutInfo;
            // Subview layout switching up, down, left and right
            changedSwitchViewOrder(layoutInfo);
            // Switch Switcher View Layout Parameters Up and Down, Left and Right
            changeSwitcherViewLayoutParams(layoutInfo);
            View effectBarHolder = getEffectBarHolder();
            if (effectBarHolder != null && isShown()) {
                // Deferred with post to a later main-thread message;
                // setEffectBarHolderTranslationY checks again whether the view is shown when it
                // runs.
                effectBarHolder.post(this::setEffectBarHolderTranslationY);
            }
        }
        dispatchLayoutChanged(layoutInfo);
    }

    private void changedSwitchViewOrder(LayoutInfo layoutInfo) {
        View topView;
        View bottomView;
        // ABOVE_TO_BELOW puts the child holder on top and the title below; every other location
        // puts the title on top.
        if (layoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.ABOVE_TO_BELOW) {
            topView = selectViewHolder;
            bottomView = titleView;
        } else {
            topView = titleView;
            bottomView = selectViewHolder;
        }
        addViewToRootLayout(topView, bottomView);
    }

    private void addViewToRootLayout(View topView, View bottomView) {
        // Only the first child is compared. When it already is topView the views stay as they are;
        // otherwise both are removed and re-added in the new order.
        if (rootLayout.getChildAt(0) != topView) {
            rootLayout.removeAllViews();
            rootLayout.addView(topView);
            rootLayout.addView(bottomView);
        }
    }

    private void changeSwitcherViewLayoutParams(LayoutInfo layoutInfo) {
        RelativeLayout.LayoutParams layoutParams;
        // A horizontal item layout gets full width and wrapped height, and a vertical one gets
        // wrapped width and full height; the params are typed for a RelativeLayout parent.
        if (layoutInfo.isItemViewIsHorizontalLayout()) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        setLayoutParams(layoutParams);
    }

    private void dispatchLayoutChanged(LayoutInfo layoutInfo) {
        if (viewChangedListener != null) {
            viewChangedListener.onLayoutChanged(layoutInfo);
        }
        // Forward the layout change to the title view.
        titleView.onLayoutChanged(layoutInfo);
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        // Null preview info is ignored entirely, including the translation update.
        if (previewAreaInfo == null) {
            return;
        }
        if (viewChangedListener != null) {
            viewChangedListener.onPreviewChanged(previewAreaInfo);
        }
        // Forward the preview change to the title view.
        titleView.onPreviewChanged(previewAreaInfo);
        View effectBarHolder = getEffectBarHolder();
        if (effectBarHolder != null && isShown()) {
            effectBarHolder.post(this::setEffectBarHolderTranslationY);
        }
    }

    private View getEffectBarHolder() {
        View effectBarView = getEffectBarView();
        if (effectBarView == null) {
            return null;
        }
        // A missing parent or a grandparent that is not a View yields null, and the callers then
        // skip the translation.
        ViewParent parent1 = effectBarView.getParent();
        if (parent1 != null) {
            ViewParent parent2 = parent1.getParent();
            // the holder is two levels above the effect bar view
            if (parent2 instanceof View) {
                return (View) parent2;
            }
        }
        return null;
    }

    /**
     * Only UiServiceImpl exposes the container controller; with other services there is no effect
     * bar.
     */
    private View getEffectBarView() {
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface instanceof UiServiceImpl) {
            UiServiceImpl uiService2 = (UiServiceImpl) uiServiceInterface;
            return uiService2.getContainerManager().getContainer(Location.EFFECT_BAR).getView();
        }
        return null;
    }

    private boolean isNeedTranslationEffectHolder() {
        // The translation is skipped only in the flip stents vertical state.
        return !isFlipStentsVerticalSwitch();
    }

    private boolean isFlipStentsVerticalSwitch() {
        // Both must hold: the flip stents UI style, and the stents vertical state reported by
        // LogMessageBuilder.
        return UiUtil.isFlipStentsUiStyle(getContext()) && LogMessageBuilder.isStentsVerticalState();
    }

    private void setEffectBarHolderTranslationY() {
        // Checked again here because this may run from a posted task, after the visibility or the
        // state has changed.
        if (!isNeedTranslationEffectHolder()) {
            return;
        }
        if (!isShown()) {
            return;
        }
        View effectBarHolder = getEffectBarHolder();
        if (effectBarHolder == null) {
            return;
        }
        float viewTranslationY = getEffectBarTranslationY();
        // In the phone UI type the title view moves too: its top margin becomes the translation
        // minus the mode switcher height. A translation of 300 and a height of 120 give 180, and a
        // translation smaller than the height gives a negative margin.
        if (UiUtil.isPhoneUiType(getContext())) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                int switcherViewHeight = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_height);
                ((LinearLayout.LayoutParams) layoutParams).topMargin = (int) (viewTranslationY - switcherViewHeight);
                titleView.setLayoutParams(layoutParams);
            }
        }
        effectBarHolder.setTranslationY(getEffectBarTranslationY());
    }

    private int getEffectBarTranslationY() {
        // If it is a folding screen, it is processed in one way.
        if (UiUtil.isFlipUiStyle(getContext())) {
            return getFlipTranslationY();
        }
        return getDefaultTranslationY();
    }

    private int getFlipTranslationY() {
        // Requires a FOOTER_BAR entry in the model's container map and a non-null
        // currentLayoutInfo.
        ViewLayoutInfo footerBarLayoutInfo = (ViewLayoutInfo) ((ObservableField) BaseUiModel.from(getContext())
                .getContainerLayoutInfoMap().get(Location.FOOTER_BAR)).get();
        // With the title below, the holder moves down by the main view height minus the footer
        // top: 2000 and 1600 give 400. Otherwise it moves up past the footer's bottom edge: a top
        // of 1600 and a height of 200 give -1800.
        if (currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.ABOVE_TO_BELOW) {
            UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
            return uiInfo.mainViewHeight - footerBarLayoutInfo.getMarginTop().get();
        } else {
            return -(footerBarLayoutInfo.getMarginTop().get() + footerBarLayoutInfo
                    .getHeight().get());
        }
    }

    private int getDefaultTranslationY() {
        // Without a panel controller the holder stays at 0.
        if (areaPanelController != null) {
            Rect effectBarRect = BaseUiModel.from(getContext())
                    .getContainerRect(Location.EFFECT_BAR);
            float functionAreaBottom = areaPanelController.getFunctionAreaBottom();
            // deltaY is how far the effect bar's bottom lies below the function area's bottom, and
            // the result is the indicator bottom minus deltaY. Effect bar bottom 1800, function
            // area bottom 1500 and indicator bottom 200 give a deltaY of 300 and a result of -100.
            float deltaY = effectBarRect.bottom - functionAreaBottom;
            Logger.i(TAG,
                    "EffectBar rect bottom is " + effectBarRect.bottom + ","
                            + "FunctionArea bottom is " + functionAreaBottom);
            Rect indicatorRect = BaseUiModel.from(getContext())
                    .getContainerRect(Location.INDICATOR_BAR);
            return (int) (indicatorRect.bottom - deltaY);
        }
        return 0;
    }

    /**
     * display
     */
    @Override
    public void show() {
        // The title view is notified before it becomes visible, and the translation runs after
        // setVisibility so that its isShown check can pass.
        titleView.onShow();
        setVisibility(VISIBLE);
        setEffectBarHolderTranslationY();
        if (functionAreaMotionLayout != null) {
            // The function area stays visible during capture while the switcher shows; hide sets
            // this back to true.
            functionAreaMotionLayout.setShouldHideWhenCapture(false);
        }
    }

    /**
     * Hidden methods
     */
    @Override
    public void hide() {
        // This setVisibility call also reports the hidden state to the scroll bar listener.
        setVisibility(GONE);
        View effectBarHolder = getEffectBarHolder();
        // reset the effect bar holder position
        if (effectBarHolder != null) {
            effectBarHolder.setTranslationY(0);
        }
        if (functionAreaMotionLayout != null) {
            functionAreaMotionLayout.setShouldHideWhenCapture(true);
        }
        // Only a fully opaque view is made transparent; any other alpha value is left as it is.
        if (getAlpha() == 1.0f) {
            setAlpha(0.0f);
        }
    }
    @Override
    public void setValue(String value) {
        // no overriding
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener paraScrollbarChangedTracker) {
        this.scrollBarChangeListener = paraScrollbarChangedTracker;
    }

    @Override
    public boolean isNeedHideEffectBarOnCapture() {
        // Without an operator listener, all three hiding queries answer true.
        if (viewOperatorListener != null) {
            return viewOperatorListener.isNeedHideEffectBarOnCapture();
        }
        return true;
    }

    @Override
    public boolean isNeedHideEffectBarDelay() {
        if (viewOperatorListener != null) {
            return viewOperatorListener.isNeedHideEffectBarDelay();
        }
        return true;
    }

    @Override
    public boolean isNeedHideScrollBarOnTouch() {
        if (viewOperatorListener != null) {
            return viewOperatorListener.isNeedHideScrollBarOnTouch();
        }
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (scrollBarChangeListener != null) {
            // isShown also requires the view to be attached with every ancestor visible, so
            // VISIBLE under a hidden parent is reported as hidden.
            if (isShown()) {
                scrollBarChangeListener.onScrollBarShown(false);
            } else {
                scrollBarChangeListener.onScrollBarHidden(false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The UI service is looked up on each attach and detach; when there is none, the callbacks
        // are neither added nor removed.
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.addUiTypeCallback(uiTypeCallback);
            uiServiceInterface.addUiStyleChangedCallback(uiStyleChangedCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.removeUiTypeCallback(uiTypeCallback);
            uiServiceInterface.removeUiStyleChangedCallback(uiStyleChangedCallback);
        }
    }

    /**
     * Returns the collection of viewchangedviews
     */
    public List<Location> getChangedViewList(boolean isReObtain) {
        // With false, the last computed list is returned, and it starts empty. Callers get the
        // shared phoneViewList or filpViewList, or the immutable empty list, not copies.
        if (isReObtain) {
            hideViewList = getHideLocationViewList();
        }
        return hideViewList;
    }

    /**
     * Gets a list of partially hidden Locations for an interface
     */
    private List<Location> getHideLocationViewList() {
        // The phone UI type is checked before the flip style, so a context that matches both gets
        // the phone result.
        if (UiUtil.isPhoneUiType(getContext())) {
            return isFlipStentsVerticalSwitch() ? Collections
                    .emptyList() : phoneViewList;
        } else if (UiUtil.isFlipUiStyle(getContext())) {
            return filpViewList;
        }
        return Collections.emptyList();
    }

    private void initFunctionAreaPanel() {
        // The UI service is used here without a null check, so it must be available when this task
        // runs.
        PanelControllerInterface panelController = ActivityUtil.getUiService(getContext()).getPanelController();
        if (panelController instanceof FunctionAreaPanelController) {
            areaPanelController = (FunctionAreaPanelController)
                    panelController;
            MotionLayout motionLayout = areaPanelController.getMotionLayout();
            if (motionLayout instanceof FunctionAreaMotionLayout) {
                functionAreaMotionLayout = (FunctionAreaMotionLayout) motionLayout;
            }
        }
    }
}
