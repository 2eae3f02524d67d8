/*
 * Provides a horizontal scale bar view for dragging to a value between a minimum and a maximum.
 * While the user drags, it shows the translated value in a floating title that follows the thumb
 * and in a center tip, and it reports each changed value to the listener. Programmatic values
 * arrive through setValue. On attach it registers with the context's bus. Sticky narrow-border and
 * portrait-movie events then change titleMargin, padding and line spacing, and resetLayout
 * rebuilds the scale from them. The translator and listener must be set first, because setValue
 * and setVisibility call the listener without a null check.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.ScaleBar;
import com.hihonor.camera2.ui.element.WaveHorizontalBar;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import org.greenrobot.eventbus.Subscribe;

/**
 * Horizontal scale bar for picking a value in a range
 */
public class RangeValueScrollBar extends WaveHorizontalBar implements ScrollBarInterface {
    private static final float SCALE_BAR_OFFSET = 47.0f;

    /**
     * Starting value for currentValue, so the first drag compares against -1 and reports any value
     * other than -1.
     */
    private static final float MINUS_ONE = -1f;

    /**
     * Smallest gap in pixels kept between the follow title and each end of the bar when it is
     * clamped.
     */
    private static final int TITLE_MARGIN_START_END_MIN = AppUtil.dpToPixel(16);

    private static final String TAG = "RangeValueScrollBar";

    private OnScrollBarChangedListener onScrollBarChangeListener;

    private ShownValueTranslator shownValueTranslator;

    private UiServiceInterface uiService;

    private TextView waveTittle;

    private TextView followTittle;

    /**
     * Last value seen by moving, so the listener is called only when the dragged value changes.
     */
    private float currentValue = MINUS_ONE;

    /**
     * Keeps bus register and unregister paired when the view is attached and detached more than
     * once.
     */
    private boolean isHasRegister = false;

    private Bus bus;

    /**
     * Set on the first moving call of a drag so enterSlideMode fires once per drag; both touch
     * callbacks clear it.
     */
    private boolean isHasEnterSlideMode = false;

    /**
     * One-shot flag read by setValue; resetLayout clears it and setValue sets it back after one
     * use.
     */
    private boolean isNeedShow = true;

    /**
     * scroll bar titleMargin
     */
    private int titleMargin;

    /**
     * Distance at the left, Top, right, and bottom of the padding
     */
    private int originalPaddingLeft;

    private int originalPaddingBottom;

    private int originalPaddingTop;

    private int originalPaddingRight;

    /**
     * Construction method to set the font color for the scale, the control background,
     * and the initial value of the scale.
     *
     * @param context original
     */
    public RangeValueScrollBar(Context context) {
        super(context);
        // Looked up once here and may be null, so every use checks it first.
        this.uiService = ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
        initTheBus();
        // Height comes from an integer resource in dp, converted to pixels.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtil.dpToPixel(getResources().getInteger(R.integer.range_value_scrollbar_height)));
        setLayoutParams(params);
        setBackgroundColor(UiUtil.getBackgroundColor(true));

        // Base padding is kept so setPaddingLeftRight adds a margin to it instead of stacking
        // margins on each call.
        originalPaddingLeft = getPaddingLeft();
        originalPaddingBottom = getPaddingBottom();
        originalPaddingTop = getPaddingTop();
        originalPaddingRight = getPaddingRight();
    }

    /**
     * RangeValueScrollBar setLineSpaceRatio
     * setPaddingLeftRight(0)
     * titleMargin = 0
     *
     * @param rvsb RangeValueScrollBar
     */
    public static void resetPortraitMovieLayout(RangeValueScrollBar rvsb) {
        // Undoes what onPortraitMovieModeSwitch applies: line spacing 1, base padding, zero
        // titleMargin.
        rvsb.setLineSpaceRatio(1.0f);
        rvsb.setPaddingLeftRight(0);
        rvsb.titleMargin = 0;
    }

    /**
     * init EventBus
     */
    private void initTheBus() {
        Context context = getContext();
        // The bus is resolved only once. Only one ContextWrapper level is unwrapped, and if no
        // BusController is found bus stays null, which onAttachedToWindow needs to be non-null.
        if (bus == null) {
            if (context instanceof BusController) {
                bus = ((BusController) context).getBus();
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof BusController) {
                    bus = ((BusController) context).getBus();
                }
            } else {
                Logger.d(TAG, "Please check the type of context");
            }
        }
    }

    /**
     * Update follow title location
     */
    private void updataFollowTittleLocation() {
        // Centers the title on the thumb, for example position 200, bar left 40 and title width 60
        // give 210. The clamp keeps it between 16dp and the bar's right edge in the window, less
        // 16dp, half the title width and titleMargin.
        float followX = scaleBar.getPosition() + scaleBar.getLeft() - followTittle.getWidth() / 2;
        float position =
                Util.clamp(
                        followX,
                        TITLE_MARGIN_START_END_MIN,
                        DevkitUiUtil.getLocationInWindow(scaleBar).right
                                - TITLE_MARGIN_START_END_MIN
                                - followTittle.getWidth() / 2
                                - titleMargin);
        followTittle.setX(position);
    }

    /**
     * Interfaces used to change effects
     *
     * @param config menu configuration
     */
    @Override
    public void changed(@NonNull MenuConfiguration config) {
        // Configuration changes are passed straight to the inner scale bar.
        scaleBar.changed(config);
    }

    /**
     * Hide method of subclass instance
     */
    @Override
    public void hide() {
        // Goes through setVisibility so the listener is told the bar is hidden.
        setVisibility(GONE);
    }

    /**
     * Initialize the data for the scale
     *
     * @param pro scale parameters
     */
    public void init(@NonNull RangeValueScrollBarPro pro) {
        // Only the bar's own title label takes the title; the follow title gets its text from the
        // translated value.
        super.init(pro, false);
        if (null != waveTittle) {
            waveTittle.setText(pro.getTitle());
        }
    }

    /**
     * Initialize the layout of the zoom bar, add listeners, and bind data to the controls
     *
     * @param context Context
     */
    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.range_value_scale_layout, this, true);
        waveTittle = findViewById(R.id.wave_icon_value);
        followTittle = findViewById(R.id.tv_range_value_bar_follow_title);
        followTittle.setTextColor(UiUtil.getProductThemeColor());
        waveSeekBar = findViewById(R.id.wave_seek_bar_layout);
        scaleBar = findViewById(R.id.vertical_bar);
        // Kept horizontal and not mirrored in right-to-left languages, so low values stay on the
        // left.
        scaleBar.setNeedDoMirrorInRtlLanguage(false);
        scaleBar.setToVerticalLayout(false);
        scaleBar.setMovingListener(this);
        setOnTouchEvent(waveSeekBar);
    }

    /**
     * Called while the scale bar is being dragged
     *
     * @param scaleBar    Scale
     * @param currentSize Current Value
     */
    @Override
    public void moving(ScaleBar scaleBar, float currentSize) {
        // A null bar is ignored before any state changes, so slide mode is not entered.
        if (scaleBar == null) {
            return;
        }

        if (!isHasEnterSlideMode) {
            isHasEnterSlideMode = true;
            Logger.d(TAG, "enterSlideMode");
            UiServiceInterface uiServiceInterface =
                    ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
            if (uiServiceInterface != null) {
                uiServiceInterface.enterSlideMode();
            }
        }

        // The value is read from the bar rather than from currentSize.
        float value = scaleBar.getValue();
        String showValue = shownValueTranslator.getShowValue(value);
        if (uiService != null) {
            // The tip updates on every move, even when the value has not changed.
            uiService.showCenterTip(String.valueOf(showValue), TipType.BEAUTY_LEVEL);
        }
        // The listener is told with fromUser true, and the follow title text changes only on a new
        // value. Its position is updated on every move.
        if (onScrollBarChangeListener != null && currentValue != value) {
            onScrollBarChangeListener.onScrollBarValueChanged(String.valueOf(value), true);
            followTittle.setText(showValue);
        }
        updataFollowTittleLocation();
        currentValue = value;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isHasRegister) {
            // Throws if initTheBus found no bus.
            bus.register(this);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isHasRegister) {
            bus.unregister(this);
            isHasRegister = false;
        }

        // Posted so the default layout is restored after detaching finishes, ready for the next
        // attach.
        RangeValueScrollBar rangeValueScrollBar = this;
        rangeValueScrollBar.post(
                () -> resetPortraitMovieLayout(rangeValueScrollBar));
    }

    /**
     * Subscribe the full screen narrow border event
     *
     * @param event full screen narrow border event
     */
    @Subscribe(sticky = true)
    public void onFullScreenNarrowEvent(@NonNull GlobalChangeEvent.FullScreenNarrowEvent event) {
        // Being sticky, the latest event is also delivered when the view registers, so the margin
        // is applied on attach.
        Logger.i(TAG, "onFullScreenNarrowEvent " + event.getMarginWidth());
        titleMargin = event.getMarginWidth();
        resetLayout();
    }

    /**
     * Subscribe the portrait movie mode event
     *
     * @param event portrait movie mode event
     */
    @Subscribe(sticky = true)
    public void onPortraitMovieModeSwitch(@NonNull GlobalChangeEvent.PortraitMovieEvent event) {
        if (event.isEnable() && event.getPreviewLayoutSize().getWidth() != 0) {
            // Shrinks line spacing by both side margins, for example margin 100 on a preview width
            // of 1000 gives 1 - 200/1000 = 0.8. A zero width goes to the reset branch instead of
            // dividing by zero.
            float lineSpaceRatio = 1.0f - ((event.getMarginWidth() * 2.0f) / event.getPreviewLayoutSize().getWidth());

            // Layout changes are posted so they run on the view's message queue after the current
            // event handling.
            post(() -> {
                setLineSpaceRatio(lineSpaceRatio);
                setPaddingLeftRight(event.getMarginWidth());
                titleMargin = event.getMarginWidth();
            });
        } else {
            post(() -> {
                resetPortraitMovieLayout(this);
            });
        }
    }

    @Override
    public void onStartTouching(@NonNull ScaleBar scaleBar) {
        // Clearing the flag lets the next moving call enter slide mode again. The follow title is
        // positioned before it is made visible.
        isHasEnterSlideMode = false;
        waveTittle.setVisibility(GONE);
        updataFollowTittleLocation();
        followTittle.setVisibility(VISIBLE);
        float value = scaleBar.getValue();
        String showValue = shownValueTranslator.getShowValue(value);
        if (uiService != null) {
            uiService.showCenterTip(String.valueOf(showValue), TipType.BEAUTY_LEVEL);
        }
    }

    @Override
    public void onStopTouching(ScaleBar scaleBar) {
        // Undoes onStartTouching and any slide mode entered in moving, and hides the center tip.
        isHasEnterSlideMode = false;
        Logger.d(TAG, "exitSlideMode");
        UiServiceInterface uiServiceInterface =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);

        if (uiServiceInterface != null) {
            uiServiceInterface.exitSlideMode();
        }
        waveTittle.setVisibility(VISIBLE);
        followTittle.setVisibility(GONE);
        if (uiService != null) {
            uiService.hideCenterTip();
        }
    }

    /**
     * Reset the layout
     */
    public void resetLayout() {
        String logPrefix = "scaleBar reset layout ";
        Logger.d(TAG, logPrefix);
        int scaleBarWidth;
        int scaleBarMargin;
        // Picks the usable width per product type: full screen width on square foldables, a fixed
        // dimension with titleMargin as the margin on landscape products, and otherwise screen
        // width minus both title margins.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            scaleBarWidth = AppUtil.getScreenWidth();
            scaleBarMargin = AppUtil.getDimensionPixelSize(R.dimen.scroll_bar_margin);
        } else if (CustomConfigurationUtil.isLandScapeProduct()) {
            scaleBarWidth = AppUtil.getDimensionPixelSize(R.dimen.range_value_scale_dividing_hight);
            scaleBarMargin = titleMargin;
        } else {
            scaleBarWidth = AppUtil.getScreenWidth() - (titleMargin * 2);
            scaleBarMargin = AppUtil.getDimensionPixelSize(R.dimen.scroll_bar_margin);
        }
        // For example screen 1080, titleMargin 20 and margin 40 give 1040 - 80 = 960 pixels. With
        // line space 12 that is 80 steps, and a range of 0 to 100 gives a step of 1.25.
        scaleBarWidth = scaleBarWidth - (scaleBarMargin * 2);
        int scaleLineSpace = AppUtil.getDimensionPixelSize(R.dimen.scale_line_space);
        // A zero line space gives zero steps, and then no step value is set on the parameters.
        int stepCount = scaleLineSpace != 0 ? scaleBarWidth / scaleLineSpace : 0;
        Logger.d(TAG, "stepCount= " + stepCount);

        RangeValueScrollBarPro rangeValueScrollBarPro = new RangeValueScrollBarPro();
        // The bar's length along its horizontal axis goes in the height field.
        rangeValueScrollBarPro.setBarHeight(scaleBarWidth);
        rangeValueScrollBarPro.setRank(0);
        rangeValueScrollBarPro.setMinSize(valueMin);
        rangeValueScrollBarPro.setMidSize(valueMin);
        rangeValueScrollBarPro.setMaxSize(valueMax);
        rangeValueScrollBarPro.setStretchByWidth(false);
        // The current value is carried over so rebuilding the scale keeps the user's position.
        rangeValueScrollBarPro.setCurrentValue(getCurrentValue());
        if (stepCount != 0) {
            rangeValueScrollBarPro.setStepValue((valueMax - valueMin) / stepCount);
        }
        rangeValueScrollBarPro.setValueDescriptionType(0);
        rangeValueScrollBarPro.setDiffValue(0);
        // Calls the two-argument init directly, so the one-argument override does not run and the
        // title label keeps its text.
        init(rangeValueScrollBarPro, false);

        // With isNeedShow false, the next setValue passes false to setValueTo, so the scale is
        // updated without showing the bar, and then sets the flag back to true.
        isNeedShow = false;
        // This also notifies the listener with fromUser false.
        setValue(String.valueOf(getCurrentValue()));
        invalidate();
        if (null != scaleBar) {
            scaleBar.invalidate();
        }
    }

    /**
     * Set the line scale ratio of scaleBar
     *
     * @param lineSpaceRatio line scale  ratio
     */
    public void setLineSpaceRatio(float lineSpaceRatio) {
        this.scaleBar.setLineSpaceRatio(lineSpaceRatio);
    }

    /**
     * Set listeners for numeric changes
     *
     * @param listener numeric listener
     */
    @Override
    public void setOnScrollBarChangeListener(
            OnScrollBarChangedListener listener) {
        this.onScrollBarChangeListener = listener;
    }

    /**
     * set padding to the ScaleBar
     *
     * @param titleMargin the margin of scaleBar
     */
    public void setPaddingLeftRight(int titleMargin) {
        // Adds to the saved base padding, so repeated calls set the margin rather than accumulate
        // it.
        setPadding(
                originalPaddingLeft + titleMargin,
                originalPaddingTop,
                originalPaddingRight + titleMargin,
                originalPaddingBottom);
    }

    /**
     * setShownValueTranslator to the ScaleBar
     *
     * @param shownValueTranslator shownValueTranslator
     */
    public void setShownValueTranslator(ShownValueTranslator shownValueTranslator) {
        this.shownValueTranslator = shownValueTranslator;
    }

    /**
     * set title to the ScaleBar
     *
     * @param title title
     */
    public void setTitle(String title) {
        // A null title is ignored and the previous text stays.
        if (null != title) {
            waveTittle.setText(title);
        }
    }

    /**
     * Setting data values in a text box
     *
     * @param value data value
     */
    @Override
    public void setValue(String value) {
        // Without a translator, the value is dropped and the listener is not called.
        if (shownValueTranslator == null) {
            return;
        }
        try {
            // Non-numeric text throws NumberFormatException here, before anything changes, and is
            // only logged. A null value throws NullPointerException, which is not caught.
            float newValue = Float.valueOf(value);
            followTittle.setText(shownValueTranslator.getShowValue(newValue));
            if (!isNeedShow) {
                setValueTo(Float.valueOf(value), false);
                isNeedShow = true;
            } else {
                setValueTo(Float.valueOf(value), true);
            }
            // fromUser is false here, unlike moving, so listeners can tell programmatic changes
            // from drags.
            onScrollBarChangeListener.onScrollBarValueChanged(value, false);
        } catch (NumberFormatException ex) {
            Logger.e(TAG, " float parse exception " + ex.getMessage());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        ViewParent viewParent = getParent();
        // Reports shown only when this view is VISIBLE and its parent is a View that is shown. Any
        // other visibility or parent reports hidden.
        if (viewParent instanceof View && (visibility == VISIBLE) && ((View) viewParent).isShown()) {
            onScrollBarChangeListener.onScrollBarShown(true);
        } else {
            onScrollBarChangeListener.onScrollBarHidden(true);
        }
    }

    /**
     * Show method of subclass instance
     */
    @Override
    public void show() {
        // Routed through setVisibility so the listener hears of the change.
        setVisibility(VISIBLE);
    }

    /**
     * This value is converted to the displayed value, for example, tv range value bar
     */
    public interface ShownValueTranslator {
        /**
         * Obtains the value to be displayed based on e.
         *
         * @param e data to be processed
         * @return Value displayed
         */
        String getShowValue(float e);
    }
}
