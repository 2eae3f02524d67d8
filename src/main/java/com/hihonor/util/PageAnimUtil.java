package com.hihonor.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The animations a full screen page opens and closes with: a fade and a short slide.
 */
public final class PageAnimUtil {
    /**
     * How far a closing page slides, in pixels.
     */
    public static float closeTranslateDistance = dpToPx(48);

    /**
     * How far an opening page slides in from, in pixels.
     */
    public static float openTranslateDistance = dpToPx(48);

    private static final long ANIMATION_DURATION = 250L;

    private PageAnimUtil() {
    }

    private static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static Animation createShowAlphaAnimation(Context context) {
        return createAlphaAnimation(0.0f, 1.0f);
    }

    public static Animation createHideAlphaAnimation(Context context) {
        return createAlphaAnimation(1.0f, 0.0f);
    }

    private static Animation createAlphaAnimation(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createCloseTranslateAnimation(Context context, float startX, float endX, float startY,
            float endY) {
        return createTranslateAnimation(startX, endX, startY, endY);
    }

    public static Animation createOpenTranslateAnimation(Context context, float fromX, float toX, float fromY,
            float toY) {
        return createTranslateAnimation(fromX, toX, fromY, toY);
    }

    private static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * A progress from shown to hidden over the duration given in milliseconds.
     */
    public static ValueAnimator createHideAnimator(int duration, Context context) {
        return ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(Math.max(duration, 0));
    }

    /**
     * A progress from hidden to shown over the duration given in milliseconds.
     */
    public static ValueAnimator createShowAnimator(int duration, Context context) {
        return ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(Math.max(duration, 0));
    }
}
