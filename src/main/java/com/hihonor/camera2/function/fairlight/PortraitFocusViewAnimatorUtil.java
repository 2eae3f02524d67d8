package com.hihonor.camera2.function.fairlight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import logging.LogFormatter;

import com.hihonor.camera2.ui.utils.UiUtil;

/**
 * The animations of the portrait focus view: the ring tightening on focus, and the circle closing in
 * on show. Each animator writes its value into the view's paints and cut-out radius and redraws it.
 */
final class PortraitFocusViewAnimatorUtil {
    private static final String TAG = "PortraitFocusViewAnimatorUtil";

    private static final int FOCUS_DURATION = 50;

    private static final int SHOW_DURATION = 300;

    private static final int FOCUS_SHRINK = 4;

    private static final int FILL_OPACITY = 0x7f;

    private static final int LINE_OPACITY = 0xff;

    private PortraitFocusViewAnimatorUtil() {
    }

    /**
     * Over 50 ms the ring turns the active colour, fades in to 0xff and tightens by 4 px, for
     * example 120 to 116; the reverse of the view's unfocus.
     */
    static void startFocusAnimation(PortraitFocusView view) {
        view.getStrokePaint().setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);
        ObjectAnimator lineAnimator = createAlphaAnimator(0x00, LINE_OPACITY, view);
        int radius = view.getCircleRadius();
        LogFormatter.logValue("focusedLineAnimator : circleRadiusValue = ", radius, TAG);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(lineAnimator, createRadiusAnimator(view, radius, radius - FOCUS_SHRINK));
        animatorSet.setDuration(FOCUS_DURATION);
        animatorSet.start();
    }

    /**
     * Over 300 ms the dim fill and the ring fade in to 0x7f while the cut-out closes from the
     * expanded radius to the circle radius.
     */
    static void startShowAnimation(PortraitFocusView view, int radiusStart, int radiusEnd) {
        ValueAnimator fillAnimator = ValueAnimator.ofInt(0x00, FILL_OPACITY);
        fillAnimator.addUpdateListener(animation -> {
            view.getFillPaint().setAlpha((int) animation.getAnimatedValue());
            view.invalidate();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fillAnimator, createAlphaAnimator(0x00, FILL_OPACITY, view),
                createRadiusAnimator(view, radiusStart, radiusEnd));
        animatorSet.setDuration(SHOW_DURATION);
        animatorSet.start();
    }

    /**
     * An animator of the ring's opacity from one value to another; the caller starts it.
     */
    static ObjectAnimator createAlphaAnimator(int from, int to, PortraitFocusView view) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view.getStrokePaint(), "alpha", from, to);
        animator.addUpdateListener(animation -> view.invalidate());
        return animator;
    }

    private static ValueAnimator createRadiusAnimator(PortraitFocusView view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            view.setCutoutRadius((int) animation.getAnimatedValue());
            view.invalidate();
        });
        return animator;
    }
}
