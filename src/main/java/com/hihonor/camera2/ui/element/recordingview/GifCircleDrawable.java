package com.hihonor.camera2.ui.element.recordingview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera2.commonui.DrawableElement;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Draws a recording-progress ring as two arcs that sweep clockwise from the top. One arc is a thin
 * outer stroke in full colour, and the other is a wider inner stroke at low alpha. An
 * ObjectAnimator drives the sweep through setElapsed, and the DM configuration picks the inner
 * arc's inset and width.
 */
public class GifCircleDrawable extends StateListDrawable implements DrawableElement {
    private static final float FLOAT_1000_MS = 1000F;
    private static final int MAX_RECORDING_TIME = 5000;
    private static final float PADDING_IN_SIDE = 10.5f;
    private static final float DM_PADDING_IN_SIDE = 11.5f;
    /**
     * The outer arc is inset by 3.5dp on each side inside the square of side widthOutside.
     */
    private static final float PADDING_OUT_SIDE = AppUtil.dpToPixel(3.5f);
    private static final int WIDTH_IN_SIDE = 17;
    private static final int WIDTH_OUT_SIDE = 3;
    private static final int DM_WIDTH_IN_SIDE = 19;
    /**
     * Inner arc alpha out of 255, so the inner band shows as a faint version of the colour.
     */
    private static final int ALPHA = 76;
    private float angle;
    private float startAngle;
    private RectF rect;
    private RectF rectInside;
    private int color;
    private float paddingInside;
    private int widthInside;
    private ObjectAnimator animator;

    public GifCircleDrawable(int widthOutside, int color) {
        this.color = color;
        if (CustomConfigurationUtil.isDmSupported()) {
            paddingInside = AppUtil.dpToPixel(DM_PADDING_IN_SIDE);
            widthInside = DM_WIDTH_IN_SIDE;
        } else {
            paddingInside = AppUtil.dpToPixel(PADDING_IN_SIDE);
            widthInside = WIDTH_IN_SIDE;
        }
        // Both rectangles are square because widthOutside is used for width and height; the two
        // arcs share a centre but are inset by different amounts.
        rect = new RectF(PADDING_OUT_SIDE, PADDING_OUT_SIDE, widthOutside - PADDING_OUT_SIDE,
            widthOutside - PADDING_OUT_SIDE);
        rectInside = new RectF(paddingInside, paddingInside, widthOutside - paddingInside, widthOutside - paddingInside);
        initAnimation();
    }

    private void initAnimation() {
        // The name "Elapsed" makes the animator call setElapsed, moving from 0 to 5 over 5000 ms
        // with a linear interpolator, so one unit passes each second.
        animator = ObjectAnimator.ofFloat(this, "Elapsed", 0f, 5f);
        animator.setDuration(MAX_RECORDING_TIME);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The two arcs are drawn after the state list content, so they appear on top of it. Until
        // setElapsed runs, the angle is 0 and no visible arc is drawn.
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and converted here; the inner stroke uses widthInside,
        // which is 17 or 19dp.
        paint.setStrokeWidth(AppUtil.dpToPixel(WIDTH_OUT_SIDE));
        paint.setAntiAlias(true);
        canvas.drawArc(rect, startAngle, angle, false, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(ALPHA);
        paint.setStrokeWidth(AppUtil.dpToPixel(widthInside));
        paint.setAntiAlias(true);
        canvas.drawArc(rectInside, startAngle, angle, false, paint);
    }

    /**
     * set Elapsed
     *
     * @param percentage percentage
     */
    public void setElapsed(float percentage) {
        startAngle = -90f;
        // Maps 0 to 5 onto 0 to 360 degrees starting at 12 o'clock. For example, 2.5 gives a 180
        // degree sweep, and a full 5 seconds closes the ring.
        angle = 360 * percentage / 5f;
        invalidateSelf();
    }

    @Override
    public void start(int width, int height) {
        // The width and height arguments are not used; only the animation is started.
        animator.start();
    }

    @Override
    public void stop() {
        // The field is read into a local so the null check and the cancel act on the same
        // reference.
        Animator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
    }
}
