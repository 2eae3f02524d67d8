/*
 * Draws a shutter button from three stacked circles: an outer ring in layer 0, a middle disc in
 * layer 1 and an inner dot in layer 2, plus an optional rectangle. An int status gates the press,
 * cancel and show zoom animations: reset sets it to 0, show sets it to 1 and start sets it to 2.
 * Voice capture puts a VoiceDrawable in the inner-dot layer and later puts back the saved normal
 * drawables. The mode-switch methods fade the outer ring when exactly one side is a
 * CompositeDrawable. They can defer the button's drawable swap to an end runnable until a fade or
 * shrink finishes. Each public action is also passed to onAnimtableAction for reporting.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.VoiceDrawable;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

import interpolator.SmoothInterpolator;

/**
 * Subclasses must call setDrawables before any animation method, because every one of them
 * dereferences the circle fields.
 */
public abstract class BaseInnerDrawable extends BaseShutterButtonAnimatableDrawable implements OnVoiceCaptureStateChangedListener {
    private static final String TAG = "BaseInnerDrawable";

    /**
     * Layer 0. The mode-switch methods fade it, and resetOutCircle resets only its fade.
     */
    protected CircleDrawable outDrawable;

    /**
     * 中间圆点，可能会被 updateInnerDrawable 替换，
     * 而 normalMidDrawable 一直保持原来的引用，用于恢复 midDrawable
     */
    private CircleDrawable normalMidDrawable;
    /**
     * Currently installed layer-1 drawable. updateInnerDrawable replaces it, while
     * normalMidDrawable keeps the one to restore.
     */
    protected CircleDrawable midDrawable;


    /**
     * 中间的按钮，里面的点，可以是原来的小圆点也可以是音频按钮
     * 录音时 miniDrawable 会被替换为音频按钮，而 normalMiniDrawable 一直保持原来的引用，用于恢复 miniDrawable
     */
    protected CircleDrawable normalMiniDrawable;
    protected CircleDrawable miniDrawable;

    /**
     * Holds 0 after reset, 1 after show and 2 after start. onPressed, onCancel and show act only
     * in the states they check.
     */
    protected volatile int status;
    protected Interpolator standardInterporlator;
    private Context mContext;

    protected Interpolator sharpInterpolator;
    /**
     * Created on the first voice-capture start and reused after that. The pause, resume and hide
     * helpers do nothing while it is still null.
     */
    private VoiceDrawable voiceMiniDrawable;
    private RectDrawable rectDrawable;
    /**
     * True between onVoiceCaptureStart and onVoiceCaptureStop, so repeated start or stop calls are
     * ignored.
     */
    private boolean isSupportVoice;
    /**
     * Set by onCancel and cleared by onPressed, so only the first cancel after each press animates
     * the release.
     */
    private boolean isHasCanceled;
    /**
     * Optional ring that presses animate instead of the inner circles once status is 2. It stays
     * null unless setOutDrawableAfter is called.
     */
    private CircleDrawable outDrawableAfter;

    /**
     * Scales anchor by how far the current ratio still is from the maximum, relative to the
     * min–max range. For example, with max 1.0, min 0.8 and ratio 0.9, percent is 0.5 and a 125 ms
     * anchor gives 62 ms. The clamp keeps the result between 0 and anchor. When max is not above
     * min, the full anchor is returned, which also avoids dividing by zero.
     */
    protected static long getUpOrCancelDuration(CircleDrawable drawable, long anchor) {
        CircleDrawableConfiguration configuration = drawable.getConfiguration();
        if (configuration.getMaxRatio() > configuration.getMinRatio()) {
            float percent = (configuration.getMaxRatio() - drawable.getRatio()) /
                (configuration.getMaxRatio() - configuration.getMinRatio());
            return (long) (Util.clamp(percent, 0.0f, 1.0f) * anchor);
        }
        return anchor;
    }


    /**
     * Creates a new layer drawable with the list of specified layers.
     *
     * @param context   the context used to look up services
     * @param drawables A list of drawables to use as layers in this new drawable.
     */
    public BaseInnerDrawable(Context context, @NonNull Drawable[] drawables) {
        super(context, drawables);
        this.mContext = context;
        standardInterporlator = new SmoothInterpolator();
        // The sharp interpolator is read from an animation resource. The voice and mode-switch
        // animations use it.
        sharpInterpolator = DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33);
    }

    /**
     * Expects at least three circles, ordered outer, middle, inner. These match layer indexes 0, 1
     * and 2 used by updateInnerDrawable. The normal references are saved for restoreInnerDrawable.
     * rectDrawable may be null, and getShownMidDrawable then falls back to midDrawable.
     */
    protected void setDrawables(CircleDrawable[] drawables, RectDrawable rectDrawable) {
        outDrawable = drawables[0];
        this.normalMidDrawable = midDrawable = drawables[1];
        this.normalMiniDrawable = miniDrawable = drawables[2];
        this.rectDrawable = rectDrawable;
    }

    @Override
    public void reset() {
        super.onAnimtableAction(ActionFactory.resetAction());
        outDrawable.reset();
        midDrawable.reset();
        miniDrawable.reset();
        // Makes whichever middle shape is shown fully opaque. This is the rectangle if it is
        // visible, otherwise the circle.
        getShownMidDrawable().setAlpha(255);
        // Returning to 0 lets onPressed and show animate again.
        status = 0;
    }

    @Override
    public void switchButtonStatus(boolean enabled) {

    }

    /**
     * Two paths. With status 2 and an outDrawableAfter set, that ring is zoomed with type 3 over
     * 200 ms. With status 0, the middle and inner circles zoom with type 1 toward 0.8 over 125 ms.
     * In every other state it returns true without animating. When an animation starts,
     * isHasCanceled is cleared so the next onCancel runs.
     */
    @Override
    public boolean onPressed() {
        super.onAnimtableAction(ActionFactory.pressedAction());
        CircleDrawable targetDrawable;
        if (status == 2 && outDrawableAfter != null) {
            outDrawableAfter.getConfiguration().setInterpolator(standardInterporlator);
            outDrawableAfter.getConfiguration().setZoomDuration(200L);
            outDrawableAfter.getConfiguration().setZoomType(3);
            targetDrawable = outDrawableAfter;
        } else {
            if (status != 0) {
                return true;
            }
            midDrawable.getConfiguration().update(1,
                standardInterporlator, 125L,
                0.8f);
            miniDrawable.getConfiguration().update(1,
                standardInterporlator, 125L,
                0.8f);
            midDrawable.start();
            targetDrawable = miniDrawable;
        }
        targetDrawable.start();
        isHasCanceled = false;
        return true;
    }

    @Override
    public void onCancel() {
        // Runs only in status 0, and only once per press. The release duration comes from how far
        // the middle circle has shrunk, so a half-finished press gets a proportionally shorter
        // return.
        if (status == 0 && !isHasCanceled) {
            Logger.d(TAG, "onCancel");
            long duration = getUpOrCancelDuration(midDrawable, 125L);
            this.midDrawable.getConfiguration().update(
                    2, standardInterporlator, duration,
                    0.8f);
            this.miniDrawable.getConfiguration().update(
                    2, standardInterporlator, duration,
                    0.8f);
            midDrawable.start();
            miniDrawable.start();
            isHasCanceled = true;
            super.onAnimtableAction(ActionFactory.cancelAction());
        }
    }

    /**
     * Status 2 makes later presses use the outDrawableAfter path, and it turns onCancel and show
     * into no-ops until reset.
     */
    @Override
    public void start() {
        super.onAnimtableAction(ActionFactory.startAction());
        this.status = 2;
    }

    @Override
    public void show() {
        // Only status 0 proceeds. Status moves to 1 before the animation starts, so repeated calls
        // are ignored.
        if (status != 0) {
            return;
        }
        status = 1;
        miniDrawable.getConfiguration().update(1,
            standardInterporlator, 175L,
            0.0f);
        miniDrawable.start();
        super.onAnimtableAction(ActionFactory.showAction());
    }

    @Override
    public void completeLoading() {

    }

    /**
     * Resets only the outer ring's fade, leaving its zoom state and the inner layers unchanged.
     */
    public void resetOutCircle() {
        outDrawable.resetFadeAnim();
    }

    @Override
    public void startLoading() {

    }

    /**
     * 外部圆
     *
     * @return 外部圆
     */
    public CircleDrawable getOutDrawable() {
        return outDrawable;
    }

    @Override
    public void onVoiceCaptureStart() {
        Logger.d(TAG, "onVoiceCaptureStart isSupportVoice = " + isSupportVoice);
        if (!isSupportVoice) {
            if (voiceMiniDrawable == null) {
                voiceMiniDrawable = new VoiceDrawable(mContext, new CircleDrawableConfiguration());
            }
            animateShowVoiceMiniDrawable();
            updateInnerDrawable(midDrawable, voiceMiniDrawable);
            isSupportVoice = true;
            super.onAnimtableAction(ActionFactory.voiceCaptureStartAction());
        }
    }

    @Override
    public void onVoiceCaptureStop() {
        Logger.d(TAG, "onVoiceCaptureStart isSupportVoice = " + isSupportVoice);
        if (isSupportVoice) {
            animateHideVoiceMiniDrawable(() -> restoreInnerDrawable());
            isSupportVoice = false;
            super.onAnimtableAction(ActionFactory.voiceCaptureStopAction());
        }
    }

    @Override
    public void onVoiceCaptureStartFailure() {

    }

    @Override
    public void onVoiceCapturePause() {
        super.onAnimtableAction(ActionFactory.voiceCapturePauseAction());
        animateHideVoiceMiniDrawable(null);
    }

    @Override
    public void onVoiceCaptureResume() {
        super.onAnimtableAction(ActionFactory.voiceCaptureResumeAction());
        animateShowVoiceMiniDrawable();
    }


    /**
     * 动画隐藏小的圆
     */
    private void animateHideVoiceMiniDrawable(Runnable endRunnable) {
        if (voiceMiniDrawable != null) {
            voiceMiniDrawable.getConfiguration()
                .setZoomType(1)
                .setInterpolator(sharpInterpolator)
                .setZoomDuration(100L)
                .setMinRatio(0.5f)
                .setFadeType(2)
                .setFadeDuration(100L)
                .updateIsZoomMain();
            voiceMiniDrawable.getConfiguration().setEndRunnable(() -> hideVoiceMiniEnd(endRunnable));
            voiceMiniDrawable.start();
            Logger.d(TAG, "animateHideVoiceMiniDrawable");
        }
    }

    /**
     * 动画展示小的圆
     */
    private void animateShowVoiceMiniDrawable() {
        if (voiceMiniDrawable != null) {
            voiceMiniDrawable.getConfiguration()
                .setZoomType(2)
                .setInterpolator(sharpInterpolator)
                .setZoomDuration(100L)
                .setMinRatio(0.5f)
                .setFadeType(1)
                .setFadeDuration(100L)
                .updateIsZoomMain();
            voiceMiniDrawable.setVisible(true);
            voiceMiniDrawable.start();
            Logger.d(TAG, "animateShowVoiceMiniDrawable");
        }
    }

    private void hideVoiceMiniEnd(Runnable endRunnable) {
        voiceMiniDrawable.setVisible(false);
        // Clearing the end runnable stops a later show or hide of the same drawable from rerunning
        // this callback.
        voiceMiniDrawable.getConfiguration().setEndRunnable(null);
        if (endRunnable != null) {
            endRunnable.run();
        }
    }

    /**
     * Example: a ratio of 0.9 gives (0.1 / 0.2) × 125 + 175 = 237 ms. A ratio of 0.8 or less, or
     * 1.0 or more, gives 175 ms.
     */
    protected long getEnterRecordingDuration(float midRatio) {

        if (midRatio > 0.8f
            && midRatio < 1.0f) {
            // 比例在 0.8 到 1 之间时，时长按比例从 175 增加到 300
            return (long) ((midRatio - 0.8f) / 0.19999999f * 125.0f + 175L);
        }

        return 175L;
    }

    @Override
    public void switchTo(@NonNull ImageView shutterButton, @NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                         @NonNull ModeConfiguration.ShutterButtonAnimatable preDrawable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(preDrawable));
        // Normal path when either isNeedSwitch check fails. Otherwise the inner dot is shrunk and
        // faded before the swap.
        boolean isNormalAnimator = !ShutterButtonHelper.isNeedSwitch(currentDrawable)
            || !ShutterButtonHelper.isNeedSwitch(currentDrawable, preDrawable);
        // The outer ring fades out over 100 ms only when exactly one of the two drawables is a
        // CompositeDrawable.
        if (isDotsOutside(preDrawable) != isDotsOutside(currentDrawable)) {
            outDrawable.getConfiguration()
                .setZoomType(0)
                .setFadeDelay(0L)
                .setFadeType(2)
                .setInterpolator(sharpInterpolator)
                .setFadeDuration(100L)
                .setMainZoom(false);
            if (isNormalAnimator) {
                // 外圈淡出结束后再切换按钮图形
                outDrawable.getConfiguration().setEndRunnable(
                    () -> switchToNextEnd(shutterButton, preDrawable, currentDrawable));
                // On the normal path the swap is deferred to the fade's end runnable, and the
                // method returns early so it does not also swap immediately.
                outDrawable.start();
                return;
            } else {
                outDrawable.start();
            }
        }
        if (isNormalAnimator) {
            // Installs preDrawable on the button and calls its switchFrom with preDrawable and
            // currentDrawable.
            setShutterButtonDrawable(shutterButton, preDrawable);
            preDrawable.switchFrom(preDrawable, currentDrawable);
        } else {
            miniDrawable.getConfiguration()
                .setZoomType(1)
                .setInterpolator(sharpInterpolator)
                .setZoomDuration(100L)
                .setMinRatio(1.0f)
                .setFadeType(2)
                .setFadeDuration(100L)
                .updateIsZoomMain();
            // After the 100 ms shrink and fade, switchToFromEnd installs preDrawable and clears
            // this runnable.
            miniDrawable.getConfiguration().setEndRunnable(
                () -> switchToFromEnd(shutterButton, preDrawable, currentDrawable));
            miniDrawable.start();
        }
    }

    /**
     * The result decides whether the outer ring must fade, which happens when the two drawables
     * differ here.
     */
    private static boolean isDotsOutside(ModeConfiguration.ShutterButtonAnimatable drawable) {
        return drawable instanceof CompositeDrawable;
    }

    /**
     * Incoming half of a switch. The outer ring fades in if the composite kind differs, and is
     * otherwise reset at once. When both isNeedSwitch checks pass, the inner dot starts
     * transparent at ratio 0.5 and grows and fades in over 100 ms. Otherwise the middle and inner
     * circles are simply made opaque.
     */
    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                           @NonNull ModeConfiguration.ShutterButtonAnimatable preDrawable) {
        super.onAnimtableAction(ActionFactory.showNextAction(preDrawable));
        if (isDotsOutside(preDrawable) != isDotsOutside(currentDrawable)) {
            outDrawable.getConfiguration()
                .setZoomType(0)
                .setFadeDelay(0L)
                .setFadeType(1)
                .setInterpolator(sharpInterpolator)
                .setFadeDuration(100L)
                .setMainZoom(false);
            outDrawable.start();
        } else {
            outDrawable.reset();
        }
        if (ShutterButtonHelper.isNeedSwitch(currentDrawable)
            && ShutterButtonHelper.isNeedSwitch(currentDrawable, preDrawable)) {
            miniDrawable.setAlpha(0);
            miniDrawable.setRatio(0.5f);
            miniDrawable.getConfiguration()
                .setZoomType(2)
                .setInterpolator(sharpInterpolator)
                .setZoomDuration(100L)
                .setMinRatio(1.0f)
                .setFadeType(1)
                .setFadeDuration(100L)
                .updateIsZoomMain();
            miniDrawable.start();
        } else {
            miniDrawable.setAlpha(255);
            midDrawable.setAlpha(255);
        }
    }

    /**
     * Same shape as switchFrom, but it uses 200 ms timings and a different interpolator resource.
     * The inner dot starts at ratio 0, and in the no-switch case it is set straight to ratio 1.0.
     */
    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                                 @NonNull ModeConfiguration.ShutterButtonAnimatable preDrawable) {
        super.onAnimtableAction(ActionFactory.showNextAction(preDrawable));
        Logger.i(TAG, "showNextDrawable currentDrawable type is "
            + ShutterButtonHelper.getDrawableType(currentDrawable)
            + " ,preDrawable type is " + ShutterButtonHelper.getDrawableType(preDrawable));
        if (isDotsOutside(preDrawable) != isDotsOutside(currentDrawable)) {
            outDrawable.getConfiguration()
                .setZoomType(0)
                .setFadeDelay(0L)
                .setFadeType(1)
                .setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33))
                .setFadeDuration(200L)
                .setMainZoom(false);
            outDrawable.start();
        } else {
            outDrawable.reset();
        }
        if (ShutterButtonHelper.isNeedSwitch(currentDrawable)
            && ShutterButtonHelper.isNeedSwitch(currentDrawable, preDrawable)) {
            miniDrawable.setAlpha(0);
            miniDrawable.setRatio(0.0f);
            miniDrawable.getConfiguration()
                .setZoomType(2)
                .setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33))
                .setZoomDuration(200L)
                .setFadeType(1)
                .setFadeDuration(200L)
                .updateIsZoomMain();
            miniDrawable.start();
        } else {
            miniDrawable.setAlpha(255);
            miniDrawable.setRatio(1.0f);
            midDrawable.setAlpha(255);
        }
    }

    /**
     * Outgoing counterpart with 200 ms timings. The outer ring fades out only if the composite
     * kind differs, with no reset otherwise. When both checks pass, the inner dot shrinks toward
     * ratio 0 and fades out.
     */
    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                                    @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(nextDrawable));
        Logger.i(TAG, "hideCurrentDrawable current type is "
            + ShutterButtonHelper.getDrawableType(currentDrawable)
            + " ,nextDrawable is " + ShutterButtonHelper.getDrawableType(nextDrawable));
        if (isDotsOutside(nextDrawable) != isDotsOutside(currentDrawable)) {
            outDrawable.getConfiguration()
                .setZoomType(0)
                .setFadeDelay(0L)
                .setFadeType(2)
                .setInterpolator(standardInterporlator)
                .setFadeDuration(200L)
                .setMainZoom(false);
            outDrawable.start();
        }
        if (ShutterButtonHelper.isNeedSwitch(currentDrawable)
            && ShutterButtonHelper.isNeedSwitch(currentDrawable, nextDrawable)) {
            miniDrawable.getConfiguration()
                .setZoomType(1)
                .setInterpolator(standardInterporlator)
                .setZoomDuration(200L)
                .setMinRatio(0.0f)
                .setFadeType(2)
                .setFadeDuration(200L)
                .updateIsZoomMain();
            miniDrawable.start();
        }
    }

    /**
     * Clears only the inner dot's end runnable. switchToNextEnd clears the outer ring's end
     * runnable instead.
     */
    @Override
    public void clearEndRunnable() {
        super.onAnimtableAction(ActionFactory.clearEndRunnableAction());
        miniDrawable.getConfiguration().setEndRunnable(null);
    }

    /**
     * Runs once the inner dot's switch-out animation ends. Clearing the runnable keeps later
     * inner-dot animations from repeating the swap.
     */
    private void switchToFromEnd(ImageView shutterButton, ModeConfiguration.ShutterButtonAnimatable current,
                                 ModeConfiguration.ShutterButtonAnimatable pre) {
        setShutterButtonDrawable(shutterButton, current);
        current.switchFrom(current, pre);
        clearEndRunnable();
    }

    /**
     * Runs after the outer fade ends, then clears the outer ring's runnable for the same reason.
     */
    private void switchToNextEnd(ImageView shutterButton, ModeConfiguration.ShutterButtonAnimatable current,
                                 ModeConfiguration.ShutterButtonAnimatable pre) {
        setShutterButtonDrawable(shutterButton, current);
        current.switchFrom(current,pre);
        outDrawable.getConfiguration().setEndRunnable(null);
    }


    /**
     * 内部小点策略
     *
     * @param midDrawable 新的中间圆点
     * @param miniDrawable 新的内部小点
     */
    protected void updateInnerDrawable(CircleDrawable midDrawable, CircleDrawable miniDrawable) {
        Logger.d(TAG, "updateInnerDrawable newMidDrawable = " + midDrawable
            + " newMiniDrawable = " + miniDrawable);
        boolean isNewNullAbleAndExist = midDrawable != null && miniDrawable != null;
        boolean isExistAbleAndExist = this.midDrawable != null && this.miniDrawable != null;
        if (isNewNullAbleAndExist && isExistAbleAndExist) {
            float newRatio;
            if (this.midDrawable.isRunning() &&
                this.midDrawable.getConfiguration().getToRatio()
                    >= 0.0f) {
                newRatio = this.midDrawable.getConfiguration().getToRatio();
            } else {
                newRatio = this.midDrawable.getRatio();
            }
            midDrawable.setRatio(newRatio);
            miniDrawable.setRatio(newRatio);
        }
        this.midDrawable = midDrawable;
        this.miniDrawable = miniDrawable;
        setDrawable(1, midDrawable);
        setDrawable(2, this.miniDrawable);
        invalidateSelf();
    }

    /**
     * A ShutterButton receives the drawable directly. For any other ImageView only a
     * drawable-changed action carrying the drawable's mode type is reported, and the view is left
     * unchanged.
     */
    private void setShutterButtonDrawable(@NonNull ImageView shutterButton, @NonNull ModeConfiguration.ShutterButtonAnimatable preDrawable) {
        if (shutterButton instanceof ShutterButton) {
            ((ShutterButton) shutterButton).setDrawable(preDrawable);
        } else {
            if (preDrawable instanceof BaseShutterButtonAnimatableDrawable) {
                DrawableModeType type = ((BaseShutterButtonAnimatableDrawable) preDrawable).getDrawableModeType();
                ActionBuilder builder = new ActionBuilder();
                builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_DRAWABLE_CHANGED);
                builder.setChangedFrom(type);
                super.onAnimtableAction(builder);
            }
        }
    }

    /**
     * Clears the runnable before cancelling, so the auto-release fires once per
     * startAutoAnimation.
     */
    private void clearMidEndAndCancel() {
        this.midDrawable.getConfiguration().setEndRunnable(null);
        onCancel();
    }

    /**
     * The rectangle counts as the shown middle shape only while it exists and is not fully
     * transparent.
     */
    public Drawable getShownMidDrawable() {
        if (rectDrawable != null && rectDrawable.getAlpha() != 0) {
            return rectDrawable;
        } else {
            return midDrawable;
        }
    }

    private void restoreInnerDrawable() {
        CircleDrawable newNullAbleDrawable = normalMidDrawable;
        CircleDrawable midDrawableExist = normalMiniDrawable;
        updateInnerDrawable(newNullAbleDrawable, midDrawableExist);
    }

    /**
     * Simulates a press. The middle circle's end runnable triggers the release when its press
     * animation finishes. This depends on onPressed actually starting the middle circle, which it
     * does only in status 0.
     */
    @Override
    public void startAutoAnimation() {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_START_AUTO_ANIMATION);
        super.onAnimtableAction(builder);
        midDrawable.getConfiguration().setEndRunnable(() -> clearMidEndAndCancel());
        onPressed();
    }

    protected void setOutDrawableAfter(CircleDrawable circleDrawable){
        this.outDrawableAfter = circleDrawable;
    }
}
