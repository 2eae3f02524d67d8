/*
 * Shows the blur layout and animates its image view's blur radius from 5 to 10 over 300 ms.
 * setBlurBitmap stores and displays the bitmap, and initAnimator wraps the single radius animator
 * in a fresh AnimatorSet. On each frame onBlurUpdate blurs the stored bitmap at the current radius
 * and puts it back on the view.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import format.StringFormatter;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * ui animator for blurLayout default animator
 */
public class BlurDefault extends AnimatorBase {
    private static final String TAG = "BlurDefault";

    private static final int START_BLUR_RADIUS = 5;

    private static final int END_BLUR_RADIUS = 10;

    // total animator duration
    private static final long DURATION_SHOW_BLUR = 300L;

    private final View inBlurLayout;

    private final HwImageView inBlurView;

    private Context context;

    private Bitmap mBlurBitmap;

    private ValueAnimator blurAnimator;

    /**
     * Frames go through the static dispatchBlurUpdate, which calls onBlurUpdate on the instance
     * passed in.
     */
    private final ValueAnimator.AnimatorUpdateListener blurUpdateListener =
            animator -> dispatchBlurUpdate(this, animator);

    public BlurDefault(View blurLayout) {
        inBlurLayout = blurLayout;
        context = blurLayout.getContext();
        inBlurView = blurLayout.findViewById(R.id.blur_image_view);
        // The radius animator is built once here and reused by every set that initAnimator
        // creates, so its update listener is attached only once.
        initValueAnimator();
    }

    public static void dispatchBlurUpdate(BlurDefault object, ValueAnimator animator) {
        object.onBlurUpdate(animator);
    }

    private void initValueAnimator() {
        blurAnimator = ValueAnimator.ofInt(START_BLUR_RADIUS, END_BLUR_RADIUS);
        blurAnimator.addUpdateListener(blurUpdateListener);
    }

    private void onBlurUpdate(ValueAnimator animator) {
        int radius = (int) animator.getAnimatedValue();
        StringFormatter.logValue("radius is ", radius, TAG);
        // mBlurBitmap must already have been supplied through setBlurBitmap, since it is passed to
        // ImageUtils.blurImage and then shown, with integer radii 5 through 10.
        ImageUtils.blurImage(context, mBlurBitmap, mBlurBitmap, radius);
        updateBlurImage();
    }

    private void updateBlurImage() {
        inBlurView.setImageBitmap(mBlurBitmap);
    }

    @Override
    public void initAnimator() {
        Logger.i(TAG, "init default blur animator");
        animatorSet = new AnimatorSet();
        // The set's duration applies to the blur animator it plays, so the 5-to-10 ramp spans the
        // full 300 ms.
        animatorSet.setDuration(DURATION_SHOW_BLUR);
        animatorSet.playTogether(blurAnimator);
        animatorSet.addListener(animatorListener);
    }

    @Override
    public void setBlurBitmap(Bitmap blurBitmap) {
        Logger.i(TAG, "set blurView bitmap");
        mBlurBitmap = blurBitmap;
        updateBlurImage();
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on default animation start");
        inBlurLayout.setVisibility(View.VISIBLE);
        inBlurLayout.setAlpha(1f);
    }

    @Override
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on default animation end");
    }
}
