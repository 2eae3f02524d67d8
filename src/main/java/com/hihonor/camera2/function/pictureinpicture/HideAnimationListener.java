package com.hihonor.camera2.function.pictureinpicture;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its hide animation has ended; it keeps its place in the layout.
 */
final class HideAnimationListener implements Animation.AnimationListener {
    private final View view;

    HideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
