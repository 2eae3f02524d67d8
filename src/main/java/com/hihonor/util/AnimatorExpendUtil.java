/*
 * Static helpers that build and start float ObjectAnimators on views, and that compute a view's
 * centre adjusted for its rotation. Callers pack a property name, start and end values, timing, an
 * optional end callback and an optional interpolator into an AnimatorParams. startAnimation turns
 * those parameters into one animator and starts it at once. fadeIn is a preset for that path that
 * animates alpha from 0 to 1 with a SmoothInterpolator. AnimatorEndListener is the one-method
 * callback run when an animation finishes.
 */
package com.hihonor.util;

import interpolator.SmoothInterpolator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Point;
import android.view.View;

/**
 * Animator util
 */
public final class AnimatorExpendUtil {

    private AnimatorExpendUtil() {
    }

    /**
     * fading in using view alpha
     *
     * @param view view to animate
     * @param duration duration time
     * @param startDelay animation start delay
     * @param endListener animation end listener
     */
    public static void fadeIn(View view, long duration, long startDelay,
            AnimatorEndListener endListener) {

        // Animates from 0 whatever the view's current alpha is, so a view that is already visible
        // drops to transparent before fading back in.
        AnimatorParams params = new AnimatorParams("alpha", 0.f, 1.f, duration, startDelay,
                endListener, new SmoothInterpolator());
        startAnimation(view, params);
    }

    /**
     * start animation
     *
     * @param view view to animate
     * @param params various parameters for setting animation
     */
    public static void startAnimation(View view, final AnimatorParams params) {
        // A null view returns at once: no animator is made, so the end listener is never called.
        if (view == null) {
            return;
        }
        // ObjectAnimator sets the property through the view's matching setter on each frame, for
        // example "alpha" calls setAlpha(float).
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, params.propertyName, params.startValue, params.endValue);

        animator.setDuration(params.duration);
        // A delay of zero or below is skipped, which leaves the animator's default of no delay.
        if (params.startDelay > 0) {
            animator.setStartDelay(params.startDelay);
        }
        // A null interpolator leaves the animator's default timing curve in place.
        if (params.interpolator != null) {
            animator.setInterpolator(params.interpolator);
        }
        if (params.endListener != null) {
            // Only onAnimationEnd does work here. The framework also calls onAnimationEnd after a
            // cancel, so the listener runs on a cancelled animation too.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    if (params.endListener != null) {
                        params.endListener.onEnd();
                    }
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animator.start();
    }

    /**
     * get center point of view
     *
     * @param view input view
     * @param locations array which contains location of the view
     * @return center point
     */
    public static Point getCenterPoint(View view, int[] locations) {
        // A null view, or a location array with fewer than two entries, gives Point(0, 0).
        if (view == null || locations.length < 2) {
            return new Point();
        }
        // The rotation is cast to int and matched exactly. Only 90, 180 and 270 take a rotated
        // branch; any other value, such as 45, -90 or 450, uses the unrotated width and height.
        int orientation = (int) view.getRotation();
        int correctWidth;
        int correctHeight;
        // The signed extents shift the centre from the given location in the direction the rotated
        // view spans. Example: at 90 degrees, a 100x40 view at (500, 200) gives width -40 and
        // height 100, so its centre is (480, 250).
        switch (orientation) {
            case 90:
                correctWidth = -view.getHeight();
                correctHeight = view.getWidth();
                break;
            case 180:
                correctWidth = -view.getWidth();
                correctHeight = -view.getHeight();
                break;
            case 270:
                correctWidth = view.getHeight();
                correctHeight = -view.getWidth();
                break;
            default:
                correctWidth = view.getWidth();
                correctHeight = view.getHeight();
                break;
        }
        // Integer division truncates toward zero, so odd sizes lose half a pixel: 101 / 2 gives
        // 50, and -101 / 2 gives -50.
        int centerX = correctWidth / 2 + locations[0];
        int centerY = correctHeight / 2 + locations[1];
        return new Point(centerX, centerY);
    }

    /**
     * Animation end listener
     */
    public interface AnimatorEndListener {
        /**
         * called when the animation ends
         */
        void onEnd();
    }

    /**
     * Various parameters for setting animation
     */
    public static final class AnimatorParams {
        private String propertyName;

        private float startValue;

        private float endValue;

        private long duration;

        private long startDelay;

        private AnimatorEndListener endListener;

        private TimeInterpolator interpolator;

        /**
         * Stores each argument unchanged. endListener and interpolator may be null, and a
         * startDelay at or below zero means the animation has no delay.
         */
        public AnimatorParams(String propertyName, float startValue, float endValue, long duration, long startDelay,
                AnimatorEndListener endListener, TimeInterpolator interpolator) {
            this.propertyName = propertyName;
            this.startValue = startValue;
            this.endValue = endValue;
            this.duration = duration;
            this.startDelay = startDelay;
            this.endListener = endListener;
            this.interpolator = interpolator;
        }
    }
}
