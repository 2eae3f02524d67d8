/*
 * Fade-out, fade-in sequence on one view's alpha. startAnimation runs the hide animator from 1 to
 * 0 over 150 ms. When it ends, the show animator is started with a 33 ms delay and the hide-end
 * runnable runs. The show animator then takes alpha from 0 back to 1 over 150 ms, about 333 ms in
 * all, and runs the show-start runnable when it starts. Both animators write alpha through one
 * shared listener.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

public class GradientRotateAnimation {
  private static final String TAG = "GradientRotateAnimation";

  private static final long GRADIENT_TIME = 150L;
  private static final long ROTATE_TIME = 33L;

  /**
   * Shared by both animators; it only logs when no view has been set.
   */
  private final ValueAnimator.AnimatorUpdateListener updateAlpha =
      animation -> changeAlpha((float)animation.getAnimatedValue());

  private final ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);
  private final ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);

  private View animationView;
  private Runnable onHideAnimationEndRunnable;
  private Runnable onShowAnimationStarRunnable;

  public GradientRotateAnimation() { initValueAnimator(); }

  private void changeAlpha(float value) {
    if (animationView == null) {
      Logger.w(TAG, "View is null, just return");
      return;
    }
    animationView.setAlpha(value);
  }

  private void initValueAnimator() {
    hideAnimator.setDuration(GRADIENT_TIME);
    hideAnimator.addListener(new ValueAnimator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animator) {
        // empty
      }

      @Override
      public void onAnimationEnd(@NonNull Animator animator) {
        // By this point the hide animator has reached alpha 0, so the runnable below changes the
        // view while it is hidden.
        showAnimator.start();
        if (onHideAnimationEndRunnable != null) {
          onHideAnimationEndRunnable.run();
        }
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animator) {
        // empty
      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animator) {
        // empty
      }
    });
    hideAnimator.addUpdateListener(updateAlpha);

    showAnimator.setDuration(GRADIENT_TIME);
    showAnimator.addUpdateListener(updateAlpha);
    showAnimator.addListener(new ValueAnimator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animator) {
        if (onShowAnimationStarRunnable != null) {
          onShowAnimationStarRunnable.run();
        }
      }

      @Override
      public void onAnimationEnd(@NonNull Animator animator) {
        // empty
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animator) {
        // empty
      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animator) {
        // empty
      }
    });
    // Gap between the fade-out and the fade-in; it applies to each start of the show animator.
    showAnimator.setStartDelay(ROTATE_TIME);
  }

  public void setAnimationView(View v) {
    this.animationView = v;
  }

  public void setOnHideAnimationEndRunnable(Runnable runnable) {
    this.onHideAnimationEndRunnable = runnable;
  }

  public void setOnShowAnimationStarRunnable(Runnable runnable) {
    this.onShowAnimationStarRunnable = runnable;
  }

  /**
   * Only the hide animator is started here; the show animator is chained from the hide animator's
   * end listener.
   */
  public void startAnimation() { hideAnimator.start(); }
}
