/*
 * Draws a four-bar voice indicator that pulses on the shutter button while voice is active. A
 * main-thread runnable reposts itself every 50 ms while isVoiceRunning is set and invalidates the
 * drawable, and each draw() computes every bar's height from the wall-clock time since the first
 * draw, so the bars move without an animator. The bars sit in a square of startWidth centred in
 * the bounds and rotated by rotateDegree, which a RotateHelper updates from orientation events
 * received on the activity's bus. startVoice() and stopVoice() switch the redraw loop on and off,
 * and setVisible() maps onto them.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import logging.DebugLogger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Drawable of the animated voice indicator on the shutter button
 */
public class VoiceDrawable extends CircleDrawable {
    private static final String TAG = "VoiceDrawable";

    private static final int STROKE_WIDTH_DP = 2;

    private static final float ZOOM_MULTIPLE_3 = 3.0f;

    private static final float ZOOM_MULTIPLE_4 = 4.0f;

    private static final float ZOOM_MULTIPLE_9 = 9.0f;

    private static final float ZOOM_MULTIPLE_12 = 12.0f;

    private static final float ZOOM_MULTIPLE_13 = 13.0f;

    private static final float ZOOM_MULTIPLE_22 = 22.0f;

    private static final float ZOOM_MULTIPLE_44 = 44.0f;

    private static final int CONVERT_NUMBER = 1000;

    private static final int INTERVAL_TIME = 200;

    private static final float REPEAT_CYCLE = 0.5f;

    private static final int REPEAT_TIMES = 4;

    private static final long DELAY_TIME = 50L;

    private int rotateDegree;

    /**
     * Bound to the main looper, so the redraw loop runs on the UI thread whichever thread starts
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Interpolator mAnimationInterpolator;

    private boolean isVoiceRunning;

    private long mAnimStartTime;

    private RotateHelper rotateHelper;

    /**
     * Reposts before invalidating and only while the flag is set, giving about 20 redraws a second
     * until stopVoice() clears the flag or removes the pending post.
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVoiceRunning) {
                mHandler.postDelayed(mAnimationRunnable, DELAY_TIME);
                invalidateSelf();
            }
        }
    };

    /**
     * Instantiates a new Voice drawable with context and configuration.
     *
     * @param context       the context
     * @param configuration the configuration
     */
    public VoiceDrawable(Context context, CircleDrawableConfiguration configuration) {
        super(context, configuration);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtil.toBaseDimension(AppUtil.dpToPixel(STROKE_WIDTH_DP)));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(UiUtil.getProductThemeColor());
        startWidth = AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_size);
        // A half-cycle CycleInterpolator gives sin(pi t): 0 at the start of each second, 1 at the
        // middle and 0 again at the end, so each bar rises and falls once per second.
        mAnimationInterpolator = new CycleInterpolator(REPEAT_CYCLE);
        Bus bus = ActivityUtil.getBus(context);
        if (bus != null) {
            this.rotateHelper = new RotateHelper(new RotateHelper.OnSetRotationListener() {
                @Override
                public void setRotation(int degree) {
                    rotateDegree = degree;
                    invalidateSelf();
                }
            });
            // Applies the orientation event taken from the bus right away, so the first draw is
            // already rotated, then registers for later orientation events.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }
    }

    private void drawIndicator(Canvas canvas, int index, Paint pt, int width, int height) {
        // With ratio 1 and height h, the bar's base sits at 13/22 h and its top moves between
        // 12/22 h and 9/22 h; as ratio drops toward 0, all three points collapse to the vertical
        // middle.
        float topStart = (1.0f - ratio) * 0.5f * height + ratio * height * ZOOM_MULTIPLE_12 / ZOOM_MULTIPLE_22;
        float topEnd = (1.0f - ratio) * 0.5f * height + ratio * height * ZOOM_MULTIPLE_9 / ZOOM_MULTIPLE_22;
        // Bars are 3/44 of the scaled width apart, at offsets of -4, -1, 2 and 5 forty-fourths
        // from the centre for index 0 to 3; at ratio 1 and a width of 88 px they land at x 36, 42,
        // 48 and 54.
        float startX = width * 0.5f + width * ratio * (index * ZOOM_MULTIPLE_3 - ZOOM_MULTIPLE_4) / ZOOM_MULTIPLE_44;
        float startY = (1.0f - ratio) * 0.5f * height + ratio * height * ZOOM_MULTIPLE_13 / ZOOM_MULTIPLE_22;
        // The phase origin is taken on the first draw and kept afterwards, so stopping and
        // restarting the loop continues the same cycle.
        if (mAnimStartTime == 0) {
            mAnimStartTime = System.currentTimeMillis();
        }
        // Each index is shifted by 200 ms and the time wraps every 1000 ms; for example, 1300 ms
        // after the origin bar 2 is at (400 + 1300) % 1000 = 700, a percent of 0.7.
        long duration = Math.abs(index * INTERVAL_TIME + (System.currentTimeMillis() - mAnimStartTime)) % CONVERT_NUMBER;
        float timePercent = (duration / (float) CONVERT_NUMBER);
        // A negative offset from the base to the moving top, so the line is drawn upward;
        // getRatio() scales its length once more.
        float stopY = topStart + (topEnd - topStart) * mAnimationInterpolator.getInterpolation(timePercent) - startY;
        canvas.drawLine(startX, startY, startX, startY + getRatio() * stopY, pt);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn while ratio is zero or negative.
        if (ratio <= 0) {
            return;
        }
        canvas.save();
        // Centres the startWidth square in the bounds and rotates about its middle, so the bars
        // turn with device orientation.
        canvas.translate(getBounds().centerX() - startWidth * 0.5f, getBounds().centerY() - startWidth * 0.5f);
        canvas.rotate(rotateDegree, startWidth * 0.5f, startWidth * 0.5f);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < REPEAT_TIMES; i++) {
            drawIndicator(canvas, i, paint, startWidth, startWidth);
        }
        canvas.restore();
    }

    /**
     * Gets the orientation event caused by rotation, and notifies another components to
     * change the orientation.
     *
     * @param event OrientationChanged event
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (rotateHelper != null) {
            // Passes the new orientation and true only when the event did not come from the
            // register call.
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }

    public void setVisible(boolean visible) {
        DebugLogger.logValue("setVisible = ", visible, TAG);
        if (visible) {
            startVoice();
        } else {
            stopVoice();
        }
    }

    public void startVoice() {
        if (isVoiceRunning) {
            return;
        }
        // The flag guard keeps a single chain of posts; the post runs later on the main looper, so
        // when called from the main thread the flag is already true by the first run.
        mHandler.post(mAnimationRunnable);
        isVoiceRunning = true;
    }

    public void stopVoice() {
        if (!isVoiceRunning) {
            return;
        }
        // Removes the pending post; clearing the flag keeps any run that still executes from
        // reposting.
        mHandler.removeCallbacks(mAnimationRunnable);
        isVoiceRunning = false;
    }
}
