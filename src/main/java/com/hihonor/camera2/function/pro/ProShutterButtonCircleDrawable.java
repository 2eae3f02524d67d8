/*
 * Draws the shutter button from two image layers per press state, and paints a coloured ring on
 * top whose arc shrinks as a timed exposure runs. Callers set the exposure time and then call
 * start. start builds a fresh linear ObjectAnimator that drives setElapsed from zero to the
 * exposure length in seconds. Each update recomputes the arc angles and posts an invalidate to the
 * UI thread. stop marks the drawable stopped and cancels the animator, after which the cancel
 * listener redraws a full ring. The stopped flag is shared by these calls and the listener, so an
 * end caused by cancelling does not clear the ring.
 */
package com.hihonor.camera2.function.pro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.service.ZoomService;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.utils.Util;

/**
 * Shutter button drawable that draws a shrinking arc over the normal button layers while a timed
 * exposure runs. Released and pressed states use the same two layer images.
 */
public class ProShutterButtonCircleDrawable extends StateListDrawable {
    private Context context;
    private ObjectAnimator animator;
    private float exposureTime;
    private long duration;
    private float startAngle;
    private float sweepAngle;
    private RectF arcBounds;
    /**
     * Starts true, so an end callback before any start leaves the arc alone; start clears it and
     * stop sets it before cancelling.
     */
    private boolean stopped = true;
    ZoomService zoomService;
    ImageView imageView;

    public ProShutterButtonCircleDrawable(@NonNull Context context,
        @NonNull PluginContext pluginContext,
        @NonNull ZoomService zoomService,@NonNull ImageView imageView) {
        this.context = context;
        this.zoomService = zoomService;
        this.imageView = imageView;
        // The arc rectangle is the drawable's square area inset 9 dp on every side, which keeps
        // the stroke inside the button edge.
        arcBounds = new RectF(
                Util.dpToPixel(9f, context),
                Util.dpToPixel(9f, context),
                pluginContext.getResources().getDimension(R.dimen.shutter_button_drawable_width) - Util.dpToPixel(9f, context),
                pluginContext.getResources().getDimension(R.dimen.shutter_button_drawable_width) - Util.dpToPixel(9f, context));
        Drawable shutterBackDrawable = pluginContext.getDrawable(R.drawable.bg_camera_shutterbutton_background_dr);
        Drawable shutterInnerDrawable = pluginContext.getDrawable(R.drawable.bg_camera_shutterbutton_camera_dr);
        LayerDrawable layerReleased = new LayerDrawable(new Drawable[]{shutterBackDrawable, shutterInnerDrawable});
        addState(new int[]{-android.R.attr.state_pressed}, layerReleased);
        // mutate gives these copies their own state, so the alpha of 50 (out of 255) dims only the
        // pressed layers and not the released ones loaded from the same resources.
        LayerDrawable layerPressed = new LayerDrawable(new Drawable[]{
                pluginContext.getDrawable(R.drawable.bg_camera_shutterbutton_background_dr).mutate(),
                pluginContext.getDrawable(R.drawable.bg_camera_shutterbutton_camera_dr).mutate()});
        layerPressed.setAlpha(50);
        addState(new int[]{android.R.attr.state_pressed}, layerPressed);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The arc is painted after the state layer so it lies over the button image; with
        // sweepAngle 0 nothing visible is added.
        super.draw(canvas);
        Paint arcPaint = new Paint();
        arcPaint.setColor(UiUtil.getProductThemeColor());
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(Util.dpToPixel(3.3f, context));
        arcPaint.setAntiAlias(true);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
    }

    public void setCurrentExposureTime(float currentExposureTime) {
        // Exposures of one second or less are stored as 0, so a later start builds an animator
        // with zero duration.
        this.exposureTime = currentExposureTime > 1.0f ? currentExposureTime : 0;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // The property name "Elapsed" makes the animator call setElapsed with seconds from 0 up to
        // duration/1000; every call replaces the previous animator.
        animator = ObjectAnimator.ofFloat(ProShutterButtonCircleDrawable.this, "Elapsed", 0f, duration / 1000f);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    sweepAngle = 0;
                    invalidateSelf(); });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel; because stop sets stopped
                // first, only a natural finish clears the ring here.
                if (!stopped) {
                    ActivityUtil.runOnUiThread((Activity) context, () -> {
                        sweepAngle = 0;
                        invalidateSelf();
                    });
                }
                if(!stopped){

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    // A cancelled countdown leaves a full ring drawn.
                    sweepAngle = 360;
                    invalidateSelf();
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }



        });
    }

    /**
     * Called by the animator through the "Elapsed" property.
     *
     * @param elapsed elapsed seconds
     */
    public void setElapsed(float elapsed) {
        // Example: duration 4000 ms and elapsed 1 s give startAngle 0 and sweepAngle 270; at
        // elapsed 4 the sweep is 0. The arc always ends at the top (−90 + 360), so its leading
        // edge moves clockwise and the ring shrinks toward the top.
        startAngle = (-90 + (360 * elapsed) / (duration / 1000f));
        sweepAngle = (360 - (360 * elapsed) / (duration / 1000f));
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, this::invalidateSelf);
        }
    }

    public void start() {
        stopped = false;
        // The animator is rebuilt from the latest exposure time on each start, so
        // setCurrentExposureTime must be called before start.
        setDuration((long) (exposureTime * 1000));
        animator.start();
    }

    public void stop() {
        stopped = true;
        // stop can run before any start, when no animator exists yet.
        if (animator == null) {
            return;
        }
        animator.cancel();
    }
}
