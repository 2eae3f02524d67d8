/*
 * Draws a portrait-mode focus mask: a translucent fill over the preview band with a circular hole
 * cut out, and a stroked ring on the hole's edge. The hole's center comes from computeCenterX and
 * the stored circleCenterY. computeCenterY recalculates circleCenterY whenever an orientation
 * event, a preview layout size event or a UI type change arrives, and only orientation changes
 * slide it there with an animation. The drawn hole size is cutoutRadius, which focus, unfocus and
 * visibility animations drive, while circleRadius is the resting size read from dimensions. Bus
 * subscriptions start when the view attaches to a window and stop on detach.
 */
package com.hihonor.camera2.function.fairlight;

import logging.LogFormatter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.Util;

import org.greenrobot.eventbus.Subscribe;

/**
 * Focus view
 *
 */
public class PortraitFocusView extends View implements OnUiTypeChangedCallback {
    private static final String TAG = "PortraitFocusView";
    private static final String FOCUSED_LINE_OPACITY = "focusedLineOpacity";
    private static final String CIRCLE_RADIUS = "circleRadius";
    private static final String RECT_OPACITY = "rectOpacity";

    /**
     * Rebuilt on every draw and reused, so onDraw allocates no path; the same path serves as the
     * clip and as the stroked ring.
     */
    private final Path clipPath = new Path();
    /**
     * Center coordinate along the axis that moves with orientation; in TAH_FULL onDraw uses it as
     * the horizontal coordinate, otherwise as the vertical one. orientationAnimator animates it.
     */
    private int circleCenterY;
    /**
     * Resting radius from dimensions, set in onUiType; cutoutRadius is the radius actually drawn
     * and changes only through setCutoutRadius, which the animations call.
     */
    private int circleRadius;
    private int cutoutRadius;
    private UiType uiType;
    private Paint strokePaint = null;
    private int orientation;
    private Bus bus;
    /**
     * Guards against registering on the bus twice while attached; onDetachedFromWindow resets it.
     */
    private boolean attached = false;
    private boolean focused = false;
    private Paint fillPaint = null;
    /**
     * Kept so a new orientation event, layout change or UI type change can cancel a running slide
     * before writing circleCenterY itself.
     */
    private ValueAnimator orientationAnimator;
    /**
     * Preview band in view pixels, taken from the sticky PreviewLayoutSizeChanged event; all zero
     * until that event arrives.
     */
    private int previewHeight = 0;
    private int previewWidth = 0;
    private int previewMarginTop = 0;

    public PortraitFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Looks for the bus on the context itself, then one ContextWrapper level down; any other
        // context leaves bus null.
        if (bus == null) {
            Context ctx = getContext();
            if (ctx instanceof BusController) {
                bus = ((BusController) ctx).getBus();
            } else if (ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
                if (ctx instanceof BusController) {
                    bus = ((BusController) ctx).getBus();
                }
            } else {
                Logger.d(TAG, "Ignore this case.");
            }
        }

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_NORMAL);
        strokePaint.setStrokeWidth(UiUtil.COMMON_ACTIVABLE_LINE_WIDTH);
        // Stroke and fill both start fully transparent, so nothing shows until an animation raises
        // their alpha.
        strokePaint.setAlpha(0);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setARGB(0, 0, 0, 0);
    }

    /**
     * In TAH_FULL the result is the middle of the preview band along its margin axis, e.g. 100 +
     * 1600 / 2 = 900, and onDraw uses it as the vertical coordinate; otherwise it is half the view
     * width.
     */
    private int computeCenterX(UiType uiType) {
        if (uiType == UiType.TAH_FULL) {
            return previewMarginTop + previewHeight / 2;
        } else {
            return getWidth() / 2;
        }
    }

    /**
     * Reads circleRadius, so callers must set the radius first. In TAH_FULL with screen width
     * 2000, headMargin 100 and radius 200, orientation 0 or 180 gives 1000, 270 gives 2000 - 100 -
     * 200 = 1700, and any other value such as 90 gives 100 + 200 = 300.
     */
    private int computeCenterY(int orientation, UiType uiType) {
        final int headMargin = AppUtil.getDimensionPixelSize(
                CustomConfigurationUtil.isInwardFoldProductH()
                        ? R.dimen.portrait_circle_margin_top_teton_full
                        : R.dimen.portrait_circle_margin_top_tah_full);
        int centerY;
        if (uiType == UiType.TAH_FULL) {
            if (orientation % 180 == 0) {
                centerY = AppUtil.getScreenWidth() / 2;
            } else if (orientation == 270) {
                centerY = AppUtil.getScreenWidth() - headMargin - circleRadius;
            } else {
                centerY = headMargin + circleRadius;
            }
        } else {
            // Float division, so a zero width before the first layout event does not throw. A
            // square preview centers the circle in the band and skips the orientation cases.
            float ratio = (float) previewHeight / previewWidth;
            if (Util.floatEqual(ratio, 1.0F)) {
                return (int) (previewMarginTop + previewHeight * 0.5F);
            }

            BaseUiModel model = BaseUiModel.from(getContext());
            // At 0 and 180 outside LAND_PAD the circle sits against the placeholder's top or
            // bottom edge, set in by the tab-bar gap plus one radius so its rim keeps that gap;
            // every other case centers it in the placeholder.
            if (orientation == 0 && uiType != UiType.LAND_PAD) {
                int top = model.getDynamicPreviewPlaceHolderRect().get().top;
                centerY = top
                        + AppUtil.getDimensionPixelSize(R.dimen.front_portrait_circle_view_to_tabbar_height)
                        + circleRadius;
            } else if (orientation == 180 && uiType != UiType.LAND_PAD) {
                int bottom = model.getDynamicPreviewPlaceHolderRect().get().bottom;
                centerY = bottom
                        - AppUtil.getDimensionPixelSize(R.dimen.front_portrait_circle_view_to_tabbar_height)
                        - circleRadius;
            } else {
                centerY = model.getDynamicPreviewPlaceHolderRect().get().centerY();
            }
        }

        return centerY;
    }

    /**
     * Returns the computeCenterX and circleCenterY pair as computed, without the TAH_FULL
     * coordinate swap that onDraw applies.
     */
    public final Point getCenterPoint() {
        Point anchorPt = new Point();
        anchorPt.x = computeCenterX(uiType);
        anchorPt.y = circleCenterY;
        return anchorPt;
    }

    public final Paint getStrokePaint() {
        return strokePaint;
    }

    public final int getCircleRadius() {
        return circleRadius;
    }

    public final Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Acts only when focused. The ring fades from opaque to clear while the hole grows back by 4
     * pixels to its resting size (radius 200 animates 196 to 200), both over 50 ms; the update
     * listeners write the paint alpha and cutoutRadius.
     */
    public final void unfocus() {
        if (focused) {
            focused = false;
            clearAnimation();
            ValueAnimator lineColorAnimator = ObjectAnimator.ofInt(this, FOCUSED_LINE_OPACITY, 0xff,
                    0x00);
            strokePaint.setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_NORMAL);
            lineColorAnimator.addUpdateListener(animation -> {
                strokePaint.setAlpha((int) animation.getAnimatedValue());
                invalidate();
            });

            int circleRadiusValue = circleRadius;
            LogFormatter.logValue("disFocusedLineAnimator : circleRadiusValue = ", circleRadiusValue,
                    "PortraitFocusViewAnimatorUtil");
            ValueAnimator circleRadiusAnimator = ObjectAnimator.ofInt(this, CIRCLE_RADIUS,
                    circleRadiusValue - 4, circleRadiusValue);
            circleRadiusAnimator.addUpdateListener(animation -> {
                setCutoutRadius((int) animation.getAnimatedValue());
                invalidate();
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(lineColorAnimator, circleRadiusAnimator);
            animatorSet.setDuration(50);
            animatorSet.start();
        }
    }

    /**
     * The flag makes repeated calls start the focus animation only once, until unfocus or a
     * VISIBLE setVisibility clears it.
     */
    public final void focus() {
        if (!focused) {
            focused = true;
            clearAnimation();
            PortraitFocusViewAnimatorUtil.startFocusAnimation(this);
        }
    }

    /**
     * Takes effect on the next draw; the animation listeners invalidate right after calling it.
     */
    public final void setCutoutRadius(int cutoutRadius) {
        this.cutoutRadius = cutoutRadius;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current orientation synchronously before registering, so circleCenterY is
        // set before the first draw.
        if (!attached) {
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
            attached = true;
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
        attached = false;
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // In TAH_FULL the two coordinates are swapped, so circleCenterY runs horizontally and the
        // preview band center runs vertically.
        clipPath.reset();
        if (uiType == UiType.TAH_FULL) {
            clipPath.addCircle(circleCenterY, computeCenterX(uiType), cutoutRadius, Path.Direction.CCW);
        } else {
            clipPath.addCircle(computeCenterX(uiType), circleCenterY, cutoutRadius, Path.Direction.CCW);
        }
        // DIFFERENCE keeps everything outside the circle, so the fill below leaves the hole clear.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        canvas.drawRect(0.0f, previewMarginTop, getWidth(), previewHeight + previewMarginTop, fillPaint);
        // Restoring before stroking lifts the clip; otherwise the half of the stroke lying inside
        // the circle would be cut away.
        canvas.restore();
        canvas.drawPath(clipPath, strokePaint);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = false)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // -1 marks an unknown orientation; the previous orientation and center stay in place.
        if (event.getOrientationChanged() == -1) {
            Logger.w(TAG, "onOrientationChanged, event is unknown");
            return;
        }
        orientation = event.getOrientationChanged();
        int newY = computeCenterY(orientation, uiType);
        LogFormatter.logValue("onOrientationChanged: ", newY, TAG);
        if (this.circleCenterY != newY) {
            // Cancelling first stops an older slide from writing circleCenterY after this one
            // starts; the new slide starts from wherever the old one stopped.
            if (orientationAnimator != null) {
                orientationAnimator.cancel();
            }
            // An event replayed on registration jumps straight to the new position without a
            // slide.
            if (event.isProducedByRegisterCall()) { // first register
                this.circleCenterY = newY;
            } else {
                orientationAnimator = ValueAnimator.ofInt(this.circleCenterY, newY);
                orientationAnimator.setDuration(300);
                orientationAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33));
                orientationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        PortraitFocusView.this.circleCenterY = (int) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                orientationAnimator.start();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        // Sticky, so the last posted size is also delivered on registration.
        previewHeight = event.getSize().getHeight();
        previewWidth = event.getSize().getWidth();
        previewMarginTop = event.getPreviewMarginTop();
        // Cancelled so a running slide cannot overwrite the center recomputed from the new size;
        // postInvalidate lets this run off the UI thread.
        if (orientationAnimator != null) {
            orientationAnimator.cancel();
        }
        circleCenterY = computeCenterY(orientation, uiType);
        Logger.d(TAG, "onPreviewLayoutSizeChanged: " + circleCenterY);
        postInvalidate();
    }

    @SuppressWarnings("unused")
    @Override
    public final void onUiType(UiType uiType, boolean isCameraInForeground) {
        this.uiType = uiType;
        // The radius must be updated before computeCenterY, which offsets the center by it.
        circleRadius = AppUtil.getDimensionPixelSize(uiType == UiType.LAND_PAD
                ? R.dimen.portrait_circle_radius_pad
                : R.dimen.portrait_circle_radius);

        if (orientationAnimator != null) {
            orientationAnimator.cancel();
        }
        circleCenterY = computeCenterY(orientation, this.uiType);
        Logger.d(TAG, "onUiType: " + circleCenterY);
        postInvalidate();
    }

    @Override
    public final void setVisibility(int visibility) {
        // Showing clears focused so the next focus call animates again, and passes the animator
        // util the enlarged radius (1.16 times, e.g. 200 gives 232) and the resting one.
        if (visibility == VISIBLE) {
            focused = false;
            int rectRadiusStart = circleRadius;
            int rectRadiusEnd = (int) (1.16f * circleRadius);
            PortraitFocusViewAnimatorUtil.startShowAnimation(this, rectRadiusEnd, rectRadiusStart);
        } else {
            // Hiding reverses this: the fill fades from half alpha (0x7f) to clear while the hole
            // widens from the resting radius to 1.16 times it, all over 300 ms.
            int rectRadiusStart = circleRadius;
            int rectRadiusEnd = (int) (1.16f * circleRadius);
            clearAnimation();
            ObjectAnimator fillColorAnimator = PortraitFocusViewAnimatorUtil.createAlphaAnimator(0x7f, 0x00, this);

            ValueAnimator rectOpacityAnimator = ObjectAnimator.ofInt(this, RECT_OPACITY, 0x7f, 0x00);
            rectOpacityAnimator.addUpdateListener(animation -> {
                fillPaint.setAlpha((int) animation.getAnimatedValue());
                invalidate();
            });

            ValueAnimator circleRadiusAnimator = ObjectAnimator.ofInt(this, CIRCLE_RADIUS,
                    rectRadiusStart, rectRadiusEnd);
            circleRadiusAnimator.addUpdateListener(animation -> {
                setCutoutRadius((int) animation.getAnimatedValue());
                invalidate();
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fillColorAnimator, rectOpacityAnimator, circleRadiusAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        // In both branches the visibility change is applied only after the animations have been
        // started.
        super.setVisibility(visibility);
    }
}
