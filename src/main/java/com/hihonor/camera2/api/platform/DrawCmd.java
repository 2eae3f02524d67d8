/*
 * Single drawing operation that renders itself onto a supplied Canvas.
 */
package com.hihonor.camera2.api.platform;

import android.graphics.Canvas;

public interface DrawCmd {
    void draw(Canvas canvas);
}
