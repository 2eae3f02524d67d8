package com.hihonor.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a touch falls on a view or an area, both taken on the screen, so the answer holds
 * whichever view received the event.
 */
public final class TouchHitChecker {
    private TouchHitChecker() {
    }

    /**
     * True where the touch lies within the view's bounds on the screen; false for no event or no
     * view.
     */
    public static boolean isTouchInView(MotionEvent event, View view) {
        if (event == null || view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return isTouchInRect(event, new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight()));
    }

    /**
     * True where the touch lies within the area given in screen coordinates; false for no event or
     * no area.
     */
    public static boolean isTouchInRect(MotionEvent event, Rect rect) {
        if (event == null || rect == null) {
            return false;
        }
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
