/*
 * A horizontal value bar for camera menus: it inflates a layout with a ScaleBar between minus and
 * plus image buttons, copies range, step and display settings from a RangeValueScrollBarPro in
 * init, and forwards user-made scale changes to an OnValueChangedListener. Plus and minus taps
 * move the value by valuePlusMinusStepDiff steps of valueStep. After each interaction a 4-second
 * alpha fade runs, and when it ends the bar is hidden unless a drag is in progress; touching
 * cancels the fade. Changes between visible and not visible post work to an
 * OverlapBetweenLocationProcessor, keyed on the bar's on-screen location.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.ConflictableRelativeLayout;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBarPro;
import com.hihonor.camera2.ui.utils.processor.OverlapBetweenLocationProcessor;

public class WaveHorizontalBar extends ConflictableRelativeLayout implements View.OnClickListener, ScaleBar.MovingListener,
     SeekBarController, ScaleBar.ScaleValueChangedListener, VisibleConflictable {

    /**
     * Fade duration in milliseconds, passed to the alpha animation in fade().
     */
    protected static final int SEEK_BAR_FADE_TIME = 4000;

    private static final String TAG = "WaveHorizontalBar";

    /**
     * When false, fade() and cancelFade() return at once; init replaces it with its showFade
     * argument.
     */
    protected boolean isFadeAbility = true;

    /**
     * One animation object is reused, so fade() replaces its listener on every call and
     * cancelFade() detaches it.
     */
    protected Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Reported by getPriority(); setValueTo drops it to 0 while it shows and fades the bar, then
     * sets it to 1.
     */
    protected int priority = 1;

    protected View waveSeekBar; // wave seek bar which including minus image, plus image and center bar

    protected ScaleBar scaleBar; // value scale seek bar

    protected RotateImageView minusImage; // the minus image button in wave seek bar

    protected RotateImageView plusImage; // the plus image button in wave seek bar

    protected float valueMin;

    protected float valueMax;

    protected float valueStep;

    protected int valuePlusMinusStepDiff; // the number step that trigger the view on the two side of ScaleBar

    /**
     * Set by onStartTouching and cleared by onStopTouching; the fade's end callback skips hide()
     * while it is true.
     */
    protected boolean isTrackingTouch; // check whether the user is dragging the sliding block

    /**
     * Copied from the scroll bar in init; stays 0 until init runs with a non-null scroll bar.
     */
    private int rank;

    private OverlapBetweenLocationProcessor overlapBetweenLocationProcessor = new OverlapBetweenLocationProcessor();

    private VisibleConflictable visibleConflictableImpl = new VisibleConflictableImpl(this);

    /**
     * Posted by setVisibility when the bar goes from visible to not visible.
     */
    private Runnable mShowHiddenRunnable = () -> restoreHiddenViewsOf(this);

    /**
     * Posted by setVisibility when the bar goes from not visible to visible.
     */
    private Runnable mHideLapRunnable = () -> hideOverlappedViewsOf(this);

    private OnValueChangedListener valueChangedListener;


    public WaveHorizontalBar(Context context) {
        // Without a UiController, the overlap processor is initialised with null.
        this(context, null);
    }

    public WaveHorizontalBar(Context context, UiController uiController) {
        super(context);
        overlapBetweenLocationProcessor.init(uiController);
        initView(context);
    }

    // Entry points used by the shared runnables created in the field initializers.
    public static void restoreHiddenViewsOf(WaveHorizontalBar bar) {
        bar.restoreHiddenViews();
    }

    public static void hideOverlappedViewsOf(WaveHorizontalBar bar) {
        bar.hideOverlappedViews();
    }

    /**
     * Does nothing if either the drawable or the view is null, so a scroll bar without that
     * drawable leaves the button unconfigured. Otherwise the view gets both this click listener
     * and the touch listener from setOnTouchEvent.
     */
    private void initPlusImgAndMinImg(final ImageView imageView, Drawable plusDrawable, String description) {
        if (plusDrawable == null || imageView == null) {
            return;
        }
        imageView.setImageDrawable(plusDrawable);
        imageView.setOnClickListener(this);
        imageView.setContentDescription(description);
        setOnTouchEvent(imageView);
    }

    private void restoreHiddenViews() {
        overlapBetweenLocationProcessor.restoreHiddenViews();
    }

    private void hideOverlappedViews() {
        // Passes the bar's current screen location together with the two areas to check against.
        overlapBetweenLocationProcessor.hideOverlappedViews(DevkitUiUtil.getLocationOnScreen(this),
            Location.INTELLIGENCE_AREA, Location.FULL_PAGE_AREA);
    }

    public void cancelFade() {
        if (!isFadeAbility) {
            return;
        }

        // The listener is removed before cancel() because cancelling a running Animation reports
        // onAnimationEnd, which would otherwise call hide() on a bar the user has just touched.
        alphaAnimation.setAnimationListener(null);
        alphaAnimation.cancel();
        // Detaches the animation from this view, so the partly faded alpha is no longer applied.
        clearAnimation();
    }

    /**
     * The ScaleBar receives the configuration first, then the bar is shown or hidden according to
     * its visible flag.
     */
    public void changed(@NonNull MenuConfiguration configuration) {
        scaleBar.changed(configuration);
        if (configuration.isVisible()) {
            show();
        } else {
            hide();
        }
    }

    public void fade() {
        if (!isFadeAbility) {
            return;
        }

        alphaAnimation.setDuration(SEEK_BAR_FADE_TIME);
        // A fresh listener on every call; at the end it hides the bar only when no drag is in
        // progress.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isTrackingTouch) {
                    hide();
                }
            }
        });
        this.startAnimation(alphaAnimation);
    }

    @Override
    public boolean isHandleEvent(MotionEvent event) {
        // Claims every motion event for the conflict handling of the parent layout.
        return true;
    }

    public float getCurrentValue() {
        return scaleBar.getCurrentValue();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public int getRank() {
        return rank;
    }

    public float getValue() {
        return scaleBar.getValue();
    }

    public float getValueMax() {
        return valueMax;
    }

    public float getValueMin() {
        return valueMin;
    }

    public float getValueStep() {
        return valueStep;
    }

    /**
     * Must run after construction, since it writes into the ScaleBar found by initView; a null
     * scroll bar leaves every setting unchanged. All setters precede scaleBar.init(0), so the bar
     * is initialised with the full range, step, current value and descriptions.
     */
    public void init(RangeValueScrollBarPro scrollBar, boolean showFade) {
        if (scrollBar == null) {
            return;
        }
        rank = scrollBar.getRank();
        isFadeAbility = showFade;

        valueMin = scrollBar.getMinSize();
        valueMax = scrollBar.getMaxSize();
        valueStep = scrollBar.getStepValue();
        valuePlusMinusStepDiff = scrollBar.getDiffValue();

        scaleBar.setBarHeight(scrollBar.getBarHeight());
        scaleBar.setStretchByWidth(scrollBar.isStretchByWidth());
        // Origin and working limits both start at the scroll bar's min and max.
        scaleBar.setOriginMinValue(valueMin);
        scaleBar.setMinValue(valueMin);
        scaleBar.setMidValue(scrollBar.getMidSize());
        scaleBar.setOriginMaxValue(valueMax);
        scaleBar.setMaxValue(valueMax);
        scaleBar.setValueStep(valueStep);
        scaleBar.setCurrentValue(scrollBar.getCurrentValue());
        scaleBar.setValueDescription(scrollBar.getValueDescription());
        scaleBar.setValueDescriptionType(scrollBar.getValueDescriptionType());
        scaleBar.setScaleValueChangedListener(this);
        scaleBar.setMenuConfiguration(scrollBar.getMenuConfiguration());
        scaleBar.init(0);

        initPlusImgAndMinImg(plusImage, scrollBar.getPlusDrawable(), scrollBar.getPlusDescription());
        initPlusImgAndMinImg(minusImage, scrollBar.getMinusDrawable(), scrollBar.getMinusDescription());
        scaleBar.setMovingListener(this);
    }

    protected void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.wave_horizontal_bar, this, true);

        waveSeekBar = findViewById(R.id.wave_seek_bar_layout);
        scaleBar = (ScaleBar) findViewById(R.id.vertical_bar);
        minusImage = (RotateImageView) findViewById(R.id.wave_seek_bar_minus_image);
        plusImage = (RotateImageView) findViewById(R.id.wave_seek_bar_plus_image);
        scaleBar.setToVerticalLayout(false);
        scaleBar.setMovingListener(this);

        setOnTouchEvent(waveSeekBar);
    }

    @Override
    public void moving(ScaleBar seekbar, float value) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        // The step change is wrapped in setOneActionStart and setOneActionStop on the ScaleBar,
        // the same pair the touch handler uses.
        scaleBar.setOneActionStart();
        if (view == plusImage) {
            setValueByStep(valuePlusMinusStepDiff);
        } else if (view == minusImage) {
            setValueByStep(-valuePlusMinusStepDiff);
        } else {
            Logger.d(TAG, "Please check the view");
        }
        scaleBar.setOneActionStop();
    }

    @Override
    public void onScaleValueChanged(float newValue, int lowerLimit, int upperLimit, boolean changedByUser) {
        // Only changes marked as user-made reach the listener; programmatic updates stop here.
        if (!changedByUser) {
            return;
        }
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        OnValueChangedListener valueChangedListener = this.valueChangedListener;
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(newValue);
        }
    }

    @Override
    public void onStartMoving(ScaleBar seekbar) {
        // do nothing
    }

    @Override
    public void onStartTouching(ScaleBar seekbar) {
        // A drag start cancels a pending fade; onStopTouching clears the flag and starts a new
        // fade.
        isTrackingTouch = true;
        cancelFade();
    }

    @Override
    public void onStopTouching(ScaleBar seekbar) {
        isTrackingTouch = false;
        fade();
    }

    @Override
    public void setActionListener(ActionListener listener) {
        // Do nothing.
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Do nothing.
    }

    @Override
    public void setFrontCameraView(boolean isFrontCamera) {
        // Do nothing.
    }

    /**
     * Installs a listener whose onTouch returns true, so the view consumes the whole gesture. Down
     * cancels the fade and cancel restarts it; up applies one minus or plus step depending on
     * which image the view is, then restarts the fade, while any other view, such as waveSeekBar,
     * only logs and fades.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SF_SWITCH_FALLTHROUGH")
    protected void setOnTouchEvent(final View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scaleBar.setOneActionStart();
                        if (view == minusImage) {
                            setValueByStep(-valuePlusMinusStepDiff);
                        } else if (view == plusImage) {
                            setValueByStep(valuePlusMinusStepDiff);
                        } else {
                            Logger.d(TAG, "Please check the view");
                        }
                        fade();
                        scaleBar.setOneActionStop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        fade();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        cancelFade();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void setOneActionStart() {
        scaleBar.setOneActionStart();
    }

    @Override
    public void setOneActionStop() {
        scaleBar.setOneActionStop();
    }

    @Override
    public void setOnlySupportClick(boolean isOnlySupportClick) {
        // Do nothing.
    }

    @Override
    public void setOnlySupportQuickChoiceSelected(boolean isOnlySupportQuickChoice) {
        // Do nothing.
    }

    @Override
    public void setValueBy(float value) {
        // Relative change: with a current value of 3.0 and value -0.5 this calls setValueTo(2.5),
        // which also shows and fades the bar.
        setValueTo(getCurrentValue() + value);
    }

    public void setValueByStep(int step) {
        // With valueStep 0.5 and valuePlusMinusStepDiff 2, a plus tap passes step 2 and calls
        // setValueBy(1.0).
        setValueBy(valueStep * step);
    }

    @Override
    public void setValueChange(int value, boolean trackingTouch) {
        // Do nothing.
    }

    public void setValueTo(float value) {
        // Always shows and fades the bar after setting the value.
        setValueTo(value, true);
    }

    /**
     * Sets the value; when needFadeProgress is set, shows the bar if hidden and starts fading it.
     *
     * @param currentValue the new value
     * @param needFadeProgress whether to show and fade the bar
     */
    public void setValueTo(float currentValue, boolean needFadeProgress) {
        scaleBar.setValueTo(currentValue);

        if (needFadeProgress) {
            // getPriority() reports 0 during the show() and fade() below and 1 afterwards,
            // whatever the value was before.
            priority = 0;

            if (getVisibility() != View.VISIBLE) {
                show();
            }

            fade();
            priority = 1;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The old visibility is read before super changes it, so the overlap work runs only on a
        // real change between visible and not visible; a repeated call with the same state returns
        // early. Leaving the visible state cancels the fade in every case.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            cancelFade();
            if (oldVisibility != View.VISIBLE) {
                return;
            }
            hide();
            // Restoring the views is posted to the view's message queue and runs after this call
            // returns.
            post(mShowHiddenRunnable);
        } else {
            if (oldVisibility == View.VISIBLE) {
                return;
            }
            // Posted, so the screen location used by hideOverlappedViews is read in a later
            // message, after this visibility change.
            post(mHideLapRunnable);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // After the parent handles the request, hiding also calls hide() when needShow() is true.
        if (!visible && needShow()) {
            hide();
        }
    }

    /**
     * setVisible with caller and state.
     *
     * @param visible visible
     * @param caller caller
     */
    @Override
    public boolean setVisible(boolean visible, int caller) {
        // The result comes from the VisibleConflictableImpl; the hide() below runs whatever that
        // result is.
        boolean result = visibleConflictableImpl.setVisible(visible, caller);
        Logger.d(TAG, "setVisible( " + visible + ", " + caller + ")");
        if (!visible && needShow()) {
            hide();
        }
        return result;
    }

    @Override
    public void setVisibleListener(VisibleListener listener) {
        // Do nothing.
    }

    @Override
    public void slideBy(float value) {
        // Do nothing.
    }

    public void setOnValueChangeListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public interface OnValueChangedListener {
        void onValueChanged(float newValue);
    }
}
