/*
 * Draws two icons side by side on one TOTAL_WIDTH by CAPSULE_HEIGHT bitmap, each turned about its
 * own center by the dependency's rotateDegree. The constructor orders the two resource ids by
 * footbar layout direction, then runs the inherited initBitmapRunnable. getAnimateDrawable
 * re-renders and returns this same instance, not a copy, with the dependency's rotation and a
 * starting alpha. animateOtherToSelf only animates alpha from 255 to 0, while animateSelfToOther
 * zooms and raises alpha together, then settles the ratio.
 */
package com.hihonor.camera2.ui.element.drawable.unit.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.FooterCenterAnimatable;
import com.hihonor.camera2.ui.element.DrawableConstantValues;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public class VideoStopAndPauseDrawable extends CircleDrawable implements FooterCenterAnimatable {
    /**
     * The -1 sentinel keeps initBitmap from doing anything until both ids are set in the
     * constructor.
     */
    private int resourceLeftId = -1;

    private int resourceRightId = -1;

    private Bitmap leftBitmap;

    private Bitmap rightBitmap;

    private int leftCenterX;

    private int leftCenterY;

    private int leftHalfWidth;

    private int leftHalfHeight;

    private int rightCenterX;

    private int rightCenterY;

    private int rightHalfWidth;

    private int rightHalfHeight;

    /**
     * Replaced by getAnimateDrawable; only its rotateDegree is read, in updateBitmap.
     */
    private FooterCenterAnimatable.AnimatableDependency animatableDependency = new FooterCenterAnimatable.AnimatableDependency();

    private Canvas canvas;

    private ValueAnimator zoomShrinkAnimator;

    private float factor = 1f;

    public VideoStopAndPauseDrawable(Context context, int resourceRightId, int resourceLeftId) {
        super(context, resourceRightId,
                new CircleDrawableConfiguration());
        // Under RTL the ids keep their parameter names; otherwise they are swapped, so the icon
        // for resourceRightId is drawn in the left quarter.
        if (AppUtil.isFootBarLayoutDirectionRtl(context)) {
            this.resourceLeftId = resourceLeftId;
            this.resourceRightId = resourceRightId;
        } else {
            this.resourceLeftId = resourceRightId;
            this.resourceRightId = resourceLeftId;
        }
        // Run only after both ids are stored, since initBitmap does nothing while either is still
        // -1.
        initBitmapRunnable.run();
    }

    private void initAnimateRecordToShutterAlpha() {
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
        fadeAnimator.setDuration(50L);
        fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        fadeAnimator.setStartDelay(0L);
        fadeAnimator.addUpdateListener(this::invalidateOnRecordToShutterAlpha);
    }

    private void initAnimateRecordToShutterShrinkZoom() {
        // Built before the set starts, so it begins at the ratio at that moment, not at the 1.02
        // the zoom reaches, and then settles at factor.
        zoomShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, ratio * factor,
                        1.02f * factor, 1.0f * factor));
        zoomShrinkAnimator.setDuration(150L);
        zoomShrinkAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        zoomShrinkAnimator.setStartDelay(0L);
        zoomShrinkAnimator.addUpdateListener(this::invalidateOnRecordToShutterShrinkZoom);
    }

    private void initAnimateShutterToRecordAlpha() {
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 0, 255));
        fadeAnimator.setDuration(100L);
        fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        // Starts after 100ms and ends at 200ms, together with the zoom.
        fadeAnimator.setStartDelay(100L);
        fadeAnimator.addUpdateListener(this::invalidateOnShutterToRecordAlpha);
    }

    private void initAnimateShutterToRecordZoom() {
        // Assigns the inherited zoomAnimator, which the shutter-to-record set plays first.
        zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ratioProperty, ratio * factor, 1.02f * factor));
        zoomAnimator.setDuration(200L);
        zoomAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
        zoomAnimator.setStartDelay(0L);
        zoomAnimator.addUpdateListener(this::invalidateOnShutterToRecordZoom);
    }

    private void initValuesSetRecordToShutter() {
        // A single animator needs no AnimatorSet; it is started directly.
        fadeAnimator.start();
    }

    private void initValuesSetShutterToRecord() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The zoom and fade run together for 200ms, then the 150ms shrink plays, for 350ms in all.
        animatorSet.play(zoomAnimator).with(fadeAnimator).before(zoomShrinkAnimator);
        animatorSet.start();
    }

    /**
     * Each listener only requests a redraw; values reach the drawable through the inherited
     * properties.
     */
    private void invalidateOnRecordToShutterAlpha(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnRecordToShutterShrinkZoom(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnShutterToRecordAlpha(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void invalidateOnShutterToRecordZoom(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void updateBitmap() {
        if (bitmap == null) {
            return;
        }
        // A new Canvas over the current bitmap on every call, since initBitmap can replace the
        // bitmap.
        canvas = new Canvas(bitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Forces full opacity, so alpha left on the shared paint does not dim the icons drawn into
        // the bitmap.
        paint.setAlpha(255);
        canvas.save();
        // Translate, rotate, then draw at minus the half-size, so each icon turns about its own
        // center rather than the bitmap's corner.
        canvas.translate(leftCenterX, leftCenterY);
        canvas.rotate(animatableDependency.rotateDegree);
        canvas.drawBitmap(leftBitmap, -leftHalfWidth, -leftHalfHeight, paint);
        canvas.restore();
        canvas.save();
        canvas.translate(rightCenterX, rightCenterY);
        canvas.rotate(animatableDependency.rotateDegree);
        canvas.drawBitmap(rightBitmap, -rightHalfWidth, -rightHalfHeight, paint);
        canvas.restore();
    }

    @Override
    public void animateOtherToSelf() {
        // Read first, though the 255-to-0 fade built next does not use it.
        factor = Util.getShutterBtnAnimateFactor();
        initAnimateRecordToShutterAlpha();
        initValuesSetRecordToShutter();
    }

    @Override
    public void animateSelfToOther() {
        factor = Util.getShutterBtnAnimateFactor();
        // All three animators have to exist before initValuesSetShutterToRecord puts them into one
        // set.
        initAnimateShutterToRecordZoom();
        initAnimateShutterToRecordAlpha();
        initAnimateRecordToShutterShrinkZoom();
        initValuesSetShutterToRecord();
    }

    @Override
    public Drawable getAnimateDrawable() {
        return getAnimateDrawable(new FooterCenterAnimatable.AnimatableDependency());
    }

    @Override
    public Drawable getAnimateDrawable(FooterCenterAnimatable.AnimatableDependency dependency) {
        // The dependency is stored before redrawing, so the bitmap uses its rotateDegree.
        animatableDependency = dependency;
        updateBitmap();
        // 0 when self-to-other, since that fade rises from 0; 255 otherwise, since that fade falls
        // from 255.
        setAlpha(dependency.isSelfToOther ? 0 : 255);
        return this;
    }

    @Override
    protected void initBitmap() {
        if (resourceLeftId != -1 && resourceRightId != -1) {
            leftBitmap = ShutterButtonHelper
                    .drawableToBitmap(AppUtil.getThemeContext(), resourceLeftId,
                            currentStates);
            rightBitmap = ShutterButtonHelper
                    .drawableToBitmap(AppUtil.getThemeContext(), resourceRightId,
                            currentStates);
            int totalWidth = DrawableConstantValues.TOTAL_WIDTH;
            int capsuleHeight = DrawableConstantValues.CAPSULE_HEIGHT;
            // One bitmap holds both icons and is re-rendered by updateBitmap.
            bitmap =
                    Bitmap.createBitmap(totalWidth, capsuleHeight, Bitmap.Config.ARGB_8888);
            rect.set(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // Icon centers sit at one quarter and three quarters of the width; integer division
            // truncates first, so a width of 202 gives 50 and 150, not 151.
            leftCenterX = totalWidth / 4;
            leftCenterY = capsuleHeight / 2;
            // Half-sizes, truncated, used as negative draw offsets so each icon is centered on its
            // point.
            leftHalfWidth = leftBitmap.getWidth() / 2;
            leftHalfHeight = leftBitmap.getHeight() / 2;
            rightCenterX = totalWidth / 4 * 3;
            rightCenterY = capsuleHeight / 2;
            rightHalfWidth = rightBitmap.getWidth() / 2;
            rightHalfHeight = rightBitmap.getHeight() / 2;
            updateBitmap();
        }
    }
}
