package com.hihonor.camera2.ui.container.effectbar;

/**
 * The beauty and make-up switch views of the effect bar, which show and hide like the panel's
 * scroll bars.
 */
public interface ScrollBarBeautyMakeupAnimator extends ScrollBarPanelAnimator {
}
