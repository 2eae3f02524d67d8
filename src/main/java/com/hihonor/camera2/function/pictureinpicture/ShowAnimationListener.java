/*
 * Makes the view visible when its show animation starts, so the view is already shown on the first
 * frame of the animation; the end and repeat callbacks do nothing.
 */
package com.hihonor.camera2.function.pictureinpicture;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view visible as its show animation starts.
 */
final class ShowAnimationListener implements Animation.AnimationListener {
    private final View view;

    ShowAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
