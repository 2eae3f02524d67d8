package com.hihonor.camera2.api.uiservice;

import android.graphics.Rect;
import android.util.Size;
import android.view.View;

/**
 * Where the preview lies in the window, and its ratio.
 */
public class PreviewAreaInfo {
    private final Rect previewAreaRect;

    private final float previewRatio;

    /**
     * Constructor.
     *
     * @param previewAreaRect the preview area in window coordinates
     * @param previewRatio the preview ratio
     */
    public PreviewAreaInfo(Rect previewAreaRect, float previewRatio) {
        this.previewAreaRect = previewAreaRect == null ? new Rect() : new Rect(previewAreaRect);
        this.previewRatio = previewRatio;
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    /**
     * Get the size of the preview area.
     *
     * @return the preview area's width and height
     */
    public Size getPreviewSize() {
        return new Size(previewAreaRect.width(), previewAreaRect.height());
    }

    /**
     * Whether a rect in window coordinates lies within the preview area; a null rect does not.
     *
     * @param rect the rect
     * @return true if the preview area contains the rect
     */
    public boolean isInThePreviewArea(Rect rect) {
        return rect != null && previewAreaRect.contains(rect);
    }

    /**
     * Whether a rect lies within the preview area moved by the given offsets.
     *
     * @param rect the rect
     * @param offsetX horizontal offset of the preview area
     * @param offsetY vertical offset of the preview area
     * @return true if the moved preview area contains the rect
     */
    public boolean isInThePreviewArea(Rect rect, int offsetX, int offsetY) {
        if (rect == null) {
            return false;
        }
        Rect area = new Rect(previewAreaRect);
        area.offset(offsetX, offsetY);
        return area.contains(rect);
    }

    /**
     * Whether a view lies within the preview area, by its location in the window.
     *
     * @param view the view
     * @return true if the preview area contains the view
     */
    public boolean isInThePreviewArea(View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return isInThePreviewArea(new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight()));
    }

    @Override
    public String toString() {
        return "PreviewAreaInfo{rect=" + previewAreaRect + ", ratio=" + previewRatio + "}";
    }
}
