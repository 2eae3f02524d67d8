/*
 * Runs the mode switcher's animations: a short slide of the strip driven by an animator the caller
 * supplies, optional color fades between the outgoing and incoming titles, and a rollback tween of
 * an int property. initAnimator builds the two color animators once. startSlideAnimation stores
 * the from/to views that their update listeners read, then plays the slide with both fades when
 * configuration enables color animation. isAnimatoring is true between the slide's start and end,
 * and the end callback is cleared after it fires so it runs at most once per slide. stopAnimations
 * cancels whichever slide set or rollback is still running.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.modeswitch.api.AnimationEndCallback;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

public class ModeSwitcherAnimation {
  private static final String TAG = "ModeSwitcherAnimation";

  private static final int SWITCH_ANIMATION_TIME = 200;

  private static final int ROLLBACK_ANIMATION_TIME = 100;

  private static final int FADE_ANIMATION_TIME = 100;

  private static final int FADE_IN_ANIMATION_DELAY = 50;

  private ObjectAnimator rollBackAnimator;

  private AnimatorSet slideAnimatorSet;

  /**
   * Set when a slide starts and cleared when it ends. getAnimationState exposes it so callers can
   * tell whether a switch is in progress.
   */
  private boolean isAnimatoring = false;

  private ValueAnimator inValueAnimator = null;

  private ValueAnimator outValueAnimator = null;

  private int highlightColor;

  private ColorStateList normalColorStateList;

  /**
   * The target views for the color animators' update listeners. They are replaced on each
   * startSlideAnimation, so the shared animators always paint the latest pair.
   */
  private View modeViewTo = null;

  private TextView modeViewFrom = null;

  private AnimationEndCallback callback = null;

  /**
   * Interpolates a two-state ColorStateList (the white_background state and the default state)
   * against a single int color. Going in, it fades each state's color from the list toward the
   * int. Going out, it fades from the int toward each state's color. A state missing from the list
   * falls back to white.
   */
  private static class ColorStateEvaluator implements TypeEvaluator {
    private boolean isAnimatorIn;

    ColorStateEvaluator(boolean isAnimatorIn) {
      this.isAnimatorIn = isAnimatorIn;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
      ColorStateList startColorList =
          isAnimatorIn ? (ColorStateList) startValue : (ColorStateList) endValue;
      int[] stateAttr = new int[] {R.attr.white_background};
      int[][] states = new int[2][];
      int[] result = new int[2];
      states[0] = stateAttr;
      states[1] = new int[0];
      final ArgbEvaluator evaluator = new ArgbEvaluator();
      // At fraction 0 the result equals the starting colors, and at fraction 1 it equals the end
      // colors. For the in direction, that means both states end up as the highlight color.
      for (int i = 0; i < states.length; i++) {
        int oldColor = startColorList.getColorForState(states[i], Color.WHITE);
        result[i] = oldColor;
        Object obj =
            evaluator.evaluate(
                fraction,
                isAnimatorIn ? oldColor : (int) startValue,
                isAnimatorIn ? (int) endValue : result[i]);
        if (obj instanceof Integer) {
          result[i] = (int) obj;
        }
      }
      return new ColorStateList(states, result);
    }
  }

  public boolean getAnimationState() {
    return isAnimatoring;
  }

  /**
   * The color animators are created only on the first call, so later calls change the
   * highlightColor field but not the animators' values. This method must run before a slide with
   * color animation enabled, because startSlideAnimation plays both animators.
   */
  public void initAnimator(int srcColor, int highlightColor) {
    this.highlightColor = highlightColor;
    if (null == normalColorStateList) {
      normalColorStateList = AppUtil.getContext()
          .getColorStateList(R.color.switcher_mode_text_normal_anti_supported);
    }

    if (inValueAnimator == null) {
      inValueAnimator = ValueAnimator.ofObject(new ColorStateEvaluator(true), normalColorStateList, this.highlightColor);
      inValueAnimator.setInterpolator(
          DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33));
      inValueAnimator.setDuration(FADE_ANIMATION_TIME);
      inValueAnimator.setStartDelay(FADE_IN_ANIMATION_DELAY);
      inValueAnimator.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
              // Only a TextView target can take a text color, so any other view is skipped.
              if (modeViewTo == null || animation == null || !(modeViewTo instanceof TextView)) {
                return;
              }
              final ColorStateList colorStateList = (ColorStateList) animation.getAnimatedValue();
              ((TextView) modeViewTo).setTextColor(colorStateList);
            }
          });
    }

    if (outValueAnimator == null) {
      outValueAnimator =
          ValueAnimator.ofObject(new ColorStateEvaluator(false), this.highlightColor, normalColorStateList);
      outValueAnimator.setInterpolator(
          DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33));
      outValueAnimator.setDuration(FADE_ANIMATION_TIME);
      outValueAnimator.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
              if (modeViewFrom == null || !(animator.getAnimatedValue() instanceof ColorStateList)) {
                return;
              }
              final ColorStateList colorStateList = (ColorStateList) animator.getAnimatedValue();
              modeViewFrom.setTextColor(colorStateList);
            }
          });
    }
  }

  /**
   * Cancels only a rollback that has started, so a finished or never-created animator is left
   * alone.
   */
  private void stopRollBackAnimator() {
    if (rollBackAnimator == null) {
      return;
    }
    if (rollBackAnimator.isStarted() || rollBackAnimator.isRunning()) {
      rollBackAnimator.cancel();
    }
  }

  private void stopSlideAnimator() {
    if (slideAnimatorSet == null) {
      return;
    }
    if (slideAnimatorSet.isStarted() || slideAnimatorSet.isRunning()) {
      slideAnimatorSet.cancel();
    }
  }

  public void stopAnimations() {
    stopSlideAnimator();
    stopRollBackAnimator();
  }

  /**
   * Tweens the named int property of targetObject from the old to the new center over 100 ms. If
   * the two values are equal, nothing is animated. The floats are truncated to ints, so fractions
   * of a pixel are dropped at both ends.
   */
  public void startRollAnimation(
      float beforeCenterValue,
      float newCenterValue,
      Object targetObject,
      String clsProperty,
      AnimatorListenerAdapter animatorListener) {
    if (Util.floatEqual(beforeCenterValue, newCenterValue)) {
      return;
    }
    rollBackAnimator =
        ObjectAnimator.ofInt(
            targetObject, clsProperty, (int) beforeCenterValue, (int) newCenterValue);
    rollBackAnimator.setDuration(ROLLBACK_ANIMATION_TIME);
    rollBackAnimator.setInterpolator(
        DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));

    rollBackAnimator.addListener(animatorListener);
    rollBackAnimator.start();
  }

  /**
   * Starts a 200 ms slide with the caller's animator. The from/to views and callback are stored
   * first, because the color listeners and the end listener read them while the set runs.
   */
  public void startSlideAnimation(
      @NonNull ObjectAnimator animator,
      TextView modeViewFrom,
      View modeViewTo,
      AnimationEndCallback callback) {
    this.modeViewTo = modeViewTo;
    this.modeViewFrom = modeViewFrom;
    this.callback = callback;
    animator.setDuration(SWITCH_ANIMATION_TIME);
    animator.setInterpolator(
        DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));

    // Callback When Animation Ends
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The isAnimatoring check plus clearing the callback means a second end event does not
            // call animationEnd again.
            if (isAnimatoring) {
              isAnimatoring = false;
              if (ModeSwitcherAnimation.this.callback != null) {
                ModeSwitcherAnimation.this.callback.animationEnd();
                ModeSwitcherAnimation.this.callback = null;
              }
            }
          }

          @Override
          public void onAnimationStart(Animator animator) {
            isAnimatoring = true;
          }
        });
    slideAnimatorSet = new AnimatorSet();
    // When color animation is enabled, both fades play with the slide; the fade-in runs after its
    // 50 ms start delay.
    if (CustomConfigurationUtil.shouldDoModeSwitcherColorAnim()) {
      slideAnimatorSet.play(animator).with(inValueAnimator).with(outValueAnimator);
    } else {
      slideAnimatorSet.play(animator);
    }
    slideAnimatorSet.start();
  }
}
