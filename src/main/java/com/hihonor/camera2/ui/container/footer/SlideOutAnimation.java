/*
 * Builds two reusable animator sets for a slide-out button view, both once in the constructor.
 * Show grows the background child from 48dp to 108dp and fades the view in; hide shrinks it back,
 * fades it out and then sets it GONE. A static orientation flag decides whether height or width is
 * animated. Neither set starts while either one is running, so requests made during an animation
 * are dropped. Each started show is reported, and a started hide is reported only on request.
 */
package com.hihonor.camera2.ui.container.footer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import interpolator.EaseInterpolator;
import interpolator.FadeOutInterpolator;
import interpolator.SmoothInterpolator;

public class SlideOutAnimation {
    private static final String TAG = "SlideOutAnimation";

    private static final int SHOW_SLIDE_OUT_BUTTON_EVENT = 1;

    private static final int HIDE_SLIDE_OUT_BUTTON_EVENT = 2;

    private static final long ANIMATION_DELAY = 50;

    private static final long ANIMATION_DURATION = 200L;

    /**
     * Converted to pixels once when the class loads; the size animation runs between this value
     * and the 48dp minimum.
     */
    private static final int ANIMATION_MAX_LENGTH = AppUtil.dpToPixel(108);

    private static final int ANIMATION_MIN_LENGTH = AppUtil.dpToPixel(48);

    /**
     * Static, so setVertical on any instance changes the animated dimension for every instance,
     * including animations already running.
     */
    private static boolean sIsVertical = true;

    private final AnimatorSet mShowAnimatorSet = new AnimatorSet();

    private final AnimatorSet mHideAnimatorSet = new AnimatorSet();

    /**
     * The view must contain switch_control_slide_out_button_bg, because both builders read its
     * layout params.
     */
    public SlideOutAnimation(View view) {
        initShowAnimationSet(view);
        initHideAnimationSet(view);
    }

    public static void applyAnimatedSize(ViewGroup.LayoutParams layoutParams,
                                          View view, ValueAnimator valueAnimator) {
        updateLayoutSize(layoutParams, view, valueAnimator);
    }

    /**
     * Mutates the LayoutParams captured when the set was built, then reassigns them so the view
     * lays out again. The animated value must be an Integer, as ValueAnimator.ofInt produces.
     */
    private static void updateLayoutSize(ViewGroup.LayoutParams layoutParams,
                                         View view, ValueAnimator valueAnimator) {
        boolean isVerticalScreen = sIsVertical;
        int size = (int) valueAnimator.getAnimatedValue();
        if (isVerticalScreen) {
            layoutParams.height = size;
        } else {
            layoutParams.width = size;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * A hide requested during a show is lost, not queued. The event is reported only when the hide
     * actually starts.
     */
    public void hideAnimation(boolean isNeedReport) {
        if (!mHideAnimatorSet.isRunning() && !mShowAnimatorSet.isRunning()) {
            mHideAnimatorSet.start();
            if (isNeedReport) {
                ReporterWrap.reportRearCamSelfieSlideButtonEvent(HIDE_SLIDE_OUT_BUTTON_EVENT);
            }
        }
    }

    public void initHideAnimationSet(View view) {
        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        hideAlphaAnimator.setInterpolator(new FadeOutInterpolator());
        View slideButtonBg = view.findViewById(R.id.switch_control_slide_out_button_bg);
        ViewGroup.LayoutParams layoutParams = slideButtonBg.getLayoutParams();
        ValueAnimator hideSizeAnimator = ValueAnimator.ofInt(ANIMATION_MAX_LENGTH, ANIMATION_MIN_LENGTH);
        hideSizeAnimator.setTarget(slideButtonBg);
        hideSizeAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        hideSizeAnimator.addUpdateListener(valueAnimator -> applyAnimatedSize(layoutParams, slideButtonBg, valueAnimator));
        hideSizeAnimator.setDuration(ANIMATION_DURATION);
        // Alpha runs for 150 ms, so the fade-out ends 50 ms before the size reaches its minimum.
        hideAlphaAnimator.setDuration(ANIMATION_DURATION - 50);
        mHideAnimatorSet.playTogether(hideSizeAnimator, hideAlphaAnimator);
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet also calls onAnimationEnd after cancel, so a cancelled hide still leaves
            // the view GONE.
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "mHideAnimatorSet onAnimationEnd : ");
                // GONE is set only once both animators have ended.
                view.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
    }

    public void initShowAnimationSet(View view) {
        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        showAlphaAnimator.setInterpolator(new EaseInterpolator());
        View slideButtonBg = view.findViewById(R.id.switch_control_slide_out_button_bg);
        ViewGroup.LayoutParams layoutParams = slideButtonBg.getLayoutParams();
        ValueAnimator showSizeAnimator = ValueAnimator.ofInt(ANIMATION_MIN_LENGTH, ANIMATION_MAX_LENGTH);
        showSizeAnimator.setTarget(slideButtonBg);
        showSizeAnimator.setInterpolator(new SmoothInterpolator());
        // Applies the same height-or-width logic as updateLayoutSize, written inline.
        showSizeAnimator.addUpdateListener((valueAnimator) -> {
            boolean isVerticalScreen = sIsVertical;
            int size = (int) valueAnimator.getAnimatedValue();
            if (isVerticalScreen) {
                layoutParams.height = size;
            } else {
                layoutParams.width = size;
            }
            slideButtonBg.setLayoutParams(layoutParams);
        });
        showSizeAnimator.setDuration(ANIMATION_DURATION);
        showAlphaAnimator.setDuration(ANIMATION_DURATION - 50);
        // A 50 ms delay plus 150 ms of fading ends the fade-in at 200 ms, together with the size
        // animation.
        showAlphaAnimator.setStartDelay(ANIMATION_DELAY);
        mShowAnimatorSet.playTogether(showSizeAnimator, showAlphaAnimator);
    }

    public void setVertical(boolean isVertical) {
        sIsVertical = isVertical;
    }

    public void showAnimation() {
        // Unlike hide, every show that starts is reported.
        if (!mShowAnimatorSet.isRunning() && !mHideAnimatorSet.isRunning()) {
            mShowAnimatorSet.start();
            ReporterWrap.reportRearCamSelfieSlideButtonEvent(SHOW_SLIDE_OUT_BUTTON_EVENT);
        }
    }
}
