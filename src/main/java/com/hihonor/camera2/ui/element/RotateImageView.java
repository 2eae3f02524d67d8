/*
 * An image view that draws its drawable rotated and animates from the current angle to a target
 * the shorter way round, at 270 degrees per second. setOrientation fixes the target, direction,
 * start angle and end time. onDraw then advances currentDegree from the animation clock and
 * redraws until the end time, when it snaps to the target. On attach the bus's current orientation
 * is applied before the view registers itself. Each later event stores its angle in orientation
 * and calls setOrientation, which subclasses can override.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * RotateImageView
 *
 */
public class RotateImageView extends TwoStateImageView implements Rotatable {
    private static final String TAG = "RotateImageView";

    /**
     * Milliseconds per second, used to convert between elapsed time and degrees.
     */
    private static final int MS_TO_S = 1000;
    /**
     * Rotation speed in degrees per second.
     */
    protected static final int ANIMATION_SPEED = 270;

    /**
     * Angle drawn on the last frame, kept within 0 to 359.
     */
    protected int currentDegree = 0;
    protected int startDegree = 0;
    protected int targetDegree = 0;
    protected boolean isClockwise = false;
    protected boolean isEnableAnimation = true;
    protected long animationStartTime = 0;
    protected long animationEndTime = 0;
    /**
     * Last known orientation, kept so subclasses can read it in their own setOrientation.
     */
    protected int orientation = 0;
    private boolean isHasRegister = false;

    /**
     * default constructor
     *
     * @param context context
     */
    public RotateImageView(Context context) {
        super(context);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     * @param defStyleRes defStyleRes
     */
    public RotateImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * isEnableAnimation
     *
     * @return isEnableAnimation
     */
    public boolean isEnableAnimation() {
        return isEnableAnimation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is not sticky, so the current orientation is fetched and applied by
        // hand before registering.
        if (!isHasRegister) {
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(
                    ActivityUtil.getBus(this.getContext())));
            busRegister(this);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isHasRegister) {
            busUnregister(this);
            isHasRegister = false;
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        // A drawable with zero width or height is not drawn at all.
        if ((w == 0) || (h == 0)) {
            return;
        }
        if (currentDegree != targetDegree) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (now < animationEndTime) {
                // Elapsed milliseconds since the animation started.
                int offset = (int) (now - animationStartTime);
                int degree = isClockwise ? (offset) : (-offset);

                // For example, 200 ms clockwise gives 200 * 270 / 1000 = 54; from a start of 10
                // that is 64. Counter-clockwise gives -54 + 10 = -44, which wraps to 316.
                degree = degree * ANIMATION_SPEED / MS_TO_S;
                degree += startDegree;
                currentDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                // Schedules another draw, so the animation advances frame by frame until the end
                // time.
                invalidate();
            } else {
                // Once the end time has passed the angle snaps to the target, so rounding cannot
                // leave it short.
                currentDegree = targetDegree;
            }
        }

        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Size of the area inside the padding.
        int pWidth = getWidth() - paddingLeft - paddingRight;
        int pHeight = getHeight() - paddingTop - paddingBottom;

        int left = paddingLeft;
        int top = paddingTop;
        int saveCount = canvas.getSaveCount();

        // Shrinks the drawable only for FIT_CENTER and only when it overflows. For example, a
        // 100x50 area with a 200x50 drawable gives min(0.5, 1.0) = 0.5.
        if ((pWidth < w || pHeight < h) && getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            float scalar = Math.min((float) pWidth / w, (float) pHeight / h);
            canvas.scale(scalar, scalar, pWidth * 0.5f, pHeight * 0.5f);
        }

        // Moves the origin to the center of the content area, rotates by the negative angle, then
        // shifts back by half the drawable size so it turns about its own center.
        canvas.translate(left + pWidth * 0.5f, top + pHeight * 0.5f);
        canvas.rotate(-currentDegree);
        canvas.translate(-w * 0.5f, -h * 0.5f);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // Unknown orientation: orientation keeps its old value and nothing is redrawn.
        if (event.getOrientationChanged() == -1) {
            Logger.w(TAG, "onOrientationChanged, event is null or unknown");
            return;
        }

        this.orientation = event.getOrientationChanged();
        // Animates unless the event is marked as produced by a register call.
        setOrientation(this.orientation, !event.isProducedByRegisterCall());
    }

    @Override
    public void setOrientation(int degree, boolean isAnimation) {
        // Animation needs both the caller's request and the view being shown; otherwise the angle
        // jumps.
        isEnableAnimation = isAnimation && UiUtil.isViewShown(this);
        // Wraps to 0..359, for example -90 becomes 270 and 450 becomes 90.
        degree = degree >= 0 ? degree % 360 : (degree % 360 + 360) % 360;
        // A repeated target returns early, even while an animation toward it is still running.
        if (degree == targetDegree) {
            return;
        }

        targetDegree = degree;
        if (isEnableAnimation) {
            animationStartTime = AnimationUtils.currentAnimationTimeMillis();
            startDegree = currentDegree;
            // Picks the shorter way round. From 350 to 10, -340 becomes +20, clockwise, taking 20
            // * 1000 / 270 = 74 ms. From 10 to 350, 340 becomes -20, counter-clockwise. A
            // difference of exactly 180 stays positive, so it turns clockwise.
            int diff = targetDegree - currentDegree;
            diff = diff < 0 ? diff + 360 : diff;
            diff = diff > 180 ? diff - 360 : diff;
            isClockwise = (diff >= 0);
            int duration = Math.abs(diff) * MS_TO_S / ANIMATION_SPEED;
            animationEndTime = animationStartTime + duration;
        } else {
            currentDegree = targetDegree;
            Logger.d(TAG, "currentDegree = targetDegree ");
        }
        // postInvalidate can be called from any thread, so onDraw picks up the new state.
        postInvalidate();
    }
}
