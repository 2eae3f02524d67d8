/*
 * A drawable that spins a timer bitmap around its center. setDuration builds an ObjectAnimator
 * that drives the "Elapsed" property from 0 to the duration in seconds. setElapsed turns elapsed
 * time into degrees, so one pass is one full turn, and draw rotates the bitmap by that angle.
 * setRepeat must come before setDuration to take effect, and setDuration before start. The same
 * drawable serves the pressed and unpressed states.
 */
package com.hihonor.camera2.ui.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;

/**
 * 自定义 CircleDrawableElement
 */
public class CircleDrawableElement extends StateListDrawable {
    private static final String TAG = "CircleDrawableElement";
    /**
     * Halves the intrinsic size to get the rotation pivot.
     */
    private static final float WIDTH_HEIGHT_DIVIDE = 2f;
    /**
     * 持续时长
     */
    private long duration;
    /**
     * Reused for each draw and reset afterwards, so rotations do not accumulate between frames.
     */
    private Matrix matrix;
    private float rotateDegree;
    private Bitmap bitmap;
    private boolean isRepeat;
    private ObjectAnimator animator;

    public CircleDrawableElement(@NonNull Context context) {
        Drawable drawable = context.getDrawable(R.drawable.ic_camera_shutterbutton_timer_animation);
        // The same drawable is registered for the pressed and not-pressed states, so pressing does
        // not change the look.
        addState(new int[]{-android.R.attr.state_pressed}, drawable);
        addState(new int[]{android.R.attr.state_pressed}, drawable);
        matrix = new Matrix();
        // The bitmap is only taken from a BitmapDrawable; draw paints it directly, not through the
        // state drawable.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Rotates about the intrinsic center; since the matrix was reset after the last frame,
        // this is the only transform.
        matrix.preRotate(rotateDegree, getIntrinsicWidth() / WIDTH_HEIGHT_DIVIDE, getIntrinsicHeight()/WIDTH_HEIGHT_DIVIDE);
        // Drawn with a null paint at the canvas origin; the drawable bounds are not used.
        canvas.drawBitmap(bitmap, matrix, null);
        matrix.reset();
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setDuration(long duration) {
        // A negative duration is logged and clamped to 0.
        if (duration < 0) {
            Logger.e(TAG, "setDuration exception!!! Duration is less than 0 : " + duration);
            duration = 0;
        }
        this.duration = duration;
        // "Elapsed" resolves to setElapsed, fed with seconds; for example, 3000 ms animates 0..3.0
        // over 3000 ms.
        animator = ObjectAnimator.ofFloat(this, "Elapsed", 0, duration / 1000f);
        animator.setDuration(this.duration);
        // The repeat flag is read only here, so calling setRepeat after setDuration does not
        // change the existing animator.
        if (isRepeat()) {
            animator.setRepeatMode(-1);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // Linear timing keeps the rotation speed constant.
        animator.setInterpolator(new LinearInterpolator());
    }
    /**
     * 设置旋转角度
     *
     * @param elapsed 已经过的时间（秒）
     */
    public void setElapsed(float elapsed) {
        // Degrees are elapsed * 360 / duration in seconds; with a 2000 ms duration, an elapsed 0.5
        // s gives 90 degrees.
        this.rotateDegree = elapsed * 360f / (duration / 1000f);
        invalidateSelf();
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    /**
     * 设置旋转角度
     *
     * @param degree 旋转角度
     */
    public void setRotateDegree(float degree) {
        // Sets the angle directly, independent of the animator.
        this.rotateDegree = degree;
        invalidateSelf();
    }

    /**
     * 开始转动定时器图标
     */
    public void start() {
        // The animator exists only after setDuration, so that must be called first.
        animator.start();
    }

    /**
     * 停止转动定时器图标
     */
    public void stop() {
        // Does nothing if setDuration was never called.
        if (animator == null) {
            return;
        }

        // Cancelling leaves rotateDegree at its last value, so the icon stays at that angle.
        animator.cancel();
    }
}
