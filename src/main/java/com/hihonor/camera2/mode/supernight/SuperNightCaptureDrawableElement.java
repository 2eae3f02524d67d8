/*
 * Draws a theme-colored arc on top of a shutter-button state-list background, and the arc shrinks
 * as an exposure counts down. The caller sets the exposure time in seconds and then calls start.
 * start posts an end runnable on the main looper for that many milliseconds and runs an
 * ObjectAnimator that drives setElapsed, which recomputes the arc and invalidates. When the end
 * runnable fires, or stop runs while an animator exists, the exposure callback's onExposureEnd is
 * called once per start, guarded by isStop.
 */
package com.hihonor.camera2.mode.supernight;

import com.hihonor.camera.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.SlowShutterCaptureDrawableElement;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;

public class SuperNightCaptureDrawableElement extends StateListDrawable implements SlowShutterCaptureDrawableElement {
    private static final String TAG = "OSGI_NCAM_SuperNightCaptureDrawableElement";

    private static final float DELTA = 4F;

    /**
     * Starts true so the end runnable does nothing until start is called, and is set true again
     * before the callback runs.
     */
    private boolean isStop = true;

    private RectF rf;

    private float startAngle;

    private float angle;

    private ObjectAnimator animator;

    private SlowShutterCaptureDrawableElement.SlowShutterExposureCallback superNightExposureCallback;

    private long durationLong;

    private float exposureTime;

    private Context context;

    /**
     * constructor
     *
     * @param context context
     */
    public SuperNightCaptureDrawableElement(@NonNull Context context) {
        super();
        this.context = context;
        float right = context.getResources().getDimension(R.dimen.
                super_night_shutter_arc_size) - Util.dpToPixel(4, context);
        // A square inset 4 dp from the top-left and from the far edge of the arc dimension, so the
        // stroke stays inside the button.
        rf = new RectF(Util.dpToPixel(4, context), Util.dpToPixel(4, context), right, right);
        Drawable normalDrawable = context.getDrawable(ResourceUtil.getDrawableId(context,
                "bg_camera_shutterbutton_videoing_dr"));
        StateListDrawable stateDrawable = this;
        // Pressed and unpressed states use the same drawable resource, loaded as two separate
        // instances.
        stateDrawable.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);
        Drawable pressedDrawable = context.getDrawable(
                ResourceUtil.getDrawableId(context,
                        "bg_camera_shutterbutton_videoing_dr"));
        stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(DevkitUiUtil.getProductThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.dpToPixel(context.getResources()
                .getInteger(R.integer.video_timer_border_layout_width), context));
        paint.setAntiAlias(true);
        // The arc is drawn after the background so it sits on top; the angles come from
        // setElapsed.
        canvas.drawArc(rf, startAngle, angle, false, paint);
    }

    @Override
    public void setCurrentExposureTime(float exposureTime) {
        this.exposureTime = exposureTime;
        Logger.d(TAG, "setCurrentExposureTime :" + exposureTime);
    }

    @Override
    public void setDuration(long duration) {
        durationLong = duration;
        // The "Elapsed" property resolves to setElapsed by reflection, animated from 0 to the
        // duration in seconds; for example, 3000 ms animates 0 to 3.
        animator = ObjectAnimator.ofFloat(
                SuperNightCaptureDrawableElement.this,
                "Elapsed", 0f, (float) duration / 1000.0F);
        animator.setDuration(duration);
        animator.setRepeatMode(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setElapsed(float interpolation) {
        // With durationLong 3000 and interpolation 1.5, startAngle = 1.5*360/3 - 90 = 90 and angle
        // = 360 - 180 = 180; at 0 the arc is a full circle from the top, and at the end its sweep
        // reaches 0.
        startAngle = interpolation * 360.0F / (durationLong
                / 1000.0F) - 90.0F;
        angle = 360.0F - interpolation * 360.0F / (durationLong / 1000.0F);
        invalidateSelf();
    }

    @Override
    public void start(SlowShutterCaptureDrawableElement.SlowShutterExposureCallback callback) {
        Logger.d(TAG, "SuperNightCaptureDrawableElement start");
        superNightExposureCallback = callback;
        isStop = false;
        // Seconds to milliseconds, truncated by the cast; an exposure of 2.5 gives 2500.
        int durationMillis = (int) (exposureTime * 1000f);
        // The end of the exposure is timed by the handler, not by the animator finishing.
        handler.postDelayed(endRunnable, durationMillis);
        setDuration(durationMillis);
        animator.start();
    }

    @Override
    public void stop() {
        Logger.d(TAG, "SuperNightCaptureDrawableElement stop");
        // A pending end is removed first; running endRunnable afterwards still reports the end
        // once if the exposure was in progress.
        handler.removeCallbacks(endRunnable);
        if (animator != null) {
            endRunnable.run();
            animator.cancel();
            animator = null;
        }
        isStop = true;
    }

    /**
     * Bound to the main looper, so the end runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            isStop = true;
            theEnd();
        }
    };

    protected void theEnd() {
        Logger.d(TAG, "theEnd");
        if (superNightExposureCallback != null) {
            superNightExposureCallback.onExposureEnd();
        }
    }
}
