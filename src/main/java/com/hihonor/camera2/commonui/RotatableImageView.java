/*
 * Draws the image's drawable itself instead of calling ImageView's drawing, rotated and scaled
 * about the centre of the padded content area, so scale type and image matrix play no part.
 * setOrientation stores the angle and redraws at once, while setScale only stores positive factors
 * that show up at the next draw.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * rotatable image view
 *
 */
public class RotatableImageView extends ImageView {

    /**
     * Angle in degrees handed to canvas.rotate, which turns clockwise for positive values.
     */
    private float currentDegree;

    private float scaleX = 1;

    private float scaleY = 1;

    public RotatableImageView(Context context) {
        super(context);
    }

    public RotatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        Rect bounds = d.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        // A drawable with zero-sized bounds has nothing to show; returning here, before the save,
        // keeps save and restore paired.
        if (w == 0 || h == 0) {
            return;
        }

        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();

        int saveCount = canvas.save();
        // Moves the origin to the content centre, e.g. width 100 with paddings 10 and 30 gives x =
        // 10 + 60 * 0.5 = 40.
        canvas.translate(
                pLeft + (getWidth() - pLeft - pRight) * 0.5f,
                pTop + (getHeight() - pTop - pBottom) * 0.5f);

        canvas.rotate(currentDegree);
        canvas.scale(scaleX, scaleY);
        // Shifting back by half the drawable after rotate and scale puts the drawable's centre on
        // the pivot, so it turns and scales about its own middle.
        canvas.translate(-w * 0.5f, -h * 0.5f);

        d.draw(canvas);

        // Restoring drops the transforms so they do not affect anything drawn after this view.
        canvas.restoreToCount(saveCount);
    }
    /**
     * Sets the rotation degree of the image
     * @param degrees float
     */
    public void setOrientation(float degrees) {
        currentDegree = degrees;
        invalidate();
    }

    /**
     * set scale
     *
     * @param x float
     * @param y float
     */
    public void setScale(float x, float y) {
        if (x == scaleX && y == scaleY) {
            return;
        }
        // If you pass in a number less than or equal to 0, this setting is invalid
        if (x > 0 && y > 0) {
            scaleX = x;
            scaleY = y;
        }
    }

}
