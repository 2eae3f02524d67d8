/*
 * A time-lapse control strip with three toggles: shooting interval, recording duration and a pro
 * menu, plus an auto button. addContentView fills the interval and duration toggles and the
 * content view each one shows. When both exist, it adds the pro menu toggle as the third entry.
 * Clicking a toggle moves the selection dot and either swaps the view in the child holder or opens
 * the pro menu. A pending runnable closes the pro menu after HIDE_DELAY_MS, and touches on the
 * menu, a show or an auto click restart that timer. The strip also listens to the effect bar's
 * TIME_LAPSE_MANUAL_PARAMETER scroll bar. On show it reveals the strip and moves the effect bar
 * down. On hide it restores the layout and closes the menu.
 */
package com.hihonor.camera2.ui.menu.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.widget.ex.ToggleExpandableView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the handlers is selectedIndex, which indexes toggleWithDotViews, and
 * isProMenuShow, which mirrors whether showProMenu or hideProMenu ran last. Every view change is
 * routed through AppUtil.runOnUiThread, so callers may come from other threads.
 */
public class ToggleGroupLayout extends LinearLayout implements ToggleExpandableView {
    /**
     * The constant REPORT_DURATION_NAME.
     */
    private static final String REPORT_DURATION_NAME = "duration";

    /**
     * The constant REPORT_INTERVAL_NAME.
     */
    private static final String REPORT_INTERVAL_NAME = "interval";

    /**
     * The constant REPORT_PRO_NAME.
     */
    private static final String REPORT_PRO_NAME = "pro";

    /**
     * The constant HIDE_DELAY_MS.
     */
    private static final long HIDE_DELAY_MS = ConstantValue.TIME_OF_SHOW_TO_DISMISS;

    /**
     * The constant TAG.
     */
    private static final String TAG = ToggleGroupLayout.class.getSimpleName();

    /**
     * The constant TOGGLE_COUNT.
     */
    private static final int TOGGLE_COUNT = 3;

    /**
     * The constant TOGGLE_TYPE_PRO_MENU.
     */
    private static final int TOGGLE_TYPE_PRO_MENU = 1;

    /**
     * The constant TOGGLE_TYPE_SEEK_BAR.
     */
    private static final int TOGGLE_TYPE_SEEK_BAR = 0;

    /**
     * The Handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The Auto btn.
     */
    private FunctionalImageView btnAuto;

    /**
     * The Auto btn state changed listeners.
     */
    private List<AutoBtnStateChangedListener> autoBtnStateChangedListeners = new ArrayList<>(10);

    /**
     * The Child holder view.
     */
    private LinearLayout childHolderView;

    /**
     * The Effect bar layout.
     */
    private EffectBarLayout effectBarLayout;

    /**
     * The Indicator bar.
     */
    private IndicatorBar indicatorBar;

    /**
     * The Interval toggle.
     */
    private ToggleWithDotView intervalToggle;

    /**
     * The Is pro menu show.
     */
    private boolean isProMenuShow = false;

    /**
     * Built-in listener that notifyAutoBtnStateChanged calls before any registered listener. It
     * turns the auto state into feature values on the ui service, so the camera settings follow
     * the button.
     */
    private AutoBtnStateChangedListener autoBtnStateChangedListener = new AutoBtnStateChangedListener() {
        @Override
        public void onStateChanged(boolean isActivated) {
            if (uiService == null) {
                Logger.e(TAG, "Ui service is null, return.");

                return;
            }

            // Activating sets the interval to "AUTO" and also writes a fixed duration value.
            // Deactivating only resets the interval to "15" and leaves the duration as the user
            // last had it.
            if (isActivated) {
                uiService.setFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, "AUTO");
                uiService.setFeatureValue(FeatureId.TIME_LAPSE_DURATION, "\u221e");
            } else {
                uiService.setFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, "15");
            }
        }
    };

    /**
     * The Selected index.
     */
    private int selectedIndex = 0;

    /**
     * The Child view map.
     */
    private Map<ToggleWithDotView, View> viewChildViewMap;

    /**
     * The Time keep toggle.
     */
    private ToggleWithDotView timeKeepToggle;

    /**
     * The Toggle auto layout.
     */
    private LinearLayout toggleAutoLayout;

    /**
     * The Toggle holder view.
     */
    private LinearLayout toggleHolderView;

    /**
     * The Toggle views.
     */
    private List<ToggleWithDotView> toggleWithDotViews;

    /**
     * The Ui service.
     */
    private UiServiceImpl uiService;

    /**
     * The Context.
     */
    private Context context;

    /**
     * The Pro menu toggle.
     */
    private ToggleWithDotView proMenuToggle;

    /**
     * The Pro menu layout.
     */
    private ProMenuLayout proMenulayout;

    /**
     * Handed out by getFeatureValueChangedListener for TIME_LAPSE_DURATION. It forwards the new
     * value to manualParameterValueChangedListener and drops the activation flag.
     */
    private UiServiceInterface.OnFeatureValueChangedListener durationValueChangedListener;

    /**
     * Handed out for TIME_LAPSE_INTERVAL and forwarded through notifyIntervalChanged in the same
     * way.
     */
    private UiServiceInterface.OnFeatureValueChangedListener intervalValueChangedListener;

    /**
     * Registered on the effect bar for TIME_LAPSE_MANUAL_PARAMETER. The feature argument is passed
     * on but never affects what is shown.
     */
    private EffectBarPersistentViewHolder.OnScrollBarShowListener onScrollBarShowListener;

    private EffectBarPersistentViewHolder.OnScrollBarHideListener onScrollBarHideListener;

    /**
     * Keeps the pro menu open while a finger is on it, by cancelling and later re-posting
     * hideProMenuDelayed.
     */
    private ProMenuLayout.ProMenuTouchListener proMenuTouchListener;

    /**
     * Posted on the main-looper handler with HIDE_DELAY_MS. Each poster removes it first, so at
     * most one copy is pending at a time.
     */
    private Runnable hideProMenuDelayed;

    /**
     * Registered with the ui service at TouchEventRank.TOGGLE_GROUP while the view is attached. It
     * returns false in every branch, so it never reports a preview touch as handled.
     */
    private OnTouchListener previewTouchListener;

    /**
     * Optional receiver of interval and duration changes. It may stay null, and both notify
     * methods check for that.
     */
    private TimeLapseTipsView.ManualParameterValueChangedListener
        manualParameterValueChangedListener;

    /**
     * The Toggle on click listener.
     */
    private View.OnClickListener toggleOnClickListener;

    /**
     * Instantiates a new Toggle group layout.
     *
     * @param context the context
     */
    public ToggleGroupLayout(Context context) {
        super(context);

        // Listeners are created before context is stored. That is harmless because no lambda reads
        // context until an event or a UI task runs later.
        initListeners();
        this.context = context;
    }

    /**
     * Instantiates a new Toggle group layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ToggleGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
        this.context = context;
    }

    /**
     * Instantiates a new Toggle group layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the default style attribute
     */
    public ToggleGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initListeners();
        this.context = context;
    }

    /**
     * Creates the listeners and containers shared by all constructors.
     */
    private void initListeners() {
        // Every listener object is created once per instance, so the same reference can later be
        // passed to add and remove calls and still match.
        this.intervalValueChangedListener = (value, isActivated) -> notifyIntervalChanged(value, isActivated);
        this.durationValueChangedListener =
            (value, isActivated) -> notifyRecordDurationChanged(value, isActivated);
        // Keys are the toggles and values are the content views they show. The pro menu toggle is
        // stored with a null value because it has no inline view.
        this.viewChildViewMap = new HashMap<ToggleWithDotView, View>(3);
        this.toggleWithDotViews = new ArrayList<ToggleWithDotView>(TOGGLE_COUNT);

        // EffectBarLayout显示回调
        this.onScrollBarShowListener = feature -> handleFeatureValueChanged(feature);

        // EffectBarLayout隐藏回调
        this.onScrollBarHideListener = feature -> AppUtil.runOnUiThread(() -> handleScrollBarHide());

        // ProMenuLayout touch回调
        this.proMenuTouchListener = new ProMenuLayout.ProMenuTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                // A null event leaves the pending hide unchanged.
                if (ev == null) {
                    return;
                }

                int action = ev.getActionMasked();

                // Pressing cancels the countdown so the menu cannot vanish under the finger.
                // Releasing or cancelling starts a full new HIDE_DELAY_MS counted from the moment
                // of release.
                if (action == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(hideProMenuDelayed);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(hideProMenuDelayed);
                    handler.postDelayed(hideProMenuDelayed, HIDE_DELAY_MS);
                }
            }
        };

        // 隐藏proMenuLayout的runnable
        this.hideProMenuDelayed = () -> {
            // By the time this runs, hideProMenu may already have run from another path. The flag
            // check avoids calling the layout twice.
            Logger.d(TAG, "Hide pro menu runnable run, isProMenuShow: " + isProMenuShow);

            if (isProMenuShow) {
                hideProMenu();
            }
        };

        // 预览区touch监听
        this.previewTouchListener = (v, ev) -> {
            Logger.d(TAG, "Preview touch listener run, isProMenuShow: " + isProMenuShow);

            // Touches reported for the toggle strip itself do not close the pro menu, so tapping a
            // toggle does not fight the menu.
            if (v == toggleHolderView) {
                return false;
            }

            if (isProMenuShow) {
                hideProMenu();
            }

            return false;
        };

        // Anything other than a ToggleWithDotView is ignored. The click vibrates at once, and the
        // selection runs on the UI thread.
        this.toggleOnClickListener = v -> {
            if (!(v instanceof ToggleWithDotView)) {
                Logger.e(TAG, "Clicked view is not ToggleButtonWithDotView");
                return;
            }
            VibrateUtil.doClick();
            AppUtil.runOnUiThread(() -> selectToggleViewNow(v));
        };
    }

    /**
     * 创建全部toggle对应的view
     *
     * @param effectBar the scroll bar toggle
     * @param view   the view
     * @param featureId the feature id
     */
    @Override
    public void addContentView(View effectBar, View view, FeatureId featureId) {
        // Each feature is bound only once, because a second call for the same feature finds its
        // toggle field already set. The order of these calls sets the order in toggleWithDotViews.
        // For example, interval then duration gives indices 0 and 1, and the pro menu toggle gets
        // 2.
        if (effectBar == null) {
            return;
        }

        if (!(effectBar instanceof ScrollBarToggle)) {
            return;
        }

        // Needs toggleHolderView to be bound already, which happens in the UI task posted by
        // onFinishInflate. The effectBar is cast safely because of the ScrollBarToggle check
        // above.
        if (featureId == FeatureId.TIME_LAPSE_INTERVAL && intervalToggle == null) {
            intervalToggle = toggleHolderView.findViewById(R.id.toggle_interval);

            intervalToggle.setType(TOGGLE_TYPE_SEEK_BAR);
            intervalToggle.setToggleIcon(((ScrollBarToggle)effectBar).getIcon());

            intervalToggle.setOnClickListener(toggleOnClickListener);
            intervalToggle.setContentDescription(
                AppUtil.getString(R.string.interval_tips_title));
            intervalToggle.setReportName(REPORT_INTERVAL_NAME);

            viewChildViewMap.put(intervalToggle, view);
            toggleWithDotViews.add(intervalToggle);
        }

        if (featureId == FeatureId.TIME_LAPSE_DURATION && timeKeepToggle == null) {
            timeKeepToggle = toggleHolderView.findViewById(R.id.toggle_keep_time);

            timeKeepToggle.setType(TOGGLE_TYPE_SEEK_BAR);
            timeKeepToggle.setToggleIcon(((ScrollBarToggle)effectBar).getIcon());
            timeKeepToggle.setOnClickListener(toggleOnClickListener);

            viewChildViewMap.put(timeKeepToggle, view);
            timeKeepToggle.setContentDescription(AppUtil.getString(R.string.film_duration_title));
            timeKeepToggle.setReportName(REPORT_DURATION_NAME);

            toggleWithDotViews.add(timeKeepToggle);
        }

        // The key count reaches 2 only after both the interval and duration entries exist. The pro
        // menu entry is added third, which brings the list to TOGGLE_COUNT entries, and the null
        // check stops it being added again.
        if (viewChildViewMap.keySet().size() == 2 && proMenuToggle == null) {
            proMenuToggle = toggleHolderView.findViewById(R.id.toggle_pro_menu);

            proMenuToggle.setType(TOGGLE_TYPE_PRO_MENU);
            proMenuToggle.setToggleIcon(context.getDrawable(R.drawable.camera_icsvg_hncamera_pro));

            proMenuToggle.setOnClickListener(toggleOnClickListener);
            proMenuToggle.setContentDescription(
                AppUtil.getString(R.string.capture_mode_professional2));
            proMenuToggle.setReportName(REPORT_PRO_NAME);

            // A null view is acceptable here because showChildView never adds a view for
            // TOGGLE_TYPE_PRO_MENU.
            viewChildViewMap.put(proMenuToggle, null);
            toggleWithDotViews.add(proMenuToggle);
        }
    }

    /**
     * Gets the feature value changed listener.
     *
     * @param featureId the feature id
     * @return the feature value changed listener
     */
    public UiServiceInterface.OnFeatureValueChangedListener getFeatureValueChangedListener(FeatureId featureId) {
        // Only the two time-lapse features have listeners. Any other id is logged and gets null.
        if (featureId == FeatureId.TIME_LAPSE_INTERVAL) {
            return intervalValueChangedListener;
        } else if (featureId == FeatureId.TIME_LAPSE_DURATION) {
            return durationValueChangedListener;
        } else {
            Logger.d(TAG, "featureId is " + featureId);
        }

        return null;
    }

    /**
     * hide toggleHolderView
     */
    public void hideToggleHolderView() {
        // The change is deferred to the UI thread, so it can be called from any thread.
        AppUtil.runOnUiThread(() -> hideToggleHolderViewNow());
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d(TAG, "On attach to window.");

        super.onAttachedToWindow();

        // The preview listener is registered only if setUiService ran before attachment. A service
        // set later takes effect at the next attach.
        if (uiService != null) {
            uiService.addPreviewTouchListener(previewTouchListener, TouchEventRank.TOGGLE_GROUP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "On detached from window.");

        super.onDetachedFromWindow();

        // The pending hide is cancelled first so it cannot run after detach. An open menu is then
        // closed right away, and the preview listener is removed so the service holds no stale
        // reference.
        if (null != handler) {
            handler.removeCallbacks(hideProMenuDelayed);
        }

        if (isProMenuShow) {
            hideProMenu();
        }

        if (uiService != null) {
            uiService.removePreviewTouchListener(previewTouchListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // View binding runs as a posted UI task, so the fields below stay null until it executes.
        // If either lookup fails, the task returns early, and childHolderView and the external
        // layouts stay unbound.
        AppUtil.runOnUiThread(() -> {
            super.onFinishInflate();

            // 绑定toggle控件
            toggleHolderView = findViewById(R.id.toggle_holder_view);

            if (toggleHolderView == null) {
                Logger.e(TAG, "inflate toggle holder view failed.");

                return;
            }

            toggleAutoLayout = toggleHolderView.findViewById(R.id.toggle_auto);

            if (toggleAutoLayout == null) {
                Logger.e(TAG, "inflate toggle auto layout failed.");

                return;
            }

            btnAuto = toggleAutoLayout.findViewById(R.id.toggle_button);

            if (btnAuto != null) {
                Drawable drawable = AppUtil.getThemeContext().getDrawable(R.drawable.btn_camera_public_auto);
                btnAuto.setImageDrawable(drawable);
            }

            // Clicks on the whole auto layout, not only the image, toggle the auto state.
            toggleAutoLayout.setOnClickListener(v -> handleAutoToggleClickNow(v));

            childHolderView = findViewById(R.id.child_view_holder);

            // The external lookup starts only after the local views are bound.
            inflateExternalLayout();
        });
    }

    /**
     * Add auto btn state changed listener.
     *
     * @param autoBtnStateChangedListener the auto btn state changed listener
     */
    public void addAutoBtnStateChangedListener(
        AutoBtnStateChangedListener autoBtnStateChangedListener) {
        // Registering the same listener twice keeps one entry, because the list checks contains
        // before adding.
        if (!autoBtnStateChangedListeners.contains(autoBtnStateChangedListener)) {
            autoBtnStateChangedListeners.add(autoBtnStateChangedListener);
        }
    }

    /**
     * Remove auto btn state changed listener.
     *
     * @param autoBtnStateChangedListener the auto btn state changed listener
     */
    public void removeAutoBtnStateChangedListener(
        AutoBtnStateChangedListener autoBtnStateChangedListener) {
        // Removing a listener that was never added changes nothing.
        autoBtnStateChangedListeners.remove(autoBtnStateChangedListener);
    }

    /**
     * Sets manual parameter value changed listener.
     *
     * @param manualParameterValueChangedListener the manual parameter value changed listener
     */
    public void setManualParameterValueChangedListener(
        TimeLapseTipsView.ManualParameterValueChangedListener manualParameterValueChangedListener) {
        // Replaces any earlier receiver. Only one is kept.
        this.manualParameterValueChangedListener = manualParameterValueChangedListener;
    }

    /**
     * Sets the ui service.
     *
     * @param uiService the ui service
     */
    public void setUiService(UiServiceImpl uiService) {
        // Must be called before attachment so the preview listener is registered, and the auto
        // button needs it to write feature values.
        this.uiService = uiService;
    }

    /**
     * show toggleHolderView
     */
    public void showToggleHolderView() {
        // Only an INVISIBLE strip becomes visible (see makeToggleHolderVisibleNow).
        AppUtil.runOnUiThread(() -> makeToggleHolderVisibleNow());
    }

    /**
     * Update auto button state.
     *
     * @param isActivated the activated of auto
     */
    public void updateAutoButtonState(boolean isActivated) {
        // Updates only the button's look. Unlike a click, it does not notify any listener.
        AppUtil.runOnUiThread(() -> applyAutoButtonStateNow(isActivated));
    }

    /**
     * Hides the pro menu layout.
     */
    private void hideProMenu() {
        // Until findExternalLayouts has found the pro menu layout, both show and hide only log and
        // leave isProMenuShow unchanged.
        if (proMenulayout == null) {
            Logger.e(TAG, "pro menu layout is null");
            return;
        }
        Logger.d(TAG, "hide pro menu");
        proMenulayout.hideProMenu();

        isProMenuShow = false;

        // Cancelling here stops a later timer from hiding a menu that is already closed.
        handler.removeCallbacks(hideProMenuDelayed);
    }

    /**
     * to show pro menu layout
     */
    private void showProMenu() {
        // Each show restarts the countdown, so the menu closes HIDE_DELAY_MS after the latest show
        // unless a touch or an auto click extends it.
        if (proMenulayout == null) {
            Logger.e(TAG, "pro menu layout is null");
            return;
        }
        Logger.d(TAG, "show pro menu");
        proMenulayout.showProMenu();

        isProMenuShow = true;

        handler.removeCallbacks(hideProMenuDelayed);
        handler.postDelayed(hideProMenuDelayed, HIDE_DELAY_MS);
    }

    /**
     * Notify recordDuration changed.
     *
     * @param recordDuration the recordDuration
     * @param isActivated    the flag passed with the value change
     */
    private void notifyRecordDurationChanged(String recordDuration, boolean isActivated) {
        // The isActivated flag from the feature listener is not forwarded, only the value string.
        if (manualParameterValueChangedListener != null) {
            manualParameterValueChangedListener.onRecordDurationChanged(recordDuration);
        }
    }

    /**
     * Mirrors notifyRecordDurationChanged for the interval value.
     */
    private void notifyIntervalChanged(String interval, boolean isActivated) {
        if (manualParameterValueChangedListener != null) {
            manualParameterValueChangedListener.onIntervalChanged(interval);
        }
    }

    /**
     * Looks up the external layouts from the single thread executor.
     */
    private void inflateExternalLayout() {
        // The lookup goes through the single-thread executor and then back to the UI thread. So it
        // runs after the currently queued UI work, including the rest of inflation.
        HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(
            this::runExternalLayoutUiTask);
    }

    /**
     * Finds the pro menu layout and effect bar layout.
     */
    private void findExternalLayouts() {
        Logger.d(TAG, "Get pro menu layout and effect bar layout.");

        // The pro menu and effect bar live in the Activity's view tree, not under this layout, so
        // they are looked up from the Activity.
        proMenulayout = ((Activity)context).findViewById(R.id.pro_menu_layout);

        if (proMenulayout == null) {
            Logger.e(TAG, "inflate pro menu layout failed.");
        }
        if (proMenulayout != null) {
            // The touch listener is attached only when the pro menu layout was found.
            proMenulayout.addTouchListener(proMenuTouchListener);
        }
        if (context instanceof Activity) {
            effectBarLayout = ((Activity)context).findViewById(R.id.effect_bar);
        }

        // Both effect bar listeners are keyed to TIME_LAPSE_MANUAL_PARAMETER, so this strip
        // follows only that scroll bar's show and hide.
        if (effectBarLayout != null) {
            // 监听EffectBarLayout设置manualParameter对应的值
            effectBarLayout.addScrollBarShowListener(FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
                onScrollBarShowListener);

            // 监听EffectBarLayout隐藏事件
            effectBarLayout.addScrollBarHideListener(FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
                onScrollBarHideListener);
        } else {
            Logger.e(TAG, "inflate effect bar layout failed.");
        }
    }

    /**
     * run UI task for external layout
     */
    private void runExternalLayoutUiTask() {
        AppUtil.runOnUiThread(() -> findExternalLayouts());
    }

    /**
     * To show childView
     *
     * @param v the Toggle View
     */
    private void showChildView(ToggleWithDotView v) {
        // Each click is reported with the time-lapse pro mode name, the toggle's report name and
        // the back camera id, before the view is switched.
        ReporterWrap.atTimeLapseToggleClicked(
                "com.hihonor.camera2.mode.timelapse.TimeLapseProMode", v.getReportName(),
                ConstantValue.CAMERA_BACK_ID);

        // The pro menu toggle hides the child holder and opens the menu if it is closed. Any other
        // toggle closes the menu and swaps in the content view mapped to it.
        if (v.getType() == TOGGLE_TYPE_PRO_MENU) {
            childHolderView.removeAllViews();
            childHolderView.setVisibility(GONE);

            if (!isProMenuShow) {
                showProMenu();
            }
        } else {
            if (isProMenuShow) {
                hideProMenu();
            }

            childHolderView.removeAllViews();
            childHolderView.addView(viewChildViewMap.get(v));
            childHolderView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the toggle holder and the view of the selected toggle.
     *
     */
    private void handleScrollBarShow() {
        // Called on the UI thread through handleFeatureValueChanged.
        Logger.d(TAG, "On scroll bar show, selected index: " + selectedIndex);
        showToggleHolderView();

        // Except on the fold square full display configuration, the indicator bar is hidden and
        // the effect bar is moved down by the mode switcher height. For example, a height of 120
        // gives bottomMargin -120, which handleScrollBarHide sets back to 0.
        if (!CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            if (indicatorBar == null) {
                indicatorBar = ((Activity)context).findViewById(R.id.indicator_bar);
            }

            if (indicatorBar != null) {
                indicatorBar.setVisibility(GONE);
            }

            if (effectBarLayout == null) {
                effectBarLayout = ((Activity)context).findViewById(R.id.effect_bar);
            }

            if (effectBarLayout != null) {
                RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)effectBarLayout.getLayoutParams();
                layoutParams.bottomMargin = -DevkitUiUtil.getModeSwitcherHeight(context);
                effectBarLayout.setLayoutParams(layoutParams);
            }
        }

        // Needs at least selectedIndex + 1 registered toggles. selectedIndex starts at 0, so
        // addContentView must have added a toggle first.
        if (toggleWithDotViews.get(selectedIndex) == proMenuToggle) {
            if (childHolderView != null) {
                childHolderView.setVisibility(GONE);
            }

            // Unlike showChildView, this path calls showProMenu even when the menu is already
            // shown, which restarts its hide countdown.
            showProMenu();
            proMenuToggle.showDotView();
        } else {
            if (isProMenuShow) {
                // 隐藏proMenuLayout
                hideProMenu();
            }

            if (childHolderView != null) {
                childHolderView.removeAllViews();
                // Any index other than 0 that is not the pro menu is treated as the duration
                // toggle.
                final ToggleWithDotView toggleView =
                        selectedIndex == 0 ? intervalToggle : timeKeepToggle;
                childHolderView.addView(viewChildViewMap.get(toggleView));
                toggleView.showDotView();
                childHolderView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Handles the scroll bar show event of the given feature on the UI thread.
     *
     * @param featureId the featureId
     */
    private void handleFeatureValueChanged(FeatureId featureId) {
        // The feature id is not used. Every show event leads to the same refresh.
        AppUtil.runOnUiThread(() -> handleScrollBarShow());
    }

    /**
     * Restores the indicator bar and effect bar position when the scroll bar hides.
     *
     */
    private void handleScrollBarHide() {
        Logger.d(TAG, "On scroll bar hide.");

        // Both bars are looked up lazily, so a bar found here or in handleScrollBarShow is reused
        // by later calls.
        if (indicatorBar == null) {
            indicatorBar = ((Activity)context).findViewById(R.id.indicator_bar);
        }

        if (indicatorBar != null) {
            indicatorBar.setVisibility(VISIBLE);
        }

        if (effectBarLayout == null) {
            effectBarLayout = ((Activity)context).findViewById(R.id.effect_bar);
        }

        if (effectBarLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)effectBarLayout.getLayoutParams();
            // Puts back the zero margin that replaces the negative offset set in
            // handleScrollBarShow.
            layoutParams.bottomMargin = 0;
            effectBarLayout.setLayoutParams(layoutParams);
        }

        // Closing the scroll bar also closes the pro menu so the menu does not outlive the strip.
        if (isProMenuShow) {
            hideProMenu();
        }
    }

    private void hideToggleHolderViewNow() {
        // Only VISIBLE changes, and it becomes INVISIBLE, which keeps the strip's layout space. A
        // GONE strip is left as it is.
        if (toggleHolderView != null && toggleHolderView.getVisibility() == VISIBLE) {
            toggleHolderView.setVisibility(INVISIBLE);
        }
    }

    private void makeToggleHolderVisibleNow() {
        // Only INVISIBLE becomes VISIBLE, so a strip set GONE elsewhere stays hidden.
        if (toggleHolderView != null && toggleHolderView.getVisibility() == INVISIBLE) {
            toggleHolderView.setVisibility(VISIBLE);
        }
    }

    private void applyAutoButtonStateNow(boolean isActivated) {
        if (null != btnAuto) {
            // setActivated is called only when the state actually differs.
            if (isActivated != btnAuto.isActivated()) {
                btnAuto.setActivated(isActivated);
            }
        }
    }

    private void selectToggleViewNow(final View view) {
        // The bounds check covers a selectedIndex of -1 and an empty list, so only a real previous
        // selection loses its dot.
        if (selectedIndex >= 0 && (selectedIndex < toggleWithDotViews.size())) {
            toggleWithDotViews.get(selectedIndex).hideDotView();
        }
        ToggleWithDotView toggleView = (ToggleWithDotView)view;
        toggleView.showDotView();
        // indexOf returns -1 for a view that was never registered. The bounds check above then
        // skips hiding on the next click.
        selectedIndex = toggleWithDotViews.indexOf(toggleView);
        showChildView(toggleView);
    }

    private void onAutoButtonClickedNow() {
        // The pro menu countdown restarts before the null check, so even a failed auto click keeps
        // an open menu up for another HIDE_DELAY_MS.
        handler.removeCallbacks(hideProMenuDelayed);
        handler.postDelayed(hideProMenuDelayed, HIDE_DELAY_MS);
        if (btnAuto == null) {
            Logger.e(TAG, "Auto btn is null, return");
            return;
        }
        // The requested state is the opposite of the button's current look. For example, an
        // inactive button asks for true.
        notifyAutoBtnStateChanged(!btnAuto.isActivated());
    }

    private void handleAutoToggleClickNow(View view) {
        VibrateUtil.doClick();
        AppUtil.runOnUiThread(() -> {
            onAutoButtonClickedNow();
        });
    }

    private void notifyAutoBtnStateChanged(boolean isActivated) {
        // Order matters. The feature values are written first, then external listeners run, and
        // the button's look changes last. So listeners that read btnAuto.isActivated() still see
        // the old state.
        autoBtnStateChangedListener.onStateChanged(isActivated);

        for (AutoBtnStateChangedListener listener : autoBtnStateChangedListeners) {
            listener.onStateChanged(isActivated);
        }
        if (null != btnAuto) {
            btnAuto.setActivated(isActivated);
        }
        Logger.e(TAG, "Auto btn clicked, is activated: " + isActivated);
    }

    /**
     * Auto button state changed listener.
     */
    public interface AutoBtnStateChangedListener {
        /**
         * On state changed.
         *
         * @param isActivated the auto mode of btn is activated
         */
        void onStateChanged(boolean isActivated);
    }
}
