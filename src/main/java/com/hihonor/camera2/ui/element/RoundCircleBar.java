/*
 * Spins the view without end. startAnimation drives the View rotation property from 0 to 360
 * degrees over 1000 ms at a constant speed and restarts each turn. stopAnimation cancels the
 * animator and drops it, so a later start builds a fresh one.
 */
package com.hihonor.camera2.ui.element;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RoundCircleBar extends View {

    private static final float DEGREE_BEGIN = 0f;

    private static final float DEGREE_END = 360f;

    private static final int DURATION_TIME = 1000;

    private static final String ANIMATION_NAME = "rotation";

    private ObjectAnimator objectAnimator;

    public RoundCircleBar(Context context) {
        this(context, null);
    }

    public RoundCircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Invalidating inside onDraw requests another frame after every draw, so the view redraws
        // continuously.
        invalidate();
    }

    public void startAnimation() {
        // Each call cancels any earlier animator before storing the new one.
        stopAnimation();
        objectAnimator = ObjectAnimator.ofFloat(this, ANIMATION_NAME,
            new float[]{DEGREE_BEGIN, DEGREE_END});
        objectAnimator.setDuration(DURATION_TIME);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    public void stopAnimation() {
        // The null check makes repeated stops harmless.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
