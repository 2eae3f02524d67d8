/*
 * Animation lifecycle callbacks; each defaults to a no-op, so implementers override only what they
 * need.
 */
package com.hihonor.camera2.ui.page.blur.listener;

public interface AnimatorStateListener {
    default void onBeforeAnimationStart() {
    }

    default void onAnimationStart() {
    }

    default void onAnimationEnd() {
    }

    default void onHideWithoutAnimation() {
    }
}
