package com.hihonor.camera2.ui.element.bubbleview;

import android.graphics.Rect;

/**
 * A bubble: a rounded box with an arrow pointing at an anchor.
 */
public interface BubbleStyle {
    /**
     * Which side of the bubble the arrow stands on. Auto picks the side facing the anchor; None
     * draws no arrow.
     */
    enum ArrowDirection {
        Auto, None, Up, Down, Left, Right
    }

    /**
     * Sets the anchor the arrow points at, in window coordinates.
     *
     * @param anchorRect the anchor's rect
     */
    void setAnchorRect(Rect anchorRect);

    void setArrowDirection(ArrowDirection arrowDirection);

    void setBorderColor(int color);

    void setBorderWidth(int width);

    void setFillColor(int color);
}
