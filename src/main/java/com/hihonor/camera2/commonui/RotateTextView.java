/*
 * Draws the inherited text rotated by the negative of currentDegree about the centre of the padded
 * content area, then lets TextView draw the text onto that transformed canvas; initDegree runs
 * first so the angle is current for this frame.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Features a rotatable text view
 *
 */
public class RotateTextView extends BaseRotateTextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initDegree();
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        int w = getWidth() - pLeft - pRight;
        int h = getHeight() - pTop - pBottom;
        // Translating to the content centre, rotating, then translating back by half the content
        // size makes the rotation pivot on the middle of the text area; with the minus sign a
        // positive angle turns the text counter-clockwise.
        canvas.translate(pLeft + w * 0.5f, pTop + h * 0.5f);
        canvas.rotate(-currentDegree);
        canvas.translate(-w * 0.5f, -h * 0.5f);

        // Let the parent TextView draw the text on the rotated canvas
        super.onDraw(canvas);
    }
}
