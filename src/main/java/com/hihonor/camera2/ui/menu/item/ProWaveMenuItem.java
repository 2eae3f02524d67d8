/*
 * Horizontal scale-bar control for a pro-mode value that stays in two-way sync with a
 * MenuConfiguration. changed() pushes values from outside into the ScaleBar, and
 * onScaleValueChanged() writes each bar value back through changeValue. initView picks one of two
 * display modes: text end labels with a floating value label, or plus/minus icons that move the
 * value in steps. In label mode, each user move writes a value label ending in K and a center tip,
 * places the label over the bar, then restarts a fade animation that brings back the end labels.
 * Slide mode on the UI service starts on the first move of a touch and ends when the touch stops.
 */
package com.hihonor.camera2.ui.menu.item;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.RangeConfigurationImpl;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.element.ScaleBar;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

/**
 * Pro white balance seek bar
 */
public class ProWaveMenuItem extends RelativeLayout implements ConfigurationView,
        MenuConfiguration.MenuConfigurationChangeListener, ScaleBar.MovingListener,
        SeekBarController, View.OnClickListener, ScaleBar.ScaleValueChangedListener {
    private static final String TAG = ProWaveMenuItem.class.getSimpleName();

    /**
     * Container of the bar; it gets a touch listener that consumes its events, and it takes the
     * value label text as its content description.
     */
    private View waveSeekBar;
    private ScaleBar scaleBar;

    private RotateImageView minusImage;
    private RotateImageView plusImage;

    protected TextView minText;
    protected TextView maxText;
    protected TextView valueText;
    /**
     * Number of valueStep increments that one plus or minus press moves; set in initView, default
     * 1.
     */
    protected int valuePlusMinusStepDiff;
    /**
     * Value distance of one step; it is given to the ScaleBar and multiplied by
     * valuePlusMinusStepDiff for button steps.
     */
    protected float valueStep;
    /**
     * Built once in the constructor; while it runs it shows the value label, and when it ends it
     * switches back to the end labels.
     */
    private AnimatorSet valueFadeOutAnim;

    /**
     * True only in label mode (both minus and plus strings present); onScaleValueChanged shows the
     * value label and center tip only when it is set.
     */
    private boolean isNeedShowSeekBarValue = false;

    private UiServiceInterface uiService;

    /**
     * Makes moving() call enterSlideMode only once per touch; cleared when a touch starts and when
     * it stops.
     */
    private boolean isHasEnterSlideMode = false;

    /**
     * Last configuration passed to changed(); it stays null until then, so bar changes are not
     * written back before the first call.
     */
    private MenuConfiguration menuConfiguration;
    protected RangeConfiguration rangeConfiguration;
    /**
     * Divisor that centers the value label on its computed position.
     */
    private static final int HALF_MEASURED = 2;
    private static final int SEMI_CIRCLE_DEGREE = 180;

    /**
     * Construct method
     * 
     * @param context context
     */
    public ProWaveMenuItem(Context context) {
        this(context, null);
    }

    /**
     * Construct method
     * 
     * @param context context
     * @param attrs attrs
     */
    public ProWaveMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct method
     * 
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public ProWaveMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Construct method
     * 
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public ProWaveMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // get service
        uiService = ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);

        LayoutInflater.from(context).inflate(R.layout.pro_wave_horizontal_bar, this, true);

        // get view
        waveSeekBar = findViewById(R.id.wave_seek_bar_layout);
        scaleBar = findViewById(R.id.scale_bar);
        valueText = findViewById(R.id.pro_seekbar_value);
        valueText.setTextColor(UiUtil.getProductThemeColor());
        minText = findViewById(R.id.pro_seekbar_value_begin);
        maxText = findViewById(R.id.pro_seekbar_value_end);
        minusImage = findViewById(R.id.wave_seek_bar_minus_image);
        plusImage = findViewById(R.id.wave_seek_bar_plus_image);

        // Horizontal bar; updateSeekBarValueLayout places the value label along the screen width
        // to match.
        scaleBar.setToVerticalLayout(false);
        // enable control by moving
        scaleBar.setMovingListener(this);
        // The listener consumes every event on the bar container and the two icons and acts only
        // on ACTION_UP, comparing the touched view with the two icons.
        setOnTouchEvent(waveSeekBar);
        setOnTouchEvent(minusImage);
        setOnTouchEvent(plusImage);
        // Built once and reused; showSeekBarValue restarts it on each user change.
        initValueFadeOutAnimation();
    }

    private void initValueFadeOutAnimation() {
        this.valueFadeOutAnim = UiUtil.getAnimatorSetWithInterpolate(R.anim.mwb_value_fade_out_animation, R.anim.cubic_bezier_interpolator_type_a);
        // The target is this whole item, so the loaded animators act on the control and not on
        // valueText alone.
        this.valueFadeOutAnim.setTarget(this);
        this.valueFadeOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setSeekBarTextVisibility(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, because Animator.cancel() calls onAnimationEnd after
                // onAnimationCancel; this restores the end labels.
                setSeekBarTextVisibility(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * With both minus and plus strings, text end labels replace the icons. Otherwise the icons
     * show the configured drawables and all three labels are GONE, so no value label ever appears.
     */
    private void initView(RangeConfigurationImpl rangeConfiguration) {
        String minString = rangeConfiguration.getMinusString();
        String maxString = rangeConfiguration.getPlusString();
        if (minString != null && maxString != null) {
            minText.setText(rangeConfiguration.getMinusString());
            maxText.setText(rangeConfiguration.getPlusString());
            minusImage.setVisibility(View.GONE);
            plusImage.setVisibility(View.GONE);
            isNeedShowSeekBarValue = true;
        } else {
            minText.setVisibility(View.GONE);
            maxText.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
            isNeedShowSeekBarValue = false;
            minusImage.setImageDrawable(rangeConfiguration.getMinusDrawable());
            plusImage.setImageDrawable(rangeConfiguration.getPlusDrawable());
        }
    }

    /**
     * Applies the configuration's value string inside one ScaleBar action; a string that is not a
     * float is logged and the bar keeps its value.
     */
    private void setValueFromConfiguration(MenuConfiguration menuConfiguration) {
        setOneActionStart();
        try {
            float value = Float.parseFloat(menuConfiguration.getValue());
            scaleBar.setValueTo(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getMessage());
        }
        setOneActionStop();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SF_SWITCH_FALLTHROUGH")
    private void setOnTouchEvent(View view) {
        // A touch on the bar container reaches the log branch, so its ACTION_UP only opens and
        // closes a ScaleBar action with no step.
        view.setOnTouchListener((touchView, touchEvent) -> {
            if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                scaleBar.setOneActionStart();
                if (touchView == minusImage) {
                    setValueByStep(-valuePlusMinusStepDiff);
                } else if (touchView == plusImage) {
                    setValueByStep(valuePlusMinusStepDiff);
                } else {
                    Logger.e(TAG, "Please check view to touch");
                }
                scaleBar.setOneActionStop();
            }
            return true;
        });
    }

    /**
     * true shows only the value label; false hides it and shows the two end labels.
     */
    private void setSeekBarTextVisibility(boolean isShowValue) {
        maxText.setVisibility(isShowValue ? View.GONE : View.VISIBLE);
        minText.setVisibility(isShowValue ? View.GONE : View.VISIBLE);
        valueText.setVisibility(isShowValue ? View.VISIBLE : View.GONE);
    }

    private void showSeekBarValue() {
        updateContentDescription();
        // Cancelling a running fade fires onAnimationEnd, which switches back to the end labels,
        // so the value label is shown again right after.
        if (this.valueFadeOutAnim != null && this.valueFadeOutAnim.isRunning()) {
            this.valueFadeOutAnim.cancel();
        }

        setSeekBarTextVisibility(true);
        // The label stays transparent until valueText is measured, since its position is not known
        // yet; updateSeekBarValueLayout later makes it opaque through setSeekBarAlpha(1).
        valueText.setAlpha(valueText.getMeasuredWidth() != 0 ? 1 : 0);
        if (this.valueFadeOutAnim != null) {
            // Restarting shows the value label at onAnimationStart and brings back the end labels
            // when the animation ends.
            this.valueFadeOutAnim.start();
        }
    }

    /**
     * Places valueText over the bar by setting its start margin from value times the scale line
     * spacing.
     */
    private void updateSeekBarValueLayout(int offset, int value) {
        // Before the first measure the width is 0 and the centering would be wrong, so the call is
        // posted again to the message queue until a width exists.
        if (valueText.getMeasuredWidth() == 0) {
            Logger.d(TAG, "to wait text width valid");
            post(() -> updateSeekBarValueLayout(offset, value));
            return;
        }
        setSeekBarAlpha(1);
        int minValue = AppUtil.getDimensionPixelSize(R.dimen.pro_bar_start_end_margin);
        int maxValue = AppUtil.getScreenWidth() - minValue - valueText.getMeasuredWidth();
        // Center of scale line value+1 after the start margin, minus half the label width.
        // Example: line space 10px, margin 40px, label 60px and value 20 give 21*10 - 30 + 40 =
        // 220.
        int currentValue = (value + 1) * AppUtil.getDimensionPixelSize(R.dimen.scale_line_space)
                - (valueText.getMeasuredWidth() / HALF_MEASURED) + AppUtil.getDimensionPixelSize(R.dimen.pro_bar_start_end_margin);
        // Clamped to [margin, screenWidth - margin - labelWidth]. With the numbers above on a
        // 1080px screen the range is [40, 980]; value 0 would give 20, which is raised to 40.
        if (currentValue < minValue) {
            currentValue = minValue;
        }
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }

        ViewGroup.LayoutParams layoutParams = valueText.getLayoutParams();
        // Only margin layout params can take the start margin; any other kind leaves the label
        // where it is.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(currentValue);
            valueText.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        scaleBar.changed(menuConfiguration);
        // Kept so that onScaleValueChanged can write bar changes back to this configuration.
        this.menuConfiguration = menuConfiguration;
        post(() -> setValueFromConfiguration(menuConfiguration));
    }

    @Override
    public void initView(ConfigurationView view, OptionView resIdProvider, MenuConfiguration menuConfiguration) {
        if (!(menuConfiguration instanceof RangeConfiguration)) {
            return;
        }
        RangeConfigurationImpl rangeConfiguration = (RangeConfigurationImpl) menuConfiguration;
        initView(rangeConfiguration);
        float minValue = 0;
        float maxValue = 0;
        // Reset before parsing, so a failed parse never keeps values from an earlier call.
        valueStep = 0;
        valuePlusMinusStepDiff = 0;
        float value = 0;
        // Missing strings default to 0, except the step and the plus/minus step count, which
        // default to 1. A parse failure keeps the values already parsed and leaves the rest at 0,
        // including the step.
        try {
            minValue = rangeConfiguration.getSeekBarMinSize() == null ? 0 :
                    Float.parseFloat(rangeConfiguration.getSeekBarMinSize());
            maxValue = rangeConfiguration.getSeekBarMaxSize() == null ? 0 :
                    Float.parseFloat(rangeConfiguration.getSeekBarMaxSize());
            valueStep = rangeConfiguration.getSeekBarStepValue() == null ? 1 :
                    Float.parseFloat(rangeConfiguration.getSeekBarStepValue());
            value = rangeConfiguration.getValue() == null ? 0 :
                    Float.parseFloat(rangeConfiguration.getValue());
            valuePlusMinusStepDiff = rangeConfiguration.getSeekBarDiffValue() == null ? 1 :
                    Integer.parseInt(rangeConfiguration.getSeekBarDiffValue());
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getMessage());
        }
        scaleBar.setBarHeight(AppUtil.getDimensionPixelSize(R.dimen.wave_bar_scale_length));
        scaleBar.setStretchByWidth(rangeConfiguration.getStretchByWidth());
        scaleBar.setOriginMinValue(minValue);
        scaleBar.setMinValue(minValue);
        // The minimum also serves as the mid value of the bar.
        scaleBar.setMidValue(minValue);
        scaleBar.setOriginMaxValue(maxValue);
        scaleBar.setMaxValue(maxValue);
        scaleBar.setValueStep(valueStep);
        scaleBar.setCurrentValue(value);
        scaleBar.setValueDescription(rangeConfiguration.getValueDescription());
        scaleBar.setValueDescriptionType(rangeConfiguration.getValueDescriptionType());
        // With this item registered, every bar value change reaches onScaleValueChanged and is
        // written back to the configuration.
        scaleBar.setScaleValueChangedListener(this);
        scaleBar.setMenuConfiguration(menuConfiguration);
        scaleBar.init(1);
        scaleBar.setNeedDoMirrorInRtlLanguage(true);
    }

    @Override
    public void showMoreView(ConfigurationView view) {
        // ignore
    }

    @Override
    public void hideMoreView(ConfigurationView view) {
        // ignore
    }

    @Override
    public void hide() {
        // ignore
    }

    /**
     * Method for get current value
     *
     * @return current value，float
     */
    public float getCurrentValue() {
        return scaleBar.getCurrentValue();
    }

    @Override
    public boolean isHandleEvent(MotionEvent motionEvent) {
        // Always true: every motion event counts as handled by this control.
        return true;
    }

    @Override
    public void setVisibleListener(VisibleListener visibleListener) {
        // ignore
    }

    @Override
    public void setActionListener(ActionListener actionListener) {
        // ignore
    }

    @Override
    public void setOnlySupportClick(boolean isOnlySupportClick) {
        // ignore
    }

    @Override
    public void setOnlySupportQuickChoiceSelected(boolean isOnlySupportQuickChoiceSelected) {
        // ignore
    }

    @Override
    public void setEnable(boolean enable) {
        // ignore
    }

    @Override
    public void moving(ScaleBar view, float valueSpan) {
        // Only the first moving callback of a touch enters slide mode; later callbacks in the same
        // touch do nothing.
        if (!isHasEnterSlideMode) {
            isHasEnterSlideMode = true;
            Logger.d(TAG, "enterSlideMode");
            // Looked up on each call instead of using the uiService field; a null service simply
            // skips the call.
            UiServiceInterface uiServiceInterface =
                    ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
            if (uiServiceInterface != null) {
                uiServiceInterface.enterSlideMode();
            }
        }
    }

    @Override
    public void onStartMoving(ScaleBar view) {
        // ignore
    }

    @Override
    public void onStartTouching(ScaleBar view) {
        // Re-arms moving() so that the next drag enters slide mode again.
        isHasEnterSlideMode = false;
    }

    @Override
    public void onStopTouching(ScaleBar view) {
        // Ends slide mode and clears the center tip that user moves show; this runs even when the
        // touch had no move.
        Logger.d(TAG, "exitSlideMode");
        isHasEnterSlideMode = false;
        UiServiceInterface uiServiceInterface =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
        if (uiServiceInterface != null) {
            uiServiceInterface.exitSlideMode();
        }
        if (uiService != null) {
            uiService.hideCenterTip();
        }
    }

    @Override
    public void switchLayout(LayoutInfo layoutInfo) {
        // ignore
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scaleBar.setOneActionStart();
        scaleBar.setOneActionStop();
    }

    @Override
    public void onScaleValueChanged(float value, int offset, int maxValue, boolean isUserAction) {
        if (menuConfiguration != null) {
            menuConfiguration.changeValue(String.valueOf(value));
        }

        // In label mode and for user moves only, label and tip show the value truncated to an int;
        // for example 5499.7 shows as 5499K on the label and 5499 in the tip.
        if (isNeedShowSeekBarValue && isUserAction) {
            Logger.d(TAG, "MWB: " + value);
            valueText.setText(LocalizeUtil.getLocalizeString("%d", (int) value) + "K");
            if (uiService != null) {
                uiService.showCenterTip(
                    LocalizeUtil.getLocalizeString("%d", (int) value),
                    TipType.PRO_MENU_THREE);
            }
            // The text is set before this call, because showSeekBarValue copies it into the
            // content descriptions.
            showSeekBarValue();
            updateSeekBarValueLayout(offset, maxValue);
        }
    }

    @Override
    public void onClick(View view) {
        scaleBar.setOneActionStart();
        if (view == minusImage) {
            setValueByStep(-valuePlusMinusStepDiff);
        } else if (view == plusImage) {
            setValueByStep(valuePlusMinusStepDiff);
        } else {
            Logger.e(TAG, "Please check view to click");
        }
        scaleBar.setOneActionStop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running fade fires onAnimationEnd, which restores the end labels; valueText
        // then ends up INVISIBLE instead of GONE.
        if (this.valueFadeOutAnim != null) {
            this.valueFadeOutAnim.cancel();
        }
        this.valueText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFrontCameraView(boolean isOpen) {
        //ScaleBar dont need respond
    }

    @Override
    public void slideBy(float value) {

    }

    @Override
    public void setValueChange(int value, boolean isByUser) {

    }

    /**
     * Copies the current value label text into both accessibility descriptions, and skips this
     * when any of the views is null.
     */
    protected void updateContentDescription() {
        boolean isConfigLegal = this.scaleBar != null && this.valueText != null;
        if (this.waveSeekBar != null && isConfigLegal) {
            this.waveSeekBar.setContentDescription(this.valueText.getText());
            this.scaleBar.setContentDescription(this.valueText.getText());
        }
    }

    @Override
    public void setOneActionStart() {
        scaleBar.setOneActionStart();
    }

    @Override
    public void setOneActionStop() {
        scaleBar.setOneActionStop();
    }

    public void setValueTo(float value) {
        scaleBar.setValueTo(value);
    }

    @Override
    public void setValueBy(float value) {
        // Moves relative to the bar's current value.
        setValueTo(getCurrentValue() + value);
    }

    public void setValueByStep(int step) {
        // Turns a step count into a value distance; for example valueStep 100 and step -1 move by
        // -100. If a parse failure in initView left valueStep at 0, no step moves the value.
        setValueBy(step * valueStep);
    }

    public void setSeekBarAlpha(float alpha) {
        // Does nothing until valueText has a measured width, so a label that has not been placed
        // never becomes visible.
        if (valueText.getMeasuredWidth() == 0) {
            return;
        }
        valueText.setAlpha(alpha);
    }
}
