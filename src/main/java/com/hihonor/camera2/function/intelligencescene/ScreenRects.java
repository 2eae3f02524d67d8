/*
 * Builds the rectangle a laid-out view covers on the screen from its on-screen top-left corner and
 * its current size.
 */
package com.hihonor.camera2.function.intelligencescene;

import android.graphics.RectF;
import android.view.View;

/**
 * The rectangle a view covers on the screen.
 */
final class ScreenRects {
    private ScreenRects() {
    }

    static RectF of(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A view whose top-left is at (100, 40), 50 wide and 20 high, gives (100, 40, 150, 60).
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
