/*
 * Draws an outlined capsule into an offscreen bitmap for animated copies of this drawable, for
 * transitions between two footer-center states. getAnimateDrawable builds a copy with isCopy set,
 * so initBitmap makes a bitmap, a canvas and two stroke paints, then draws the first frame; a
 * drawable that is not a copy uses the inherited initBitmap instead. animateOtherToSelf shortens
 * the capsule's straight edges from OUT_CIRCLE_WIDTH*factor to 0, animates alpha from 0 to 255 and
 * pulses the ratio; animateSelfToOther lengthens the edges and animates alpha from 255 to 0. Size
 * values go through sizeProperty into setSize, which redraws the bitmap, while the update
 * listeners only call invalidateSelf. Both animate methods read factor before building animators,
 * because its value is fixed into their start and end values.
 */
package com.hihonor.camera2.ui.element.drawable.unit.video;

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

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.FooterCenterAnimatable;
import com.hihonor.camera2.ui.element.DrawableConstantValues;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public class VideoOutCircleDrawable extends CircleDrawable implements FooterCenterAnimatable {
    /**
     * Copies get the caller's dependency in getAnimateDrawable, and its isAntiColor flag picks the
     * paint in updateBitmap.
     */
    private FooterCenterAnimatable.AnimatableDependency animatableDependency = new FooterCenterAnimatable.AnimatableDependency();
    /**
     * Created only for copies in initBitmap: a 2.5dp stroke in the shutter out-circle color.
     */
    private Paint paintCopy;
    /**
     * Thin 1dp black stroke, used instead of paintCopy when the dependency asks for anti-color.
     */
    private Paint paintCopyBolder;
    /**
     * Wraps the copy's bitmap and is assigned only in the copy branch of initBitmap.
     */
    private Canvas canvas;
    private ValueAnimator zoomExpandAnimator;
    private ValueAnimator sizeAnimator;
    private ValueAnimator zoomShrinkAnimator;
    /**
     * Chooses the initBitmap branch, so it has to be true before initBitmap runs on a copy.
     */
    private boolean isCopy = false;
    /**
     * Length in pixels of the capsule's straight edges; at 0 the two half-arcs share one center
     * and draw a full circle.
     */
    private float currentSize = 0;
    /**
     * get returns this drawable's currentSize and ignores its argument; set goes through setSize,
     * so every animated value redraws the bitmap.
     */
    private Property<VideoOutCircleDrawable, Float> sizeProperty = new Property<VideoOutCircleDrawable, Float>(Float.class, "size") {
        @Override
        public Float get(VideoOutCircleDrawable object) {
            return currentSize;
        }

        @Override
        public void set(@NonNull VideoOutCircleDrawable object, Float value) {
            object.setSize(value);
        }
    };
    /**
     * Scale from Util.getShutterBtnAnimateFactor, multiplied into every size and ratio keyframe;
     * it stays 1 until an animate method runs.
     */
    private float factor = 1.0f;

    public VideoOutCircleDrawable(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VideoOutCircleDrawable(Context context, int resourceId, CircleDrawableConfiguration configuration) {
        super(context, resourceId, configuration);
    }

    /**
     * Starts after 100ms and lasts 100ms, so it finishes at 200ms together with the size and
     * shrink animators.
     */
    private void initAnimateRecordToShutterAlpha() {
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 0, 255));
        fadeAnimator.setDuration(100L);
        fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        fadeAnimator.setStartDelay(100L);
        fadeAnimator.addUpdateListener(this::invalidateOnRecordToShutterAlpha);
    }

    /**
     * Goes from 0.97*factor to factor, the same value the shrink animator ends on, so the ratio
     * keeps moving without a jump.
     */
    private void initAnimateRecordToShutterExpandZoom() {
        zoomExpandAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, .97f * factor, 1f * factor));
        zoomExpandAnimator.setDuration(100L);
        zoomExpandAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        zoomExpandAnimator.setStartDelay(0L);
        zoomExpandAnimator.addUpdateListener(this::invalidateOnRecordToShutterExpandZoom);
    }

    /**
     * Three keyframes that start from the ratio at build time; with ratio 1 and factor 1 they run
     * 1, 1, 0.97.
     */
    private void initAnimateRecordToShutterShrinkZoom() {
        zoomShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, ratio * factor,
                        1f * factor, .97f * factor));
        zoomShrinkAnimator.setDuration(200L);
        zoomShrinkAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        zoomShrinkAnimator.setStartDelay(0L);
        zoomShrinkAnimator.addUpdateListener(this::invalidateOnRecordToShutterShrinkZoom);
    }

    /**
     * Collapses the straight edges to nothing, turning the capsule into a circle.
     */
    private void initAnimateRecordToShutterSize() {
        sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(sizeProperty, DrawableConstantValues.OUT_CIRCLE_WIDTH * factor, 0));
        sizeAnimator.setDuration(200L);
        sizeAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        sizeAnimator.setStartDelay(0L);
        sizeAnimator.addUpdateListener(this::invalidateOnRecordToShutterSize);
    }

    /**
     * No delay, so alpha falls from 255 to 0 during the first 100ms of the 200ms size growth.
     */
    private void initAnimateShutterToRecordAlpha() {
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
        fadeAnimator.setDuration(100L);
        fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        fadeAnimator.setStartDelay(0L);
        fadeAnimator.addUpdateListener(this::invalidateOnShutterToRecordAlpha);
    }

    /**
     * Grows from a circle back to a capsule whose edges are OUT_CIRCLE_WIDTH*factor long.
     */
    private void initAnimateShutterToRecordSize() {
        sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(sizeProperty, 0, DrawableConstantValues.OUT_CIRCLE_WIDTH * factor));
        sizeAnimator.setDuration(200L);
        sizeAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
        sizeAnimator.setStartDelay(0L);
        sizeAnimator.addUpdateListener(this::invalidateOnShutterToRecordSize);
    }

    /**
     * Size, shrink and fade run together for 200ms, then the expand zoom adds 100ms, for 300ms in
     * all; every animator has to be built first.
     */
    private void initValuesSetRecordToShutter() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(sizeAnimator).with(zoomShrinkAnimator)
                .with(fadeAnimator).before(zoomExpandAnimator);
        animatorSet.start();
    }

    /**
     * Both start together; the fade ends at 100ms and the size finishes at 200ms.
     */
    private void initValuesSetShutterToRecord() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(sizeAnimator)
                .with(fadeAnimator);
        animatorSet.start();
    }

    /**
     * Only requests a redraw; the animated value itself is applied through its Property.
     */
    private void invalidateOnRecordToShutterAlpha(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnRecordToShutterExpandZoom(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnRecordToShutterShrinkZoom(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnRecordToShutterSize(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnShutterToRecordAlpha(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnShutterToRecordSize(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void setSize(Float aFloat) {
        // Unboxes the animated Float; the bitmap is then redrawn at once, before the next
        // invalidate.
        currentSize = aFloat;
        updateBitmap();
    }

    // Draws a capsule outline whose straight edges are currentSize long.
    private void updateBitmap() {
        if (bitmap == null) {
            return;
        }
        // A black 1dp stroke in anti-color mode, otherwise the themed 2.5dp stroke.
        Paint p = animatableDependency.isAntiColor ? paintCopyBolder : paintCopy;
        int outCircleWidth = DrawableConstantValues.OUT_CIRCLE_WIDTH;
        // Float division, so the arcs' diameter equals outCircleWidth: a width of 75 gives 37.5.
        float radius = outCircleWidth / 2f;
        // Half the 2.5dp stroke, used to inset the arcs and edges so the stroke stays inside the
        // bitmap.
        float width = AppUtil.dpToPixel(2.5f) / 2;
        // Clears the previous frame; without this, a longer capsule from an earlier frame would
        // stay visible.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Left semicircle, sweeping 180 degrees from the bottom through the left, centered at
        // currentSize/2 left of the bitmap's center.
        canvas.drawArc(new RectF(rect.centerX() - currentSize / 2 - radius + width, width,
                rect.centerX() - currentSize / 2 + radius - width, radius * 2 - width), 90, 180, false, p);
        // Right semicircle, sweeping from the top through the right, centered at currentSize/2
        // right of center.
        canvas.drawArc(
                new RectF(rect.centerX() + currentSize / 2 - radius + width, width,
                        rect.centerX() + currentSize / 2 + radius - width, radius * 2 - width), -90,
                180, false, p);
        // Top edge, inset by half a stroke from the bitmap's top.
        canvas.drawLine(rect.centerX() - currentSize / 2, width,
                rect.centerX() + currentSize / 2, width, p);
        // Bottom edge at the full height minus half a stroke, matching the arcs' lower bound.
        canvas.drawLine(rect.centerX() - currentSize / 2, outCircleWidth - width,
                rect.centerX() + currentSize / 2, outCircleWidth - width, p);
    }

    @Override
    public void animateOtherToSelf() {
        // Read first, because each init method fixes factor into its keyframes.
        factor = Util.getShutterBtnAnimateFactor();
        initAnimateRecordToShutterSize();
        initAnimateRecordToShutterShrinkZoom();
        initAnimateRecordToShutterAlpha();
        initAnimateRecordToShutterExpandZoom();
        initValuesSetRecordToShutter();
    }

    @Override
    public void animateSelfToOther() {
        factor = Util.getShutterBtnAnimateFactor();
        initAnimateShutterToRecordAlpha();
        initAnimateShutterToRecordSize();
        initValuesSetShutterToRecord();
    }

    @Override
    public Drawable getAnimateDrawable() {
        return getAnimateDrawable(new AnimatableDependency());
    }

    @Override
    public Drawable getAnimateDrawable(AnimatableDependency dependency) {
        // A fresh instance, so the animation never changes this drawable; it shares the
        // configuration and the current ratio.
        VideoOutCircleDrawable videoOutCircleDrawable =
                new VideoOutCircleDrawable(cameraContext, resId);
        videoOutCircleDrawable.configuration = configuration;
        videoOutCircleDrawable.ratio = ratio;
        videoOutCircleDrawable.isCopy = true;
        // Starts at 255 when it will fade out and at 0 when it will fade in, matching each fade
        // animator's first value.
        videoOutCircleDrawable.setAlpha(dependency.isSelfToOther ? 255 : 0);
        // Assigned before initBitmap, so the first drawing and later setSize redraws take their
        // paint from this dependency.
        videoOutCircleDrawable.animatableDependency = dependency;
        videoOutCircleDrawable.initBitmap();
        return videoOutCircleDrawable;
    }

    @Override
    protected void initBitmap() {
        if (!isCopy) {
            super.initBitmap();
        } else {
            int outCircleWidth = DrawableConstantValues.OUT_CIRCLE_WIDTH;
            // Twice as wide as it is tall: a width of 75 gives a 150x75 bitmap, room for a circle
            // plus 75 pixels of straight edge.
            bitmap = Bitmap.createBitmap(outCircleWidth * 2, outCircleWidth, Bitmap.Config.ARGB_8888);
            rect.set(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            canvas = new Canvas(bitmap);
            paintCopy = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCopy.setStyle(Paint.Style.STROKE);
            paintCopy.setStrokeWidth(AppUtil.dpToPixel(2.5f));
            paintCopy.setColor(AppUtil.getColor(R.color.shutterbutton_out_circle_color));
            paintCopyBolder = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCopyBolder.setStyle(Paint.Style.STROKE);
            paintCopyBolder.setStrokeWidth(AppUtil.dpToPixel(1));
            paintCopyBolder.setColor(Color.BLACK);
            updateBitmap();
        }
    }
}
