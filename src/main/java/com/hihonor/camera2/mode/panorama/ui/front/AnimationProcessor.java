/*
 * Plays a sliding hint on one direction arrow for the front panorama guide and hides the arrows
 * when it finishes. startAnimation stores the AnimationInfo, shows the direction layout, picks the
 * left or right arrow in portrait and starts a self-relative TranslateAnimation built from that
 * info; the shared listener hides everything once all repeats end. isAnimationRunning blocks
 * overlapping starts until the animation ends or hideAnimation clears it, and the first layout
 * passed in is kept as directionLayout for later hides.
 */
package com.hihonor.camera2.mode.panorama.ui.front;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

/**
 * AnimationProcessor
 */
public class AnimationProcessor {
    private static final String TAG = "OSGI_NCAM_"
            + AnimationProcessor.class.getSimpleName();

    /**
     * Length of one pass in milliseconds; with repeat count n the arrow moves n+1 times, so the
     * default count of 2 gives three passes, 1800 ms in all.
     */
    private static final int TRANSLATE_ANIMATION_DURATION = 600;

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideAllDirectionArrows();
            clearCurrentAnimation();
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private AnimationInfo animationInfo;

    private LinearLayout directionLayout;

    private ImageView animationView = null;

    private boolean isAnimationRunning = false;

    private boolean isCurrentShowLeftAnimation = false;

    private PanoramaModeContextInterface panoramaModeContext;

    /**
     * AnimationProcessor
     * @Param panoramaModeContext panoramaModeContext
     */
    public AnimationProcessor(PanoramaModeContextInterface panoramaModeContext) {
        this.panoramaModeContext = panoramaModeContext;
    }

    private Animation getTranslateAnimation(float fromXValue, float fromYValue, float toXValue,
            float toYValue) {
        // RELATIVE_TO_SELF makes the from and to values fractions of the arrow's own width and
        // height, so 1.0 means one full view width.
        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue,
                TranslateAnimation.RELATIVE_TO_SELF, fromYValue,
                TranslateAnimation.RELATIVE_TO_SELF, toYValue);
        translate.setDuration(TRANSLATE_ANIMATION_DURATION);
        // Reads the field, so startAnimation must assign animationInfo before calling this method.
        translate.setRepeatCount(animationInfo.getRepeatCount());
        translate.setAnimationListener(animationListener);
        return translate;
    }

    private void hideAllDirectionArrows() {
        if (animationView != null) {
            animationView.setVisibility(View.INVISIBLE);
        }
        if (directionLayout != null) {
            directionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 清除当前动画
     */
    public void clearCurrentAnimation() {
        hideAnimation();
    }

    /**
     * 隐藏动画
     */
    public void hideAnimation() {
        //隐藏当前动画
        if (animationView != null) {
            animationView.clearAnimation();
            animationView.setVisibility(View.INVISIBLE);
            animationView = null;
        }
        // The flag is reset also when no arrow view was set, as in landscape.
        isAnimationRunning = false;
        Logger.d(TAG, "hideAllDirectionArrows");
        hideAllDirectionArrows();
    }

    /**
     * 开启动画
     *
     * @param animationInfo        动画信息
     * @param landSceneMainLayout  动画展示的布局
     * @param leftArrowView        左侧动画
     * @param rightArrowView       右侧动画
     */
    public void startAnimation(AnimationInfo animationInfo, LinearLayout landSceneMainLayout,
            ImageView leftArrowView, ImageView rightArrowView) {
        Logger.d(TAG, "onParameterChanged run startAnimation");
        if (isAnimationRunning) {
            Logger.d(TAG, "startAnimation mAnimationRunning");
            return;
        }
        // 获取动画信息
        this.animationInfo = animationInfo;
        // 如果屏幕竖向并且显示指示线
        float fromXValue = 0.0f;
        float fromYValue = 0.0f;
        float toXValue = 0.0f;
        float toYValue = 0.0f;
        // Only the first layout is kept; layouts passed in later calls are ignored while
        // directionLayout is set.
        if (directionLayout == null) {
            directionLayout = landSceneMainLayout;
        }
        directionLayout.setVisibility(View.VISIBLE);
        // Cleared so that in landscape, where neither branch below assigns an arrow, no view is
        // animated and only the layout is made visible.
        animationView = null;
        if (isScreenPortrait()) {
            if (this.animationInfo.showLeftAnimation()) {
                isCurrentShowLeftAnimation = true;
                Logger.d(TAG, "startAnimation currentShowLeftAnimation = "
                        + isCurrentShowLeftAnimation);
                animationView = leftArrowView;
                if (rightArrowView != null) {
                    rightArrowView.setVisibility(View.GONE);
                }
                //建议左侧往右走
                fromXValue = this.animationInfo.getStartDeltaX();
                // Moves toward negative X by one view width, e.g. startDeltaX 0.5 slides from 0.5
                // to -0.5 of the arrow width.
                toXValue = this.animationInfo.getStartDeltaX() + (-1);
            } else {
                isCurrentShowLeftAnimation = false;
                Logger.d(TAG, "startAnimation currentShowLeftAnimation = "
                        + isCurrentShowLeftAnimation);
                if (leftArrowView != null) {
                    leftArrowView.setVisibility(View.GONE);
                }
                animationView = rightArrowView;
                //建议右侧往左走
                fromXValue = this.animationInfo.getStartDeltaX() - 0.5f;
                // With the previous line, moves toward positive X by one width centred on
                // startDeltaX, e.g. startDeltaX 0 slides from -0.5 to 0.5.
                toXValue = this.animationInfo.getStartDeltaX() + 0.5f;
            }
        }
        Animation translateAnimation = getTranslateAnimation(fromXValue, fromYValue, toXValue,
                toYValue);
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.startAnimation(translateAnimation);
        }
        // Set even when no arrow was started, as in landscape; then no listener fires and only
        // hideAnimation or clearCurrentAnimation resets it.
        isAnimationRunning = true;
    }

    /**
     * Treats 0 and 180 degrees as portrait; any other value, such as 90 or 270, counts as
     * landscape and skips the arrow animation.
     */
    private boolean isScreenPortrait() {
        // orientation is given in degrees
        return panoramaModeContext.getOrientation() == 0
                || panoramaModeContext.getOrientation() == 180;
    }
}
