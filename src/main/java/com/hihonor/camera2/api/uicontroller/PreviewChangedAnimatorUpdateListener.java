/*
 * Hooks for an animated preview change; all three default to empty, so implementers override only
 * the stages they need.
 */
package com.hihonor.camera2.api.uicontroller;

import android.animation.Animator;

/**
 * PreviewChangedAnimatorUpdateListener
 */
public interface PreviewChangedAnimatorUpdateListener {
    default void onAnimationUpdate(float oldValue, float newValue) {
    }

    default void onAnimationStart(float oldValue, Animator animator) {
    }

    default void onAnimationEnd(float oldValue, Animator animator) {
    }
}
