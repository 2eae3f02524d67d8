/*
 * Keeps time-based rotation state for a TextView and lets subclasses read it through protected
 * fields. setOrientation normalizes the requested angle, records the start angle, direction, start
 * time and end time, and invalidates the view. initDegree works out the current angle from elapsed
 * time at a constant 180 degrees per second and invalidates again until the end time passes, then
 * snaps to the target.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 可按方向旋转的TextView基类
 */
public class BaseRotateTextView extends TextView implements Rotatable {
    protected int currentDegree = 0;
    protected int startDegree = 0;
    protected int targetDegree = 0;
    protected boolean isClockwise = false; // 是否顺时针
    protected long animationStartTime = 0;  // 动画开始时间
    protected long animationEndTime = 0;    // 动画结束时间
    /**
     * Degrees per second.
     */
    protected static final int ANIMATION_SPEED = 180;   // 匀速动画
    private static final int MILLISECOND_UNIT = 1000;  // 动画起始时间单位转化

    public BaseRotateTextView(Context context) {
        super(context);
    }

    public BaseRotateTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseRotateTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }


    protected void initDegree() {
        if (currentDegree != targetDegree) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (now < animationEndTime) {
                // Holds elapsed milliseconds despite its name; multiplying before dividing keeps
                // integer precision, so 250 ms gives 250 * 180 / 1000 = 45 degrees.
                int deltaDegree = (int) (now - animationStartTime);
                currentDegree = startDegree + (isClockwise ? deltaDegree : -deltaDegree)
                        * ANIMATION_SPEED / MILLISECOND_UNIT;
                // Java's % keeps the sign, so a negative angle gets 360 added to land in 0-359.
                currentDegree =
                        currentDegree >= 0 ? currentDegree % 360 : currentDegree % 360 + 360;

                // Requests another draw so the animation keeps advancing.
                invalidate();
            } else {
                // Past the end time, or when the end time is 0 because display was false, the
                // angle jumps to the target.
                currentDegree = targetDegree;
            }
        }
    }

    @Override
    public void setOrientation(int orientation, boolean display) {
        // Folds any angle into 0-359; -90 becomes 270, and the outer % turns -360 into 0 rather
        // than 360.
        orientation = orientation >= 0 ? orientation % 360 : (orientation % 360 + 360) % 360;
        if (orientation == targetDegree) {
            return;
        }
        targetDegree = orientation;
        startDegree = currentDegree;
        animationStartTime = AnimationUtils.currentAnimationTimeMillis();
        int diff = targetDegree - currentDegree;
        diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]

        // Current 350 and target 10 give -340, then 20, so a clockwise turn of 20; current 10 and
        // target 350 give 340, then -20, counter-clockwise. Exactly 180 stays positive and turns
        // clockwise.
        diff = diff > 180 ? diff - 360 : diff; // make it in range [-179, 180]

        isClockwise = diff >= 0; // 正数为顺时针， 负数为逆时针操作
        if (display) {
            // The duration follows the angle; 90 degrees take 90 * 1000 / 180 = 500 ms.
            animationEndTime = animationStartTime
                    + Math.abs(diff) * MILLISECOND_UNIT / ANIMATION_SPEED;
        } else {
            animationEndTime = 0;
        }

        invalidate();
    }
}
