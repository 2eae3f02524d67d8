/*
 * Drives the recording-duration label and a separate recording icon passed in through
 * setRecordIconView. start() sets the text size, then posts runStartInit, which builds the twinkle
 * animator, sets the anti-color flag and starts the parent timer. After another 500 ms,
 * runStartRecordingAnimation makes the icon blink. pause, resume and stop swap the icon bitmap and
 * pause, resume or cancel the animator. The shared flags isRunning, isBlink, isWhiteBackground and
 * currentDegree decide whether delayed runnables still act, whether the text blinks near the
 * limit, and whether text and icon use the anti color.
 */
package com.hihonor.camera2.ui.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

import support.LogMessageBuilder;

public class RecordTimerTextView extends TimerTextView {
    private static final String TAG = RecordTimerTextView.class.getSimpleName();

    /**
     * Default text size in dip, also restored by resetLayout.
     */
    private static final int RECORD_TIME_FINAL_TEXT_SIZE = 22;

    /**
     * Smaller text size in dip, chosen by start when a maximum duration is set.
     */
    private static final int RECORD_TIME_FINAL_TEXT_SIZE_4K = 18;

    /**
     * Text size in dip for the flip UI style; it overrides whatever start picked.
     */
    private static final int RECORD_TIME_FINAL_TEXT_SIZE_FLIP = 20;

    /**
     * Length of one icon blink cycle: transparent in the first half, opaque in the second,
     * repeated without end.
     */
    private static final long TWINKLE_ANIMATION_DURATION = 1000;

    /**
     * Delay between timer initialisation and the start of blinking; resume from STOP uses it too.
     */
    private static final long ANIMATION_DELAY_TIME = 500;

    /**
     * Height of the timer text layout in pixels, used to center the view vertically and restored
     * on stop.
     */
    private static final int RECORDER_TIMER_TEXT_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.big_text_layout_height);

    /**
     * Used only for the FLIP_STENTS margin: half the difference between the text height and this
     * value is subtracted, moving the view up.
     */
    private static final int RECORDER_TIMER_TEXT_VIEW_HEIGHT_FLIP_STENTS = AppUtil.getDimensionPixelSize(
            R.dimen.indicator_bar_icon_width);

    private static final float RATE_HALF = 0.5f;

    private static final int NUM_2 = 2;

    private static final int NUM_3 = 3;

    private static final int TIME_60_BINARY_SYSTEM_VALUE = 60;

    private static final int ALPLA_OPAQUE = 255;

    /**
     * The text blinks once no more than this many seconds remain before maxRecorderDuration.
     */
    private static final int COUNTDOWN_LIMIT_TIME_SECOMDS = 30;

    /**
     * Format resource for the accessibility description; it receives the hour, minute and second
     * texts.
     */
    private int recordTimerViewDecId = R.string.accessibility_recorded_duration_title;

    private int originalTextSize = RECORD_TIME_FINAL_TEXT_SIZE;

    private ValueAnimator twinkleAnimation;

    private RelativeLayout.LayoutParams params;

    /**
     * True from start until stop. The posted runnables check it, so a stop that comes before they
     * run keeps them from acting.
     */
    private boolean isRunning;

    /**
     * Set by start only when a maximum duration exists, and cleared by clear.
     */
    private boolean isBlink = false;

    /**
     * Shadowed bitmaps are created on first use and cached.
     */
    private Bitmap recordingBitmap;

    private Bitmap pauseBitmap;

    private ImageView recordIconView;

    /**
     * Rotation in degrees; 90 and 270 force the anti color on a white background.
     */
    private int currentDegree = 0;

    private boolean isWhiteBackground = false;

    private UiType uiType;

    public RecordTimerTextView(Context context) {
        super(context);
    }

    public RecordTimerTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecordTimerTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Returns 0 when there is no current UI data. In FLIP_STENTS the base is the notch height,
     * plus the preview top when a preview offset exists, minus half the height difference; notch
     * 80, text 60, icon 40 gives 80 - 10 = 70. Non-stents TAH_FULL and LAND_PAD use a fixed
     * dimension. Otherwise the text is centered in the tab bar: top 1000, height 100, text 60
     * gives 1000 + 20 = 1020.
     */
    private static int getMarginTop(Context context, UiType uiType) {
        final BaseUiModel baseUiModel = BaseUiModel.from(context);
        if (baseUiModel.getCurrentUiData() == null) {
            return 0;
        }

        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            int top = (LogMessageBuilder.hasPreviewAreaOffset()
                    ? baseUiModel.getCurrentPreviewAreaRect().top + baseUiModel.getUiInfo().get().notchHeight
                    : baseUiModel.getUiInfo().get().notchHeight) - (RECORDER_TIMER_TEXT_HEIGHT
                    - RECORDER_TIMER_TEXT_VIEW_HEIGHT_FLIP_STENTS) / NUM_2;
            return top;
        }

        if ((uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) || uiType == UiType.LAND_PAD) {
            return AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        }
        float top = baseUiModel.getTabBarRect().get().top
                + (baseUiModel.getTabBarRect().get().height() - RECORDER_TIMER_TEXT_HEIGHT) * RATE_HALF;
        return (int) top;
    }

    /**
     * Hides or shows the whole text once per blink phase. This needs blinking enabled, a non-empty
     * countDownText and a nonzero maximum. Max 60 and countDownText 00:35 give 60 - 35 = 25, which
     * is within 30, so it blinks.
     */
    private void controllerBlinking(boolean visible) {
        if (!isBlink) {
            return;
        }

        if (countDownText == null || "".equals(countDownText)) {
            return;
        }

        if (maxRecorderDuration == 0) {
            return;
        }

        if (maxRecorderDuration - getSeconds(countDownText) <= COUNTDOWN_LIMIT_TIME_SECOMDS) {
            // 倒计时小于30s，进行闪烁
            setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds a new 0-to-1 animator on each call; starting it is left to startRecordingAnimation.
     * Cancel and end both restore full icon opacity, so a stopped icon is never left transparent.
     */
    private void initTwinkleAnimation() {
        twinkleAnimation = ValueAnimator.ofFloat(0, 1.0f);
        twinkleAnimation.setDuration(TWINKLE_ANIMATION_DURATION);
        twinkleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        twinkleAnimation.setRepeatMode(ValueAnimator.RESTART);
        twinkleAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                if (recordIconView != null) {
                    recordIconView.setImageAlpha(ALPLA_OPAQUE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onAnimationCancel(animator);
            }
        });
        twinkleAnimation.setInterpolator(new LinearInterpolator());
        twinkleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float rate = valueAnimator.getAnimatedFraction();
                // When synced to a master timer that is counting, the master's fraction is used so
                // both icons blink in phase.
                if (isSyncTimer() && getMasterTimer().isCounting()) {
                    ValueAnimator twinkleAnimator = getMasterTimer().getTwinkleAnimator();
                    if (twinkleAnimator != null) {
                        rate = twinkleAnimator.getAnimatedFraction();
                    }
                }
                // A fraction above 0.5 is the visible half: 0.7 shows icon and text, 0.3 hides
                // them.
                if (rate > RATE_HALF) {
                    if (recordIconView != null) {
                        recordIconView.setImageAlpha(ALPLA_OPAQUE);
                    }
                    controllerBlinking(true);
                } else {
                    if (recordIconView != null) {
                        recordIconView.setImageAlpha(0);
                    }
                    controllerBlinking(false);
                }
            }
        });
    }

    // 初始化计时并延迟启动录制动画
    private Runnable runnable = this::runStartInit;

    // 设置Recording图标透明度
    private Runnable animationRunnable = this::runStartRecordingAnimation;

    // 异步刷新反色
    private Runnable timerStartAntiColorRunnable = this::refreshAntiBackground;

    /**
     * With the maximum set to 0, controllerBlinking returns early even if isBlink is set again.
     */
    public void clear() {
        isBlink = false;
        setMaxRecorderDuration(0);
        setInterval(0);
    }

    public int getMarginTop(UiType uiType) {
        return getMarginTop(getContext(), uiType);
    }

    /**
     * Turns "H:M:S", "M:S" or "S" into total seconds; 01:02:03 gives 3600 + 120 + 3 = 3723. Minute
     * and second values not above zero count as 0. Any other field count logs an error and yields
     * 0.
     */
    protected int getSeconds(String text) {
        String[] timeStringArray = text.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        int arrayLength = timeStringArray.length;
        if (arrayLength == NUM_3) {
            hour = Util.parsePositiveInt(timeStringArray[0]);
            minute = Util.parsePositiveInt(timeStringArray[1]) > 0 ? Util.parsePositiveInt(timeStringArray[1]) : 0;
            second = Util.parsePositiveInt(timeStringArray[NUM_2])
                    > 0 ? Util.parsePositiveInt(timeStringArray[NUM_2]) : 0;
        } else if (timeStringArray.length == NUM_2) {
            minute = Util.parsePositiveInt(timeStringArray[0]) > 0 ? Util.parsePositiveInt(timeStringArray[0]) : 0;
            second = Util.parsePositiveInt(timeStringArray[1]) > 0 ? Util.parsePositiveInt(timeStringArray[1]) : 0;
        } else if (timeStringArray.length == 1) {
            if (Util.parsePositiveInt(timeStringArray[0]) > 0) {
                second = Util.parsePositiveInt(timeStringArray[0]);
            }
        } else {
            Logger.e(TAG, "invlaid time string array length");
        }
        return hour * TIME_60_BINARY_SYSTEM_VALUE * TIME_60_BINARY_SYSTEM_VALUE
                + minute * TIME_60_BINARY_SYSTEM_VALUE + second;
    }

    public ValueAnimator getTwinkleAnimation() {
        return twinkleAnimation;
    }

    /**
     * Also true while the parent's countdown flag is set, not only while recording.
     */
    public boolean isRunning() {
        return isRunning || isCountDown;
    }

    /**
     * Stores the UI type and re-applies the top margin for it.
     *
     * @param uiType current UI type
     */
    public void onUiType(UiType uiType) {
        this.uiType = uiType;
        // Requires setLayoutParams to have been called first.
        params.setMargins(0, getMarginTop(getContext(), this.uiType), 0, 0);
    }

    /**
     * Pauses parent counting and the blink animator, then swaps the icon to the opaque pause
     * bitmap on the main thread.
     */
    @Override
    public void pause() {
        super.pause();
        if (twinkleAnimation != null) {
            twinkleAnimation.pause();
        }
        HandlerThreadUtil.runOnMainThread(this::showPauseIcon);
    }

    @Override
    public void resume() {
        // From STOP there is no live animator. A fresh one is built and its start is scheduled
        // after the usual delay, with isRunning set so the delayed runnable acts.
        if (state == State.STOP) {
            isRunning = true;
            initTwinkleAnimation();
            postDelayed(animationRunnable, ANIMATION_DELAY_TIME);
        }
        super.resume();
        if (twinkleAnimation != null) {
            twinkleAnimation.resume();
        }
        HandlerThreadUtil.runOnMainThread(this::resumeRecordingIcon);
    }

    /**
     * Rotation changes the anti-color decision, so text and icon tint are recomputed at once.
     */
    public void setCurrentDegree(int currentDegree) {
        this.currentDegree = currentDegree;
        updateTextAntiColor();
        updateRecordIconColor();
    }

    public void setIconViewVisible(int visible) {
        if (recordIconView != null) {
            recordIconView.setVisibility(visible);
        }
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.params = layoutParams;
    }

    /**
     * When paused, the pause icon is also redrawn so its tint follows the new background.
     */
    public void setOnBackgroundChanged(boolean isWhiteBackground) {
        this.isWhiteBackground = isWhiteBackground;
        updateTextAntiColor();
        if (state == State.PAUSE) {
            HandlerThreadUtil.runOnMainThread(this::resetPauseIcon);
        }
    }

    public void setRecordIconView(ImageView iconView) {
        this.recordIconView = iconView;
    }

    public void setRecordTimerViewDsc(int recordTimerViewDecId) {
        this.recordTimerViewDecId = recordTimerViewDecId;
    }

    /**
     * From PAUSE, start acts as resume and restores the recording bitmap. Otherwise it marks the
     * timer running and lets the parent pre-display. It then picks the smaller size and enables
     * blinking when a maximum duration is set, with flip style using its own size.
     */
    @Override
    public void start() {
        Logger.d(TAG, "record timer start state = " + state);
        if (state == State.PAUSE) {
            resume();
            HandlerThreadUtil.runOnMainThread(this::restoreRecordingIcon);
            return;
        }
        Logger.d(TAG, "record timer start isRunning = " + isRunning);
        isRunning = true;
        super.preDisplayTimer();
        if (maxRecorderDuration > 0) {
            isBlink = true;
            originalTextSize = RECORD_TIME_FINAL_TEXT_SIZE_4K;
        } else {
            originalTextSize = RECORD_TIME_FINAL_TEXT_SIZE;
        }
        // 判断是否是flipUiStyle
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                UiUtil.isFlipUiStyle(getContext()) ? RECORD_TIME_FINAL_TEXT_SIZE_FLIP : originalTextSize);
        // Initialisation runs in a later message; runStartInit checks isRunning, so a stop in
        // between skips it.
        post(runnable);
        HandlerThreadUtil.runOnMainThread(this::showRecordIcon);
    }

    @Override
    public void stop() {
        // Afterwards text size, height and margin are back to defaults; stopWithoutResetLayout
        // keeps the current layout instead.
        stopWithoutResetLayout();
        resetLayout();
    }

    public void stopWithoutResetLayout() {
        Logger.i(TAG, "stop");
        // Cleared first so the delayed runnables that check it do nothing.
        isRunning = false;
        super.stop();
        // Cancelling triggers the listener, which makes the icon fully opaque again before it is
        // hidden below.
        stopRecordingAnimation();
        if (recordIconView != null) {
            recordIconView.setVisibility(View.INVISIBLE);
        }
        Logger.i(TAG, "remove timer start anti color runnable");
        removeCallbacks(timerStartAntiColorRunnable);
    }

    /**
     * Marks this timer as following masterTimer before starting, so the blink listener reads the
     * master's animator fraction.
     */
    public void syncStart(RecorderTimerInterface masterTimer) {
        setSyncTimer(true);
        setMasterTimer(masterTimer);
        start();
    }

    /**
     * Builds the spoken duration from the text before "/": "01:02:03" yields hour, minute and
     * second plural strings, and a zero minute or second becomes an empty string. Only two or
     * three fields are described; other shapes clear the description. The three texts are the
     * arguments to String.format with the resource as the format.
     */
    @Override
    protected void updateContentDescription() {
        String timeText = getText().toString();
        String isMute = getContext().getString(recordTimerViewDecId);
        String[] split = timeText.split("/");
        // Happens when the text is made only of "/" characters.
        if (split.length == 0) {
            setContentDescription(null);
            return;
        }
        String currentTimer = split[0];
        String[] timeStringArray = currentTimer.split(":");
        String hourText = "";
        String minuteText;
        String secondText;
        if (timeStringArray.length == NUM_3) {
            hourText = getContext().getResources().getQuantityString(R.plurals.accessibility_recorded_hour_title,
                    Util.parsePositiveInt(timeStringArray[0]), Util.parsePositiveInt(timeStringArray[0]));
            minuteText = Util.parsePositiveInt(timeStringArray[1]) > 0 ? getContext().getResources()
                    .getQuantityString(R.plurals.accessibility_recorded_minute_title,
                            Util.parsePositiveInt(timeStringArray[1]), Util.parsePositiveInt(timeStringArray[1]))
                    : "";
            secondText = Util.parsePositiveInt(timeStringArray[NUM_2]) > 0 ? getContext().getResources()
                    .getQuantityString(R.plurals.accessibility_recorded_second_title,
                            Util.parsePositiveInt(timeStringArray[NUM_2]),
                    Util.parsePositiveInt(timeStringArray[NUM_2])) : "";
        } else if (timeStringArray.length == NUM_2) {
            minuteText = Util.parsePositiveInt(timeStringArray[0]) > 0 ? getContext().getResources()
                    .getQuantityString(R.plurals.accessibility_recorded_minute_title,
                            Util.parsePositiveInt(timeStringArray[0]), Util.parsePositiveInt(timeStringArray[0]))
                    : "";
            secondText = Util.parsePositiveInt(timeStringArray[1])
                    > 0 ? getContext().getResources().getQuantityString(R.plurals.accessibility_recorded_second_title,
                            Util.parsePositiveInt(timeStringArray[1]), Util.parsePositiveInt(timeStringArray[1]))
                            : "";
        } else {
            setContentDescription(null);
            return;
        }
        setContentDescription(
                String.format(Locale.ENGLISH, isMute, hourText, minuteText, secondText));
    }

    /**
     * Posted from startInit. It acts only on a white background while not stopped, and stop
     * removes it if it is still pending.
     */
    private void refreshAntiBackground() {
        if (isWhiteBackground && state != State.STOP) {
            updateAntiBackgroundStatus();
            updateRecordIconColor();
            refreshDrawableState();
        }
    }

    /**
     * The anti color is forced on for the fold square full display. Otherwise it is on for 90 or
     * 270 rotation, FLIP style, or when the light-leak mask is disabled, and off in every other
     * case.
     */
    private void updateAntiBackgroundStatus() {
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            isAntiBackground = true;
        } else if (currentDegree == 90 || currentDegree == 270
                || UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP
                || !CustomConfigurationUtil.isLightLeakMaskEnabled()) {
            isAntiBackground = true;
        } else {
            isAntiBackground = false;
        }
    }

    /**
     * A non-white background always clears the anti color; refreshDrawableState lets state-based
     * text colors update.
     */
    private void updateTextAntiColor() {
        if (isWhiteBackground) {
            updateAntiBackgroundStatus();
        } else {
            isAntiBackground = false;
        }
        refreshDrawableState();
    }

    /**
     * Tints the icon only while paused on a white background; in every other case the null list
     * clears the tint.
     */
    private void updateRecordIconColor() {
        ColorStateList imgColor = null;
        if (isWhiteBackground && state == State.PAUSE) {
            imgColor = ColorStateList.valueOf(isAntiBackground ? DevkitUiUtil.getAntiColor()
                    : DevkitUiUtil.getNormalColor());
        }
        if (recordIconView != null) {
            recordIconView.setImageTintList(imgColor);
        }
    }

    private Bitmap getRecordingBitmap() {
        if (recordingBitmap == null) {
            recordingBitmap = ShadowUtil.createShadowedBitmap(AppUtil.getDrawable(R.drawable.ic_stat_recording));
        }
        return recordingBitmap;
    }

    private Bitmap getPauseBitmap() {
        if (pauseBitmap == null) {
            pauseBitmap = ShadowUtil.createShadowedBitmap(AppUtil.getDrawable(R.drawable.ic_camera_operate_pause));
        }
        return pauseBitmap;
    }

    /**
     * Requires initTwinkleAnimation to have run; without an icon view no animation is started.
     */
    private void startRecordingAnimation() {
        if (recordIconView != null) {
            recordIconView.setVisibility(View.VISIBLE);
            twinkleAnimation.start();
        }
    }

    private void stopRecordingAnimation() {
        if (twinkleAnimation != null) {
            twinkleAnimation.cancel();
        }
    }

    /**
     * The anti flag first mirrors the background directly, then the posted refresh refines it from
     * rotation and style.
     */
    private void startInit() {
        initTwinkleAnimation();
        isAntiBackground = isWhiteBackground;
        refreshDrawableState();
        post(timerStartAntiColorRunnable);
        super.start();
    }

    /**
     * If paused before the delay ran, the animator is started and paused at once, and the icon is
     * made opaque so it stays steady.
     */
    private void runStartRecordingAnimation() {
        if (isRunning) {
            startRecordingAnimation();
            if (state == State.PAUSE) {
                twinkleAnimation.pause();
                if (recordIconView != null) {
                    recordIconView.setImageAlpha(ALPLA_OPAQUE);
                }
            }
        }
    }

    private void showRecordIcon() {
        if (recordIconView != null) {
            recordIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if stop came first; otherwise it schedules the blink start after the delay.
     */
    private void runStartInit() {
        if (isRunning) {
            startInit();
            postDelayed(animationRunnable, ANIMATION_DELAY_TIME);
        }
    }

    private void showPauseIcon() {
        if (recordIconView != null) {
            recordIconView.setImageBitmap(getPauseBitmap());
            updateRecordIconColor();
            recordIconView.setImageAlpha(ALPLA_OPAQUE);
        }
    }

    /**
     * Tint is recomputed before swapping back to the recording bitmap; outside PAUSE this clears
     * it.
     */
    private void resumeRecordingIcon() {
        if (recordIconView != null) {
            updateRecordIconColor();
            recordIconView.setImageBitmap(getRecordingBitmap());
        }
    }

    /**
     * Same steps as showPauseIcon, used when the background changes while paused.
     */
    private void resetPauseIcon() {
        if (recordIconView != null) {
            recordIconView.setImageBitmap(getPauseBitmap());
            updateRecordIconColor();
            recordIconView.setImageAlpha(ALPLA_OPAQUE);
        }
    }

    private void restoreRecordingIcon() {
        if (recordIconView != null) {
            updateRecordIconColor();
            recordIconView.setImageBitmap(getRecordingBitmap());
        }
    }

    /**
     * Restores the default text size, height and margin for the stored uiType; params must already
     * be set.
     */
    private void resetLayout() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, RECORD_TIME_FINAL_TEXT_SIZE);
        params.height = RECORDER_TIMER_TEXT_HEIGHT;
        params.setMargins(0, getMarginTop(getContext(), uiType), 0, 0);
    }
}
