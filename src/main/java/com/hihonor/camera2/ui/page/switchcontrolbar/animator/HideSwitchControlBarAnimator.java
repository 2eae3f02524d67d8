/*
 * Fades the control bar from its current alpha to zero and sets it GONE when the fade ends. The
 * constructor attaches, once, an update listener that copies each animated value to the bar's
 * alpha. initAnimator must run before each play: it builds a fresh AnimatorSet starting from the
 * bar's current alpha, so a hide begun mid-fade continues from where the bar is.
 */
package com.hihonor.camera2.ui.page.switchcontrolbar.animator;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;

import interpolator.SmoothInterpolator;

/**
 * 隐藏动画
 */
public class HideSwitchControlBarAnimator extends AnimatorBase {
    private static final String TAG = "HideSwitchControlBarAnimator";

    private final ValueAnimator alphaAnimator;

    private final FrameLayout switchControlBar;

    public HideSwitchControlBarAnimator(FrameLayout switchControlBar) {
        this.switchControlBar = switchControlBar;
        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(alphaUpdateListener);
    }

    @Override
    public void initAnimator() {
        // A new set is built each time, but the same alphaAnimator is reused, and it keeps the
        // single update listener added in the constructor.
        this.animatorSet = new AnimatorSet();

        // Starts from the live alpha. For example, a bar at 0.6 fades from 0.6 to 0 rather than
        // from 1.
        alphaAnimator.setFloatValues(switchControlBar.getAlpha(), 0);
        this.animatorSet.playTogether(alphaAnimator);

        this.animatorSet.addListener(animatorListener);
        this.animatorSet.setInterpolator(new SmoothInterpolator());
    }

    @Override
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on hide controlBar animation end");
        // GONE is set only after the fade, so the bar stays visible while fading; dealHideAction
        // treats GONE as already hidden.
        switchControlBar.setVisibility(View.GONE);
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on hide controlBar animation start");
    }

    /**
     * 透明度变化监听
     */
    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
            // The cast holds because the values were set with setFloatValues.
            float alphaValue = (float) valueAnimator.getAnimatedValue();
            Logger.i(TAG, "hide switch controlBar animator alphaValue is " + alphaValue);
            switchControlBar.setAlpha(alphaValue);
        }
    };
}
