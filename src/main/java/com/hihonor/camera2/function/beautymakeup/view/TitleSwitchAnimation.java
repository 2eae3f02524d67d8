/*
 * Cross-fades two views. The first fades from 1 to 0, is then set GONE with its alpha put back to
 * 1, and the listener is told the page is hidden. The second is made visible and fades from 0 to
 * 1. Both animators are built once in the constructor and played together in one reused
 * AnimatorSet, which startSwitch restarts with new views.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import interpolator.SmoothInterpolator;

/**
 * 标题切换动画
 */
public final class TitleSwitchAnimation {
    private AnimatorSet animatorSet;
    /**
     * The static alpha helpers read these package-private fields. firstView may be null.
     * secondView is used without a check, so startSwitch needs a non-null second view.
     */
    final SwitchAnimatorListener listener;
    View firstView;
    View secondView;

    /**
     * 构造标题切换动效对象
     *
     * @param listener 动效监听器
     */
    public TitleSwitchAnimation(final SwitchAnimatorListener listener) {
        this.listener = listener;
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        va.addUpdateListener(animation -> updateFirstViewAlpha(this, animation));
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The faded-out page leaves the layout and gets its alpha back for its next show.
                if (firstView != null) {
                    firstView.setVisibility(View.GONE);
                    firstView.setAlpha(1.0f);
                }
                if (TitleSwitchAnimation.this.listener != null) {
                    TitleSwitchAnimation.this.listener.onPageHidden();
                }
            }
        });

        // second alpha animation
        ValueAnimator va2 = ValueAnimator.ofFloat(0, 1);
        va2.setInterpolator(new SmoothInterpolator());
        // The set's 150 ms duration applies to each child. The first view fades from 0 to 150 ms
        // and the second from 100 to 250 ms, so the two overlap briefly.
        va2.setStartDelay(100);
        va2.addUpdateListener(animation -> updateSecondViewAlpha(this, animation));
        va2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is set to 0 before the view is made visible, so it does not appear at full
                // opacity before the fade begins.
                secondView.setAlpha(0.0f);
                secondView.setVisibility(View.VISIBLE);
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(va, va2);
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled switch still leaves the new page fully shown.
                secondView.setAlpha(1.0f);
            }
        });
    }

    public static void updateSecondViewAlpha(TitleSwitchAnimation switchAnimation, ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        switchAnimation.secondView.setAlpha(alpha);
    }

    public static void updateFirstViewAlpha(TitleSwitchAnimation switchAnimation, ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        if (switchAnimation.firstView != null) {
            switchAnimation.firstView.setAlpha(alpha);
        }
    }

    /**
     * 开始切换动效
     *
     * @param firstView 第一个View
     * @param secondView 第二个View
     */
    public void startSwitch(View firstView, View secondView) {
        if(animatorSet != null) {
            if (animatorSet.isRunning()) {
                // The cancel happens before the fields are reassigned, so the end callbacks of the
                // cancelled run hide and reset the old views, not the new ones.
                animatorSet.cancel();
            }
        }
        this.firstView = firstView;
        this.secondView = secondView;
        if(animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * 切换动效监听器
     */
    public interface SwitchAnimatorListener {
        /**
         * 页面隐藏回调
         */
        void onPageHidden();
    }
}
