/*
 * A FrameLayout that hands each BubbleStyle setting and each size change to one BubbleCommonImpl,
 * which it initialises with itself at construction. The two shorter constructors chain to the
 * three-argument one, so every construction path runs that init.
 */
package com.hihonor.camera2.ui.element.bubbleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout drawn as a bubble: its background is a rounded box with an arrow at the
 * anchor, and its content is padded on the arrow side.
 */
public class BubbleFrameLayout extends FrameLayout implements BubbleStyle {
    /**
     * Each view owns one helper. It is created as a field so it already exists when the
     * constructor body calls init on it.
     */
    private final BubbleCommonImpl bubbleImpl = new BubbleCommonImpl();

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so the helper is given a view whose FrameLayout setup is already done.
        bubbleImpl.init(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs after the frame layout has handled the resize, passing the new width and height on
        // to the helper.
        bubbleImpl.updateDrawable(width, height, true);
    }

    @Override
    public void setAnchorRect(Rect anchorRect) {
        bubbleImpl.setAnchorRect(anchorRect);
    }

    @Override
    public void setArrowDirection(ArrowDirection arrowDirection) {
        bubbleImpl.setArrowDirection(arrowDirection);
    }

    @Override
    public void setBorderColor(int color) {
        bubbleImpl.setBorderColor(color);
    }

    @Override
    public void setBorderWidth(int width) {
        bubbleImpl.setBorderWidth(width);
    }

    @Override
    public void setFillColor(int color) {
        bubbleImpl.setFillColor(color);
    }
}
