package com.hihonor.camera2.ui.container.effectbar;

/**
 * A scroll bar of the effect bar that tells how it animates when shown and when hidden.
 */
public interface ScrollBarAnimator {
    ScrollBarAnimParam getShowScrollBarAnimParam();

    ScrollBarAnimParam getHideScrollBarAnimParam();
}
