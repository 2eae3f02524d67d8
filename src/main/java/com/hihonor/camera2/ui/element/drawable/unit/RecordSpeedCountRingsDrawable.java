/*
 * Draws a circular ring cut from two bitmaps, a red one and an "anti" one painted through
 * BitmapShaders, with a center bitmap on top. mainAnimator turns an angle from 0 to 360 so that
 * one shader sweeps across the other, and each repeat swaps their roles. stop() either fades the
 * alpha to zero through endFadeAnimator or cancels and resets at once. Three scale animators
 * animate the center ratio and report their ends to an AnimStateChangeListener. The bitmaps are
 * decoded lazily in draw(), and the anti bitmap is decoded again whenever the white_background
 * state attribute toggles.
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
import android.graphics.Color;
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
import androidx.core.graphics.ColorUtils;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CountDrawableConfiguration;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import interpolator.SmoothInterpolator;

public class RecordSpeedCountRingsDrawable extends Drawable implements Animatable {
    private static final String TAG = "RecordSpeedCountRingsDrawable";

    /**
     * Drawing phases: FADE_IN draws the whole anti bitmap, LOADING draws the swept arcs, and
     * FADE_OUT draws the whole red bitmap while the alpha fades.
     */
    private static final int STATUS_FADE_IN = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FADE_OUT = 2;
    private CountDrawableConfiguration configuration;
    private Context cameraContext;
    private final boolean isCountDownRing;
    private int status = STATUS_FADE_IN;
    /**
     * Counts completed revolutions of an infinitely repeating mainAnimator; its parity picks which
     * shader fills the swept part of the ring.
     */
    private int repeatCount;
    private Paint paint = new Paint();
    private ValueAnimator mainAnimator;
    private ValueAnimator endFadeAnimator;
    /**
     * Start offset in canvas degrees, where 0 is three o'clock and -90 is twelve, so the sweep
     * begins just right of the top.
     */
    private static final int CIRCLE_DEFAULT = -88;
    private int angle;
    private float ratio = 1f;
    private static final float ANGLE_2 = 2F;
    private int resCenter;
    /**
     * Each property getter reads the enclosing drawable's own field rather than the argument
     * passed to it.
     */
    private Property<RecordSpeedCountRingsDrawable, Integer> angleProperty
            = new Property<RecordSpeedCountRingsDrawable, Integer>(int.class, "angle") {
        @Override
        public Integer get(RecordSpeedCountRingsDrawable object) {
            return angle;
        }

        @Override
        public void set(RecordSpeedCountRingsDrawable object, Integer value) {
            if (object == null) {
                return;
            }
            object.setAngle(value);
        }
    };
    private Property<RecordSpeedCountRingsDrawable, Float> ratioProperty
            = new Property<RecordSpeedCountRingsDrawable, Float>(Float.class, "ratio") {
        @Override
        public Float get(RecordSpeedCountRingsDrawable object) {
            return ratio;
        }

        @Override
        public void set(@NonNull RecordSpeedCountRingsDrawable object, Float value) {
            object.setRatio(value);
        }
    };
    private Property<RecordSpeedCountRingsDrawable, Integer> alphaProperty
            = new Property<RecordSpeedCountRingsDrawable, Integer>(Integer.class, "alpha") {
        @Override
        public Integer get(RecordSpeedCountRingsDrawable object) {
            return alpha;
        }

        @Override
        public void set(@NonNull RecordSpeedCountRingsDrawable object, Integer value) {
            object.setAlpha(value);
        }
    };
    /**
     * Mirrors the paint alpha so that alphaProperty can read back the current value.
     */
    private int alpha;
    private float scale = 1f;
    /**
     * Square of side startWidth at the origin, sized from the anti bitmap; draw() centers it in
     * the bounds.
     */
    private RectF rect = new RectF();
    private RectF rectCenter = new RectF();
    /**
     * Reused every frame: it is reset and given the center scale just before the center bitmap is
     * drawn.
     */
    private Matrix matrix = new Matrix();
    /**
     * Shared by every animator so that each value step causes a redraw.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            invalidateSelf();
        }
    };
    private int startWidth;
    private int antiRes;
    private int redRes;
    private Bitmap bitmapAnti;
    private Bitmap bitmapRed;
    private BitmapShader shaderRed;
    private AnimStateChangeListener animStateChangeListener;
    private ValueAnimator scaleHideAnimator;
    private ValueAnimator scaleShowAnimator;
    private ValueAnimator scaleHideToShutterAnimator;
    private Bitmap bitmapCenter;
    private float scaleWidth;
    private float scaleHeight;
    private boolean isHidden;

    /**
     * Bitmaps are not decoded here; the three runnables defer the decoding to the first draw().
     */
    public RecordSpeedCountRingsDrawable(@NonNull Context context, int resAnti, int resRed, int resCenter,
                                         @NonNull CountDrawableConfiguration configuration) {
        cameraContext = context;
        antiRes = resAnti;
        redRes = resRed;
        this.resCenter = resCenter;
        this.configuration = configuration;
        isCountDownRing = false;
        paint.setStyle(Paint.Style.FILL);
        initBitmapRunnable = () -> decodeRedBitmap();
        initCenterBitmapRunnable = () -> decodeCenterBitmap(resCenter);
        initAntiBitmapRunnable = () -> decodeAntiBitmap();
        // This changes the passed configuration itself, and initEndFadeAnimator then takes its
        // interpolator from it.
        configuration.setInterpolator(new SmoothInterpolator());
        // Animators capture the configuration's interpolators, end-fade duration and clockwise
        // flag now. Changing the configuration later does not rebuild them.
        initMainAnimator(false);
        initEndFadeAnimator();
        initScaleHideAnimator();
        initScaleHideToShutterAnimator();
        initScaleShowAnimator();
        isHidden = false;
    }

    private void initEndFadeAnimator() {
        endFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
        endFadeAnimator.setInterpolator(configuration.getInterpolator());
        endFadeAnimator.setDuration(configuration.getEndFadeDuration());
        endFadeAnimator.addUpdateListener(animatorUpdateListener);
        // The end runs the configured end runnable and then returns the drawable to FADE_IN with
        // zero alpha and angle.
        endFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
                resetParams();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Ending mainAnimator fires its end callback, which moves the status to FADE_OUT,
                // so the fade draws the full red bitmap.
                if (mainAnimator.isRunning()) {
                    mainAnimator.end();
                }
            }
        });
    }

    /**
     * Always built with isReverse false, so only the clockwise flag decides repetition. Without it
     * the animator keeps the default repeat count and runs one pass over the duration set in
     * start().
     */
    private void initMainAnimator(boolean isReverse) {
        mainAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(angleProperty, 0, 360));
        // An infinite animator ends only through end() or cancel(), which stop(), reset() and the
        // end fade call.
        if (configuration.isClockwise() && !isReverse) {
            repeatCount = 0;
            mainAnimator.setRepeatMode(ValueAnimator.RESTART);
            mainAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mainAnimator.setInterpolator(new LinearInterpolator());
        mainAnimator.addUpdateListener(animatorUpdateListener);
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.i(TAG, "mainAnimator onEnd");
                // With an end fade configured, the end runnable is left to endFadeAnimator's end.
                // Otherwise it runs here, including when a cancel ends the animator.
                if (configuration.isHasEndFade()) {
                    status = STATUS_FADE_OUT;
                } else if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                repeatCount++;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Loading starts fully opaque, whatever alpha resetParams or a previous fade left.
                status = STATUS_LOADING;
                setAlpha(255);
            }
        });
    }

    private void initScaleHideAnimator() {
        scaleHideAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, 1.0F, 0.8F, 1.65F));
        scaleHideAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_83));
        scaleHideAnimator.addUpdateListener(animatorUpdateListener);
        scaleHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                // The listener is used without a check, so setAnimStateChangeListener must be
                // called before any scale animator can end.
                animStateChangeListener.hideSpeedRecordViewAnimEnd();
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Grows straight from 1.0 to 1.65 with no dip and reports through
     * hideSpeedRecordViewToShutter.
     */
    private void initScaleHideToShutterAnimator() {
        scaleHideToShutterAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, 1.0F, 1.65F));
        scaleHideToShutterAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        scaleHideToShutterAnimator.addUpdateListener(animatorUpdateListener);
        scaleHideToShutterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                animStateChangeListener.hideSpeedRecordViewToShutter();
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Ends at ratio 1.0, the value draw() uses for an unscaled center bitmap.
     */
    private void initScaleShowAnimator() {
        scaleShowAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, 1.65F, 0.8F, 1.0F));
        scaleShowAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_83));
        scaleShowAnimator.addUpdateListener(animatorUpdateListener);
        scaleShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                animStateChangeListener.showSpeedRecordViewAnimEnd();
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Runs once, from the first draw(). The shader lets drawArc fill pie slices with the red
     * bitmap's pixels.
     */
    private void decodeRedBitmap() {
        bitmapRed = ShutterButtonHelper.getBitmap(AppUtil.getThemeContext(), redRes);
        shaderRed = new BitmapShader(bitmapRed,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Records the center bitmap's size so that rectCenter's center serves as the pivot for the
     * ratio scale.
     */
    private void decodeCenterBitmap(int resCenter) {
        bitmapCenter = ShutterButtonHelper.getBitmap(AppUtil.getThemeContext(), resCenter);
        scaleWidth = bitmapCenter.getWidth();
        scaleHeight = bitmapCenter.getHeight();
        rectCenter.set(new RectF(0, 0, scaleWidth, scaleHeight));
    }

    private BitmapShader shaderAnti;
    private Runnable initBitmapRunnable;
    private Runnable initCenterBitmapRunnable;
    private Runnable initAntiBitmapRunnable;
    private int[] currentStates = null;
    private boolean isLastStateAntiColor = false;
    /**
     * Decodes using currentStates, which draw() fills from getState() first, so the bitmap matches
     * the current drawable state. The ring size comes from this bitmap's width.
     */
    private void decodeAntiBitmap() {
        bitmapAnti = ShutterButtonHelper.getBitmapWithState(AppUtil.getThemeContext(), antiRes, currentStates);
        shaderAnti = new BitmapShader(bitmapAnti,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        startWidth = bitmapAnti.getWidth();
        rect.set(new RectF(0, 0, startWidth, startWidth));
    }

    /**
     * Reacts only when the presence of white_background flips. Other state changes keep the
     * current anti bitmap.
     */
    @Override
    protected boolean onStateChange(int[] states) {
        boolean ret = super.onStateChange(states);
        boolean isCurrentStateAntiColor = false;
        for (int state : states) {
            if (state == R.attr.white_background) {
                isCurrentStateAntiColor = true;
                break;
            }
        }
        // Cleared on every call. draw() sets it again from getState() before any re-decode.
        currentStates = null;
        if (isCurrentStateAntiColor != isLastStateAntiColor) {
            Logger.e(TAG, "on anti color state change " + isCurrentStateAntiColor + " " + isLastStateAntiColor);
            isLastStateAntiColor = isCurrentStateAntiColor;
            currentStates = states;
            // the anti-color bitmap is rebuilt with the new states on the next draw
            bitmapAnti = null;
            // The return value comes from the superclass, so a redraw is requested explicitly,
            // posted to the UI thread when the context is an Activity.
            if (cameraContext instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) cameraContext, () -> invalidateSelfNow());
            }
        }
        return ret;
    }

    private void invalidateSelfNow() {
        invalidateSelf();
    }

    /**
     * Used after an end fade, on stop() without a fade, on reset() and on show(). It leaves the
     * ratio and any scale animation untouched.
     */
    private void resetParams() {
        repeatCount = 0;
        setAlpha(0);
        setAngle(0);
        status = STATUS_FADE_IN;
    }

    /**
     * Lazy decoding happens here on the drawing thread before anything is painted. If the anti
     * bitmap is still missing after decoding, nothing is drawn.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nulling the runnable makes the red bitmap decode happen only once, unlike the anti and
        // center bitmaps, which are decoded again whenever their field is null.
        if (initBitmapRunnable != null) {
            initBitmapRunnable.run();
            initBitmapRunnable = null;
        }
        if (bitmapAnti == null) {
            currentStates = getState();
            initAntiBitmapRunnable.run();
        }
        if (bitmapCenter == null) {
            initCenterBitmapRunnable.run();
        }
        if (bitmapAnti == null) {
            return;
        }
        // Red keeps the paint's alpha, which setAlpha sets for the fade and the reset.
        paint.setColor(ColorUtils.setAlphaComponent(Color.RED, paint.getAlpha()));
        canvas.save();
        // Shifts the canvas so that the center of rect lands on the center of the bounds. The
        // center bitmap is drawn in the same shifted space.
        canvas.translate(getBounds().centerX() - rect.centerX(), getBounds().centerY() - rect.centerY());
        if (status == STATUS_LOADING) {
            // Example with angle 90: startAngle is 2, the first arc starts at -87 and sweeps 88 to
            // reach 1, and the second arc starts at 2 and sweeps 270 to reach 272 (-88). This
            // leaves a one-degree gap at each boundary between the colors.
            int startAngle = angle + CIRCLE_DEFAULT;
            if (!isCountDownRing) {
                int sweepAngle = 360 - angle;
                // On even revolutions the swept part is red and the rest is anti. On odd
                // revolutions this is reversed, so each pass paints the other color over the ring.
                paint.setShader(repeatCount % 2 == 0 ? shaderRed : shaderAnti);
                canvas.drawArc(rect, startAngle - (360F - sweepAngle) + 1, 360F - sweepAngle - 2, true, paint);
                // The unswept remainder runs from the moving edge back to the start offset.
                paint.setShader(repeatCount % 2 == 0 ? shaderAnti : shaderRed);
                canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
            } else {
                paint.setShader(shaderAnti);
                canvas.drawArc(rect, startAngle, 360 - angle, true, paint);
            }
        } else {
            if (!isCountDownRing) {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // Outside loading only FADE_IN and FADE_OUT occur, so before loading the anti ring
                // shows, and during the end fade the red ring shows.
                Bitmap bitmap = status == STATUS_FADE_IN ? bitmapAnti : bitmapRed;
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
        // Scales the center bitmap by ratio about its own center. At ratio 1.65 a 100-pixel-wide
        // bitmap covers 165 pixels.
        matrix.reset();
        matrix.postScale(ratio, ratio, rectCenter.centerX(), rectCenter.centerY());
        canvas.drawBitmap(bitmapCenter, matrix, paint);
        canvas.restore();
    }

    public CountDrawableConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public boolean isHide() {
        return isHidden;
    }

    /**
     * Only the rotation and the end fade count as running. The scale animators are not included.
     */
    @Override
    public boolean isRunning() {
        return endFadeAnimator != null && endFadeAnimator.isRunning() || mainAnimator != null && mainAnimator.isRunning();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Cancelling a started mainAnimator still delivers its end callback, which may run the end
     * runnable when no end fade is configured. resetParams then overrides the status that callback
     * set.
     */
    public void reset() {
        mainAnimator.cancel();
        endFadeAnimator.cancel();
        resetParams();
        invalidateSelf();
    }

    /**
     * The red paint color in draw() reads this alpha back, so the fade applies to both shaded and
     * bitmap draws.
     */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAnimStateChangeListener(AnimStateChangeListener listener) {
        animStateChangeListener = listener;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Only values read at call time follow the new object: the duration in start(), the end-fade
     * flag and the end runnable. The interpolators, the end-fade duration and the repeat mode keep
     * the constructor's configuration.
     */
    public void setConfiguration(CountDrawableConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Returns to the FADE_IN look with zero alpha. The anti ring becomes visible again only once
     * setAlpha or start() raises the alpha.
     */
    public void show() {
        resetParams();
    }

    /**
     * The duration is read on each start, so a changed configuration duration applies to the next
     * run.
     */
    @Override
    public void start() {
        mainAnimator.setDuration(configuration.getDuration());
        mainAnimator.start();
    }

    /**
     * A second call during a running hide is ignored. Cancelling a running show still delivers its
     * end callback to the listener.
     */
    public void startHide() {
        if (scaleHideAnimator != null && scaleHideAnimator.isRunning()) {
            return;
        }
        scaleShowAnimator.cancel();
        scaleHideAnimator.setDuration(150);
        scaleHideAnimator.start();
    }

    /**
     * Does not cancel the show or hide animators, so an overlapping run of either keeps writing
     * ratio alongside this one.
     */
    public void startHideToShutter() {
        if (scaleHideToShutterAnimator != null && scaleHideToShutterAnimator.isRunning()) {
            return;
        }
        scaleHideToShutterAnimator.cancel();
        scaleHideToShutterAnimator.setDuration(150);
        scaleHideToShutterAnimator.start();
    }

    public void startShow() {
        if (scaleShowAnimator != null && scaleShowAnimator.isRunning()) {
            return;
        }
        scaleShowAnimator.cancel();
        scaleShowAnimator.setDuration(150);
        scaleShowAnimator.start();
    }

    /**
     * With an end fade, mainAnimator is ended by the fade's start callback rather than here.
     * Without one, cancelling triggers its end callback, which runs the end runnable before the
     * reset.
     */
    @Override
    public void stop() {
        Logger.i(TAG, "stop");
        if (configuration.isHasEndFade()) {
            endFadeAnimator.start();
        } else {
            mainAnimator.cancel();
            resetParams();
        }
    }

    /**
     * Each method is called from the end callback of one scale animator: hide, hide-to-shutter and
     * show, respectively.
     */
    public interface AnimStateChangeListener {
        void hideSpeedRecordViewAnimEnd();
        void hideSpeedRecordViewToShutter();
        void showSpeedRecordViewAnimEnd();
    }

}
