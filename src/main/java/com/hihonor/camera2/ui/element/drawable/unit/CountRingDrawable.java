/*
 * Draws a ring from two themed shutter bitmaps: a swept pie-slice wedge, driven by the angle
 * property, shows one bitmap, and the rest of the circle shows another. mainAnimator runs angle
 * from 0 to 360 and moves status to loading. stop either starts endFadeAnimator, which ends the
 * main run and fades alpha from 255 to 0, or cancels outright; both routes finish in resetParams.
 * Bitmaps are loaded lazily inside draw, and a flip of the white_background state drops the anti
 * bitmap so the next draw reloads it for the new state. Some configuration values are read once
 * when the animators are built and others at each call.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CountDrawableConfiguration;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import interpolator.SmoothInterpolator;

public class CountRingDrawable extends Drawable implements Animatable {
    private static final String TAG = "CountRingDrawable";

    private static final int STATUS_FADE_IN = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FADE_OUT = 2;
    /**
     * Arc angles are in degrees clockwise from the 3 o'clock direction, so -90 is the top of the
     * ring; ANGLE_2 moves the arcs' shared start two degrees past it.
     */
    private static final int ANGLE_2 = 2;
    private static final int CIRCLE_DEFAULT = -90;

    private Paint paint;
    private Bitmap bitmapAnti;
    private Bitmap bitmapRed;
    private BitmapShader shaderAnti;
    private BitmapShader shaderRed;
    private BitmapShader shaderAntiMain;
    private Bitmap bitmapAntiMain;

    private RectF rect;
    private Matrix matrix;

    private ValueAnimator mainAnimator;
    private ValueAnimator endFadeAnimator;
    private Context cameraContext;

    /**
     * Counts completed laps of the repeating main animation; its parity decides which bitmap fills
     * the swept wedge.
     */
    private int repeatCount;

    private CountDrawableConfiguration configuration;
    private int antiRes;
    private int redRes;
    /**
     * Holds one of the STATUS_ values; draw paints arcs only while loading, and otherwise paints
     * the whole anti bitmap before a run or the red one during fade-out.
     */
    private int status;
    private int alpha;
    private int angle;
    private int startWidth;
    /**
     * State set used by the anti bitmap loader; draw refreshes it from getState just before each
     * reload.
     */
    private int[] currentStates;
    /**
     * Last seen white_background flag; onStateChange reloads the anti bitmaps only when this
     * flips.
     */
    private boolean isLastStateAntiColor;
    private final boolean isCountDownRing;
    /**
     * Loading jobs that draw runs on demand; the red one is cleared after its first run, while the
     * anti one runs again whenever bitmapAnti has been dropped.
     */
    private Runnable initBitmapRunnable;
    private Runnable initAntiBitmapRunnable;

    /**
     * Lets the main animator write angle; the getter returns this drawable's own angle whatever
     * object is passed.
     */
    Property<CountRingDrawable, Integer> angleProperty = new Property<CountRingDrawable, Integer>(
            int.class, "angle") {
        @Override
        public Integer get(CountRingDrawable object) {
            return angle;
        }

        @Override
        public void set(CountRingDrawable object, Integer value) {
            if (object == null) {
                return;
            }
            object.setAngle(value);
        }
    };

    /**
     * Target of the end fade animator, which drives alpha from 255 to 0 through setAlpha.
     */
    Property<CountRingDrawable, Integer> alphaProperty = new Property<CountRingDrawable, Integer>(
            Integer.class, "alpha") {
        @Override
        public Integer get(CountRingDrawable drawable) {
            return alpha;
        }

        @Override
        public void set(@NonNull CountRingDrawable drawable, Integer value) {
            drawable.setAlpha(value);
        }
    };

    /**
     * Both animators share this listener, so every animated frame of angle or alpha triggers a
     * redraw.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    invalidateSelf();
                }
            };

    public CountRingDrawable(@NonNull Context cameraContext, int antiRes, int redRes,
                             @NonNull CountDrawableConfiguration configuration,
                             boolean isCountDownRing) {
        this.status = STATUS_FADE_IN;
        this.currentStates = null;
        this.isLastStateAntiColor = false;
        paint = new Paint();
        rect = new RectF();
        matrix = new Matrix();
        this.cameraContext = cameraContext;
        this.antiRes = antiRes;
        this.redRes = redRes;
        this.configuration = configuration;
        this.isCountDownRing = isCountDownRing;
        paint.setStyle(Paint.Style.FILL);
        initBitmapRunnable = this::loadRedBitmap;
        initAntiBitmapRunnable = this::loadAntiBitmaps;
        // The interpolator is set on the configuration before initEndFadeAnimator reads it back;
        // swapping these calls would give the fade whatever interpolator the configuration held
        // before.
        configuration.setInterpolator(new SmoothInterpolator());
        initMainAnimator(isCountDownRing);
        initEndFadeAnimator();
    }

    private void initEndFadeAnimator() {
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder
                .ofInt(alphaProperty, 255, 0);
        endFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        endFadeAnimator.setInterpolator(configuration.getInterpolator());
        endFadeAnimator.setDuration(configuration.getEndFadeDuration());
        endFadeAnimator.addUpdateListener(animatorUpdateListener);
        endFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With an end fade configured, the end runnable runs here and not in the main
                // animator's end callback, so it fires once per run.
                if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
                resetParams();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Ending the main run here fires its onAnimationEnd, which sets fade-out status,
                // so the full red bitmap is drawn while alpha falls.
                if (mainAnimator.isRunning()) {
                    mainAnimator.end();
                }
            }
        });
    }

    /**
     * Repeats forever only for a clockwise, non-countdown ring; otherwise one 0 to 360 pass ends
     * the run. The clockwise flag is read only here, so setConfiguration does not change it.
     */
    private void initMainAnimator(boolean isCountDownRing) {
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder
                .ofInt(angleProperty, 0, 360);
        mainAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        if (configuration.isClockwise() && !isCountDownRing) {
            repeatCount = 0;
            mainAnimator.setRepeatMode(ValueAnimator.RESTART);
            mainAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mainAnimator.setInterpolator(new LinearInterpolator());
        mainAnimator.addUpdateListener(animatorUpdateListener);
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Status switches to loading and alpha to full as soon as a run begins, even if a
                // previous reset left alpha at 0.
                status = STATUS_LOADING;
                setAlpha(255);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.i(TAG, "mainAnimator onEnd");
                // With an end fade, status becomes fade-out and the end runnable is left to the
                // fade animator; without one, the runnable runs now, including when cancel ends a
                // started run.
                if (configuration.isHasEndFade()) {
                    status = STATUS_FADE_OUT;
                } else if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
    }

    private void loadRedBitmap() {
        bitmapRed = ShutterButtonHelper.getBitmap(AppUtil.getThemeContext(), redRes);
        shaderRed = new BitmapShader(bitmapRed, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Loads the anti ring and the main-dot bitmap for the held state set. The anti bitmap's width
     * sets the square rect that both arcs are drawn into, and each shader maps bitmap pixel 0,0 to
     * that rect's top-left corner.
     */
    private void loadAntiBitmaps() {
        bitmapAnti = ShutterButtonHelper.getBitmapWithState(
                AppUtil.getThemeContext(), antiRes, currentStates);
        shaderAnti = new BitmapShader(bitmapAnti, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapAntiMain = ShutterButtonHelper.getBitmapWithState(
                AppUtil.getThemeContext(),
                R.drawable.ic_camera_shutter_night_pearl_main_dot, currentStates);
        shaderAntiMain = new BitmapShader(
                bitmapAntiMain, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        startWidth = bitmapAnti.getWidth();
        rect.set(new RectF(0, 0, startWidth, startWidth));
    }

    private void invalidateFromState() {
        invalidateSelf();
    }

    /**
     * Returns the drawable to its pre-run state: no laps, invisible, angle 0 and fade-in status.
     * It does not redraw; callers invalidate when needed.
     */
    private void resetParams() {
        repeatCount = 0;
        setAlpha(0);
        setAngle(0);
        status = STATUS_FADE_IN;
    }

    public void setConfiguration(CountDrawableConfiguration configuration) {
        this.configuration = configuration;
    }

    public CountDrawableConfiguration getConfiguration() {
        return configuration;
    }

    public void show() {
        resetParams();
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The red bitmap loads on the first draw only; the runnable is then cleared.
        if (initBitmapRunnable != null) {
            initBitmapRunnable.run();
            initBitmapRunnable = null;
        }
        // Anti bitmaps load on the first draw and again after onStateChange has dropped them,
        // using the state the drawable holds now.
        if (bitmapAnti == null) {
            currentStates = getState();
            initAntiBitmapRunnable.run();
        }
        if (bitmapAnti == null) {
            return;
        }
        paint.setColor(0xFFFF0000);

        canvas.save();
        // Shifting by the bounds center minus the rect center puts the bitmap-sized square, which
        // starts at 0,0, in the middle of the bounds; the shaders share that local origin, so they
        // line up with the arcs.
        canvas.translate(getBounds().centerX() - rect.centerX(),
                getBounds().centerY() - rect.centerY());
        if (status == STATUS_LOADING) {
            // The swept part starts just right of the top; the rest of the ring follows it
            int endTime = angle;
            // With angle 90, the wedge runs from -88 over 90 degrees to 2, and the rest starts at
            // 2 and sweeps 270 degrees back to -88, so the two arcs always cover the full circle.
            int circleAntiStart = endTime + CIRCLE_DEFAULT + ANGLE_2;
            int circleAntiEnd = 360 - endTime;

            if (!isCountDownRing) {
                // On even laps the wedge shows red over an anti background; on odd laps the roles
                // swap, so each lap paints over the color the previous lap left.
                paint.setShader(repeatCount % 2 == 0 ? shaderRed : shaderAnti);
                canvas.drawArc(rect, CIRCLE_DEFAULT + ANGLE_2, angle, true, paint);

                paint.setShader(repeatCount % 2 == 0 ? shaderAnti : shaderRed);
                canvas.drawArc(rect, circleAntiStart, circleAntiEnd, true, paint);
            } else {
                // A countdown ring shows the main-dot bitmap in the swept wedge over the anti
                // bitmap.
                paint.setShader(shaderAnti);
                canvas.drawArc(rect, circleAntiStart, 360 - endTime, true, paint);
                paint.setShader(shaderAntiMain);
                canvas.drawArc(rect, CIRCLE_DEFAULT + ANGLE_2, endTime, true, paint);
            }
        } else if (!isCountDownRing) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                    | Paint.ANTI_ALIAS_FLAG));
            canvas.drawBitmap(status == STATUS_FADE_IN ? bitmapAnti : bitmapRed, matrix, paint);
        }
        canvas.restore();
    }

    @Override
    public void start() {
        // Duration is read from the configuration at each start, unlike the repeat mode,
        // interpolator and fade duration, which were fixed when the animators were built.
        mainAnimator.setDuration(configuration.getDuration());
        mainAnimator.start();
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        // With an end fade, starting the fade ends the main run itself. Otherwise cancel stops it,
        // and its end callback may run the end runnable before the state is reset.
        if (configuration.isHasEndFade()) {
            endFadeAnimator.start();
        } else {
            mainAnimator.cancel();
            resetParams();
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        boolean isFadeRunning = endFadeAnimator != null && endFadeAnimator.isRunning();
        boolean isMainRunning = mainAnimator != null && mainAnimator.isRunning();
        return isMainRunning || isFadeRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] newStateSet) {
        boolean newState = super.onStateChange(newStateSet);

        boolean isAntiColor = false;
        for (int i : newStateSet) {
            if (i == com.hihonor.camera.R.attr.white_background) {
                isAntiColor = true;
                break;
            }
        }

        // A state set is kept only for a change that flips the anti flag.
        currentStates = null;

        if (isAntiColor != isLastStateAntiColor) {
            Logger.d(TAG, "on anti color state change " + isAntiColor
                    + " " + isLastStateAntiColor);
            isLastStateAntiColor = isAntiColor;
            currentStates = newStateSet;
            // Dropping the bitmap makes the next draw reload the anti bitmaps for the new state.
            bitmapAnti = null;

            // A redraw is posted to the UI thread only when the context is an Activity; otherwise
            // the reload waits for the next draw.
            if (cameraContext instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) cameraContext,
                        this::invalidateFromState);
            }

        }

        return newState;
    }

    /**
     * Cancel fires a running animator's end callback, so the configured end runnable may still run
     * before the final reset and redraw.
     */
    public void reset() {
        mainAnimator.cancel();
        endFadeAnimator.cancel();
        resetParams();
        invalidateSelf();
    }
}
