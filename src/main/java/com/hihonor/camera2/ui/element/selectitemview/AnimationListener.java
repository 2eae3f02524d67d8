package com.hihonor.camera2.ui.element.selectitemview;

/**
 * Animator Listener
 */
public interface AnimationListener {
    /**
     * onScaleAnimationUpdate
     * @param scale  ScaleX  ScaleY
     */
    default void onScaleAnimationUpdate(float scale) { }

    /**
     * onAnimationEnd
     */
    default void onAnimationEnd() { }

    /**
     * onAnimationStart
     */
    default void onAnimationStart() { }
}
