package com.hihonor.camera2.ui.container.modeswitch.view;

import android.view.MotionEvent;

/**
 * Lets mode-switch gestures inspect and claim touches in the more menu.
 */
public interface ModeSwitchGestureRecognizerInterface {
    /**
     * handle touch events in the more menu
     *
     * @param event the touch event
     * @return If it is true, intercept the touch event
     */
    boolean onMoreMenuTouchEvent(MotionEvent event);
}
