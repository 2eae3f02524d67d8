/*
 * Draws the inherited rotating text view turned by the negative of the base class's currentDegree
 * about the view's center, by rotating the canvas before the superclass draws the text.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.hihonor.camera2.commonui.BaseRotateTextView;

public class AdjustRotateTextView extends BaseRotateTextView {

    /**
     * Width and height are each divided by this to find the center; for example, a 200 by 80 view
     * pivots at (100, 40).
     */
    private static final float PIVOT_POINT_DENOMINATOR = 2.0f;

    public AdjustRotateTextView(Context context) {
        super(context);
    }

    public AdjustRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustRotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Called before currentDegree is read by the rotation below.
        initDegree();
        // do the pivot point in the center
        canvas.rotate(-currentDegree, getWidth() / PIVOT_POINT_DENOMINATOR, getHeight() / PIVOT_POINT_DENOMINATOR);
        super.onDraw(canvas);
    }

}
