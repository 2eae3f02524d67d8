/*
 * Shows short hint texts in a notch strip by animating the width and alpha of a horizontal scroll
 * view that wraps a text view. Callers add or remove bit flags with setTip and unSetTip, then call
 * showTip. getTip maps the current flag set to a string. showTipAnimation then picks a
 * grow-hold-shrink animation, or a scrolling marquee when the text is wider than a reference
 * sentence. Flags set while a tip is showing wait in nextFlag; showTip then cancels the tip, plays
 * a short collapse, and when that ends moves nextFlag into currentFlag and shows again. init must
 * run before updateNotchArea, which sets visibility from the camera facing and a notch setting.
 */
package com.hihonor.camera2.ui.element;

import logging.DebugLog;

import mode.CameraMode;

import logging.LogFormatter;

import filterDirectory.LogMessageBuilder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class NotchTipArea extends RelativeLayout {

    /**
     * Bit flags combined in currentFlag and nextFlag; each uses its own bit, so a sum such as
     * TIMER_FLAG + VOICE_FLAG equals their bitwise OR.
     */
    public static final int TIMER_FLAG = 0x01;

    public static final int VOICE_FLAG = 0x02;

    public static final int GESTURE_FLAG = 0x04;

    public static final int TIMER_START_FLAG = 0x08;

    public static final int FRONT_CAMERA_OPEN_FLAG = 0x10;

    private static final String TAG = NotchTipArea.class.getSimpleName();

    /**
     * Keyframe count for the plain tip animation: a 0 at each end and 8 full-width values, giving
     * 9 segments of ANIMATION_TIME, 2700 ms in all.
     */
    private static final int SIZE = 10;

    /**
     * The measured width of this text, plus padding, is the marquee's collapsed width at its first
     * and last keyframe.
     */
    private static final String MID_LEN_STRING = "Show your palm to the ";

    private static final long ANIMATION_TIME = 300;

    /**
     * Marquee timing in ms: MARQUEE_TIME scales how many extra hold frames a long tip gets,
     * PREV_WAIT is the pause before scrolling starts, and NEXT_WAIT is the frame length used to
     * turn these times into counts.
     */
    private static final int MARQUEE_TIME = 9000;

    private static final int PREV_WAIT = 900;

    private static final int NEXT_WAIT = 300;

    /**
     * Tips measured wider than this text scroll as a marquee; its padded width is also the
     * marquee's expanded width.
     */
    private static final String MAX_LEN_STRING = "Show your palm to the camera to take a photo.";

    /**
     * Pixels subtracted from the scroll offset while the marquee box grows or shrinks.
     */
    private static final int SCROLL_OFFSET = 20;

    private final Context context;

    /**
     * Flags requested while a tip is showing; moved into currentFlag when the collapse animation
     * ends.
     */
    private int nextFlag;

    private int currentFlag;

    private ValueAnimator anim;

    private ValueAnimator backAnim;

    /**
     * True from an animation's start until it ends or is cancelled; decides whether setTip writes
     * currentFlag or nextFlag.
     */
    private boolean isShowing = false;

    private Bus bus;

    private UserActionService userActionService;

    private CameraController cameraController;

    private PlatformService platformService;

    /**
     * Set by setTip(TIMER_FLAG) and consumed by getTip, so the TIMER_START_FLAG text appears only
     * after a manual timer set.
     */
    private boolean isTimerManualSet = false;

    /**
     * Makes the front-camera tip fire once per instance; onPause does not reset it.
     */
    private boolean isFirstFrontShown = false;

    /**
     * Cleared when the full-screen page is visible on the front camera and set again only by a
     * back-camera update; while false, front-camera updates return early.
     */
    private boolean isCameraSwitchToBack = true;

    public NotchTipArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private ValueAnimator getAnimator(final TextView tipView, final HorizontalScrollView scrollView, String tip) {
        // Values are 0, width eight times, then 0; with the linear interpolator the box widens
        // over 300 ms, holds for 2100 ms, then closes over 300 ms.
        final int[] valueArray = getValueArray(tipView, scrollView, tip);
        ValueAnimator animator = ValueAnimator.ofInt(valueArray);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updatedAnimator -> {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.width = (Integer) updatedAnimator.getAnimatedValue();
            scrollView.setLayoutParams(layoutParams);

            if (valueArray[1] != 0) {
                // Alpha is the current width over the full width, so the tip fades with its size;
                // the guard skips a zero divisor.
                float floatAlpha = (float) ((Integer) updatedAnimator.getAnimatedValue() * 1.0 / valueArray[1]);
                scrollView.setAlpha(floatAlpha);
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        setAnimatorListener(animator, valueArray.length - 1);
        return animator;
    }

    private ValueAnimator getBackAnimator(final TextView tipView, final HorizontalScrollView scrollView) {
        // Runs from the full width down to 0 in one 300 ms segment to collapse a tip that is being
        // replaced.
        final int[] valueArray = getBackValueArray(tipView, scrollView);
        ValueAnimator animator = ValueAnimator.ofInt(valueArray);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator updatedAnimator) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                layoutParams.width = (Integer) updatedAnimator.getAnimatedValue();
                scrollView.setLayoutParams(layoutParams);
                if (valueArray[0] != 0) {
                    float floatAlpha = (float) ((Integer) updatedAnimator.getAnimatedValue() * 1.0 / valueArray[0]);
                    scrollView.setAlpha(floatAlpha);
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Starts the next tip only when flags were queued; showTip sees isShowing false
                // because cancelling the previous animator already cleared it.
                if (nextFlag != 0) {
                    currentFlag = nextFlag;
                    nextFlag = 0;
                    showTip();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animator.setDuration(ANIMATION_TIME * (valueArray.length - 1));
        return animator;
    }

    private int[] getBackValueArray(TextView tipView, HorizontalScrollView scrollView) {
        ViewGroup.LayoutParams layoutParams = tipView.getLayoutParams();
        final int[] backValueArray = new int[2];
        // Start width is the text view's layout width plus the scroll view's horizontal padding;
        // the end width is 0.
        backValueArray[0] = layoutParams.width + scrollView.getPaddingLeft() +
                scrollView.getPaddingRight();
        backValueArray[1] = 0;
        return backValueArray;
    }

    private ValueAnimator getMarqueeAnimator(final TextView tipView, final HorizontalScrollView scrollView, String
            tip) {
        // Full padded width of the tip text; sets the scroll range on the plateau.
        final int tipLen = getMaxLen(tipView, scrollView, tip);
        final int[] marqueeValueArray = getMarqueeValueArray(tipView, scrollView, tip);
        ValueAnimator animator = ValueAnimator.ofInt(marqueeValueArray);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator updatedAnimator) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                layoutParams.width = (Integer) updatedAnimator.getAnimatedValue();
                scrollView.setLayoutParams(layoutParams);
                if (marqueeValueArray[1] != 0) {
                    // Alpha runs from 0 at the collapsed width to 1 at the expanded width.
                    float floatAlpha = (float) ((layoutParams.width - marqueeValueArray[0]) * 1.0
                            / (marqueeValueArray[1] - marqueeValueArray[0]));
                    scrollView.setAlpha(floatAlpha);
                }
                DebugLog.logWithValue(LogMessageBuilder.create("width is "), layoutParams.width, TAG);
                // On the plateau the text scrolls linearly between fractions start and end. With
                // 21 values (6000 ms), start = 1200/6000 = 0.2, which is after the 300 ms grow and
                // the 900 ms pause. end = 1 - 600/6000 = 0.9, which leaves a 300 ms hold and a 300
                // ms shrink. offsetX moves from 0 to tipLen - midWidth.
                if (layoutParams.width == marqueeValueArray[1]) {
                    float start = (float) ((PREV_WAIT + NEXT_WAIT) * 1.0
                            / (ANIMATION_TIME * (marqueeValueArray.length - 1)));
                    float end = (float) (1 - NEXT_WAIT * 2.0 / (ANIMATION_TIME * (marqueeValueArray.length - 1)));
                    float v = updatedAnimator.getAnimatedFraction();
                    if (v >= start && v <= end) {
                        int offsetX = (int) ((v - start) / (end - start) * (tipLen - marqueeValueArray[0]));
                        scrollView.scrollTo(offsetX, 0);
                    }
                } else {
                    // While the box grows or shrinks, the scroll offset falls as the width rises:
                    // maxWidth - width - 20 px.
                    scrollView.scrollTo(marqueeValueArray[1] - layoutParams.width - SCROLL_OFFSET, 0);
                }
            }
        });
        setAnimatorListener(animator, marqueeValueArray.length - 1);
        return animator;
    }

    private int[] getMarqueeValueArray(TextView tipView, HorizontalScrollView scrollView, String tip) {
        int midLen = (int) tipView.getPaint().measureText(MID_LEN_STRING);
        int paddingLeft = scrollView.getPaddingLeft();
        int paddingRight = scrollView.getPaddingRight();
        int midWidth = midLen + paddingLeft + paddingRight;

        int maxLen = (int) tipView.getPaint().measureText(MAX_LEN_STRING);
        int maxWidth = maxLen + paddingLeft + paddingRight;

        // marqueeSteps = round(9000/300) = 30 and outset = round(1200/300) = 4. delta adds hold
        // frames in proportion to how much wider the tip is than MAX_LEN_STRING. A 900 px tip
        // against 600 px gives (300*30)/600 = 15, so size = 15 + 4 + 2 = 21 values, 20 segments
        // and 6000 ms.
        int marqueeSteps = (int) Math.round((double) MARQUEE_TIME / NEXT_WAIT);
        int outset = (int) Math.round(((double) PREV_WAIT + NEXT_WAIT) / NEXT_WAIT);
        int delta = (((int) tipView.getPaint().measureText(tip) -
                (int) tipView.getPaint().measureText(MAX_LEN_STRING)) *
                marqueeSteps) /
                (int) tipView.getPaint().measureText(MAX_LEN_STRING);

        int size = delta + outset + 2;
        DebugLog.logWithValue(LogAndTextHelper.builderOf("mid ", midWidth, " max ", maxWidth, " size "), size, TAG);
        int[] marqueeValueArray = new int[size];
        for (int i = 0; i < size; i++) {
            marqueeValueArray[i] = maxWidth;
        }
        // Only the ends hold the collapsed width, so the box grows during the first 300 ms
        // segment, stays at full width, and shrinks during the last.
        marqueeValueArray[0] = midWidth;
        marqueeValueArray[size - 1] = midWidth;
        return marqueeValueArray;
    }

    private int getMaxLen(TextView tipView, HorizontalScrollView scrollView, String tip) {
        // Padded width the scroll view needs for the given text.
        int textWidth = (int) tipView.getPaint().measureText(tip);
        int width = textWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
        return width;
    }

    private String getTip(int currentFlag) {
        String tip;
        // The gesture bit wins over any other flags. Otherwise the switch needs an exact flag set,
        // so TIMER_FLAG alone or VOICE_FLAG with TIMER_START_FLAG gives an empty tip.
        if ((currentFlag & GESTURE_FLAG) != 0) {
            tip = getResources().getString(R.string.notch_tips_show_palm);
        } else {
            switch (currentFlag) {
                case VOICE_FLAG:
                    tip = getResources().getString(R.string.notch_tips_say_cheese_take_photo);
                    break;
                case TIMER_FLAG + VOICE_FLAG:
                    tip = getResources().getString(R.string.notch_tips_say_cheese_start_timer);
                    break;
                case TIMER_START_FLAG:
                    // Reading the manual-timer mark clears it, so a later TIMER_START_FLAG show
                    // without a new setTip(TIMER_FLAG) gives no text.
                    if (isTimerManualSet) {
                        isTimerManualSet = false;
                        tip = getResources().getString(R.string.notch_tips_look_for_prepare);
                    } else {
                        tip = "";
                    }
                    break;
                case FRONT_CAMERA_OPEN_FLAG:
                    tip = getResources().getString(R.string.notch_tips_look_for_prepare);
                    break;
                default:
                    tip = "";
                    LogFormatter.logValue("flag is ", currentFlag, TAG);
                    return tip;
            }
        }
        return tip;
    }

    private int[] getValueArray(TextView tipView, HorizontalScrollView scrollView, String tip) {
        final int[] valueArray = new int[SIZE];
        int textWidth = (int) tipView.getPaint().measureText(tip);
        int width = textWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
        Logger.d(TAG, "tip:" + tip + ": width " + width);
        for (int i = 0; i < SIZE; i++) {
            valueArray[i] = width;
        }

        valueArray[0] = 0;
        valueArray[SIZE - 1] = 0;
        return valueArray;
    }

    private void setAnimatorListener(ValueAnimator animator, int length) {
        // Shared by the plain and marquee animators: isShowing brackets the run, and both end and
        // cancel clear currentFlag, so the next setTip starts from an empty set.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isShowing = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                currentFlag = 0;
                isShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                currentFlag = 0;
                isShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Duration is ANIMATION_TIME per keyframe segment, so each step between values takes 300
        // ms.
        animator.setDuration(ANIMATION_TIME * length);
    }

    private void showTipAnimation(String tip) {
        final TextView tipView = findViewById(R.id.notch_tip_text);
        final HorizontalScrollView scrollView = findViewById(R.id.notch_tip_scroll);
        if (tipView != null && scrollView != null) {
            int width = getMaxLen(tipView, scrollView, tip);
            int maxLen = getMaxLen(tipView, scrollView, MAX_LEN_STRING);
            tipView.setText(tip);
            // Text wider than MAX_LEN_STRING, both padded alike, gets the marquee; anim keeps the
            // animator so showTip can cancel it.
            anim = (width > maxLen) ? getMarqueeAnimator(tipView, scrollView, tip) : getAnimator(tipView,
                    scrollView, tip);
            anim.start();
        }
    }

    /**
     * Must be called before updateNotchArea, which returns at once unless cameraController is a
     * CameraService.
     */
    public void init(@NonNull CameraController cameraController, @NonNull Bus bus, @NonNull PlatformService
            platformService) {
        this.cameraController = cameraController;
        this.bus = bus;
        this.platformService = platformService;
        userActionService = platformService.getService(UserActionService.class);
    }

    public void onCurrentModeChanged(CameraMode cameraMode) {
        updateNotchArea();
    }

    /**
     * Resets flags and the showing state, but does not cancel a running animator or reset
     * isFirstFrontShown.
     */
    public void onPause() {
        currentFlag = 0;
        nextFlag = 0;
        isTimerManualSet = false;
        isShowing = false;
    }

    public void setTip(int flag) {
        // Flags build up by OR; during a show they go to nextFlag and wait for the collapse to
        // finish.
        if (!isShowing) {
            currentFlag |= flag;
        } else {
            nextFlag |= flag;
        }
        // Only a call with exactly TIMER_FLAG marks a manual timer; a combined mask does not.
        if (flag == TIMER_FLAG) {
            isTimerManualSet = true;
        }
    }

    public void showTip() {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing) {
                    String tip = getTip(currentFlag);
                    // An empty tip drops all current flags without animating.
                    if (tip == null || tip.trim().length() == 0) {
                        currentFlag = 0;
                    } else {
                        ControllerLogger.log("show new tip: ", tip, TAG);
                        showTipAnimation(tip);
                    }
                } else if (anim != null) {
                    // Cancelling fires the shared listener, which clears currentFlag and isShowing
                    // before the collapse starts; queued flags stay in nextFlag.
                    anim.cancel();
                    TextView tipView = findViewById(R.id.notch_tip_text);
                    HorizontalScrollView scrollView = findViewById(R.id.notch_tip_scroll);
                    if (tipView != null && scrollView != null) {
                        backAnim = getBackAnimator(tipView, scrollView);
                        backAnim.start();
                    }
                }
            }
        });
    }

    public void unSetTip(int flag) {
        if (!isShowing) {
            // Removes bits from whichever set is active, the same way setTip adds them.
            currentFlag &= (~flag);
        } else {
            nextFlag &= (~flag);
        }
        if (flag == TIMER_FLAG) {
            isTimerManualSet = false;
        }
    }

    /**
     * update Notch Area
     */
    public void updateNotchArea() {
        if (!(cameraController instanceof CameraService)) {
            return;
        }

        // With the notch setting off the area is hidden and no flags change.
        if (!CustomConfigurationUtil.isMagicSettingNotchSwitchOn(context)) {
            Logger.d(TAG, "isMagicSettingNotchSwitchOff");
            setVisibility(INVISIBLE);
            return;
        }

        if (CameraUtil.isFrontCamera(((CameraService) cameraController).getCameraCharacteristics())) {
            Logger.d(TAG, "initNotchArea, is front camera");
            View fullPage = null;
            if (context instanceof Activity) {
                fullPage = ((Activity) context).findViewById(R.id.full_screen_page);
            }
            // While the full-screen page is visible the tip is held back. It stays held back on
            // later front-camera updates until a back-camera update resets isCameraSwitchToBack.
            if (fullPage != null && fullPage.getVisibility() == View.VISIBLE) {
                Logger.i(TAG, "Mode hint shown, dont show notch tips");
                isCameraSwitchToBack = false;
                return;
            }
            if (!isCameraSwitchToBack) {
                Logger.i(TAG, "Mode hit shown, and no switch camera, dont show notch tips");
                return;
            }
            setVisibility(VISIBLE);
            // Only the first visible front-camera update asks for the front-camera tip, and only
            // if the user action service also implements ActionCallback; the set request goes
            // before the show request.
            if (!isFirstFrontShown && userActionService instanceof UserActionService.ActionCallback) {
                Logger.i(TAG, "show FRONT_CAMERA_OPEN_FLAG once");
                isFirstFrontShown = true;
                ((UserActionService.ActionCallback) userActionService).onAction(
                        UserActionService.UserAction.ACTION_SET_NOTCH_TIP, FRONT_CAMERA_OPEN_FLAG);
                ((UserActionService.ActionCallback) userActionService).onAction(
                        UserActionService.UserAction.ACTION_SHOW_NOTCH_TIP, null); // show tip
            }
        } else {
            Logger.d(TAG, "initNotchArea, is not front camera");
            isCameraSwitchToBack = true;
            setVisibility(INVISIBLE);
        }
    }
}
