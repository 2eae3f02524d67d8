/*
 * Fades a view from full opacity down to a 10% floor over 200 ms, then restores it. start stores
 * the view and attaches the shared update listener and a one-shot end listener to a single reused
 * ValueAnimator. On each frame, the animated value is mapped through an accelerate curve into an
 * alpha. When the animation ends, the end listener detaches itself, runs the caller's callback and
 * then resets alpha to 1. stop forces that end early and detaches the update listener.
 */
package com.hihonor.camera2.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.uicontroller.ViewAnimation;

public class CaptureAnimation extends ViewAnimation {
    private static final int ANIMATION_DURATION = 200;

    private static final float ANIM_FRACTION = 0.1f;

    private View view;

    private Interpolator interpolator = new AccelerateInterpolator();

    private ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);

    private void draw(float fraction) {
        float showFraction = interpolator.getInterpolation(fraction);

        // Maps [0,1] onto [0.1,1] so the view never fully vanishes; for example, value 0.5 becomes
        // 0.25 after the accelerate curve, giving alpha 0.25 * 0.9 + 0.1 = 0.325.
        float finalAlpha = showFraction * (1 - ANIM_FRACTION) + ANIM_FRACTION;

        view.setAlpha(finalAlpha);
    }

    private ValueAnimator.AnimatorUpdateListener updateAlpha = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animator) {
            draw((Float) animator.getAnimatedValue());
        }
    };

    @Override
    public void start(View view, Runnable onAnimationEnd) {
        this.view = view;
        animator.addUpdateListener(updateAlpha);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeListener(this);
                onAnimationEnd.run();
                CaptureAnimation.this.view.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
        animator.removeUpdateListener(updateAlpha);
    }
}
