package com.hihonor.camera2.function.focus;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * for clipping touchEvent & get pos if out of limit
 */
public interface TouchEventLimit {
    /**
     * if motionEvent out of limit , will clip motionEvent
     *
     * @param motionEvent event
     * @return TouchPoint
     */
    Point getReachablePos(MotionEvent motionEvent);
}
