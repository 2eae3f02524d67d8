package com.hihonor.camera2.commonui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.hihonor.camera.utils.Logger;

/**
 * The coil turning around the shutter button while it records: its pictures are drawn in the
 * show rect, spread evenly around the turn, and turn one round a duration. A repeating coil turns
 * until stopped (a slow-motion shutter); a coil that does not repeat turns once, one round for the
 * whole recording (a short video of fixed length). Pausing holds the coil where it stands, the
 * recording speed divides the time of a round, and the turn saved with the record info can be put
 * back later.
 */
public class CoilAnimationManager {
    private static final String TAG = "CoilAnimationManager";

    private static final float FULL_ROUND = 360f;

    private static final long DEFAULT_DURATION = 1000L;

    private final Drawable[] coilDrawables;

    private final DrawableInvalidateCallback callback;

    private final RectF showRect = new RectF();

    private ValueAnimator animator;

    private long duration = DEFAULT_DURATION;

    private boolean isRepeat = true;

    private float speed = 1f;

    private float progress;

    private float savedProgress = -1f;

    /**
     * Called on every frame of the coil, so that the drawable holding it draws again.
     */
    public interface DrawableInvalidateCallback {
        /**
         * Draw the coil again.
         */
        void invalidate();
    }

    public CoilAnimationManager(Context context, int[] drawableIds, DrawableInvalidateCallback callback) {
        this.callback = callback;
        int count = drawableIds == null ? 0 : drawableIds.length;
        coilDrawables = new Drawable[count];
        for (int i = 0; i < count; i++) {
            coilDrawables[i] = context.getDrawable(drawableIds[i]);
        }
    }

    /**
     * The time of one round, in milliseconds; the coil keeps turning.
     */
    public void setDuration(long duration) {
        setDuration(duration, true);
    }

    /**
     * The time of one round, in milliseconds, and whether the coil turns again after it.
     */
    public void setDuration(long duration, boolean isRepeat) {
        this.duration = duration > 0 ? duration : DEFAULT_DURATION;
        this.isRepeat = isRepeat;
    }

    /**
     * Places the coil in the middle of a view of this size, keeping the border from its edges.
     */
    public void setShowRect(int width, int height, float border) {
        showRect.set(border, border, width - border, height - border);
        for (Drawable drawable : coilDrawables) {
            if (drawable != null) {
                drawable.setBounds((int) showRect.left, (int) showRect.top, (int) showRect.right,
                        (int) showRect.bottom);
            }
        }
    }

    /**
     * Starts the coil from the beginning of a round.
     */
    public void start() {
        stopAnimator();
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getRoundDuration());
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(isRepeat ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops the coil; it is no longer drawn until it starts again.
     */
    public void stop() {
        stopAnimator();
        progress = 0f;
        savedProgress = -1f;
        invalidate();
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    /**
     * Brings the running round in line with the time of a round (after the speed changed).
     */
    public void adjust() {
        if (animator == null) {
            return;
        }
        long roundDuration = getRoundDuration();
        animator.setDuration(roundDuration);
        animator.setCurrentPlayTime((long) (progress * roundDuration));
    }

    /**
     * Keeps the coil's place in its round, for resumeRecordInfo.
     */
    public void saveRecordInfo() {
        savedProgress = progress;
    }

    /**
     * Puts the coil back where saveRecordInfo found it; nothing where nothing was saved.
     */
    public void resumeRecordInfo() {
        if (savedProgress < 0f) {
            return;
        }
        progress = savedProgress;
        if (animator != null) {
            animator.setCurrentPlayTime((long) (progress * getRoundDuration()));
        }
        invalidate();
    }

    /**
     * The recording speed: a round takes its duration divided by the speed.
     */
    public void setSpeed(float speed) {
        if (speed <= 0f) {
            Logger.w(TAG, "setSpeed: speed must be positive, " + speed);
            return;
        }
        this.speed = speed;
        adjust();
    }

    /**
     * Draws the coil where it stands in its round.
     */
    public void draw(Canvas canvas) {
        if (animator == null || coilDrawables.length == 0) {
            return;
        }
        float centerX = showRect.centerX();
        float centerY = showRect.centerY();
        for (int i = 0; i < coilDrawables.length; i++) {
            Drawable drawable = coilDrawables[i];
            if (drawable == null) {
                continue;
            }
            float degrees = (progress + (float) i / coilDrawables.length) * FULL_ROUND;
            int saveCount = canvas.save();
            canvas.rotate(degrees % FULL_ROUND, centerX, centerY);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private long getRoundDuration() {
        return (long) (duration / speed);
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void invalidate() {
        if (callback != null) {
            callback.invalidate();
        }
    }
}
