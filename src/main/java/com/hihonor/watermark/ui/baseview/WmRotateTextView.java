/*
 * Draws its text turned by currentAngle around the content centre. setOrientation normalises the
 * target to 0 to 359 and either jumps there or starts an animation in the shorter direction at 180
 * degrees per second. onDraw works out the angle from the elapsed time and keeps invalidating
 * until endTime, then snaps to the target.
 */
package com.hihonor.watermark.ui.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 旋转TextView
 */
public class WmRotateTextView extends TextView implements WmRotatable {
    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;
    private boolean clockwise = false;
    private long startTime = 0;
    private long endTime = 0;

    public WmRotateTextView(Context context) {
        super(context);
    }

    public WmRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WmRotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (currentAngle != targetAngle) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < endTime) {
                // Elapsed milliseconds become degrees at 180 per second, so 250 ms is 45 degrees.
                // That amount is added to or subtracted from startAngle and brought back into 0 to
                // 359.
                int rotation = (int) (time - startTime);
                rotation = (clockwise ? rotation : -rotation) * 180 / 1000;
                rotation = startAngle + rotation;
                currentAngle = (rotation >= 0 ? rotation % 360 : rotation % 360 + 360);
                invalidate();
            } else {
                currentAngle = targetAngle;
            }
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Translating to the content centre, rotating and translating back turns the text around
        // its centre instead of the view's corner.
        canvas.translate(paddingLeft + (contentWidth / 2), paddingTop + (contentHeight / 2));
        canvas.rotate(-currentAngle);
        canvas.translate(-paddingLeft - contentWidth / 2f, -paddingTop - contentHeight / 2f);
        super.onDraw(canvas);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Negative angles wrap upward, so -90 becomes 270.
        orientation = (orientation >= 0 ? orientation % 360 : orientation % 360 + 360);
        if (orientation == this.targetAngle) {
            return;
        }
        this.targetAngle = orientation;
        if (!animation) {
            this.currentAngle = orientation;
            invalidate();
            return;
        }
        this.startAngle = currentAngle;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        // The turn takes the short way. From 0 to 270 the raw 270 becomes -90, so the angle falls
        // over 500 ms; from 270 to 0 the raw -270 becomes 90, and the angle rises.
        int rotationAngle = this.targetAngle - this.currentAngle;
        rotationAngle = (rotationAngle > 0 ? rotationAngle : 360 + rotationAngle);
        if (rotationAngle > 180) {
            rotationAngle -= 360;
        }
        this.clockwise = rotationAngle >= 0;
        this.endTime = this.startTime + Math.abs(rotationAngle) * 1000 / 180;
        invalidate();
    }
}
