/*
 * Manages the time-lapse controls: a row with the duration toggle, and an interval scroll bar
 * whose value is written to the UI service as TIME_LAPSE_INTERVAL. Tapping the duration toggle
 * hides the interval panel and the toggle row, moves the duration content view into durationHolder
 * and fades it in. A touch down on the preview, or a user change on the interval bar, fades it out
 * again through hideAnimator. Duration value changes arrive through featureValueListener and
 * update the toggle icon and the accessibility announcement. The effect bar's show and hide
 * callbacks for the interval feature drive the scroll bar. attachServices must run before the view
 * is attached to a window, because the attach and detach callbacks call getBus() on
 * functionEnvironment without a null check.
 */
package com.hihonor.camera2.function.timelapsepro.view;

import formatter.ProTextFormatter;



import logging.DebugLogger;

import support.LogMessageBuilder;

import message.MessageBuilder;

import cameramode.CameraModeContext;



import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiLayoutManager;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.uiservice.widget.ex.ToggleExpandableView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import org.greenrobot.eventbus.Subscribe;

public class TimeLapseToggleGroupLayout extends LinearLayout implements ToggleExpandableView,
        UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener {
    private static final String TAG = "TimeLapseToggleGroupLayout";

    public static final int ZERO_VALUE = 0;

    private final Context context;

    /**
     * Created once in setupViews and reused after that; it stays null until setupViews has run on
     * the UI thread.
     */
    IntervalOptionImageScrollBar scrollBar;

    private FunctionEnvironmentInterface functionEnvironment;

    private UiServiceImpl uiService;

    private PreviewAreaInfo previewArea;

    /**
     * The last interval value reported by the scroll bar; it is only read back for the debug log
     * line.
     */
    private String currentInterval;

    RelativeLayout toggleHolder;

    /**
     * Holds durationView while the duration bar is expanded; its isShown() state is what
     * isDurationShown reports.
     */
    LinearLayout durationHolder;

    /**
     * Found on the first addContentView call for TIME_LAPSE_DURATION; that call skips its setup
     * once this is non-null, so the setup happens only once.
     */
    private FunctionalImageView durationIcon;

    private LinearLayout toggleBg;

    /**
     * The duration content view passed to addContentView; expandDuration moves it into
     * durationHolder.
     */
    private View durationView;

    private EffectBarLayout effectBar;

    public TimeLapseToggleGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Picks the toggle background again on every UI style change, because flip-stents style uses
     * the dark drawable.
     */
    private UiStyleChangedCallback uiStyleCallback = new UiStyleChangedCallback() {
        @Override
        public void onUiStyleChanged(UiStyle uiStyle, boolean isOrientationChanged) {
            initToggleBackground(TimeLapseToggleGroupLayout.this);
        }
    };

    /**
     * duration toggle show.
     */
    private ValueAnimator showAnimator;

    /**
     * duration toggle hide.
     */
    private ValueAnimator hideAnimator;

    /**
     * featureValueChangedListener
     */
    private UiServiceInterface.OnFeatureValueChangedListener featureValueListener =
            (newValue, showHightlight) -> onDurationValueChanged(this, newValue);

    /**
     * The effect bar calls this when the TIME_LAPSE_INTERVAL scroll bar is to be shown; it is
     * registered in setupViews.
     */
    private EffectBarPersistentViewHolder.OnScrollBarShowListener effectBarIntervalListener =
            feature -> showDurationScrollBar(this);

    /**
     * Registered as the effect bar's hide callback for TIME_LAPSE_INTERVAL; it collapses the
     * duration holder and hides the interval scroll bar.
     */
    private EffectBarPersistentViewHolder.OnScrollBarHideListener effectBarDurationListener =
            feature -> hideDurationScrollBar(this);

    /**
     * Initial setting for duration toggle and seek bar.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setupViews looks up child views, so it runs only after super.onFinishInflate has added
        // the inflated children.
        AppUtil.runOnUiThread(() -> setupViews(this));

        // Animator for show duration scroll bar.
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Both animators only drive durationHolder's alpha over 200 ms: from 0 to 1 on show, and
        // from 1 to 0 on hide.
        showAnimator.setDuration(200L);
        showAnimator.setInterpolator(DevkitUiUtil.getInterpolator(
                R.anim.cubic_bezier_interpolator_type_20_80));
        showAnimator.addUpdateListener(animator -> updateShowAlpha(this, animator));

        // Animator for hide duration scroll bar.
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(200L);
        hideAnimator.setInterpolator(DevkitUiUtil.getInterpolator(
                R.anim.cubic_bezier_interpolator_type_33_33));
        hideAnimator.addUpdateListener(animator -> updateHideAlpha(this, animator));
    }

    /**
     * attach UiServiceImpl and CameraModeContext instance to
     * TimeLapseToggleGroupLayout.
     */
    public void attachServices(UiServiceImpl uiServiceImpl,
            CameraModeContext function) {
        this.uiService = uiServiceImpl;
        this.functionEnvironment = function;
        // An existing scroll bar's adapter is released whenever new services are attached.
        if (scrollBar != null) {
            scrollBar.releaseAdapter();
        }
    }

    public void releaseServices() {
        if (scrollBar != null) {
            scrollBar.resetAdapter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d(TAG, "On attach to window.");
        super.onAttachedToWindow();
        // Preview touch and style callbacks are registered only when a UI service is attached; the
        // matching removal in onDetachedFromWindow has the same guard.
        if (uiService != null) {
            uiService.addPreviewTouchListener(previewTouchListener, TouchEventRank.TOGGLE_GROUP);
            uiService.addUiStyleChangedCallback(uiStyleCallback);
        }
        // The bus registration is needed for onOrientationChanged; because that subscriber is
        // sticky, the last posted OrientationChanged event is delivered at once on registration.
        functionEnvironment.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "On detached from window.");
        super.onDetachedFromWindow();
        if (uiService != null) {
            uiService.removePreviewTouchListener(previewTouchListener);
            uiService.removeUiStyleChangedCallback(uiStyleCallback);
        }
        functionEnvironment.getBus().unregister(this);
    }

    @Override
    public void addContentView(View toggle, View content, FeatureId featureId) {
        // Only scroll-bar toggles are handled, and of those only the duration feature; every other
        // feature is ignored.
        if (!(toggle instanceof ScrollBarToggle)) {
            return;
        }
        if (featureId == FeatureId.TIME_LAPSE_DURATION && durationIcon == null) {
            LinearLayout durationToggleLayout = toggleHolder.findViewById(R.id.toggle_layout);
            durationIcon =
                    toggleHolder.findViewById(R.id.toggle_duration);
            // Change the default duration icon.
            AppUtil.runOnUiThread(() -> refreshDurationIcon(this));
            if (toggleBg == null) {
                this.toggleBg = toggleHolder.findViewById(R.id.toggle_bg);
            }
            AppUtil.runOnUiThread(() -> applyToggleBackground(this));
            // onDurationToggleClicked acts only when the clicked view is a LinearLayout, which
            // this toggle_layout is.
            durationToggleLayout.setOnClickListener(toggleClickListener);
            this.durationView = content;
            durationIcon.setContentDescription(AppUtil.getString(R.string.keep_time_title));
        }
    }

    private View.OnClickListener toggleClickListener = view -> onDurationToggleClicked(this, view);

    private final View.OnTouchListener previewTouchListener = (view, event) -> onPreviewTouched(this, event);

    /**
     * Pass the new layout info to the interval scroll bar.
     */
    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        Logger.i(TAG, "onLayoutChanged");
        if (scrollBar != null) {
            scrollBar.updateLayout(layoutInfo);
        }
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(GlobalChangeEvent.OrientationChanged event) {
        // The tab bar position only depends on orientation in flip-stents style, so other styles
        // ignore the event.
        if (UiUtil.isFlipStentsUiStyle(context)) {
            updateTabBarPosition();
        }
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        // A null preview area is ignored, so the previous previewArea stays in use.
        if (previewAreaInfo == null) {
            return;
        }
        this.previewArea = previewAreaInfo;
        if (scrollBar != null) {
            scrollBar.setPreviewAreaInfo(previewAreaInfo);
        }
    }

    public static void expandDuration(TimeLapseToggleGroupLayout layout) {
        // Collapses the interval panel and the toggle row, so that only the duration bar is
        // visible.
        layout.scrollBar.hidePanel();
        // Hide the toggle layout
        layout.toggleHolder.setVisibility(View.GONE);
        // add duration view to duration holder
        layout.durationHolder.removeAllViews();
        // removeAllViews first detaches durationView if it is still in the holder from an earlier
        // expand; addView throws when the child already has a parent.
        layout.durationHolder.addView(layout.durationView);
        layout.durationHolder.setVisibility(View.VISIBLE);
        // A fade that is already running is left alone rather than restarted.
        if (layout.showAnimator != null && !layout.showAnimator.isRunning()) {
            layout.showAnimator.start();
        }
        // This runs after the holder is made visible so that isDurationShown sees it as shown and
        // the tab bar can be hidden in rotated flip-stents style.
        layout.updateTabBarPosition();
    }

    public static void hideDurationScrollBar(TimeLapseToggleGroupLayout layout) {
        Logger.d(TAG, "On scroll bar hide.");
        // The holder is hidden before updateTabBarPosition so that the tab bar is shown again.
        layout.durationHolder.setVisibility(View.GONE);
        layout.updateTabBarPosition();
        layout.scrollBar.hide();
    }

    public static void showDurationScrollBar(TimeLapseToggleGroupLayout layout) {
        Logger.d(TAG, "On scroll bar show.");
        layout.scrollBar.show();
        // Restores the toggle row that expandDuration set to GONE.
        if (layout.toggleHolder != null && layout.toggleHolder.getVisibility() == View.GONE) {
            layout.toggleHolder.setVisibility(View.VISIBLE);
        }
    }

    public static void onDurationToggleClicked(TimeLapseToggleGroupLayout layout, View view) {
        if (view instanceof LinearLayout) {
            Logger.d(TAG, "Clicked duration toggle hot view");
            VibrateUtil.doClick();
            if (layout.durationView != null) {
                // Gives the ruler seek bar the latest preview area before it is expanded; this is
                // null if onPreviewChanged has not yet delivered one.
                RulerSeekBar seekBar = layout.durationView.findViewById(R.id.ruler_seek_bar);
                if (seekBar != null) {
                    seekBar.onPreviewChanged(layout.previewArea);
                }
                AppUtil.runOnUiThread(() -> expandDuration(layout));
            }
        }
    }

    public static void applyToggleBackground(TimeLapseToggleGroupLayout layout) {
        if (layout.toggleBg != null) {
            // Flip-stents style uses the dark circle background; all other styles use the default
            // one.
            layout.toggleBg.setBackground(AppUtil.getDrawable(
                    UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                            ? R.drawable.bg_circle_button_dark : R.drawable.bg_circle_button));
        }
    }

    public static void updateShowAlpha(TimeLapseToggleGroupLayout layout, ValueAnimator animator) {
        // The cast holds because the animator was built with ofFloat.
        layout.durationHolder.setAlpha((Float) animator.getAnimatedValue());
    }

    public static void updateHideAlpha(TimeLapseToggleGroupLayout layout, ValueAnimator animator) {
        layout.durationHolder.setAlpha((Float) animator.getAnimatedValue());
    }

    public static void updateDurationIcon(TimeLapseToggleGroupLayout layout, String value) {
        if (layout.durationIcon != null) {
            layout.durationIcon.setImageDrawable(layout.getDurationDrawable(value));
        }
    }

    /**
     * Hide the duration seek bar on the first touch down on the preview and consume that touch.
     */
    public static boolean onPreviewTouched(TimeLapseToggleGroupLayout layout, MotionEvent event) {
        // Returns true for any down event while the duration bar is shown, even when the hide
        // animation is already running and is not restarted, so the touch is consumed either way.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isDurationShown(layout)) {
            Logger.d(TAG, "First preview touch and only hide duration seek bar");
            HideAnimatorListener listener = new HideAnimatorListener(layout);
            if (layout.hideAnimator != null && !layout.hideAnimator.isRunning()) {
                // Clearing the old listeners keeps a HideAnimatorListener from an earlier hide
                // from running again on this animation.
                layout.hideAnimator.removeAllListeners();
                layout.hideAnimator.addListener(listener);
                layout.hideAnimator.start();
            }
            return true;
        }
        return false;
    }

    static void startHideAnimator(TimeLapseToggleGroupLayout layout, Animator.AnimatorListener listener) {
        // The listener must be an AnimatorListenerAdapter; any other type throws
        // ClassCastException here.
        AnimatorListenerAdapter adapter = (AnimatorListenerAdapter) listener;
        if (layout.hideAnimator != null && !layout.hideAnimator.isRunning()) {
            layout.hideAnimator.removeAllListeners();
            layout.hideAnimator.addListener(adapter);
            layout.hideAnimator.start();
        }
    }

    /**
     * Only the duration feature gets a listener; any other feature id gets null.
     */
    public UiServiceInterface.OnFeatureValueChangedListener getFeatureChangedListener(FeatureId featureId) {
        if (featureId == FeatureId.TIME_LAPSE_DURATION) {
            return featureValueListener;
        }
        Logger.d(TAG, "featureId is " + featureId);
        return null;
    }

    public static void onDurationValueChanged(TimeLapseToggleGroupLayout layout, String result) {
        Logger.d(TAG, "On duration seek bar value change.");
        // The description is announced only in screen-read mode and only after addContentView has
        // supplied durationView.
        if (AppUtil.isInScreenReadMode() && layout.durationView != null) {
            if (layout.context != null) {
                layout.durationView.announceForAccessibility(
                        ProTextFormatter.getDurationDescription(layout.context, result));
            }
        }
        AppUtil.runOnUiThread(() -> updateDurationIcon(layout, result));
    }

    public static void refreshDurationIcon(TimeLapseToggleGroupLayout layout) {
        if (layout.durationIcon != null && layout.uiService != null) {
            // Reads the current duration with a null default; getDurationDrawable maps an unknown
            // value to the unlimited icon.
            String durationValue = layout.uiService.getFeatureValue(FeatureId.TIME_LAPSE_DURATION,
                    null);
            layout.durationIcon.setImageDrawable(layout.getDurationDrawable(durationValue));
            layout.postInvalidate();
        }
    }

    /**
     * Hide the tab bar while the duration bar is shown in the rotated flip stents style,
     * otherwise show it.
     */
    void updateTabBarPosition() {
        if (uiService == null) {
            return;
        }
        boolean isAimUiStyle = UiUtil.isFlipStentsUiStyle(context);
        // The layout counts as rotated only in flip-stents style with an orientation of 90 or 270;
        // for example 90 % 180 is 90, so it is rotated, while 180 % 180 is 0, so it is not.
        boolean isRotateState = isAimUiStyle && BaseUiModel.from(context).getCurrentOrientation() % 180 != 0;
        // The tab bar is hidden only when the layout is rotated, the tab bar is not fixed and the
        // duration holder is showing; in every other case it is shown.
        boolean isHideTabBar =
                isRotateState && !LogMessageBuilder.isTabBarFixed() && (isDurationShown(this));
        UiLayoutManager layoutInterface = uiService.getContainerManager();
        if (isHideTabBar) {
            layoutInterface.updateLocationVisibility(0f, Location.TAB_BAR, TAG);
        } else {
            layoutInterface.showLocation(Location.TAB_BAR, TAG);
        }
    }

    private Drawable getDurationDrawable(String key) {
        // A key with no entry in the duration icon map falls back to the unlimited-time icon.
        Integer value = ProTextFormatter.getDurationIcons().get(key);
        if (value == null) {
            value = R.drawable.ic_camera_time_unlimited;
        }

        return context.getDrawable(value);
    }

    /**
     * scroll bar set up.
     */
    public static void setupViews(TimeLapseToggleGroupLayout layout) {
        layout.durationHolder = layout.findViewById(R.id.duration_holder);
        layout.toggleHolder = layout.findViewById(R.id.toggle_holder);

        // The scroll bar is created only once; it gets the interval persister, which stores its
        // chosen value.
        if (layout.scrollBar == null) {
            layout.scrollBar = new IntervalOptionImageScrollBar(layout.context, layout.persister);
        }
        layout.addView(layout.scrollBar);
        layout.scrollBar.setOnScrollBarChangeListener(layout.scrollBarListener);
        // Loads the interval options into the scroll bar.
        layout.scrollBar.setData(ProTextFormatter.getIntervalOptions());

        // The effect bar can only be looked up through an Activity context; without one, the show
        // and hide listeners are never registered and an error is logged.
        if (layout.context instanceof Activity) {
            Activity activity = (Activity) layout.context;
            layout.effectBar = activity.findViewById(R.id.effect_bar);
        }
        if (layout.effectBar != null) {
            layout.effectBar.addScrollBarShowListener(FeatureId.TIME_LAPSE_INTERVAL,
                    layout.effectBarIntervalListener);
            layout.effectBar.addScrollBarHideListener(FeatureId.TIME_LAPSE_INTERVAL,
                    layout.effectBarDurationListener);
        } else {
            Logger.e(TAG, "inflate effect bar layout failed.");
        }
    }

    /**
     * get instance of IntervalOptionImageScrollBar.
     */
    public IntervalOptionImageScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * setup toggle layout background drawable.
     */
    static void initToggleBackground(TimeLapseToggleGroupLayout layout) {
        // Finds the background view lazily, for the case where a style change comes before
        // addContentView has set it.
        if (layout.toggleBg == null) {
            layout.toggleBg = layout.toggleHolder.findViewById(R.id.toggle_bg);
        }
        AppUtil.runOnUiThread(() -> applyToggleBackground(layout));
    }

    private final IntervalOptionImageScrollBar.Persister persister = new IntervalPersister();

    private OnScrollBarChangedListener scrollBarListener = new OnScrollBarChangedListener() {
        @Override
        public void onScrollBarShown(boolean isAnim) {
            Logger.i(TAG, "onScrollBarShown");
            if (scrollBar != null) {
                // Every time the bar is shown it restores the persisted interval; it scrolls to
                // that value only while the duration bar is hidden.
                scrollBar.setValue(persister.read());
                if (!isDurationShown(TimeLapseToggleGroupLayout.this)) {
                    scrollBar.scrollToCurrent();
                }
                if (functionEnvironment != null) {
                    functionEnvironment.getBus().post(new GlobalChangeEvent.ScrollBarShowEvent(true));
                }
            }
        }

        @Override
        public void onScrollBarHidden(boolean isAnim) {
            Logger.i(TAG, "onScrollBarHidden");
            // The hidden event is posted only while the duration holder is not showing.
            if (functionEnvironment != null && !isDurationShown(TimeLapseToggleGroupLayout.this)) {
                functionEnvironment.getBus().post(new GlobalChangeEvent.ScrollBarShowEvent(false));
            }
        }

        @Override
        public void onScrollBarValueChanged(@NonNull String newValue, boolean isUser) {
            DebugLogger.appendAndLog(MessageBuilder.build("onScrollBarValueChanged, newValue:", newValue,
                    " oldValue:"), currentInterval, TAG);
            // A user change on the interval bar fades out an open duration bar; changes not made
            // by the user leave it open.
            if (isUser) {
                AppUtil.runOnUiThread(() -> {
                    if (isDurationShown(TimeLapseToggleGroupLayout.this)) {
                        startHideAnimator(TimeLapseToggleGroupLayout.this,
                                new HideAnimatorListener(TimeLapseToggleGroupLayout.this));
                    }
                });
            }
            // The value is forwarded whether or not the user made the change.
            scrollBarValueChanged(TimeLapseToggleGroupLayout.this, newValue, isUser);
        }
    };

    static boolean isDurationShown(TimeLapseToggleGroupLayout layout) {
        // isShown is true only when the holder and all of its ancestors are visible and attached,
        // so it is false before setupViews has found the holder.
        return layout.durationHolder != null && layout.durationHolder.isShown();
    }

    static void scrollBarValueChanged(TimeLapseToggleGroupLayout layout, String newValue, boolean isUser) {
        Logger.i(TAG, "scrollBarValueChanged:" + newValue);
        // The value is recorded before it is sent, so the next log line reports it as the old
        // value.
        layout.currentInterval = newValue;
        if (layout.uiService != null) {
            layout.uiService.setFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, newValue, true, isUser);
        }
    }
}
