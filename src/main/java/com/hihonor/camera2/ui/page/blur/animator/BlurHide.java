/*
 * Fades the blur layout out from alpha 1 to 0 and then resets it. initAnimator sets the fade
 * values and interpolator on a new AnimatorSet. startAnimator notifies the state listener, then
 * either runs the set or, when its duration is zero, resets at once. When the fade finishes,
 * onAnimatorEnd hides the layout and the black background and restores the scale, translation,
 * rotation and image that other animators may have changed, unless interruptAnimator cancelled the
 * run.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import filterDirectory.LogMessageBuilder;

/**
 * ui animator for blurLayout hide
 */
public class BlurHide extends AnimatorBase {

    private static final String TAG = "BlurHide";

    private final View fullBlackBackground;

    private final HwImageView inBlurView;

    /**
     * Set by interruptAnimator and cleared by onAnimatorStart; while true, the end hook leaves the
     * layout as it was when cancelled.
     */
    private boolean isInterruptAnimator;

    private View inBlurLayout;

    private ValueAnimator alphaAnimator;

    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener =
            animator -> dispatchAlphaUpdate(this, animator);

    public BlurHide(View blurLayout, View backgroundView) {
        inBlurLayout = blurLayout;
        fullBlackBackground = backgroundView;
        inBlurView = blurLayout.findViewById(R.id.blur_image_view);
        initValueAnimator();
    }

    public static void dispatchAlphaUpdate(BlurHide object, ValueAnimator animator) {
        object.onAlphaUpdate(animator);
    }

    private void initValueAnimator() {
        // Created without values; initAnimator supplies 1 to 0 before each run.
        alphaAnimator = ValueAnimator.ofFloat();
        alphaAnimator.addUpdateListener(alphaUpdateListener);
    }

    private void onAlphaUpdate(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        Logger.i(TAG, "alpha is " + alpha);
        inBlurLayout.setAlpha(alpha);
    }

    private void resetBlurImage() {
        inBlurView.setScaleX(1f);
        inBlurView.setScaleY(1f);
        inBlurView.setTranslationX(0f);
        inBlurView.setTranslationY(0f);
        // Resource id 0 clears the displayed image.
        inBlurView.setImageResource(0);
    }

    private void resetBlurLayout() {
        inBlurLayout.setAlpha(0f);
        inBlurLayout.setVisibility(View.GONE);
        inBlurLayout.setRotationY(0f);
        inBlurLayout.setScaleX(1f);
        inBlurLayout.setScaleY(1f);
    }

    /**
     * blur preview layout hide。
     */
    protected void hideBlurLayout() {
        Logger.i(TAG, "hide blur layout");
        resetBlurLayout();
        resetBlurImage();
        // The background may be null; it is hidden only when present and visible.
        if (fullBlackBackground != null && fullBlackBackground.getVisibility() == View.VISIBLE) {
            fullBlackBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAnimator() {
        Logger.i(TAG, "init hide blur animator");
        animatorSet = new AnimatorSet();
        // No duration is set here; startAnimator reads whatever duration animatorSet carries.
        alphaAnimator.setFloatValues(1f, 0f);
        animatorSet.playTogether(alphaAnimator);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
    }

    @Override
    public void startAnimator() {
        Logger.d(TAG, LogMessageBuilder.create("start hide blur animator, duration is ")
                .append(animatorSet.getDuration()).toString());
        // The listener gets onBeforeAnimationStart on both paths, before either the instant hide
        // or the animated one.
        if (animatorStateListener != null) {
            animatorStateListener.onBeforeAnimationStart();
        }
        // Exactly zero takes the instant path: the layout is reset now and onHideWithoutAnimation
        // is sent instead of running the set; any other duration starts the set.
        if (animatorSet.getDuration() == 0L) {
            Logger.d(TAG, "hide blur layout without animation");
            hideBlurLayout();
            if (animatorStateListener != null) {
                animatorStateListener.onHideWithoutAnimation();
            }
        } else {
            animatorSet.start();
        }
    }

    @Override
    public void interruptAnimator() {
        Logger.i(TAG, "interrupt hide blur animator");
        // The flag is raised before cancel so that, if cancelling reaches onAnimatorEnd, the reset
        // is skipped.
        isInterruptAnimator = true;
        animatorSet.cancel();
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on hide blur animation start");
        isInterruptAnimator = false;
    }

    @Override
    protected void onAnimatorEnd() {
        LogAndTextHelper.appendAndLogValue(LogMessageBuilder.create("on hide blur animation end isInterruptAnimator is "), isInterruptAnimator,
                TAG);
        if (!isInterruptAnimator) {
            hideBlurLayout();
        }
    }
}
