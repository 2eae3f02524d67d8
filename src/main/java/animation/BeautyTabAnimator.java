package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;

import com.hihonor.camera2.api.uiservice.LayoutInfo;

/**
 * The beauty portrait tabs grow out of a screen point (the centre of the toggle that opened the
 * bar) into their place, and shrink back into it when the bar hides. The offset is measured from
 * the tabs' resting place on screen, which already holds the holder's translation the callers
 * pass. A layout change ends a running animation with the tabs in place.
 */
public class BeautyTabAnimator {
    private static final long DURATION = 250L;

    private AnimatorSet animatorSet;

    private View animatedTabs;

    public void startShowAnimation(View tabs, Point startPoint, int holderTranslationX, int holderTranslationY) {
        start(tabs, startPoint, true);
    }

    public void startHideAnimation(View tabs, Point startPoint, int holderTranslationX, int holderTranslationY) {
        start(tabs, startPoint, false);
    }

    public void updateLayoutInfo(LayoutInfo layoutInfo) {
        cancel();
    }

    private void start(View tabs, Point startPoint, boolean isShow) {
        cancel();
        if (tabs == null || startPoint == null) {
            return;
        }
        int[] location = new int[2];
        tabs.getLocationOnScreen(location);
        float offsetX = startPoint.x - (location[0] - tabs.getTranslationX() + tabs.getWidth() / 2.0f);
        float offsetY = startPoint.y - (location[1] - tabs.getTranslationY() + tabs.getHeight() / 2.0f);
        float from = isShow ? 0.0f : 1.0f;
        float to = isShow ? 1.0f : 0.0f;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(tabs, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(tabs, View.SCALE_Y, from, to),
                ObjectAnimator.ofFloat(tabs, View.TRANSLATION_X, offsetX * (1 - from), offsetX * (1 - to)),
                ObjectAnimator.ofFloat(tabs, View.TRANSLATION_Y, offsetY * (1 - from), offsetY * (1 - to)));
        animatorSet.setDuration(DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetTabs(tabs);
            }
        });
        animatedTabs = tabs;
        animatorSet.start();
    }

    private void cancel() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = null;
        if (animatedTabs != null) {
            resetTabs(animatedTabs);
            animatedTabs = null;
        }
    }

    private static void resetTabs(View tabs) {
        tabs.setScaleX(1.0f);
        tabs.setScaleY(1.0f);
        tabs.setTranslationX(0.0f);
        tabs.setTranslationY(0.0f);
    }
}
