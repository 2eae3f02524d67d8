package com.hihonor.camera2.mode.ultrahighpixel;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera2.utils.VibrateUtil;

/**
 * Gives the click vibration when a finger goes down on the view; the touch is left to the view.
 */
class TouchVibrateListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VibrateUtil.doClick();
        }
        return false;
    }
}
