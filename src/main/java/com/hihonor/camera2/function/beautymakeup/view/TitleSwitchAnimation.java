package com.hihonor.camera2.function.beautymakeup.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ShutterToRecordAlphaListener;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.RotationCallback;
import interpolator.SmoothInterpolator;

/**
 * 标题切换动画
 */
public final class TitleSwitchAnimation {
    /**
     * Fades firstView from 1 to 0 and secondView from 0 to 1. The second fade starts 100 ms later,
     * so the whole switch ends after 250 ms.
     */
    private AnimatorSet animatorSet;
    final SwitchAnimatorListener listener;
    View firstView;
    View secondView;

    /**
     * 构造标题切换动效对象
     *
     * @param listener 动效监听器
     */
    public TitleSwitchAnimation(final RotationCallback listener) {
        this.listener = listener;
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        va.addUpdateListener(new ShutterToRecordAlphaListener(this, 1));
        va.addListener(new ImageHistogramAnalyzerImpl(this));

        // second alpha animation
        ValueAnimator va2 = ValueAnimator.ofFloat(0, 1);
        va2.setInterpolator(new SmoothInterpolator());
        va2.setStartDelay(100);
        va2.addUpdateListener(animation -> updateSecondViewAlpha(this, animation));
        va2.addListener(new CaptureModeFlags(this));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(va, va2);
        // Setting the duration on the set applies 150 ms to each child animator. The child start
        // delay is not changed by this.
        animatorSet.setDuration(150);
        animatorSet.addListener(new PreflashCalculatorImpl(this));
    }

    public static void updateSecondViewAlpha(TitleSwitchAnimation switchAnimation, ValueAnimator animation) {
        // Both animators are built with ofFloat, so the animated value is a Float.
        float alpha = (Float) animation.getAnimatedValue();
        switchAnimation.secondView.setAlpha(alpha);
    }

    public static void updateFirstViewAlpha(TitleSwitchAnimation switchAnimation, ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        switchAnimation.firstView.setAlpha(alpha);
    }

    /**
     * 开始切换动效
     *
     * @param firstView 第一个View
     * @param secondView 第二个View
     */
    public void startSwitch(View firstView, View secondView) {
        // The views are stored before starting. A running switch is cancelled and restarted from
        // the beginning on the new pair.
        this.firstView = firstView;
        this.secondView = secondView;
        if(animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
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
