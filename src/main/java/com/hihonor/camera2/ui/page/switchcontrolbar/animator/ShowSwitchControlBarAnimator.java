/*
 * Fades the control bar in from alpha 0 to 1 and makes it VISIBLE when the animation starts. It
 * works like the hide animator: the update listener is attached once in the constructor and a new
 * AnimatorSet is built on each initAnimator. It differs in always starting at zero, using an
 * interpolator loaded from a cubic bezier resource, and overriding interruptAnimator to cancel its
 * set.
 */
package com.hihonor.camera2.ui.page.switchcontrolbar.animator;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;

/**
 * 显示动画
 */
public class ShowSwitchControlBarAnimator extends AnimatorBase {
    private static final String TAG = "ShowSwitchControlBarAnimator";

    private final ValueAnimator alphaAnimator;

    private final FrameLayout switchControlBar;

    public ShowSwitchControlBarAnimator(FrameLayout switchControlBar) {
        this.switchControlBar = switchControlBar;
        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(alphaUpdateListener);
    }

    @Override
    public void initAnimator() {
        animatorSet = new AnimatorSet();

        // Always starts at zero, so a show that follows a half-finished hide first drops the
        // alpha, for example from 0.4 to 0, then fades in.
        alphaAnimator.setFloatValues(0.0F, 1.0F);
        animatorSet.playTogether(alphaAnimator);

        animatorSet.addListener(animatorListener);
        this.animatorSet.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
    }

    @Override
    public void interruptAnimator() {
        // Cancels the set built by the most recent initAnimator.
        this.animatorSet.cancel();
    }

    @Override
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on show controlBar animation end");
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on show controlBar animation start");
        // Made visible at start so the fade from zero is seen; after this, dealShowAction sees
        // VISIBLE and ignores another show that arrives during the fade.
        switchControlBar.setVisibility(View.VISIBLE);
    }

    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
            float alphaValue = (float) valueAnimator.getAnimatedValue();
            Logger.i(TAG, "show switch controlBar animator alphaValue is " + alphaValue);
            // Each frame writes the interpolated value straight to the bar's alpha.
            switchControlBar.setAlpha(alphaValue);
        }
    };
}
