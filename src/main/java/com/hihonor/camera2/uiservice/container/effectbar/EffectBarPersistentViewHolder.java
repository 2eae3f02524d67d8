/*
 * Hosts one effect "scroll bar" view at a time for a requested feature, showing it, hiding it and
 * laying it out for the current layout info and sensor orientation. showScrollBar lays the bar
 * out, checks the animation flags of the shared EffectBarAnimationController, adds the bar and its
 * preview listeners, animates it in and records it in shownScrollBar and shownFeature.
 * hideScrollBar either detaches the bar at once or starts a hide animation whose end callback,
 * onHideAnimationEnd, clears that state and calls the hide listener. While the holder has a
 * measured height and children, onMeasure hides the tip views, and the hide paths restore them.
 * For the video-switching entry, a main-looper handler hides the bar after a delay; touch-down and
 * hover-enter cancel it, and touch-up, cancel and hover-exit start it again.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import animation.BeautyTabAnimator;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaOverlapInterface;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.ConflictableRelativeLayout;
import com.hihonor.camera2.function.beauty.BeautyScrollBar;
import com.hihonor.camera2.function.bokehaperture.BokehApertureBar;
import com.hihonor.camera2.function.lightpainting.LightPaintingToggleGroupLayout;
import com.hihonor.camera2.function.luteffect.scrollbar.LutEffectImageScrollBar;
import com.hihonor.camera2.function.timelapsepro.view.TimeLapseToggleGroupLayout;
import com.hihonor.camera2.ui.customview.SelectorView;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.ui.functionview.FunctionSwitcherView;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.menu.item.scrollbar.RotateOptionImageScrollBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.UiLayoutManager;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.util.AnimatorManager;

import com.hihonor.camera2.api.uiservice.PanelControllerInterface;

import java.util.ArrayList;
import java.util.List;

public class EffectBarPersistentViewHolder extends ConflictableRelativeLayout
        implements UiConfigInterface.ItemViewLayoutChangedListener, PreviewAreaOverlapInterface {
    private static final String TAG = "EffectBarPersistentViewHolder";

    /**
     * The bar now hosted, or null when nothing is shown; it is always set or cleared together with
     * shownFeature.
     */
    protected View shownScrollBar;

    /**
     * The last value given to notifyPreviewChanged, replayed to listeners registered in
     * showScrollBar; it stays null until the first notification.
     */
    protected PreviewAreaInfo previewAreaInfo;

    /**
     * Feature paired with shownScrollBar; touch and hover handling read it to decide on auto-hide,
     * and the hide paths read it for ZOOM handling.
     */
    protected FeatureId shownFeature;

    /**
     * Set only by onLayoutChanged; layoutScrollBar does nothing while it is null.
     */
    private LayoutInfo layoutInfo;

    /**
     * Feature of the latest showScrollBar call, stored before layout runs; unlike shownFeature it
     * is not cleared on hide, so layout choices and the LUT/template check keep following the last
     * request.
     */
    private FeatureId requestedFeature;

    /**
     * Only logged by hideScrollBarDelayed in this class.
     */
    private boolean isInRecording;

    /**
     * When true, the hide paths keep the panel's button conflict on and the motion layout
     * transition off, the same as in simple pattern.
     */
    private boolean isButtonConflictForced;

    /**
     * Conflict type passed with every setVisible call on the VisibleConflictable tip views.
     */
    protected int conflictType = 4;

    /**
     * Gets move(alpha) during ZOOM bar animations, but only while the function bar lies outside
     * the preview.
     */
    private PreviewAreaOverlapInterface.AnimationListener animationListener;

    /**
     * Shown bars, and ruler seek bars inside them, that implement PreviewChangedListener; contains
     * checks keep entries unique, and removePreviewListeners drops them when a bar leaves.
     */
    protected ArrayList<PreviewChangedListener> previewListeners = new ArrayList<>(10);

    /**
     * Auto-hide delay for the video-switching entry: 60000 ms when the extended disappearance time
     * setting is on, otherwise 5000 ms, fixed once when the class loads.
     */
    private static final long hideDelayMillis = CustomConfigurationUtil
            .getExtendUiControlDisappearanceTime() ? 60 * 1000 : 5 * 1000;

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private Handler handler;

    /**
     * Called with the hidden feature once a bar has been removed, on both the immediate and the
     * animated hide paths.
     */
    private OnScrollBarHideListener scrollBarHideListener;

    /**
     * Moves the beauty portrait tabs alongside the show and hide animations; onLayoutChanged feeds
     * it the layout info.
     */
    private final BeautyTabAnimator beautyTabAnimator = new BeautyTabAnimator();

    /**
     * Kept as one instance so each postDelayed can be cancelled later by removeCallbacks with the
     * same object.
     */
    private Runnable hideScrollBarRunnable = () -> hideScrollBarDelayed(this);

    /**
     * foot_view, looked up lazily and cached; it stays null when the context is not an Activity.
     */
    private View footView;

    private static final int BAR_MOVE_DISTANCE =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);

    /**
     * onMeasure acts only when the measured height differs from this; it starts at 0, so a first
     * measure at height 0 changes nothing.
     */
    protected int lastMeasuredHeight = 0;

    /**
     * Held in a field as well as registered with the panel controller; it returns true unless the
     * requested feature is a LUT or template one.
     */
    private PanelControllerInterface.ForbidAnimatorListener forbidAnimatorListener;

    /**
     * Shared controller from the camera environment; its running flags decide whether show and
     * hide calls go ahead.
     */
    EffectBarAnimationController scrollBarAnimator;

    public EffectBarPersistentViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler must exist before any show, touch or hover event posts or cancels the
        // auto-hide runnable.
        handler = new Handler(Looper.getMainLooper());
        forbidAnimatorListener = () -> isNotLutOrTemplateFeature(this);
        scrollBarAnimator = ActivityUtil.getCameraEnvironment(context).get(EffectBarAnimationController.class);
        // The context must provide a camera environment and a UI service, since both are queried
        // here without null checks.
        ActivityUtil.getUiService(context).getPanelController().setForbidAnimatorListener(forbidAnimatorListener);
    }

    /**
     * Counterpart of the hiding in onMeasure: it makes the intelligence scene and the AI tip
     * holder visible again, while the bottom tip view is handled by onMeasure alone.
     */
    private void restoreTipViews() {
        View intelligenceScene = null;
        ViewGroup toastContainer = null;
        if (getContext() instanceof Activity) {
            intelligenceScene = ((Activity) getContext()).findViewById(R.id.intelligence_scene);
            toastContainer = ((Activity) getContext()).findViewById(R.id.master_ai_tip_holder);
        }
        if (intelligenceScene != null && intelligenceScene instanceof VisibleConflictable) {
            ((VisibleConflictable) intelligenceScene).setVisible(true, conflictType);
        }
        if (toastContainer != null) {
            toastContainer.setVisibility(View.VISIBLE);
        }
    }

    public final View getShownScrollBar() {
        return this.shownScrollBar;
    }

    public final void setScrollBarHideListener(OnScrollBarHideListener onScrollBarHideListener) {
        this.scrollBarHideListener = onScrollBarHideListener;
    }

    /**
     * Shows the given scroll bar in the effect bar.
     *
     * @param isNeedAnimation whether the show animation is played
     * @return true if the scroll bar is shown or its show animation is already running
     */
    @SuppressLint("NewApi")
    public boolean showScrollBar(View scrollBar, boolean isNeedAnimation, final FeatureId feature) {
        Logger.d(TAG, "showScrollBar: " + scrollBar);
        // Stored before layoutScrollBar, which reads it to pick margins and the translation
        // offset.
        this.requestedFeature = feature;
        // Layout runs even when the checks below reject the show.
        layoutScrollBar(scrollBar);
        // Cancels any pending auto-hide so it cannot remove the bar about to be shown; the
        // video-switching branch below posts it again.
        handler.removeCallbacks(hideScrollBarRunnable);

        // A value-animator hide in progress blocks the show; onHideAnimationEnd clears this flag.
        if (scrollBarAnimator.isDoValueAnimatorHideRunning()) {
            Logger.d(TAG, "showScrollBar: isDoValueAnimatorHideRunning is running");
            return false;
        }

        if (scrollBarAnimator.getIsAlphaAniHideRunning()
                || scrollBarAnimator.getHideScrollBarAnimator().isRunning()) {
            Logger.d(TAG, "showScrollBar: hide animation is running");
            return false;
        }

        // A show already animating counts as success and is not restarted.
        if (scrollBarAnimator.getIsAlphaAniShowRunning()
                || scrollBarAnimator.getShowScrollBarAnimator().isRunning()) {
            return true;
        }

        // Only a non-null bar that is not on screen gets shown; otherwise control falls to the
        // end, so a call for a bar that is already visible hides the shown bar and returns false.
        if (scrollBar != null && !scrollBar.isShown()) {
            // A bar still attached from an earlier show is detached and its preview listeners
            // dropped, so it is added fresh and registered once.
            if (scrollBar.getParent() != null) {
                removeView(scrollBar);
                removePreviewListeners(scrollBar);
            }
            addView(scrollBar);
            // Without animation, the containers listed by a FunctionSwitcherView are hidden at
            // once; with animation, updateChangedViews fades them frame by frame instead.
            if (!isNeedAnimation && scrollBar instanceof FunctionSwitcherView) {
                FunctionSwitcherView view = (FunctionSwitcherView) scrollBar;
                List<Location> locationList = view.getChangedViewList(true);
                if (!CollectionUtil.isEmptyCollection(locationList)) {
                    for (Location location : locationList) {
                        ActivityUtil.getUiService(getContext()).hideContainer(location, "EffectBarLayout");
                    }
                }
            }

            // Newly registered preview listeners get the stored previewAreaInfo at once, so they
            // lay out against the current preview rather than waiting for the next change.
            boolean isRelayoutNeeded = false;
            if (scrollBar instanceof PreviewChangedListener) {
                PreviewChangedListener listener = (PreviewChangedListener) scrollBar;
                if (!previewListeners.contains(listener)) {
                    previewListeners.add(listener);
                }
                isRelayoutNeeded = true;
            }
            // findViewById also matches the bar itself, so a bar that is a ruler seek bar is found
            // here too; contains keeps it from being added twice.
            RulerSeekBar rulerSeekBar = scrollBar.findViewById(R.id.ruler_seek_bar);
            if (rulerSeekBar instanceof PreviewChangedListener) {
                if (!previewListeners.contains(rulerSeekBar)) {
                    previewListeners.add((PreviewChangedListener) rulerSeekBar);
                }
                isRelayoutNeeded = true;
            }
            if (isRelayoutNeeded) {
                notifyPreviewChanged(previewAreaInfo);
            }

            // Bars that implement ScrollBarInterface use their own show(); any other view just
            // becomes visible.
            boolean scrolledBar = scrollBar instanceof ScrollBarInterface;
            if (scrolledBar) {
                ((ScrollBarInterface) scrollBar).show();
            } else {
                scrollBar.setVisibility(View.VISIBLE);
            }
            // Another bar is already shown, so the two cross-fade; shownScrollBar keeps pointing
            // at the old bar until the fade-out ends.
            if (shownScrollBar != null) {
                scrollBarAnimator.doAlphaAnimationHide(shownScrollBar, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once faded out, the old bar leaves and the new one becomes the shown bar.
                        removeView(shownScrollBar);
                        removePreviewListeners(shownScrollBar);
                        shownScrollBar = scrollBar;
                        shownFeature = feature;
                    }
                });
                scrollBarAnimator.doAlphaAnimationShow(scrollBar);
            } else {
                // No bar was shown before, so the bar is recorded as shown right away, with an
                // optional entrance animation.
                if (isNeedAnimation) {
                    // In screen-read mode the translation entrance is skipped and only the alpha
                    // animation runs.
                    if (!AppUtil.isInScreenReadMode()) {
                        AnimatorManager.getInstance().showWithTranslation(scrollBar);
                    }
                    scrollBarAnimator.updateShowAnimatorParam(scrollBar);
                    // Beauty portrait: the subset and scale layout start at alpha 0 and
                    // onAlphaAnimationUpdate fades them in; the tabs move separately from the
                    // BeautyScrollBar start point, offset by this holder's translation, and this
                    // path casts the bar to BeautyScrollBar.
                    if (feature == FeatureId.BEAUTY_PORTRAIT) {
                        if (scrollBar.findViewById(R.id.beautify_subset).getAlpha() != 0.0f) {
                            scrollBar.findViewById(R.id.beautify_subset).setAlpha(0.0f);
                            scrollBar.findViewById(R.id.scale_layout).setAlpha(0.0f);
                        }
                        scrollBarAnimator.showScrollBarAnimator(
                                animation -> onAlphaAnimationUpdate(this, scrollBar, animation), feature);
                        Point startPoint = ((BeautyScrollBar) scrollBar).getTabsStartPoint();
                        beautyTabAnimator
                                .startShowAnimation(scrollBar.findViewById(R.id.beauty_portrait_layout_tabs),
                                        startPoint, (int) getTranslationX(), (int) getTranslationY());
                    } else {
                        // Other features fade the whole bar while the changed containers follow 1
                        // - alpha; at alpha 0.25, for example, those containers are at 0.75.
                        scrollBarAnimator.showScrollBarAnimator(animation -> {
                            float alpha = (float) animation.getAnimatedValue();
                            scrollBar.setAlpha(alpha);
                            updateChangedViews(scrollBar, 1 - alpha, true);
                            if (feature == FeatureId.ZOOM && animationListener != null
                                    && isFunctionBarOutsidePreview()) {
                                animationListener.move(alpha);
                            }
                        }, feature);
                    }
                    // Tells the bar, or the inner scroll bar of a toggle group layout, that its
                    // show animation has started.
                    if (scrolledBar) {
                        ((ScrollBarInterface) scrollBar).onScrollBarShowAnimatorStart();
                    }
                    if (scrollBar instanceof TimeLapseToggleGroupLayout) {
                        ((TimeLapseToggleGroupLayout) scrollBar).getScrollBar()
                                .onScrollBarShowAnimatorStart();
                    }
                    if (scrollBar instanceof LightPaintingToggleGroupLayout) {
                        RotateOptionImageScrollBar scrollBar2 = ((LightPaintingToggleGroupLayout) scrollBar)
                                .getScrollBar();
                        if (scrollBar2 != null) {
                            scrollBar2.onScrollBarShowAnimatorStart();
                        }
                    }
                }

                // Set at once even while the animation is still running, so a hide during the
                // entrance sees this bar as shown.
                this.shownScrollBar = scrollBar;
                this.shownFeature = feature;
            }
            // Only the video-switching entry auto-hides, and not in screen-read mode, where the
            // bar keeps focus instead.
            if (feature == FeatureId.VIDEO_SWITCHING_ENTRY && !AppUtil.isInScreenReadMode()) {
                handler.postDelayed(hideScrollBarRunnable, hideDelayMillis);
            }
            // The bar is made focusable so the focus request below can land on it.
            if (AppUtil.isInScreenReadMode()) {
                scrollBar.setFocusable(true);
                scrollBar.setFocusableInTouchMode(true);
                // The screen reader moves its focus to the new bar.
                scrollBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                scrollBar.requestFocus();
            }

            // The second argument tells the reporter whether the click led to a show (true) or to
            // the hide below (false).
            ReporterWrap.atCustomViewClick(feature, true);
            return true;
        }
        // Reached for a null bar or one already on screen; the hide is animated.
        hideScrollBar(true);
        ReporterWrap.atCustomViewClick(feature, false);
        return false;
    }

    /**
     * Hover-enter cancels the pending auto-hide and hover-exit starts it again for the
     * video-switching entry; every event is still passed on to super.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            if (shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY && !AppUtil.isInScreenReadMode()) {
                handler.postDelayed(hideScrollBarRunnable, hideDelayMillis);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
            handler.removeCallbacks(hideScrollBarRunnable);
        } else {
            Logger.pass();
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Same handling as for hover: the auto-hide timer is stopped while a finger is down and
     * started again on up or cancel, so it counts from the last touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(hideScrollBarRunnable);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY && !AppUtil.isInScreenReadMode()) {
                handler.postDelayed(hideScrollBarRunnable, hideDelayMillis);
            }
        } else {
            Logger.pass();
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Static target of the delayed runnable; the hide is skipped while the dual video guide still
     * needs the mode entry shown.
     */
    public static void hideScrollBarDelayed(EffectBarPersistentViewHolder viewHolder) {
        Logger.info(TAG,
                "hideScrollBarDelayed isInRecording:" + viewHolder.isInRecording
                + ", shownScrollbar:" + viewHolder.shownScrollBar);
        viewHolder.hideScrollBarIfNoGuide();
    }

    /**
     * Closes the bar the holder shows, as when the whole effect bar is hidden.
     */
    public final void collapse() {
        if (shownScrollBar != null) {
            hideScrollBar(true);
        }
    }

    /**
     * 隐藏功能滑块
     *
     * @param isNeedAnimation true表示需要渐隐渐现动画 false表示不需要动画
     */
    @SuppressLint("NewApi")
    public void hideScrollBar(boolean isNeedAnimation) {
        Logger.d(TAG, "hideScrollBar: isNeedAnimation=" + isNeedAnimation);
        // Returns while a value-animator hide is under way, so a second hide does not start on top
        // of it.
        if (scrollBarAnimator.isDoValueAnimatorHideRunning()) {
            Logger.d(TAG, "hideScrollBar: isDoValueAnimatorHideRunning is running");
            return;
        }
        // The same applies to an alpha hide or a running hide animator.
        if (scrollBarAnimator.getIsAlphaAniHideRunning()
                || scrollBarAnimator.getHideScrollBarAnimator().isRunning()) {
            return;
        }
        // The translation exit runs on both paths, with or without animation, unless screen-read
        // mode is on.
        if (!AppUtil.isInScreenReadMode()) {
            AnimatorManager.getInstance().hideWithTranslation(shownScrollBar);
        }
        // Tips are restored here only when a bar was removed at once; the animated path clears
        // this flag because onHideAnimationEnd restores them.
        boolean restoreTips = (shownScrollBar != null);
        if (shownScrollBar != null && !isNeedAnimation) {
            // A running show animator set is ended first, which jumps it to its final values
            // before the bar is detached.
            if (scrollBarAnimator.getShowScrollBarAnimatorSet() != null
                    && (scrollBarAnimator.getIsAlphaAniShowRunning()
                    || scrollBarAnimator.getShowScrollBarAnimatorSet().isRunning())) {
                scrollBarAnimator.getShowScrollBarAnimatorSet().end();
                Logger.d(TAG, "end showScrollBarAnimatorSet");
            }
            if (shownScrollBar instanceof ScrollBarInterface) {
                ((ScrollBarInterface) shownScrollBar).hide();
            } else {
                shownScrollBar.setVisibility(View.GONE);
            }

            removeView(shownScrollBar);
            // Brings back the containers that showScrollBar hid for a FunctionSwitcherView.
            showChangedContainers(shownScrollBar);
            removePreviewListeners(shownScrollBar);
            // For ZOOM, the motion layout transition and the panel's button conflict are set back
            // for the current pattern, and a displaced function bar is moved back with move(0).
            if (FeatureId.ZOOM.equals(shownFeature)) {
                FunctionAreaMotionLayout motionLayout =
                        (FunctionAreaMotionLayout) (((FunctionAreaPanelController) ActivityUtil.getUiService(
                                getContext()).getPanelController()).getMotionLayout());
                if (motionLayout != null) {
                    motionLayout.setTransitionEnable(!CameraUtil.isSimplePattern()
                            && !this.isButtonConflictForced);
                }
                ActivityUtil.getUiService(getContext()).getPanelController().setButtonConflict(
                        CameraUtil.isSimplePattern() || this.isButtonConflictForced, false);

                if (animationListener != null && isFunctionBarOutsidePreview()) {
                    animationListener.move(0);
                }
            }
            // The feature is captured before the state is cleared, so the listener is told what
            // was hidden and sees an empty holder.
            FeatureId hiddenFeature = shownFeature;
            this.shownScrollBar = null;
            this.shownFeature = null;
            if (scrollBarHideListener != null) {
                scrollBarHideListener.onScrollBarHide(hiddenFeature);
            }
        } else if (shownScrollBar != null) {
            FeatureId hiddenFeature = this.shownFeature;
            scrollBarAnimator.updateHideAnimatorParam(this.shownScrollBar);

            // suppressAutoHide is called on the LUT bar before its hide animation starts.
            if (hiddenFeature == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
                    && this.shownScrollBar instanceof LutEffectImageScrollBar) {
                ((LutEffectImageScrollBar) this.shownScrollBar).suppressAutoHide();
            }

            // Each frame of this hide is handled by onShowAnimationUpdate with the captured
            // feature, and the end callback finishes the removal.
            scrollBarAnimator.hideScrollBarAnimator(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onHideAnimationEnd(EffectBarPersistentViewHolder.this);
                    }
                },
                    animation -> onShowAnimationUpdate(this, hiddenFeature, animation), hiddenFeature);

            // The beauty tabs animate out from the same start point used when they were shown.
            if (hiddenFeature == FeatureId.BEAUTY_PORTRAIT) {
                Point startPoint = ((BeautyScrollBar) shownScrollBar).getTabsStartPoint();
                beautyTabAnimator
                        .startHideAnimation(shownScrollBar.findViewById(R.id.beauty_portrait_layout_tabs),
                                startPoint, (int) getTranslationX(), (int) getTranslationY());
            }

            // Tells the bar, or the inner scroll bar of a toggle group layout, that its hide
            // animation has started.
            if (this.shownScrollBar instanceof ScrollBarInterface) {
                ((ScrollBarInterface) this.shownScrollBar).onScrollBarHideAnimatorStart();
            }
            if (this.shownScrollBar instanceof LightPaintingToggleGroupLayout) {
                RotateOptionImageScrollBar scrollBar = this.shownScrollBar
                        instanceof LightPaintingToggleGroupLayout
                        ? ((LightPaintingToggleGroupLayout) this.shownScrollBar).getScrollBar() : null;
                if (scrollBar != null) {
                    scrollBar.onScrollBarHideAnimatorStart();
                }
            }
            if (this.shownScrollBar instanceof TimeLapseToggleGroupLayout) {
                ((TimeLapseToggleGroupLayout) this.shownScrollBar).getScrollBar()
                        .onScrollBarHideAnimatorStart();
            }
            restoreTips = false;
        }
        if (restoreTips) {
            restoreTipViews();
        }
        // Every call that gets past the running-hide checks cancels the pending auto-hide, even
        // when nothing was shown.
        handler.removeCallbacks(hideScrollBarRunnable);
    }

    /**
     * Mirrors the registration in showScrollBar: it removes the bar and its ruler seek bar from
     * previewListeners.
     */
    protected final void removePreviewListeners(View view) {
        if (view instanceof PreviewChangedListener) {
            previewListeners.remove((PreviewChangedListener) view);
        }
        RulerSeekBar rulerSeekBar = view.findViewById(R.id.ruler_seek_bar);
        if (rulerSeekBar instanceof PreviewChangedListener) {
            previewListeners.remove((PreviewChangedListener) rulerSeekBar);
        }
    }

    /**
     * The pending auto-hide is cancelled in every case, but the bar is hidden, without animation,
     * only for the video-switching or LP modes entry.
     */
    public void hideScrollBarIfVideoSwitching() {
        handler.removeCallbacks(hideScrollBarRunnable);
        if ((shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY
                || shownFeature == FeatureId.LP_MODES_ENTRY)
                && shownScrollBar != null) {
            hideScrollBar(false);
        }
    }

    @Override
    public final void setAnimationListener(PreviewAreaOverlapInterface.AnimationListener listener) {
        animationListener = listener;
    }

    public final void setInRecording(boolean z) {
        isInRecording = z;
    }

    public final void setButtonConflictForced(boolean z) {
        isButtonConflictForced = z;
    }

    /**
     * A missing platform service does not block the hide; only a guide that still needs the mode
     * entry does.
     */
    public final void hideScrollBarIfNoGuide() {
        PlatformService platformService = ActivityUtil.getCameraEnvironment(this.getContext()).get(
                PlatformService.class);
        if (platformService != null
                && platformService.getService(DualVideoGuideService.class).isNeedModeEntryShown()) {
            return;
        }
        hideScrollBar(true);
    }

    /**
     * Reverses the hiding done in showScrollBar: the list from getChangedViewList(false) is shown
     * with the same "EffectBarLayout" tag.
     */
    final void showChangedContainers(View scrollBar) {
        if (scrollBar instanceof FunctionSwitcherView) {
            FunctionSwitcherView view = (FunctionSwitcherView) scrollBar;
            List<Location> locationList = view.getChangedViewList(false);
            if (CollectionUtil.isEmptyCollection(locationList)) {
                return;
            }
            for (Location location : locationList) {
                ActivityUtil.getUiService(getContext()).showContainer(location, "EffectBarLayout");
            }
        }
    }

    /**
     * Does nothing until both a bar and layout info are present, so a show before the first
     * onLayoutChanged leaves the bar as laid out before.
     */
    private void layoutScrollBar(View scrollBar) {
        if (scrollBar != null && this.layoutInfo != null) {
            // Only the stents style moves the effect_bar view itself; that view must exist in the
            // Activity, since it is used without a null check.
            if (layoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS) {
                if (getContext() instanceof Activity) {
                    View effect = ((Activity) getContext()).findViewById(R.id.effect_bar);
                    ViewGroup.LayoutParams layoutParams = effect.getLayoutParams();
                    if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                        Logger.w(TAG, "effectLayoutParams is not LayoutParams");
                    } else {
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
                        // LUT and template features use the opposite edge: sensor 270 aligns to
                        // the top and 90 to the bottom, while other features align 90 to the top
                        // and 270 to the bottom; 0 and 180 keep the current rules.
                        if (isLutOrTemplateFeature()) {
                            if (layoutInfo.getSensorOrientation() == 270) {
                                rl.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            }

                            if (layoutInfo.getSensorOrientation() == 90) {
                                rl.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                        } else {
                            if (layoutInfo.getSensorOrientation() == 90) {
                                rl.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            }

                            if (layoutInfo.getSensorOrientation() == 270) {
                                rl.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                        }

                        // Second pass on the same params: width and side margins, keeping the
                        // current top and bottom margins.
                        if (getContext() instanceof Activity) {
                            effect = ((Activity) getContext()).findViewById(R.id.effect_bar);
                            layoutParams = effect.getLayoutParams();
                            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                                Logger.w(TAG, "layoutParams is not LayoutParams");
                            } else {
                                rl = (RelativeLayout.LayoutParams) layoutParams;

                                int topMargin = rl.topMargin;
                                int bottomMargin = rl.bottomMargin;

                                int screenWidth = AppUtil.getScreenWidth();
                                Rect previewRect = BaseUiModel.from(getContext()).getPreviewAreaRect().get();
                                FeatureId id = requestedFeature;
                                // LUT filter features at 90 or 270 take the view width from the
                                // current UI data with xlarge margins on both sides; at 0 or 180
                                // only the width changes and the side margins stay as they were.
                                if (id == FeatureId.FILTER_EFFECT_TOGGLE
                                        || id == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
                                        || id == FeatureId.PRO_MODE_LUT_EFFECT_FILTER) {
                                    if (layoutInfo.getSensorOrientation() == 270 || layoutInfo.getSensorOrientation() == 90) {
                                        rl.width = UiDataModel.getInstance().getCurrentUiData().getViewWidth();
                                        int leftMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge);
                                        int rightMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge);
                                        rl.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                                    } else {
                                        rl.width = this.layoutInfo.getViewLayoutInfo().getWidth().get();
                                    }
                                } else {
                                    // Every other feature takes the layout width and drops the
                                    // side margins to zero.
                                    rl.width = this.layoutInfo.getViewLayoutInfo().getWidth().get();
                                    rl.setMargins(0, topMargin, 0, bottomMargin);
                                }

                                if (getContext() instanceof Activity) {
                                    effect = ((Activity) getContext()).findViewById(R.id.effect_bar);
                                    effect.setLayoutParams(rl);
                                }
                            }
                        }
                        // The updated params are applied whether or not the second pass ran.
                        effect = ((Activity) getContext()).findViewById(R.id.effect_bar);
                        effect.setLayoutParams(rl);
                    }
                }
                Logger.d(TAG, "translation:  may be can delete");
            }
            // Only these slider-style features are shifted by computeBarOffset; all others, and
            // other UI styles, are reset to no translation.
            FeatureId id = requestedFeature;
            if (id == FeatureId.BEAUTY_PORTRAIT
                    || id == FeatureId.BACK_SKIN_SMOOTH
                    || id == FeatureId.APERTURE_LEVEL
                    || id == FeatureId.BEAUTY_LEVEL
                    || id == FeatureId.MOVIE_BEAUTY_LEVEL
                    || id == FeatureId.MOVIE_BOKEH
                    || id == FeatureId.SLOW_MOTION_FPS_MORE
                    || id == FeatureId.DUAL_BEAUTY
                    || id == FeatureId.BOKEH_PORTRAIT_APERTURE
                    || id == FeatureId.TIME_LAPSE_INTERVAL
                    || id == FeatureId.TIME_LAPSE_PRO_ENTRY) {
                UiStyle uiStyle = UiDataModel.getInstance().getCurrentUiStyle();
                if (uiStyle == UiStyle.TAH_FULL) {
                    // only the vertical offset is adjusted here
                    if (layoutInfo.getSensorOrientation() == 0) {
                        setTranslationY(computeBarOffset());
                    } else if (layoutInfo.getSensorOrientation() == 180) {
                        setTranslationY(-computeBarOffset());
                    } else {
                        setTranslationY(0);
                    }
                } else if (uiStyle == UiStyle.PAD) {
                    if (layoutInfo.getSensorOrientation() == 90) {
                        setTranslationX(computeBarOffset());
                        setTranslationY(0);
                    } else if (layoutInfo.getSensorOrientation() == 270) {
                        setTranslationX(-computeBarOffset());
                        setTranslationY(0);
                    } else {
                        setTranslationX(0);
                        setTranslationY(layoutInfo.getSensorOrientation() == 0
                                ? computeBarOffset()
                                : -computeBarOffset());
                    }
                } else {
                    setTranslationX(0);
                    setTranslationY(0);
                }
            } else {
                setTranslationX(0);
                setTranslationY(0);
            }
            // Bars with a ruler, beauty bars and selectors lay out against the ruler location, set
            // in the shared layoutInfo only for these calls; BokehApertureBar and
            // FunctionSwitcherView get it only when they also meet this check.
            RulerSeekBar rulerSeekBar = scrollBar.findViewById(R.id.ruler_seek_bar);
            if (rulerSeekBar != null
                    || scrollBar instanceof BeautyScrollBar
                    || scrollBar instanceof SelectorView) {
                LayoutInfo.ElementLocation originalLocation = layoutInfo.getElementLocation();
                layoutInfo.setElementLocation(UiUtil
                        .getRulerLocation(getContext(), originalLocation));
                if (rulerSeekBar != null) {
                    rulerSeekBar.onLayoutChanged(layoutInfo);
                }
                if (scrollBar instanceof BeautyScrollBar) {
                    ((BeautyScrollBar) scrollBar).onLayoutChanged(layoutInfo);
                }
                if (scrollBar instanceof SelectorView) {
                    ((SelectorView) scrollBar).onLayoutChanged(layoutInfo);
                }
                if (scrollBar instanceof BokehApertureBar) {
                    ((BokehApertureBar) scrollBar).onLayoutChanged(layoutInfo);
                }
                if (scrollBar instanceof FunctionSwitcherView) {
                    ((FunctionSwitcherView) scrollBar).onLayoutChanged(layoutInfo);
                }
                // The original location is put back so the change does not leak into later
                // layouts; LightPaintingToggleGroupLayout is called afterwards and sees the
                // original location.
                layoutInfo.setElementLocation(originalLocation);
                if (scrollBar instanceof LightPaintingToggleGroupLayout) {
                    ((LightPaintingToggleGroupLayout) scrollBar).onLayoutChanged(layoutInfo);
                }
                // Returning here keeps these bars from also getting the generic listener call
                // below.
                return;
            }
            if (scrollBar instanceof UiConfigInterface.ItemViewLayoutChangedListener) {
                ((UiConfigInterface.ItemViewLayoutChangedListener) scrollBar).onLayoutChanged(layoutInfo);
                return;
            }
            Logger.pass();
        }
    }

    /**
     * Storing the info lets showScrollBar replay it to bars registered later.
     */
    public final void notifyPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        this.previewAreaInfo = previewAreaInfo;
        for (PreviewChangedListener listener : previewListeners) {
            listener.onPreviewChanged(previewAreaInfo);
        }
    }

    /**
     * Reacts only to a change in height. A non-zero height with children hides the intelligence
     * scene, the AI tip holder and the bottom tips; a zero height or no children shows only the
     * bottom tips again. For example, 0 to 120 hides them, 120 to 120 does nothing, and 120 to 0
     * brings back the bottom tips. Both branches cast the context to Activity.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IP_PARAMETER_IS_DEAD_BUT_OVERWRITTEN")
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentHeight = getMeasuredHeight();
        if (lastMeasuredHeight == currentHeight) {
            return;
        }
        lastMeasuredHeight = currentHeight;
        if (currentHeight != 0 && getChildCount() != 0) {
            View intelligenceScene = ((Activity) getContext())
                    .findViewById(R.id.intelligence_scene);
            if (intelligenceScene != null && intelligenceScene instanceof VisibleConflictable) {
                ((VisibleConflictable) intelligenceScene).setVisible(false, conflictType);
            }
            ViewGroup reference = ((Activity) getContext()).findViewById(R.id.master_ai_tip_holder);
            if (reference != null) {
                reference.setVisibility(GONE);
            }
            View bottomView = null;
            if (getContext() instanceof Activity) {
                bottomView = ((Activity) getContext()).findViewById(R.id.tips_bottom_view);
            }
            if (bottomView != null && bottomView instanceof VisibleConflictable) {
                ((VisibleConflictable) bottomView).setVisible(false, conflictType);
            }
        } else {
            View bottomView = ((Activity) getContext()).findViewById(R.id.tips_bottom_view);
            if (bottomView != null && bottomView instanceof VisibleConflictable) {
                ((VisibleConflictable) bottomView).setVisible(true, conflictType);
            }
        }
    }

    /**
     * The holder's visibility is also pushed to the shown bar, through show() and hide() when it
     * implements ScrollBarInterface.
     */
    @Override
    public final void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        View view = this.shownScrollBar;
        if (view != null) {
            if (view instanceof ScrollBarInterface) {
                if (isVisible) {
                    ((ScrollBarInterface) view).show();
                } else {
                    ((ScrollBarInterface) view).hide();
                }
            } else {
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getPriority() {
        return 3;
    }

    /**
     * Stores the layout, passes it to the tab animator and lays out again whatever bar is shown
     * now.
     */
    @Override
    public final void onLayoutChanged(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        beautyTabAnimator.updateLayoutInfo(layoutInfo);
        layoutScrollBar(this.shownScrollBar);
    }

    /**
     * Half of the space left after the slider width, measured along the preview, minus how far the
     * bar center sits from the preview center. Example: preview extent 2000 px, slider width 200
     * px and offset 0 give (2000 - 200) / 2 = 900 px.
     */
    private int computeBarOffset() {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        final float narrowTahHeightWidthRatio = 1.7777778f;

        int previewHeight;
        int previewOffset = 0;
        // A TAH_FULL UI that is not stents uses the preview at ratio 1.0; otherwise 0 and 180 use
        // 16:9, and 90 and 270 use the width of the 4:3 preview plus the effect bar's center
        // offset.
        boolean isNarrowTah = baseUiModel.getUiInfo().get().uiType == UiType.TAH_FULL
                && !UiUtil.isTahFullStents(getContext());
        if (isNarrowTah) {
            float tahUiLayoutRatio = 1.0f;
            previewHeight = baseUiModel.getPreviewAreaRect(tahUiLayoutRatio).height();
        } else {
            if (layoutInfo.getSensorOrientation() == 0 || layoutInfo.getSensorOrientation() == 180) {
                previewHeight = baseUiModel.getPreviewAreaRect(narrowTahHeightWidthRatio).height();
            } else {
                Rect previewRect = baseUiModel.getPreviewAreaRect(1.3333334f);
                previewHeight = previewRect.width();
                Rect barRect = baseUiModel.getContainerRect(Location.EFFECT_BAR, 90);
                previewOffset = (barRect.centerX() - previewRect.centerX());
            }
        }
        return (previewHeight - AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_width)) / 2 - previewOffset;
    }


    /**
     * True only on an outward-fold stents product in an Activity shown full screen, when
     * fast_function_bar is not fully inside the current preview; a null preview counts as inside.
     */
    private boolean isFunctionBarOutsidePreview() {
        if (!CustomConfigurationUtil.isOutwardFoldProduct() || !UiUtil.isTahFullStents(getContext())) {
            return false;
        }
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        float ratio = BaseUiModel.from(getContext()).getPreviewRatio();
        if (!FullscreenSizeUtil.isShownAsFullScreen(getContext(), ratio)) {
            return false;
        }
        ViewGroup view = ((Activity) getContext()).findViewById(R.id.fast_function_bar);
        Rect preview = BaseUiModel.from(getContext()).getCurrentPreviewAreaRect();
        if (preview != null) {
            // The rect is built from the view's left and top in its parent's coordinates and
            // compared with the preview rect as given.
            Rect effectBar = new Rect(view.getLeft(),
                    view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
            return !preview.contains(effectBar);
        }
        return false;
    }

    /**
     * Reads requestedFeature, so the answer follows the latest show request even after that bar
     * has been hidden.
     */
    private boolean isLutOrTemplateFeature() {
        return requestedFeature == FeatureId.FILTER_EFFECT_TOGGLE
                || requestedFeature == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
                || requestedFeature == FeatureId.PRO_MODE_LUT_EFFECT_FILTER
                || requestedFeature == FeatureId.VLOG_TEMPLATE
                || requestedFeature == FeatureId.STORY_TEMPLATE
                || requestedFeature == FeatureId.PORTRAIT_STYLE;
    }

    /**
     * Frame update for the beauty portrait show: the subset and scale layout take the animated
     * alpha, and the changed containers take 1 - alpha.
     */
    public static void onAlphaAnimationUpdate(EffectBarPersistentViewHolder holder,
            View barView, ValueAnimator animator) {
        if (barView == null || animator == null) {
            return;
        }
        float alpha = (float) animator.getAnimatedValue();
        barView.findViewById(R.id.beautify_subset).setAlpha(alpha);
        barView.findViewById(R.id.scale_layout).setAlpha(alpha);
        holder.updateChangedViews(barView, 1 - alpha, true);
    }

    /**
     * Frame update for the hide animation; it stops once shownScrollBar is null, for example after
     * an immediate hide.
     */
    public static void onShowAnimationUpdate(EffectBarPersistentViewHolder holder,
            FeatureId feature, ValueAnimator animator) {
        if (holder.shownScrollBar == null || animator == null) {
            return;
        }
        float alpha = (float) animator.getAnimatedValue();
        View barView;
        // For beauty portrait, only the subset and scale layout fade and the bar itself keeps its
        // alpha.
        if (feature == FeatureId.BEAUTY_PORTRAIT) {
            holder.shownScrollBar.findViewById(R.id.beautify_subset).setAlpha(alpha);
            barView = holder.shownScrollBar.findViewById(R.id.scale_layout);
        } else {
            barView = holder.shownScrollBar;
        }
        barView.setAlpha(alpha);
        if (feature == FeatureId.ZOOM
                && holder.animationListener != null && holder.isFunctionBarOutsidePreview()) {
            holder.animationListener.move(alpha);
        }
        // isShow false picks the containers that come back as the bar fades out.
        holder.updateChangedViews(holder.shownScrollBar, 1 - alpha, false);
    }

    /**
     * Finishes an animated hide by detaching the bar, resetting its layout, clearing the state and
     * calling the hide listener; the tips, flag and button conflict below are handled even when no
     * bar was left.
     */
    public static void onHideAnimationEnd(EffectBarPersistentViewHolder holder) {
        if (holder.shownScrollBar != null) {
            if (holder.shownScrollBar instanceof ScrollBarInterface) {
                ((ScrollBarInterface) holder.shownScrollBar).hide();
            } else {
                holder.shownScrollBar.setVisibility(View.GONE);
            }

            if (holder.shownScrollBar != null
                    && holder.shownScrollBar instanceof BeautyScrollBar) {
                ((ScrollBarInterface) holder.shownScrollBar).hide();
            }

            // The motion layout is touched only while a function environment exists.
            if (FeatureId.ZOOM.equals(holder.shownFeature)
                    && ActivityUtil.getUiService(holder.getContext()).getFunctionEnvironment() != null
            ) {
                FunctionAreaMotionLayout motionLayout = (FunctionAreaMotionLayout) (((FunctionAreaPanelController) ActivityUtil.getUiService(
                        holder.getContext()).getPanelController()).getMotionLayout());
                if (motionLayout != null) {
                    motionLayout.setTransitionEnable(!CameraUtil.isSimplePattern()
                            && !holder.isButtonConflictForced);
                }
            }
            holder.scrollBarAnimator.resetScrollBarLayout(holder.shownScrollBar, 0);
            Logger.d(TAG, "removeView valueAnimatorHide: " + holder.shownScrollBar);
            holder.removeView(holder.shownScrollBar);
            holder.removePreviewListeners(holder.shownScrollBar);
            FeatureId temp = holder.shownFeature;
            holder.shownFeature = null;
            holder.shownScrollBar = null;
            Logger.d(TAG, "onAnimationEnd: scrollBarHideListener" + holder.scrollBarHideListener);
            if (null != holder.scrollBarHideListener) {
                holder.scrollBarHideListener.onScrollBarHide(temp);
            }
        }
        holder.restoreTipViews();
        // Clearing this flag lets showScrollBar and hideScrollBar run again, since both return
        // early while it is set.
        holder.scrollBarAnimator.setDoValueAnimatorHideRunning(false);

        // Unlike the immediate ZOOM path, this call passes true as the second argument and runs
        // for every feature.
        ActivityUtil.getUiService(holder.getContext()).getPanelController().setButtonConflict(
                CameraUtil.isSimplePattern() || holder.isButtonConflictForced, true);
    }

    /**
     * Backs forbidAnimatorListener, taking the holder as a parameter.
     */
    public static boolean isNotLutOrTemplateFeature(EffectBarPersistentViewHolder holder) {
        return !holder.isLutOrTemplateFeature();
    }

    /**
     * Posts the delayed hide's work to the main-looper handler, so it runs on the UI thread.
     */
    static void postConditionVariableRunnable(EffectBarPersistentViewHolder holder) {
        holder.handler.post(
                () -> hideScrollBarDelayed(holder));
    }

    /**
     * Applies only to FunctionSwitcherView under UiServiceImpl. ratio is 1 - alpha, so the
     * containers fade opposite to the bar.
     */
    private void updateChangedViews(View view, float ratio, boolean isShow) {
        // isShow selects which changed-view list to use: true for the show, false for the hide.
        if (view instanceof FunctionSwitcherView) {
            UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
            if (!(uiService instanceof UiServiceImpl)) {
                return;
            }
            UiLayoutManager uiLayoutManager = ((UiServiceImpl) uiService).getContainerManager();
            FunctionSwitcherView switcherView = (FunctionSwitcherView) view;
            List<Location> locationList = switcherView.getChangedViewList(isShow);
            if (CollectionUtil.isEmptyCollection(locationList)) {
                return;
            }
            for (Location location : locationList) {
                uiLayoutManager.updateLocationVisibility(ratio, location, "EffectBarLayout");
            }
        }
    }

    /**
     * Only when both the drag view inside the bar and foot_view exist is the bar made fully opaque
     * while those two go transparent; otherwise nothing changes.
     */
    public final void fadeDragView(View scrollBar) {
        if (scrollBar == null) {
            return;
        }
        final View dragView = scrollBar.findViewById(R.id.drag_view);
        Context mContext = getContext();
        if (footView == null) {
            if (mContext instanceof Activity) {
                footView = ((Activity) mContext).findViewById(R.id.foot_view);
            }
        }
        if (dragView != null && footView != null) {
            scrollBar.setAlpha(1f);
            dragView.setAlpha(0f);
            footView.setAlpha(0F);
        }
    }

    /**
     * 视频切换特殊隐藏逻辑
     */
    public final void setVideoSwitchingVisibility(float alpha, int visibility) {
        // Applies only while the video-switching entry is shown.
        if (shownFeature != FeatureId.VIDEO_SWITCHING_ENTRY) {
            return;
        }
        Context mContext = getContext();
        if (footView == null) {
            if (mContext instanceof Activity) {
                footView = ((Activity) mContext).findViewById(R.id.foot_view);
            }
        }
        // The bar takes the given visibility and alpha; foot_view takes the same visibility but
        // always alpha 0.
        if (shownScrollBar != null && footView != null) {
            shownScrollBar.setVisibility(visibility);
            shownScrollBar.setAlpha(alpha);
            footView.setVisibility(visibility);
            footView.setAlpha(0F);
        }
    }

    public interface OnScrollBarShowListener {
        void onScrollBarShow(FeatureId feature);
    }

    /**
     * 滑块收起监听
     */
    public interface OnScrollBarHideListener {
        void onScrollBarHide(FeatureId feature);
    }
}
