/*
 * Show and hide phase callbacks for the blur view, each a no-op by default; the show and hide
 * states forward their animator events here.
 */
package com.hihonor.camera2.ui.page.blur.listener;

public interface BlurAnimatorStateListener {
    default void onBeforeShowBlur() {
    }

    default void onShowBlurStart() {
    }

    default void onShowBlurEnd() {
    }

    default void onBeforeHideBlur() {
    }

    default void onHideBlurStart() {
    }

    default void onHideBlurEnd() {
    }

    default void onHideBlurWithoutAnimation() {
    }
}
