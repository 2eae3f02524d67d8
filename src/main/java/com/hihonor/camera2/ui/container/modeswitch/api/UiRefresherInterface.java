package com.hihonor.camera2.ui.container.modeswitch.api;

import android.widget.TextView;

/**
 * UiRefresherInterface.
 *
 */
public interface UiRefresherInterface {
    /**
     * startSlideAnimation.
     *
     * @param fromView         fromView
     * @param toView           toView
     * @param animationEndCallback callback
     * @param fromTextViewPosInAnim fromPosition
     * @param toTextViewPosInAnim toPosition
     */
    void startSlideAnimation(
            TextView fromView,
            TextView toView,
            AnimationEndCallback animationEndCallback,
            float fromTextViewPosInAnim,
            float toTextViewPosInAnim);

    /**
     * startRollbackAnimation.
     *
     * @param from        from
     * @param textViewPos textViewPos
     */
    void startRollbackAnimation(float from, float textViewPos);

    /**
     * stopAnimation.
     */
    void stopAnimation();

    /**
     * initAnimator.
     *
     * @param defaultColor defaultColor
     * @param highLightColor highLightColor
     */
    void initAnimator(int defaultColor, int highLightColor);

    /**
     * set offsetX.
     *
     * @param offsetX offsetX.
     */
    void setOffsetX(float offsetX);

    /**
     * get offsetX.
     *
     * @return int
     */
    int getOffsetX();
}
