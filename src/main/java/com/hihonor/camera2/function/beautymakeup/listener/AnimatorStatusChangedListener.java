package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * Animator Status Change Listener.
 */
public interface AnimatorStatusChangedListener {
    /**
     * Animator End.
     */
    default void onShowScrollBarAnimationEnd() {
    }
}
