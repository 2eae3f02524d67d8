/*
 * Draws one bitmap, loaded from a drawable resource, scaled about its own centre and centred in
 * the bounds, while an AnimatorSet animates its scale and alpha. Subclasses supply the scale and
 * alpha AnimatorSets by building them from getScaleAnimation and getAlphaAnimation. The
 * constructor plays both sets together as one total set. Each frame of any animator built here
 * calls invalidateSelf, so draw reruns with the current scale and alpha.
 */
package com.hihonor.camera2.ui.element.bubbleview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.ui.element.ShutterButtonHelper;

/**
 * The scale field starts at 0, so the bitmap draws collapsed to a point until an animation or
 * setScale gives it a size.
 */
public abstract class AnimationDrawable extends Drawable {
    private final Paint mPaint;

    private Bitmap bitmap;

    private int alpha;

    private float scale;

    private final int resId;

    private final Context context;

    private Property<AnimationDrawable, Float> scaleProperty;

    private Property<AnimationDrawable, Integer> alphaProperty;

    private final AnimatorSet totalAnimatorSet;

    /**
     * Holds the bitmap's own size at (0, 0), not the bounds; draw uses its centre as the pivot and
     * as the point moved onto the bounds' centre.
     */
    private final Rect rect = new Rect();
    private final Matrix matrix;

    /**
     * The steps run in a fixed order. The Property objects are created first because the abstract
     * set builders reach getScaleAnimation and getAlphaAnimation, which use them. Those builders
     * are called from this constructor, before a subclass's own field initializers have run.
     */
    public AnimationDrawable(int resId, Context context) {
        this.matrix = new Matrix();
        this.mPaint = new Paint();
        this.resId = resId;
        this.context = context;
        initProperty();
        initBitmap();
        totalAnimatorSet = new AnimatorSet();
        totalAnimatorSet.playTogether(getScaleAnimationSet(), getAlphaAnimationSet());
    }

    /**
     * Registered on every ObjectAnimator made by getObjectAnimator, so each animation frame
     * triggers a redraw.
     */
    public static void invalidateOnUpdate(AnimationDrawable drawable, ValueAnimator animation) {
        drawable.invalidateFromAnimator(animation);
    }

    private ObjectAnimator getObjectAnimator(PropertyValuesHolder propertyValuesHolder, long duration, long startDelay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.addUpdateListener(animation -> invalidateOnUpdate(this, animation));
        return objectAnimator;
    }

    private void initBitmap() {
        // The drawable state is read during construction, so the bitmap reflects the state at that
        // moment and is not reloaded later.
        bitmap = ShutterButtonHelper.drawableToBitmap(context, resId, getState());
        if (bitmap == null) {
            return;
        }
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private void initProperty() {
        // The getters return this drawable's own fields, and the setters route through setScale
        // and setAlpha, so an animator's value reaches the Paint and the draw matrix.
        scaleProperty = new Property<AnimationDrawable, Float>(Float.class, "scale") {
            @Override
            public Float get(AnimationDrawable object) {
                return scale;
            }

            @Override
            public void set(AnimationDrawable object, Float value) {
                object.setScale(value);
            }
        };
        alphaProperty = new Property<AnimationDrawable, Integer>(Integer.class, "alpha") {
            @Override
            public Integer get(AnimationDrawable object) {
                return alpha;
            }

            @Override
            public void set(AnimationDrawable object, Integer value) {
                object.setAlpha(value);
            }
        };
    }

    private void invalidateFromAnimator(ValueAnimator animator) {
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        // Example: a 100x60 bitmap has its centre at (50, 30), and the bounds (0, 0, 200, 200)
        // have their centre at (100, 100). At scale 0.5 it shrinks about (50, 30), and the
        // translate of (50, 70) then puts that centre at (100, 100).
        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        matrix.postTranslate(getBounds().exactCenterX() - rect.centerX(),
                getBounds().exactCenterY() - rect.centerY());
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }

    protected ObjectAnimator getAlphaAnimation(float from, float to, long duration, long startDelay) {
        // from and to are fractions from 0 to 1, mapped to Paint alpha 0 to 255 with truncation;
        // for example 0.5 becomes 127.
        PropertyValuesHolder propertyValuesHolder =
                PropertyValuesHolder.ofInt(alphaProperty, (int) (from * 255), (int) (to * 255));
        return getObjectAnimator(propertyValuesHolder, duration, startDelay);
    }

    protected abstract AnimatorSet getAlphaAnimationSet();

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected ObjectAnimator getScaleAnimation(float from, float to, long duration, long startDelay) {
        PropertyValuesHolder propertyValuesHolder =
                PropertyValuesHolder.ofFloat(scaleProperty, from, to);
        return getObjectAnimator(propertyValuesHolder, duration, startDelay);
    }

    protected abstract AnimatorSet getScaleAnimationSet();

    public AnimatorSet getTotalAnimatorSet() {
        return totalAnimatorSet;
    }

    /**
     * After this call, draw returns early because nothing reloads the bitmap.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The value is kept for alphaProperty's getter and applied to the Paint used by draw.
        this.alpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
