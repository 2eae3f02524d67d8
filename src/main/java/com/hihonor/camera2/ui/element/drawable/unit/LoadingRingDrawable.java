/*
 * Draws a spinning 270-degree loading arc whose stroke fades along a sweep gradient, white
 * normally and black under the white_background state. videoHandleAnimatorOne turns a repeating 0
 * to 1 fraction into a rotation and redraws on every frame, while alpha decides whether anything
 * is drawn at all. start raises alpha and begins the spin. stop fades alpha to 0 while the spin
 * keeps redrawing; the fade's end stops the spin, runs the configured end runnable and zeroes
 * alpha.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.configuration.LoadingDrawableConfiguration;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ShadowUtil;

import interpolator.SmoothInterpolator;

public class LoadingRingDrawable extends Drawable implements Animatable {
    private static final String TAG = "LoadingRingDrawable";
    /**
     * Arc length in degrees; 270 of 360 matches the .75 stop of the gradient built in draw.
     */
    private static final int SWEEP_DEGREE = 270;

    private static final int OUT_CIRCLE_ALPHA = 62;


    /**
     * Side of the square the ring is drawn in, centered in the bounds.
     */
    private static final int DRAWABLE_WIDTH =
            AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_size);
    private static final float OUT_CIRCLE_WIDTH = AppUtil.dpToPixel(2.5f);

    /**
     * One full turn of the arc takes this many milliseconds.
     */
    private static final long HANDLING_STEP_ANIMATOR_TIME = 640;

    protected Paint paint = new Paint();
    private ValueAnimator videoHandleAnimatorOne;
    private ValueAnimator endFadeAnimator;

    private int alpha;
    private LoadingDrawableConfiguration configuration;

    Property<LoadingRingDrawable, Integer> alphaProperty = new Property<LoadingRingDrawable,
            Integer>(Integer.class, "alpha") {
        @Override
        public Integer get(LoadingRingDrawable drawable) {
            return alpha;
        }

        @Override
        public void set(@NonNull LoadingRingDrawable drawable, @NonNull Integer value) {
            drawable.setAlpha(value);
        }
    };

    private float rotateDegreesInHandling;
    /**
     * Shadow color for the stroke, recomputed from alpha in setAlpha so the shadow fades with the
     * ring.
     */
    private int outCircleHandleShaderColor = 0x99000000;

    public LoadingRingDrawable(Context context, LoadingDrawableConfiguration loadingConfiguration) {
        // A null configuration returns before the paint and animators are set up, leaving both
        // animators null.
        if (loadingConfiguration == null) {
            return;
        }
        this.configuration = loadingConfiguration;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(OUT_CIRCLE_WIDTH);
        configuration.setInterpolator(new SmoothInterpolator());
        initSweepAnimation();
        initEndFadeAnimator();
        // Starting at alpha 0 keeps draw from painting anything before start.
        resetParams();
    }

    public LoadingRingDrawable(Context context) {
        this(context, new LoadingDrawableConfiguration());
    }

    /**
     * Keeps the base RGB and replaces its alpha; for example, alpha 62 on white gives 0x3EFFFFFF.
     */
    private int getColorWithAlpha(int alpha, int baseColor) {
        return Color.argb(alpha, Color.red(baseColor),
                Color.green(baseColor), Color.blue(baseColor));
    }

    private void initEndFadeAnimator() {
        // A single target value makes the fade start from the current alpha, read through
        // alphaProperty, and end at 0.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder
                .ofInt(alphaProperty, 0);
        endFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        endFadeAnimator.setDuration(configuration.getEndFadeDuration());
        endFadeAnimator.setInterpolator(configuration.getInterpolator());
        endFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "endFadeAnimator onAnimationEnd");
                // The fade has no update listener and relies on the spin animator to redraw each
                // frame, so the spin is cancelled only once the fade has ended.
                videoHandleAnimatorOne.cancel();
                onAnimationFinished();
            }
        });
    }

    private void initSweepAnimation() {
        videoHandleAnimatorOne = ValueAnimator.ofFloat(0, 1);
        videoHandleAnimatorOne.setInterpolator(new LinearInterpolator());
        videoHandleAnimatorOne.setDuration(HANDLING_STEP_ANIMATOR_TIME);
        videoHandleAnimatorOne.setRepeatCount(ValueAnimator.INFINITE);
        videoHandleAnimatorOne.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        // A fraction of 0.25, for example, turns the arc start and the gradient by
                        // 90 degrees.
                        rotateDegreesInHandling = (float) animation.getAnimatedValue() * 360;
                        invalidateSelf();
                    }
                });
        videoHandleAnimatorOne.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private void onAnimationFinished() {
        if (configuration.getEndRunnable() != null) {
            configuration.getEndRunnable().run();
        }

        resetParams();
    }

    /**
     * Alpha 0 makes draw return at once.
     */
    private void resetParams() {
        Logger.d(TAG, "resetParams");
        setAlpha(0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (alpha == 0) {
            return;
        }

        boolean isAntiColor = false;
        for (int i : getState()) {
            if (i == R.attr.white_background) {
                isAntiColor = true;
                break;
            }
        }

        // -1 is opaque white; colorAnti is opaque black for a white background.
        int colorNormal = -1;
        int colorAnti = 0xFF000000;
        int color = isAntiColor ? colorAnti : colorNormal;

        paint.setColor(color);
        // setColor also sets alpha, so alpha is applied after it.
        paint.setAlpha(alpha);
        paint.setStrokeWidth(OUT_CIRCLE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(2f, 0, 0, outCircleHandleShaderColor);

        // The gradient rotates by the same angle as the arc start, so it turns with the arc. The
        // arc covers gradient positions 0 to .75, fading from transparent at its tail to alpha 62
        // at its head, scaled by the paint alpha.
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegreesInHandling,
                DRAWABLE_WIDTH * 0.5f, DRAWABLE_WIDTH * 0.5f);
        Shader outCircleSweepGradient = new SweepGradient(
                DRAWABLE_WIDTH * 0.5f, DRAWABLE_WIDTH * 0.5f,
                new int[]{ getColorWithAlpha(0, color),
                        getColorWithAlpha(OUT_CIRCLE_ALPHA, color),
                        getColorWithAlpha(0, color) },
                new float[]{ 0.f, .75f, 1.f });
        outCircleSweepGradient.setLocalMatrix(matrix);
        paint.setShader(outCircleSweepGradient);
        canvas.save();
        canvas.translate(getBounds().centerX() - DRAWABLE_WIDTH * 0.5f,
                getBounds().centerY() - DRAWABLE_WIDTH * 0.5f);
        // The rect is inset by half the stroke width so the stroke stays inside the square.
        canvas.drawArc(OUT_CIRCLE_WIDTH * 0.5f,
                OUT_CIRCLE_WIDTH * 0.5f,
                DRAWABLE_WIDTH - OUT_CIRCLE_WIDTH * 0.5f,
                DRAWABLE_WIDTH - OUT_CIRCLE_WIDTH * 0.5f,
                rotateDegreesInHandling,
                SWEEP_DEGREE, false, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        outCircleHandleShaderColor = ShadowUtil.evaluateShadowColor(alpha, 0x99000000);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public void start() {
        Logger.d(TAG, "start");
        rotateDegreesInHandling = 0;
        // Cancelling a running fade fires its end callback, which cancels the spin, runs the end
        // runnable and zeroes alpha, before the fresh run starts.
        endFadeAnimator.cancel();
        resetParams();
        // Alpha comes from a float resource scaled to 0 to 255; for example, 0.5 gives 127.
        setAlpha((int) (AppUtil.getFloatValue(
                R.dimen.magic_secondary_content_alpha) * 255));
        videoHandleAnimatorOne.start();
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        // The spin keeps running during the fade and stops when the fade ends.
        endFadeAnimator.start();
    }

    @Override
    public boolean isRunning() {
        // Also true during the fade, since the spin runs until the fade ends.
        return videoHandleAnimatorOne.isRunning();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Cancelling a running fade still runs its end callback, including the end runnable, before
     * the reset and redraw.
     */
    public void reset() {
        endFadeAnimator.cancel();
        videoHandleAnimatorOne.cancel();
        resetParams();
        invalidateSelf();
    }

    public LoadingDrawableConfiguration getConfiguration() {
        return configuration;
    }
}
