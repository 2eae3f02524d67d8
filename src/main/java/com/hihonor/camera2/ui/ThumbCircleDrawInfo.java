package com.hihonor.camera2.ui;

import android.graphics.PointF;

/**
 * draw circle ring info.
 *
 */
public class ThumbCircleDrawInfo {
    float textPosX;
    float textPosY;
    float minZoom;
    float currentZoom;
    float viewScaleY;
    int orientation;

    /**
     * constructor.
     *
     * @param point       postion.
     * @param zoom        current zoom.
     * @param minZoom     min zoom.
     * @param viewScaleY  height scale.
     * @param orientation orienttion.
     */
    public ThumbCircleDrawInfo(PointF point, float zoom, float minZoom, float viewScaleY, int orientation) {
        // The point's coordinates are copied, so later changes to point do not affect this object;
        // point must not be null.
        textPosX = point.x;
        textPosY = point.y;
        this.currentZoom = zoom;
        this.minZoom = minZoom;
        this.viewScaleY = viewScaleY;
        this.orientation = orientation;
    }
}
