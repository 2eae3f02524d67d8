/*
 * A slider that maps a float range from a RangeConfiguration onto whole seek bar steps, with
 * optional minus and plus buttons, a title, a level label and a drag tip. The constructor inflates
 * and binds the views, and init must then run to parse the configured min, mid, max, step and
 * button step count, size and place the bar, and set up the side elements. Values arrive through
 * setValueTo and its relative forms, or from the user dragging. Each new progress is written back
 * to the configuration as min + step × progress. A TwoSectionSeekBarController built around the
 * mid step is shared with the bar and told when each touch action starts and stops.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.Util;

import java.util.IllegalFormatException;
import java.util.Locale;

public class HnSeekBar extends ConflictableLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, SeekBarController {
    private static final String TAG = HnSeekBar.class.getSimpleName();
    /**
     * Added before truncating in setValueTo so the step index is rounded to the nearest step
     * instead of floored.
     */
    private static final double STEP_BIAS = 0.5;
    private static final int LEVEL_TEXTVIEW_WIDTH = 20;
    private static final int THUMB_WIDTH = 28;
    private static final int INIT_OLD_PROCESS = -1;
    private static final int LEVEL_TIP_WIDTH = 42;
    /**
     * Read once, when the class is initialized, and used as the full bar width when placing the
     * level label and the tip.
     */
    private static final int BAR_LENGTH = AppUtil.getScreenWidth();
    /**
     * Also used as case label 2 in the description type switch.
     */
    private static final int LAYOUT_TWO_SIDES = 2;

    private RelativeLayout seekBarLayout;
    protected TwoSectionSeekBarController twoSectionController;
    protected XaxisSeekBar seekBar;
    private RotateImageView minusImage;
    private RotateImageView plusImage;
    private RelativeLayout tipLayout;
    protected RangeConfiguration rangeConfiguration;
    protected RelativeLayout titleLayout;
    protected TextView titleTextView;
    private String minusDescription;
    private String plusDescription;
    private String valueDescription;
    private int valueDescriptionType;
    /**
     * When false, a progress change that did not come from the user calls show().
     */
    protected boolean isFadeAbility = true;
    private TextView tipTextView;
    private Context context;
    /**
     * Last committed value. It is updated by setValueTo and at the end of a drag, not on each drag
     * step.
     */
    private float valueCurrent;
    private float valueMin;
    private float valueMid;
    private float valueMax;
    private float valueStep;
    private TextView levelTextView;
    private TextView minusText;
    private TextView plusText;
    /**
     * Starts at -1 so the first progress callback, even at step 0, is always reported to the
     * configuration.
     */
    private int oldProgress = INIT_OLD_PROCESS;
    /**
     * Decides whether the tip is shown while dragging and moved with the thumb. The tip itself
     * always starts hidden.
     */
    private boolean isTipExist = true;
    /**
     * Number of whole steps, and the bar's max. The level and tip positions divide by it.
     */
    private int stepCount;
    /**
     * How many steps one press of the minus or plus image moves.
     */
    private int valuePlusMinusStepDiff;
    private int priority = 1;

    /**
     * Inflates and binds the views at once, but the bar has no range until init is called.
     */
    public HnSeekBar(Context context) {
        super(context);
        this.context = context;
        bindViewsOnBar(context);
    }

    /**
     * Inflates the layout into this view and attaches itself as the listener for the bar and for
     * both images, so drags and clicks come back to this class.
     */
    private void bindViewsOnBar(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.seek_bar_layout, this, true);
        titleLayout = findViewById(R.id.seek_bar_title_layout);
        titleTextView = findViewById(R.id.seek_bar_title);
        tipLayout = findViewById(R.id.seek_bar_tip_layout);
        tipTextView = findViewById(R.id.seek_bar_tip);

        seekBarLayout = findViewById(R.id.seek_bar_layout);
        minusText = findViewById(R.id.seek_bar_minus_text);
        plusText = findViewById(R.id.seek_bar_plus_text);
        minusImage = findViewById(R.id.seek_bar_minus_image);
        plusImage = findViewById(R.id.seek_bar_plus_image);
        seekBar = findViewById(R.id.seek_bar);
        levelTextView = findViewById(R.id.seek_bar_level);

        seekBar.setOnSeekBarChangeListener(this);
        plusImage.setOnClickListener(this);
        minusImage.setOnClickListener(this);
    }

    /**
     * Gives subclasses the same inflation and binding step.
     */
    protected void bindViews(Context context) {
        bindViewsOnBar(context);
    }

    /**
     * Any NumberFormatException while parsing makes init log and return before any UI setup,
     * leaving the views as inflated. The range checks after it only log, and setup goes on anyway.
     */
    public void init(@NonNull RangeConfiguration configuration, float value) {
        rangeConfiguration = configuration;
        isFadeAbility = configuration.getFadeAbility();
        try {
            valueMin = Float.parseFloat(configuration.getSeekBarMinSize());
            // A missing mid value counts as 0.
            valueMid = configuration.getSeekBarMidSize() == null ? 0.0f : Float.parseFloat(configuration.getSeekBarMidSize());
            valueMax = Float.parseFloat(configuration.getSeekBarMaxSize());
            minusDescription = configuration.getMinusDescription();
            plusDescription = configuration.getPlusDescription();
            valueDescription = configuration.getValueDescription();
            valueDescriptionType = configuration.getValueDescriptionType();
            valueCurrent = value;
            valueStep = Float.parseFloat(configuration.getSeekBarStepValue());
            valuePlusMinusStepDiff = Integer.parseInt(configuration.getSeekBarDiffValue());
            minusImage.setContentDescription(minusDescription);
            plusImage.setContentDescription(plusDescription);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " number parse exception " + e);
            return;
        }
        if (valueMin >= valueMax) {
            Logger.e(TAG, "maxValue must greater than minValue");
        }
        if (valueCurrent < valueMin || valueCurrent > valueMax) {
            Logger.e(TAG, "currentValue must less than maxValue and greater than minValue");
        }
        if (valueStep <= 0) {
            Logger.e(TAG, "stepValue must be greater than zero");
        }
        // Order matters: the bar setup fills stepCount, and that is needed before any later
        // progress callback works out label positions.
        initSeekBarUiElements(configuration.getProgressDrawable(), configuration.getThumbDrawable());
        initSeekBarLayoutParams();
        initMinMaxUiElements(configuration.getMinMaxUiType(), configuration.getMinusDrawable(),
                configuration.getPlusDrawable(), (int) valueMin, (int) valueMax);
        initTitleUiElements(configuration.getTitle());
        initTipAndLevelUiElements(configuration.getTipVisibility(), configuration.getLevelVisibility());
    }

    /**
     * Type 0 hides both texts and both images. Type 1 uses the images, replacing their drawables
     * only when both are given. Type 2 shows the localized min and max numbers as text. Any other
     * type only logs.
     */
    private void initMinMaxUiElements(int type, Drawable minusImage, Drawable plusImage, int minProgress, int maxProgress) {
        switch (type) {
            case 0:
                minusText.setVisibility(View.GONE);
                plusText.setVisibility(View.GONE);
                this.minusImage.setVisibility(View.GONE);
                this.plusImage.setVisibility(View.GONE);
                break;
            case 1:
                minusText.setVisibility(View.GONE);
                plusText.setVisibility(View.GONE);
                if (minusImage != null && plusImage != null) {
                    this.minusImage.setImageDrawable(minusImage);
                    this.plusImage.setImageDrawable(plusImage);
                }
                break;
            case LAYOUT_TWO_SIDES:
                this.minusImage.setVisibility(View.GONE);
                this.plusImage.setVisibility(View.GONE);
                String localMin = LocalizeUtil.getLocalizeNumber(minProgress);
                String localMax = LocalizeUtil.getLocalizeNumber(maxProgress);

                minusText.setText(localMin);
                plusText.setText(localMax);
                break;
            default:
                Logger.d(TAG, "wrong min max display ui type");
                break;
        }
    }

    /**
     * The tip is hidden here whatever isTipShow says. It only appears during a touch, in
     * onStartTrackingTouch.
     */
    private void initTipAndLevelUiElements(boolean isTipShow, boolean isLevelShow) {
        isTipExist = isTipShow;
        tipLayout.setVisibility(View.GONE);
        if (!isLevelShow) {
            levelTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A null title hides the whole title row.
     */
    private void initTitleUiElements(String title) {
        if (title != null) {
            titleTextView.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: min 0, max 10, step 0.5 and mid 5 give stepCount 20 and midProgress 10. A current
     * value of 3.2 gives 6.4, which is truncated to step 6 here with no rounding bias.
     */
    private void initSeekBarUiElements(Drawable progressDrawable, Drawable thumb) {
        stepCount = (int) ((valueMax - valueMin) / valueStep);
        int midProgress = (int) (((valueMid - valueMin) / (valueMax - valueMin) * stepCount));
        twoSectionController = new TwoSectionSeekBarController(midProgress, stepCount);
        seekBar.setTwoSectionController(twoSectionController);
        seekBar.setMax(stepCount);
        int currentProgress = (int) ((valueCurrent - valueMin) / valueStep);
        seekBar.setProgress(currentProgress);
        seekBar.setProgressDrawable(progressDrawable);
        Rect rect = seekBar.getProgressDrawable().getBounds();
        seekBar.getProgressDrawable().setBounds(rect);
        // A custom thumb gets offset 0, so it is drawn with no inset from the track ends.
        if (thumb != null) {
            seekBar.setThumb(thumb);
            seekBar.setThumbOffset(0);
        }
    }

    /**
     * Only RelativeLayout params are adjusted, otherwise nothing changes. On the tab bar the bar
     * is centered vertically with a fixed width from resources, and tablets convert that width
     * through toBaseDimension. The inner bar's side margins and padding are zeroed there. In every
     * other location the bar is pinned to the parent bottom.
     */
    private void initSeekBarLayoutParams() {
        ViewGroup.LayoutParams lps = seekBarLayout.getLayoutParams();
        if (!(lps instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams seekBarLayoutLayoutParams = (RelativeLayout.LayoutParams) lps;
        if (rangeConfiguration.getLocation() == Location.TAB_BAR) {
            seekBarLayoutLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            seekBarLayoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            seekBarLayoutLayoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.effect_level_seek_bar_length);
            if (AppUtil.isTabletProduct()) {
                seekBarLayoutLayoutParams.width = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.effect_level_seek_bar_length));
            }
            seekBarLayoutLayoutParams.setMarginEnd(context.getResources().getInteger(R.integer.seek_bar_margin_end));
            lps = seekBar.getLayoutParams();
            if (lps instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) lps;
                seekBarLayoutParams.setMarginStart(0);
                seekBarLayoutParams.setMarginEnd(0);
                seekBar.setLayoutParams(seekBarLayoutParams);
                seekBar.setPadding(0, 0, 0, 0);
            }
        } else {
            seekBarLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        seekBarLayout.setLayoutParams(seekBarLayoutLayoutParams);
    }

    /**
     * Only the configuration's visibility flag is used here.
     */
    public void changed(@NonNull MenuConfiguration newConfiguration) {
        if (newConfiguration.isVisible()) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Get priority by return a integer value.
     *
     * @return The priority value
     */
    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Set priority by some value.
     *
     * @param priority priority of current seek bar
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void hide() {
        // Disabling the bar stops it taking touches while hidden.
        super.hide();
        seekBar.setEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        // The description is refreshed before enabling, so accessibility reads the current value
        // once the bar is active again.
        updateContentDescription();
        seekBar.setEnabled(true);
    }

    @Override
    public void setEnable(boolean isEnabled) {

    }

    @Override
    public void slideBy(float rotationDegree) {

    }

    @Override
    public void setValueBy(float delta) {
        // Relative to the last committed value, not to the bar's live progress, so during a drag
        // this adds to the value from before the drag.
        setValueTo(valueCurrent + delta);
    }

    /**
     * Set seek position by step.
     *
     * @param stepDiff stepDiff
     */
    public void setValueByStep(int stepDiff) {
        // Example: with step 0.5, a stepDiff of -3 subtracts 1.5 from the current value.
        setValueBy(valueStep * stepDiff);
    }

    /**
     * The value is clamped to the range, then rounded to the nearest step. Example: with min 0 and
     * step 0.5, 3.3 gives 6.6 + 0.5 = 7.1, which is step 7. The value is only committed if the bar
     * accepts that step, and a refused step leaves valueCurrent unchanged. The stored value is the
     * clamped input, not the value snapped to the step.
     */
    public void setValueTo(float newValue) {
        if (newValue < valueMin) {
            newValue = valueMin;
        }

        if (newValue > valueMax) {
            newValue = valueMax;
        }

        int progress = (int) ((newValue - valueMin) / valueStep + STEP_BIAS);
        if (seekBar.setTwoSectionProgress(progress)) {
            valueCurrent = newValue;
        }
    }

    @Override
    public void setActionListener(ActionListener listener) {
    }

    @Override
    public void setVisibleListener(VisibleListener listener) {
    }

    @Override
    public void setOnlySupportClick(boolean onlySupportClick) {
    }

    @Override
    public void setOnlySupportQuickChoiceSelected(boolean support) {
    }

    @Override
    public void setValueChange(int valueChange, boolean valueHasChanged) {
    }

    @Override
    public void setFrontCameraView(boolean isFront) {
    }

    @Override
    public void setOneActionStart() {
        // The same calls are made by the touch tracking callbacks, so programmatic moves and drags
        // mark action bounds the same way.
        twoSectionController.setOneActionStart();
    }

    @Override
    public void setOneActionStop() {
        twoSectionController.setOneActionStop();
    }

    /**
     * The configured description is a format pattern filled with the current value in the English
     * locale. Types 0 and unknown pass the float as a string, for example "3.5". Type 1 passes the
     * truncated int as a string, "3". Type 2 passes an int argument and type 3 a float argument,
     * for patterns such as %d or %f. A pattern that does not match its argument is logged, and the
     * old description stays.
     */
    protected void updateContentDescription() {
        try {
            if (valueDescription == null) {
                return;
            }
            switch (valueDescriptionType) {
                case 0:
                    seekBarLayout.setContentDescription(String.format(Locale.ENGLISH,
                            valueDescription, String.valueOf(valueCurrent)));
                    break;
                case 1:
                    seekBarLayout.setContentDescription(String.format(Locale.ENGLISH,
                            valueDescription, String.valueOf((int) valueCurrent)));
                    break;
                case LAYOUT_TWO_SIDES:
                    seekBarLayout.setContentDescription(String.format(Locale.ENGLISH,
                            valueDescription, (int) valueCurrent));
                    break;
                case 3:
                    seekBarLayout.setContentDescription(String.format(Locale.ENGLISH,
                            valueDescription, valueCurrent));
                    break;
                default:
                    seekBarLayout.setContentDescription(String.format(Locale.ENGLISH,
                            valueDescription, String.valueOf(valueCurrent)));
                    break;
            }
        } catch (IllegalFormatException e) {
            Logger.e(TAG, "illegale string format:" + e.getMessage());
        }
    }

    /**
     * update HnSeekBar level text
     *
     * @param progress seek bar progress
     */
    protected void updateLevelTextView(int progress) {
        // Only a visible label is moved, and only when its params are RelativeLayout params.
        if (levelTextView.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lps = levelTextView.getLayoutParams();
        if (!(lps instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams levelTextLps = (RelativeLayout.LayoutParams) lps;
        // Old alignment rules are removed first so that only the start alignment with a margin
        // places the label.
        levelTextLps.removeRule(RelativeLayout.ALIGN_LEFT);
        levelTextLps.removeRule(RelativeLayout.ALIGN_START);
        // Usable track width is the bar length minus margin and padding on both sides and the 28dp
        // thumb. It is scaled by progress / stepCount, with the multiply done first to keep
        // integer precision, then shifted by one margin, one padding and half of 8dp. Example:
        // 1080 px, margin 40, padding 20, thumb 84 px, half of 8dp 12 px, step 10 of 20:
        // (1080-80-40-84)*10/20 = 438, then 438+40+20+12 = 510.
        int delta = (BAR_LENGTH - 2 * AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_margin)
                - 2 * AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_padding)
                - Util.dpToPixel(THUMB_WIDTH, context)) * progress / stepCount
                + AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_margin)
                + AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_padding)
                + Util.dpToPixel(8.0F, context) / 2;
        levelTextLps.addRule(RelativeLayout.ALIGN_START);
        levelTextLps.setMarginStart(delta);
        levelTextView.setLayoutParams(levelTextLps);
        // Shows the step index, not the converted value.
        levelTextView.setText(LocalizeUtil.getLocalizeNumber(progress));
    }

    /**
     * update level tip text
     *
     * @param progress seek bar progress
     */
    protected void updateLevelTipTextView(int progress) {
        // The tip moves only while visible, which means during a drag when tips are enabled.
        if (tipLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lps = tipTextView.getLayoutParams();
        if (!(lps instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams levelTextLps = (RelativeLayout.LayoutParams) lps;
        levelTextLps.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        levelTextLps.removeRule(RelativeLayout.ALIGN_PARENT_START);
        // Same track mapping as the level label, but it subtracts half of 14dp instead of adding
        // half of 8dp, and it is measured from the parent start.
        int offset = (BAR_LENGTH - 2 * AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_margin)
                - 2 * AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_padding)
                - Util.dpToPixel(THUMB_WIDTH, context)) * progress / stepCount
                + AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_margin)
                + AppUtil.getDimensionPixelSize(R.dimen.seek_bar_plus_seekbar_padding)
                - Util.dpToPixel(14.0F, context) / 2;
        levelTextLps.addRule(RelativeLayout.ALIGN_PARENT_START);
        levelTextLps.setMarginStart(offset);
        tipTextView.setLayoutParams(levelTextLps);
        tipTextView.setText(LocalizeUtil.getLocalizeNumber(progress));
    }

    /**
     * Each button press moves by the configured step count through setValueByStep, so the result
     * is clamped at min and max. Clicks from any other view are only logged.
     */
    @Override
    public void onClick(View view) {
        int stepDiff;
        if (view == minusImage) {
            stepDiff = -valuePlusMinusStepDiff;
        } else if (view == plusImage) {
            stepDiff = valuePlusMinusStepDiff;
        } else {
            Logger.d(TAG, "Please check the view to click");
            return;
        }
        setValueByStep(stepDiff);
    }

    /**
     * The level label and tip follow every progress change. The configuration is told only when
     * the step really differs from the last one reported, which avoids duplicate writes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (levelTextView.getVisibility() != View.GONE) {
            updateLevelTextView(progress);
        }

        if (isTipExist) {
            updateLevelTipTextView(progress);
        }
        if (progress != oldProgress) {
            oldProgress = progress;
            if (rangeConfiguration != null) {
                // Example: min 0, step 0.5, progress 7 sends "3.5".
                rangeConfiguration.changeValue(String.valueOf(valueMin + valueStep * progress));
            }
        }
        // With fading off, a programmatic move makes sure the bar is shown and enabled.
        if (!fromUser && !isFadeAbility) {
            show();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the action start on the shared controller and swaps the title for the tip while
        // the finger is down.
        twoSectionController.setOneActionStart();
        if (isTipExist) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        twoSectionController.setOneActionStop();
        // The value is committed from the final step as min + step × progress, so a drag always
        // ends exactly on a step value.
        valueCurrent = valueMin + valueStep * this.seekBar.getProgress();
        updateContentDescription();
        tipLayout.setVisibility(View.GONE);
        if (seekBarLayout == null) {
            return;
        }
        // Focusing the bar and sending an accessibility focus event lets a screen reader announce
        // the description just updated.
        seekBarLayout.requestFocus();
        seekBarLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }
}
