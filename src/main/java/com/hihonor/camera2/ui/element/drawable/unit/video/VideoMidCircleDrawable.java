/*
 * Draws the centre shutter shape and animates it between a round button and a wide capsule. The
 * capsule is white and filled, or, when the dependency asks for anti-color, a 1dp black outline.
 * getAnimateDrawable returns a copy that owns its own bitmap and canvas. Each animate method
 * builds three ObjectAnimators and runs them in an AnimatorSet. The size animator drives
 * currentSize through sizeProperty, which recomputes the vertical offset and redraws the bitmap,
 * while the two zoom animators drive the inherited ratio and only invalidate. isShutterToRecord is
 * set just before each set starts and picks both the offset formula and the drawing routine.
 */
package com.hihonor.camera2.ui.element.drawable.unit.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.FooterCenterAnimatable;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.FooterCenterAnimatable.AnimatableDependency;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack;
import com.hihonor.camera2.ui.element.DrawableConstantValues;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public class VideoMidCircleDrawable extends CircleDrawable implements FooterCenterAnimatable,
        Animator.AnimatorListener {

    /**
     * Canvas over the copy's private bitmap; it is only assigned in the copy branch of initBitmap.
     */
    private Canvas mCanvas;

    private ValueAnimator zoomShrinkAnimator;
    private ValueAnimator zoomExpandAnimator;
    private ValueAnimator mSizeAnimator;

    private FooterCenterAnimatableCallBack mCallback;
    private Paint paintCopy;
    private Paint paintCopyBolder;
    /**
     * Chooses filled or outlined drawing; a copy receives whatever dependency getAnimateDrawable
     * was given.
     */
    private AnimatableDependency animatableDependency = new AnimatableDependency();
    /**
     * Must be true before initBitmap runs, or the superclass bitmap is built instead of the
     * capsule bitmap.
     */
    private boolean isCopy = false;
    /**
     * True while morphing from the circle to the capsule; false for the reverse morph and for the
     * first draw.
     */
    private boolean isShutterToRecord = false;
    /**
     * Scale applied to every keyframe, read fresh from Util at the start of each animation.
     */
    private float mFactor = 1.0f;

    /**
     * Distance between the centres of the two end circles, which is also the width of the middle
     * rectangle; 0 gives a single circle.
     */
    private float currentSize = 0.0f;
    /**
     * Animator target for currentSize; set goes through setSize so every frame also redraws the
     * bitmap.
     */
    private Property<VideoMidCircleDrawable, Float> sizeProperty =
            new Property<VideoMidCircleDrawable, Float>(Float.class, "size") {
                @Override
                public Float get(VideoMidCircleDrawable object) {
                    return currentSize;
                }

                @Override
                public void set(@NonNull VideoMidCircleDrawable object, Float value) {
                    object.setSize(value);
                }
            };
    /**
     * How far the shape's height has moved from its starting height, recomputed on every size
     * change.
     */
    private float offset;

    public VideoMidCircleDrawable(Context context, int resId) {
        super(context, resId);
    }

    public VideoMidCircleDrawable(Context context, int resId, CircleDrawableConfiguration configuration) {
        super(context, resId, configuration);
    }

    /**
     * Both branches give the same shape height, MID_CIRCLE_HEIGHT - (MID_CIRCLE_HEIGHT -
     * CAPSULE_HEIGHT) * currentSize / RECT_MAX_WITH, measured from opposite ends. At half width,
     * for example, offset is half the height difference in either direction.
     */
    private void calculateDeviation() {
        if (isShutterToRecord) {
            // Simplifies to the height difference times currentSize / RECT_MAX_WITH, so offset
            // grows from 0 at size 0 to the full difference at maximum width.
            offset = (DrawableConstantValues.MID_CIRCLE_HEIGHT - DrawableConstantValues.CAPSULE_HEIGHT) * (1
                    - (DrawableConstantValues.RECT_MAX_WITH - currentSize) / DrawableConstantValues.RECT_MAX_WITH);
        } else {
            // Offset is the full difference at size 0 and 0 at maximum width, measured upward from
            // the capsule height.
            offset = (DrawableConstantValues.MID_CIRCLE_HEIGHT - DrawableConstantValues.CAPSULE_HEIGHT)
                    * ( (DrawableConstantValues.RECT_MAX_WITH - currentSize) / DrawableConstantValues.RECT_MAX_WITH);
        }
    }

    @Override
    protected void initBitmap() {
        // Plain instances keep the superclass bitmap; only copies draw the capsule.
        if (!isCopy) {
            super.initBitmap();
            return;
        }
        bitmap = Bitmap.createBitmap(DrawableConstantValues.NEW_TOTAL_WIDTH,
                DrawableConstantValues.MID_CIRCLE_HEIGHT, Bitmap.Config.ARGB_8888);

        // Makes rect cover the whole bitmap, so rect.centerX() and rect.centerY() are the bitmap's
        // centre used by both drawing routines.
        rect.set(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        mCanvas = new Canvas(bitmap);
        this.paintCopy = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCopy.setStyle(Paint.Style.FILL);
        paintCopy.setDither(true);
        paintCopy.setColor(Color.WHITE);
        paintCopyBolder = new Paint();
        paintCopyBolder.setStyle(Paint.Style.STROKE);
        paintCopyBolder.setStrokeWidth(AppUtil.dpToPixel(1));
        paintCopyBolder.setColor(Color.BLACK);
        // draw
        updateBitmap();
    }

    /**
     * Order matters: offset must be recomputed from the new size before the bitmap is redrawn.
     */
    private void setSize(Float value) {
        this.currentSize = value;
        calculateDeviation();
        updateBitmap();
    }

    /**
     * Skips drawing until a bitmap exists; the branch must agree with the formula
     * calculateDeviation used.
     */
    private void updateBitmap() {
        if (bitmap == null) {
            return;
        }
        if (isShutterToRecord) {
            updateBitmapShutterToRecord();
        } else {
            updateBitmapRecordToShutter();
        }
    }
    /**
     * Clears the whole bitmap and redraws. Height is CAPSULE_HEIGHT + offset, so the shape grows
     * from capsule height to the full circle height as currentSize shrinks to 0. On the first
     * draw, offset and currentSize are both 0, which gives a circle CAPSULE_HEIGHT across.
     */
    private void updateBitmapRecordToShutter() {
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float radius = (DrawableConstantValues.CAPSULE_HEIGHT + offset) / 2;
        int recHeight = DrawableConstantValues.CAPSULE_HEIGHT;
        int top = (DrawableConstantValues.MID_CIRCLE_HEIGHT - recHeight) / 2;
        int bottom = top + recHeight;
        // Outline: the left arc sweeps 180 degrees from the bottom through the left side, the
        // right arc from the top through the right side, and two lines join them. When currentSize
        // is 0 the lines have no length and the arcs form one circle.
        if (animatableDependency.isAntiColor) {
            mCanvas.drawArc(
                    new RectF(rect.centerX() - currentSize / 2 - radius, top - offset / 2,
                            rect.centerX() - currentSize / 2 + radius, bottom + offset / 2), 90, 180, false,
                    paintCopyBolder);
            mCanvas.drawArc(
                    new RectF(rect.centerX() + currentSize / 2 - radius, top - offset / 2,
                            rect.centerX() + currentSize / 2 + radius, bottom + offset / 2), -90, 180, false,
                    paintCopyBolder);
            mCanvas.drawLine(rect.centerX() - currentSize / 2, top - offset / 2, rect.centerX() + currentSize / 2,
                    top - offset / 2, paintCopyBolder);
            mCanvas.drawLine(rect.centerX() - currentSize / 2, bottom + offset / 2, rect.centerX() + currentSize / 2,
                    bottom + offset / 2, paintCopyBolder);
        } else {
            //left circle
            mCanvas.drawCircle(rect.centerX() - currentSize / 2, rect.centerY(), radius, paintCopy);
            //right circle
            mCanvas.drawCircle(rect.centerX() + currentSize / 2, rect.centerY(), radius, paintCopy);
            //center rect
            mCanvas.drawRect(
                    new RectF(rect.centerX() - currentSize / 2, top - offset / 2,
                            rect.centerX() + currentSize / 2, bottom + offset / 2),
                    paintCopy);
        }

    }

    /**
     * Clears and redraws with height MID_CIRCLE_HEIGHT - offset. It starts as a full-height circle
     * at size 0 and flattens to capsule height at maximum width.
     */
    private void updateBitmapShutterToRecord() {
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float radius = (DrawableConstantValues.MID_CIRCLE_HEIGHT - offset) / 2;
        if (animatableDependency.isAntiColor) {
            // Insets the outline by 1dp on every side, which keeps the stroke inside the shape's
            // edge.
            float space = AppUtil.dpToPixel(1);
            mCanvas.drawArc(
                    new RectF(rect.centerX() - currentSize / 2 - radius + space, offset / 2 + space,
                            rect.centerX() - currentSize / 2 + radius - space,
                            DrawableConstantValues.MID_CIRCLE_HEIGHT - offset / 2 - space), 90, 180, false,
                    paintCopyBolder);
            mCanvas.drawArc(
                    new RectF(rect.centerX() + currentSize / 2 - radius + space, offset / 2 + space,
                            rect.centerX() + currentSize / 2 + radius - space,
                            DrawableConstantValues.MID_CIRCLE_HEIGHT - offset / 2 - space), -90, 180, false,
                    paintCopyBolder);
            mCanvas.drawLine(rect.centerX() - currentSize / 2, offset / 2 + space, rect.centerX() + currentSize / 2,
                    offset / 2 + space, paintCopyBolder);
            mCanvas.drawLine(rect.centerX() - currentSize / 2,
                    DrawableConstantValues.MID_CIRCLE_HEIGHT - offset / 2 - space,
                    rect.centerX() + currentSize / 2, DrawableConstantValues.MID_CIRCLE_HEIGHT - offset / 2 - space,
                    paintCopyBolder);
        } else {
            //left circle
            mCanvas.drawCircle(rect.centerX() - currentSize / 2, rect.centerY(), radius, paintCopy);
            //right circle
            mCanvas.drawCircle(rect.centerX() + currentSize / 2, rect.centerY(), radius, paintCopy);
            //center rect
            mCanvas.drawRect(
                    new RectF(rect.centerX() - currentSize / 2, offset / 2,
                            rect.centerX() + currentSize / 2, DrawableConstantValues.MID_CIRCLE_HEIGHT - offset / 2),
                    paintCopy);
        }
    }

    @Override
    public void setAnimateListener(FooterCenterAnimatableCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Runs the capsule-to-circle morph. mFactor is read first because every animator's keyframes
     * are scaled by it. The animators must be built before the set, which links them through the
     * shared fields.
     */
    @Override
    public void animateOtherToSelf() {
        mFactor = Util.getShutterBtnAnimateFactor();
        this.initAnimateRecordToShutterShrinkZoom();
        this.initAnimateRecordToShutterExpandZoom();
        this.initAnimateRecordToShutterSize();
        this.initValuesSetRecordToShutter();
    }

    /**
     * Drops the ratio from its current value through 1.0 to 0.97 of the factor over 200ms,
     * alongside the size collapse.
     */
    private void initAnimateRecordToShutterShrinkZoom() {
        PropertyValuesHolder pvhRect =
                PropertyValuesHolder.ofFloat(ratioProperty, ratio * mFactor, 1.0f * mFactor, 0.97f * mFactor);
        zoomShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        zoomShrinkAnimator.setDuration(200);
        zoomShrinkAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        zoomShrinkAnimator.setStartDelay(0);
        zoomShrinkAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    /**
     * Eases the ratio back from 0.97 to 1.0 of the factor in 100ms, after the shrink and size
     * animators finish.
     */
    private void initAnimateRecordToShutterExpandZoom() {
        PropertyValuesHolder pvhRect = PropertyValuesHolder.ofFloat(ratioProperty, 0.97f * mFactor, 1.0f * mFactor);
        zoomExpandAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        zoomExpandAnimator.setDuration(100);
        zoomExpandAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        zoomExpandAnimator.setStartDelay(0);
        zoomExpandAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    /**
     * Collapses the width from RECT_MAX_WITH * mFactor to 0; each frame calls setSize through
     * sizeProperty.
     */
    private void initAnimateRecordToShutterSize() {
        PropertyValuesHolder pvhRect = PropertyValuesHolder.ofFloat(sizeProperty, DrawableConstantValues.RECT_MAX_WITH * mFactor, 0.0f * mFactor);
        mSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        mSizeAnimator.setDuration(200);
        mSizeAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        mSizeAnimator.setStartDelay(0);
        mSizeAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    /**
     * The flag is set before start, so the first size frame uses the capsule-to-circle formula and
     * drawing.
     */
    private void initValuesSetRecordToShutter() {
        isShutterToRecord = false;
        AnimatorSet set = new AnimatorSet();
        set.addListener(this);
        // Shrink and size start together and run 200ms each; the expand follows, so the whole
        // morph lasts about 300ms.
        set.play(zoomShrinkAnimator).with(mSizeAnimator).before(zoomExpandAnimator);
        set.start();
    }

    /**
     * Runs the circle-to-capsule morph with the same order of steps as animateOtherToSelf.
     */
    @Override
    public void animateSelfToOther() {
        mFactor = Util.getShutterBtnAnimateFactor();
        this.initAnimateShutterToRecordExpandZoom();
        this.initAnimateShutterToRecordShrinkZoom();
        this.initAnimateShutterToRecordSize();
        this.initValuesSetShutterToRecord();
    }

    /**
     * Widens from 0 to RECT_MAX_WITH * mFactor over 200ms, so offset and the height change follow
     * currentSize.
     */
    private void initAnimateShutterToRecordSize() {
        PropertyValuesHolder pvhRect = PropertyValuesHolder.ofFloat(sizeProperty, 0.0f * mFactor, DrawableConstantValues.RECT_MAX_WITH * mFactor);
        mSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        mSizeAnimator.setDuration(200);
        mSizeAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        mSizeAnimator.setStartDelay(0);
        mSizeAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    /**
     * Jumps to 0.80 of the factor and grows to 1.02 over 200ms, in step with the widening.
     */
    private void initAnimateShutterToRecordExpandZoom() {
        PropertyValuesHolder pvhRect =
                PropertyValuesHolder.ofFloat(ratioProperty, 0.80f * mFactor, 1.02f * mFactor);
        zoomExpandAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        zoomExpandAnimator.setDuration(200);
        zoomExpandAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        zoomExpandAnimator.setStartDelay(0);
        zoomExpandAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    /**
     * Starts from the current ratio, passes 1.02 and settles at 1.0 of the factor over 150ms with
     * the sharp interpolator, after the expand ends.
     */
    private void initAnimateShutterToRecordShrinkZoom() {
        PropertyValuesHolder pvhRect =
                PropertyValuesHolder.ofFloat(ratioProperty, ratio * mFactor, 1.02f * mFactor, 1.0f * mFactor);
        zoomShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRect);
        zoomShrinkAnimator.setDuration(150);
        zoomShrinkAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        zoomShrinkAnimator.setStartDelay(0);
        zoomShrinkAnimator.addUpdateListener((anim) -> {
            invalidateSelf();
        });
    }

    private void initValuesSetShutterToRecord() {
        isShutterToRecord = true;
        AnimatorSet set = new AnimatorSet();
        set.addListener(this);
        // Expand and size run together for 200ms, then the settling shrink runs for 150ms.
        set.play(zoomExpandAnimator).with(mSizeAnimator).before(zoomShrinkAnimator);
        set.start();
    }

    @Override
    public Drawable getAnimateDrawable() {
        return getAnimateDrawable(new AnimatableDependency());
    }

    /**
     * The copy shares this instance's configuration object and starts from its ratio. isCopy and
     * the dependency are set before initBitmap, so the first draw already uses the capsule bitmap
     * and the requested colour style.
     */
    @Override
    public Drawable getAnimateDrawable(AnimatableDependency animatableDependency) {
        VideoMidCircleDrawable copy = new VideoMidCircleDrawable(cameraContext, resId);
        copy.configuration = this.configuration;
        copy.ratio = this.ratio;
        copy.isCopy = true;
        copy.animatableDependency = animatableDependency;
        copy.initBitmap();
        return copy;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Registered on the whole AnimatorSet rather than on each animator, so the callback fires once
     * per morph. On Android, cancelling a set also reaches this method.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mCallback != null) {
            mCallback.onAnimatorEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
