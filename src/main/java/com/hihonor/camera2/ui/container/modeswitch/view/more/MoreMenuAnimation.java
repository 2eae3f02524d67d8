package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;

/**
 * Do in and out menu animation for MoreMenu
 *
 */
public class MoreMenuAnimation {
    private static final String TAG = "MoreMenuAnimation";
    private static final String ANIMATION_PROPERTY_NAME = "alpha";

    // Animation start delay time.
    private static final int ANIMATION_START_DELAY = 100;

    // Animation duration time.
    private static final int ANIMATION_DURATION = 200;
    private final ObjectAnimator animatorShow;

    private final View moreMenu;

    private final ObjectAnimator animatorHide;

    /**
     * Both animators are built once on the view's alpha with a 200 ms duration. The show animation
     * waits 100 ms before fading in.
     */
    public MoreMenuAnimation(View menu) {
        this.moreMenu = menu;

        // initialize the ObjectAnimator for show more menu.
        animatorShow = ObjectAnimator.ofFloat(moreMenu, ANIMATION_PROPERTY_NAME, 0, 1);
        animatorShow.setDuration(ANIMATION_DURATION);
        animatorShow.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));
        animatorShow.setStartDelay(ANIMATION_START_DELAY);

        // initialize the ObjectAnimator for hide more menu.
        animatorHide = ObjectAnimator.ofFloat(moreMenu, ANIMATION_PROPERTY_NAME, 1, 0);
        animatorHide.setDuration(ANIMATION_DURATION);
        animatorHide.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));
    }

    /**
     * Perform animation to show more Menu animation
     *
     */
    public void animIn() {
        // A show during a hide cancels the hide. A show that has already started, including during
        // its delay, is not restarted.
        animatorHide.cancel();
        if (animatorShow.isRunning() || animatorShow.isStarted()) {
            return;
        }

        if (moreMenu != null) {
            // Alpha starts from 0 so nothing is visible during the start delay and a half-finished
            // hide does not flash.
            moreMenu.setAlpha(0.0f);
        }

        animatorShow.start();
    }

    /**
     * Perform animation to hide more Menu
     *
     * @param listener {@link AnimatorListenerAdapter} hide more menu animation listener
     */
    public void animOut(AnimatorListenerAdapter listener) {
        animatorShow.cancel();
        if (animatorHide.isRunning() || animatorHide.isStarted()) {
            return;
        }

        // Only the latest caller's listener receives callbacks. Calls made while a hide is running
        // are ignored, along with their listener.
        animatorHide.removeAllListeners();
        animatorHide.addListener(listener);
        animatorHide.start();
    }

    /**
     * is the animation hide started
     *
     * @return is the animation hide started
     */
    public boolean animatorHideStarted() {
        return animatorHide.isStarted();
    }
}
