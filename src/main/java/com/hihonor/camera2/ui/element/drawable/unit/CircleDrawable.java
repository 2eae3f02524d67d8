/*
 * Draws one bitmap centred in the drawable's bounds, scaled about its own centre by a ratio and
 * faded through the paint alpha. The bitmap is loaded lazily on the first draw from a resource id
 * and the drawable's state set. A state change that toggles the white_background attribute drops
 * the bitmap so the next draw reloads it. start() runs a zoom animator, a fade animator or both,
 * as the shared configuration says; the configuration also picks which of them redraws and runs
 * its end runnable.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import logging.DebugLogger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import filterDirectory.LogMessageBuilder;

public class CircleDrawable extends Drawable implements Animatable {
    private static final String SHUTTER_BUTTON_PHOTO_OUT = "ic_camera_shutterbutton_photo_out";
    private static final String SHUTTER_BUTTON_PHOTO_OUT_RECTANGLE = "ic_camera_shutterbutton_photo_out_rectangle";
    private static final String TAG = "CircleDrawable";
    protected Bitmap bitmap;
    protected CircleDrawableConfiguration configuration;
    protected Context cameraContext;
    /**
     * Whether the last state set seen by onStateChange held white_background; the bitmap is
     * dropped only when this flips.
     */
    private boolean isLastStateAntiColor;
    protected int startHeight;
    protected int startWidth;
    /**
     * Zero means no resource: resName stays unset and onStateChange never drops the bitmap.
     */
    protected int resId = 0;
    /**
     * Scale factor applied about the bitmap's centre in draw; 1.0 draws it at its natural size.
     */
    protected float ratio = 1.0f;
    protected int alpha = 255;
    protected Paint paint = new Paint();
    /**
     * Lets ObjectAnimator drive ratio; get reads this instance's field, and set goes through
     * setRatio, which does not redraw.
     */
    protected Property<CircleDrawable, Float> ratioProperty = new Property<CircleDrawable, Float>(Float.class, "ratio") {
        @Override
        public Float get(CircleDrawable coverDrawable) {
            return CircleDrawable.this.ratio;
        }

        @Override
        public void set(@NonNull CircleDrawable coverDrawable, Float f) {
            coverDrawable.setRatio(f);
        }
    };
    /**
     * Lets ObjectAnimator drive alpha; set goes through setAlpha, so the paint alpha follows.
     */
    protected Property<CircleDrawable, Integer> alphaProperty = new Property<CircleDrawable, Integer>(Integer.class, "alpha") {
        @Override
        public Integer get(CircleDrawable coverDrawable) {
            return CircleDrawable.this.alpha;
        }

        @Override
        public void set(@NonNull CircleDrawable coverDrawable, @NonNull Integer num) {
            coverDrawable.setAlpha(num);
        }
    };
    protected ValueAnimator fadeAnimator;
    /**
     * Assigned only by the constructor taking a resource id; draw runs it whenever the drawable is
     * not empty and has no bitmap.
     */
    protected Runnable initBitmapRunnable;
    protected Matrix matrix = new Matrix();
    /**
     * The bitmap's own bounds at the origin, set in initBitmap; draw scales about its centre.
     */
    protected RectF rect = new RectF();
    /**
     * True only after the no-argument constructor; while true, draw, start and stop do nothing.
     */
    protected boolean isEmpty = true;
    protected ValueAnimator zoomAnimator;
    private String resName;
    /**
     * State set handed to the bitmap loaders; draw fills it from getState() just before loading.
     */
    protected int[] currentStates = null;

    public CircleDrawable() {
        this.isLastStateAntiColor = false;
        this.configuration = new CircleDrawableConfiguration();
    }

    public CircleDrawable(Context context, int resId) {
        this(context, resId, new CircleDrawableConfiguration());
    }

    public CircleDrawable(Context context, int resId, CircleDrawableConfiguration circleDrawableConfiguration) {
        this.currentStates = null;
        this.isEmpty = false;
        this.isLastStateAntiColor = false;
        this.configuration = circleDrawableConfiguration;
        this.cameraContext = context;
        this.resId = resId;
        // The entry name is read only for a non-zero id; initBitmap compares it with the two
        // shutter-button names.
        if (resId != 0) {
            this.resName = context.getResources().getResourceEntryName(this.resId);
        }
        this.initBitmapRunnable = () -> initBitmap();
    }

    public CircleDrawable(Context context, CircleDrawableConfiguration circleDrawableConfiguration) {
        this.currentStates = null;
        this.isEmpty = false;
        this.isLastStateAntiColor = false;
        this.configuration = circleDrawableConfiguration;
        this.cameraContext = context;
    }

    /**
     * Runs the configuration's end runnable when an animation ends; Android also calls
     * onAnimationEnd after cancel, so stop or reset can trigger it.
     */
    private AnimatorListenerAdapter getAnimatorListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (CircleDrawable.this.configuration.getEndRunnable() != null) {
                    CircleDrawable.this.configuration.getEndRunnable().run();
                }
            }
        };
    }

    private void startFadeAnimator() {
        PropertyValuesHolder propertyValuesHolder;
        // Cancels any earlier fade first, so two fades never write alpha at the same time.
        stopFadeAnimator();
        // Type 2 fades out from 255 to 0, type 3 fades in only to 128, and type 1 fades in from 0
        // to 255; any other type is logged and the holder stays null.
        if (this.configuration.getFadeType() == 2) {
            propertyValuesHolder = PropertyValuesHolder.ofInt(this.alphaProperty, 255, 0);
        } else if (this.configuration.getFadeType() == 3) {
            propertyValuesHolder = PropertyValuesHolder.ofInt(this.alphaProperty, 0, 128);
        } else if (this.configuration.getFadeType() == 1) {
            propertyValuesHolder = PropertyValuesHolder.ofInt(this.alphaProperty, 0, 255);
        } else {
            Logger.d(TAG, LogMessageBuilder.begin("configuration.getFadeType is ").append(this.configuration.getFadeType()).toString());
            propertyValuesHolder = null;
        }
        this.fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        this.fadeAnimator.setDuration(this.configuration.getFadeDuration());
        this.fadeAnimator.setInterpolator(this.configuration.getInterpolator());
        this.fadeAnimator.setStartDelay(this.configuration.getFadeDelay());
        // The fade redraws and reports its end only when zoom is not the main animation or no zoom
        // is configured; otherwise the zoom animator's listeners do this.
        if (!this.configuration.isMainZoom() || this.configuration.getZoomType() == 0) {
            this.fadeAnimator.addUpdateListener(valueAnimator -> invalidateSelf());
            if (this.configuration.getEndRunnable() != null) {
                this.fadeAnimator.addListener(getAnimatorListener());
            }
        }
        this.fadeAnimator.start();
    }

    private void startZoomAnimator() {
        PropertyValuesHolder propertyValuesHolder;
        stopZoomAnimator();
        float toRatio = this.configuration.getToRatio();
        // Type 3 is a pulse from the current ratio down to 0.8 and back, for example 1.0 to 0.8 to
        // 1.0; any other type animates from the current ratio to toRatio, and a negative toRatio
        // leaves the holder null.
        if (this.configuration.getZoomType() == 3) {
            Property<CircleDrawable, Float> property = this.ratioProperty;
            propertyValuesHolder = PropertyValuesHolder.ofFloat(property, this.ratio, 0.8f, this.ratio);
        } else if (toRatio >= 0.0f) {
            Logger.logD(TAG, LogMessageBuilder.begin("ratio : (").append(this.ratio).append(" - ").append(toRatio).append(")").toString());
            propertyValuesHolder = PropertyValuesHolder.ofFloat(this.ratioProperty, this.ratio, toRatio);
        } else {
            propertyValuesHolder = null;
        }
        this.zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        this.zoomAnimator.setDuration(this.configuration.getDuration());
        this.zoomAnimator.setInterpolator(this.configuration.getInterpolator());
        this.zoomAnimator.setStartDelay(this.configuration.getZoomDelay());
        // The zoom redraws and reports its end when it is the main animation, or when the fade
        // type is 0 (no fade started) or 3.
        if (this.configuration.isMainZoom() || this.configuration.getFadeType() == 0 || this.configuration.getFadeType() == 3) {
            this.zoomAnimator.addUpdateListener(valueAnimator -> invalidateSelf());
            if (this.configuration.getEndRunnable() != null) {
                this.zoomAnimator.addListener(getAnimatorListener());
            }
        }
        this.zoomAnimator.start();
    }

    private void stopZoomAnimator() {
        ValueAnimator valueAnimator = this.zoomAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!this.isEmpty) {
            if (this.bitmap == null) {
                // Captures the current state so the loader picks the variant for that state; if
                // loading returns null, nothing is drawn and the next draw tries again.
                this.currentStates = getState();
                this.initBitmapRunnable.run();
            }
            if (this.bitmap != null) {
                this.matrix.reset();
                Matrix matrix2 = this.matrix;
                float f = this.ratio;
                // Scales about the bitmap centre, then moves that centre to the bounds centre.
                // Example: a 100x100 bitmap at ratio 0.8 spans 10..90; with a bounds centre of
                // (200,300), the shift of (150,250) puts it at x 160..240 and y 260..340.
                matrix2.postScale(f, f, this.rect.centerX(), this.rect.centerY());
                this.matrix.postTranslate(getBounds().exactCenterX() - this.rect.centerX(), getBounds().exactCenterY() - this.rect.centerY());
                // Flag value 3 is ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2), which smooths
                // the scaled bitmap.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
            }
        }
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    public CircleDrawableConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    public float getRatio() {
        return this.ratio;
    }

    protected void initBitmap() {
        // The two shutter-button outline resources are rendered through drawableToBitmap and all
        // other resources through getBitmapWithState, both with the theme context and
        // currentStates.
        if (SHUTTER_BUTTON_PHOTO_OUT_RECTANGLE.equals(this.resName) || SHUTTER_BUTTON_PHOTO_OUT.equals(this.resName)) {
            this.bitmap = ShutterButtonHelper.drawableToBitmap(AppUtil.getThemeContext(), this.resId, this.currentStates);
        } else {
            this.bitmap = ShutterButtonHelper.getBitmapWithState(AppUtil.getThemeContext(), this.resId, this.currentStates);
        }
        Bitmap bitmap2 = this.bitmap;
        // On a null result the previous size and rect are kept and draw skips drawing.
        if (bitmap2 != null) {
            this.startWidth = bitmap2.getWidth();
            this.startHeight = this.bitmap.getHeight();
            this.rect.set(new RectF(0.0f, 0.0f, (float) this.startWidth, (float) this.startHeight));
        }
    }

    @Override
    public boolean isRunning() {
        ValueAnimator valueAnimator = this.zoomAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return true;
        }
        ValueAnimator valueAnimator2 = this.fadeAnimator;
        return valueAnimator2 != null && valueAnimator2.isRunning();
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view system pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean onStateChange = super.onStateChange(stateSet);
        if (this.resId == 0) {
            return onStateChange;
        }
        boolean isAntiColor = false;
        // The set counts as anti-colour if white_background appears anywhere in it.
        for (int i : stateSet) {
            if (i == R.attr.white_background) {
                isAntiColor = true;
            }
        }
        // Cleared on every change; when the flag flips, the bitmap is nulled so the next draw
        // reloads it with the state current at that time.
        this.currentStates = null;
        if (isAntiColor != this.isLastStateAntiColor) {
            Logger.logD(TAG, DebugLogger.i("on anti color state change ", isAntiColor, " ").append(this.isLastStateAntiColor).append(" ").append(this.resName).toString());
            this.isLastStateAntiColor = isAntiColor;
            this.currentStates = stateSet;
            this.bitmap = null;
            Context context = this.cameraContext;
            // Redraw is posted to the UI thread only when the context is an Activity; otherwise
            // the reload waits for a draw caused elsewhere.
            if (context instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) context, () -> invalidateSelf());
            }
        }
        return onStateChange;
    }

    /**
     * Cancels both animators, which may fire the end runnable, then restores full alpha and
     * natural size and redraws.
     */
    public void reset() {
        Logger.logD(TAG, "reset");
        stop();
        setAlpha(255);
        setRatio(1.0f);
        invalidateSelf();
    }

    /**
     * Leaves the ratio and any running zoom untouched.
     */
    public void resetFadeAnim() {
        stopFadeAnimator();
        setAlpha(255);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Does not redraw; callers or the animators' update listeners invalidate.
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public void setConfiguration(CircleDrawableConfiguration circleDrawableConfiguration) {
        this.configuration = circleDrawableConfiguration;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void start() {
        if (!this.isEmpty) {
            Logger.logD(TAG, LogMessageBuilder.begin("start ").append(this.resName).toString());
            // A type of 0 means that animation is not started; the zoom starts before the fade.
            if (this.configuration.getZoomType() != 0) {
                startZoomAnimator();
            }
            if (this.configuration.getFadeType() != 0) {
                startFadeAnimator();
            }
        }
    }

    @Override
    public void stop() {
        if (!this.isEmpty) {
            Logger.logD(TAG, LogMessageBuilder.begin("stop ").append(this.resName).toString());
            stopZoomAnimator();
            stopFadeAnimator();
        }
    }

    /**
     * Public so the fade alone can be cancelled; a cancelled fade keeps whatever alpha it had
     * reached.
     */
    public void stopFadeAnimator() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
