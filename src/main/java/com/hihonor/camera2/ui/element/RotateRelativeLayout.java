/*
 * Rotates a RelativeLayout to an orientation, either at once or frame by frame through an
 * interpolator. setOrientation wraps the angle into 0..359, picks the shorter turn and sets the
 * start and end times. rotateRunnable reads that shared state on each post, sets the view rotation
 * to the negated angle and reposts itself until the current angle reaches the target.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

/**
 * 旋转RelativeLayout 自定义统一UI管控旋转和动画
 *
 */
public class RotateRelativeLayout extends AntiColorRelativeLayout implements Rotatable {
    /**
     * About 214.29 degrees per second. The duration is the angle difference divided by this, so a
     * 90-degree turn takes about 420 ms.
     */
    private static final float ANIMATION_SPEED = 300f * 1000f / 1400f;

    private static final float MS_TO_S_FLOAT = 1000.0f;

    private static final int MS_TO_S_INT = 1000;

    private int currentDegree = 0;

    private int startDegree = 0;

    private int targetDegree = 0;

    private boolean isClockwise = false;

    private long animationStartTime = 0;

    private long animationEndTime = 0;

    /**
     * Each run moves currentDegree one step toward targetDegree and reposts itself. The run after
     * they meet returns at once, which ends the chain.
     */
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentDegree == targetDegree) {
                return;
            }
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            if (currentTime < animationEndTime) {
                long elapsedTime = currentTime - animationStartTime;
                float totalTime = animationEndTime - animationStartTime;
                float time = elapsedTime * 1.0f / totalTime * 1.0f;
                float input = interpolator.getInterpolation(time);
                // The interpolated fraction is turned back into milliseconds and then into
                // degrees, so fraction 1 covers the whole difference; turning from 0 to 90 at
                // fraction 0.5 gives about 45.
                float degreeMoved = input * totalTime;
                degreeMoved = (isClockwise ? degreeMoved : -degreeMoved);
                int newDegree = (int) (ANIMATION_SPEED * degreeMoved / MS_TO_S_FLOAT);
                newDegree += startDegree;
                // Wraps into 0..359, so a start of 0 moved by -30 gives 330.
                newDegree = newDegree >= 0 ? newDegree % 360 : newDegree % 360 + 360;
                currentDegree = newDegree;
            } else {
                currentDegree = targetDegree;
            }
            setRotation(-currentDegree);
            post(rotateRunnable);
        }
    };

    private Interpolator interpolator;

    public RotateRelativeLayout(Context context) {
        this(context, null);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator =
            DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_a);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        int degree = orientation;
        // -1 is ignored, and other negatives wrap, so -90 becomes 270.
        if (degree == -1) {
            return;
        } else if (degree >= 0) {
            degree = degree % 360;
        } else {
            degree = (degree % 360 + 360) % 360;
        }
        if (degree == targetDegree) {
            return;
        }
        this.targetDegree = degree;
        this.startDegree = this.currentDegree;
        this.animationStartTime = AnimationUtils.currentAnimationTimeMillis();

        // Folds the difference into the shorter turn: 0 to 270 gives 270, then -90, which is
        // counterclockwise.
        int diffDegree = (targetDegree - currentDegree);
        diffDegree = (diffDegree < 0 ? diffDegree + 360 : diffDegree);
        diffDegree = (diffDegree > 180 ? diffDegree - 360 : diffDegree);
        isClockwise = diffDegree >= 0;
        if (animation && UiUtil.isViewShown(this)) {
            diffDegree = Math.abs(diffDegree);
            int diffTime = (int) (diffDegree * MS_TO_S_FLOAT / ANIMATION_SPEED);
            this.animationEndTime = this.animationStartTime + diffTime;
            post(rotateRunnable);
        } else {
            // Without animation, or when the view is not shown, an end time of 0 makes the first
            // run snap straight to the target.
            this.animationEndTime = 0;
            HandlerThreadUtil.runOnMainThread(rotateRunnable);
        }
    }
}
