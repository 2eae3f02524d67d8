/*
 * Draws a countdown ring from two bitmap shaders: a red pie slice that shrinks and a white slice
 * that grows as an animated angle runs from 0 to 360. The constructor forces the duration to 5000
 * ms and then builds the animator, which writes the angle through angleProperty and invalidates on
 * every frame. The bitmaps and the drawing rectangle are loaded on the first draw. start shows the
 * ring by raising paint alpha and runs the animator; stop and reset cancel it and hide the ring
 * with alpha 0.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CountDrawableConfiguration;
import com.hihonor.camera2.utils.AppUtil;

/**
 * Ar count ring drawable
 */
public class ArCountRingDrawable extends Drawable implements Animatable {
    private static final float MAX_ANGLE = 360.0F;

    /**
     * Canvas arcs measure 0 degrees at three o'clock and run clockwise, so -88 starts the red
     * slice just past twelve o'clock.
     */
    private static final int DEFAULT_START_ANGLE = -88;

    /**
     * Taken from the white sweep, and the white start is shifted by 1, so one degree stays empty
     * on each side between the white and red slices.
     */
    private static final float SWEEP_ANGLE = 2.0F;

    private static final int MAX_ANGLE_INT = 360;

    private static final int MAX_MAIN_ANIMATOR_VALUE = 360;

    private Paint paint;

    private int angle;

    private BitmapShader arShaderRed;

    private BitmapShader arShaderWhite;

    private Bitmap arBitmapRed;

    private Bitmap arBitmapWhite;

    private CountDrawableConfiguration drawableConfiguration;

    private ValueAnimator mainAnimator;

    private Matrix matrix;

    private RectF rect;

    private Runnable initArBitmapRunnable;

    private int startWidth;

    private boolean isHasZoomOut;

    /**
     * Creates the count ring drawable; the ring bitmaps are loaded lazily on first draw.
     */
    public ArCountRingDrawable(@NonNull Context context, int countRingRedRidId, int countRingWhiteResId,
            @NonNull CountDrawableConfiguration configuration) {
        paint = new Paint();
        matrix = new Matrix();
        rect = new RectF();
        this.drawableConfiguration = configuration;
        paint.setStyle(Paint.Style.FILL);
        init();
        // Deferred until the first draw; it fills the shared rect as a square the width of the
        // white bitmap, and draw centres and clips both arcs to that square.
        initArBitmapRunnable = () -> {
            arBitmapRed = ShutterButtonHelper.getBitmap(AppUtil.getThemeContext(), countRingRedRidId);
            arBitmapWhite = ShutterButtonHelper.getBitmap(AppUtil.getThemeContext(), countRingWhiteResId);
            arShaderRed = new BitmapShader(arBitmapRed, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            arShaderWhite = new BitmapShader(arBitmapWhite, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            startWidth  = arBitmapWhite.getWidth();
            rect.set(new RectF(0, 0, startWidth, startWidth));
        };
        configuration.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));
        // Must be set before initMainAnimator, which reads the duration from the configuration.
        configuration.setDuration(5000L);
        configuration.setFadeDuration(250L);
        initMainAnimator();
    }

    private void init() {
        // Alpha 0 keeps the ring invisible until start raises it to 255.
        setAlpha(0);
    }

    private void initMainAnimator() {
        mainAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(angleProperty, 0, MAX_MAIN_ANIMATOR_VALUE));
        mainAnimator.setDuration(drawableConfiguration.getDuration());
        mainAnimator.setInterpolator(new LinearInterpolator());
        mainAnimator.addUpdateListener(animation -> invalidateSelf());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The loader runs only once, because it is cleared straight after running.
        if (initArBitmapRunnable != null) {
            initArBitmapRunnable.run();
            initArBitmapRunnable = null;
        }
        matrix.reset();
        // Moves the bitmap-sized rect so that its centre sits on the centre of the drawable
        // bounds; setMatrix replaces the canvas matrix rather than adding to it.
        matrix.postTranslate(getBounds().centerX() - rect.centerX(), getBounds().centerY() - rect.centerY());
        canvas.setMatrix(matrix);
        int internalAngle = angle;
        paint.setShader(arShaderWhite);
        // Example: angle 90 gives startAngle 2, redSweep 270 and whiteSweep 90, so white covers
        // -87 to 1 and red covers 2 to 272.
        float startAngle = internalAngle + DEFAULT_START_ANGLE;
        float redSweep = MAX_ANGLE_INT - internalAngle;
        float whiteSweep = MAX_ANGLE - redSweep;
        // useCenter true draws pie wedges, so each shader fills a slice of the square rather than
        // a thin stroke.
        canvas.drawArc(rect, startAngle - whiteSweep + 1.0F, whiteSweep - SWEEP_ANGLE, true, paint);
        paint.setShader(arShaderRed);
        canvas.drawArc(rect, startAngle, redSweep, true, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return mainAnimator != null && mainAnimator.isRunning();
    }

    /**
     * Reset
     */
    public void reset() {
        // mainAnimator is always created in the constructor, so it is non-null here.
        if (mainAnimator.isRunning()) {
            mainAnimator.cancel();
        }
        init();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        mainAnimator.start();
        setAlpha(255);
        // Marks the ring as started so that stop acts only after a start.
        isHasZoomOut = true;
    }

    @Override
    public void stop() {
        // Before any start, stop does nothing, and the current alpha and animator are left as they
        // are.
        if (isHasZoomOut) {
            if (mainAnimator.isRunning()) {
                mainAnimator.cancel();
            }
            setAlpha(0);
            isHasZoomOut = false;
        }
    }

    /**
     * ObjectAnimator calls set on each frame with values from 0 to 360; get reads this instance's
     * angle field, not the passed object's.
     */
    Property<ArCountRingDrawable, Integer> angleProperty = new Property<ArCountRingDrawable, Integer>(Integer.class,
            "angle") {
        @Override
        public Integer get(ArCountRingDrawable object) {
            return angle;
        }

        @Override
        public void set(@NonNull ArCountRingDrawable object, @NonNull Integer value) {
            object.setAngle(value);
        }
    };
}
