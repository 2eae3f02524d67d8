/*
 * Draws a shadowed lock or unlock marker at a focus point, rotated to the device orientation and
 * faded by an inflated animator set. Callers may pass positions and commands from any thread; each
 * becomes a message for a handler on the main looper, so moves, shows, hides and animation starts
 * run there in the order they were sent. The unlock path plays the animation and hides the view
 * when it ends. The lock path cancels it and keeps the marker fully opaque.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera.R;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;

import org.greenrobot.eventbus.Subscribe;

/**
 * used to draw focus lock indicator view
 *
 */
public class FocusLockIndicator extends View {
    private static final String TAG = "OSGI_NCAM_" + FocusLockIndicator.class.getSimpleName();

    /**
     * Animator duration scales below this count as animations switched off; see the start
     * listener.
     */
    private static final float ANIMATION_DURATION_SCALE = 0.01f;

    private static final int MSG_START_ANIMATION = 1;

    private static final int MSG_CANCEL_ANIMATION = 2;

    private static final int MSG_SET_FOCUS_POSITION = 3;

    private static final int MSG_HIDE_IMMEDIATELY = 4;

    private static final int MSG_KEEP_LOCK = 5;

    private static final int MSG_SET_VISIBILITY_GONE = 6;

    /**
     * Tolerance under which a new scale or alpha is treated as unchanged, so no redraw is posted.
     */
    private static final float MIN_DVALUE = 0.0000001f;

    private static final float FOCUS_SCALE_TWO = 2f;

    /**
     * Delay in milliseconds before a paused animation set is resumed.
     */
    private static final int ANIMATION_TIMEOUT = 1500;

    private float focusAlpha = 0.0f;

    private float focusScale = 1f;

    private int focusX;

    private int focusY;

    /**
     * Width of the locked bitmap, used as the side of the square that is rotated and placed when
     * either bitmap is drawn.
     */
    private final int focusAreaWidth;

    private Bitmap focusDrawable;

    private Bitmap lockedDrawable;

    private Bitmap unLockedDrawable;

    private final AnimatorSet touchFocusedAnimations;

    /**
     * When true, the end of the animation queues MSG_SET_VISIBILITY_GONE; the lock path clears it
     * so the marker stays shown.
     */
    private boolean isNeedSetVisibilityGoneWhenCancel;

    private Paint paint;

    private MainHandler handler;

    /**
     * Set only by onDraw, so it stays null until the marker has been drawn once; touchInBounds
     * relies on this.
     */
    private Rect focusRect;

    private RotateHelper rotateHelper;

    /** record the rotation of Ui elements */
    private int rotationDegree;

    public FocusLockIndicator(@NonNull Context context) {
        super(context);
        this.handler = new MainHandler(context.getMainLooper());
        this.paint = new Paint();
        lockedDrawable =
            ShadowUtil.createShadowedBitmap(
                context.getDrawable(R.drawable.feature_device_ic_camera_capture_selectroicutat), 2, 0x99000000);
        unLockedDrawable =
            ShadowUtil.createShadowedBitmap(
                context.getDrawable(R.drawable.feature_device_ic_camera_capture_selectroicuta), 2, 0x99000000);
        focusAreaWidth = lockedDrawable.getWidth();
        touchFocusedAnimations =
            getAnimatorSetWithInterpolate(context, R.animator.touch_focus_animation, R.interpolator.hnca_cubic_33_00);
        initFocusedAnimation();
        // Stays hidden until a start or keep-lock message makes it visible.
        setVisibility(View.GONE);
        rotateHelper = new RotateHelper(new RotateHelper.OnSetRotationListener() {
            @Override
            public void setRotation(int orientation) {
                rotationDegree = orientation;
                postInvalidate();
            }
        });
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.register(new BusReceiver());
        }
    }

    /**
     * Returns null when the resource is missing or inflates to an animator that is not an
     * AnimatorSet; the interpolator is applied only to a set that was found.
     */
    private static AnimatorSet getAnimatorSetWithInterpolate(@NonNull Context context, int animatorId,
        int interpolatorId) {
        Animator animator = null;
        try {
            animator = AnimatorInflater.loadAnimator(context, animatorId);
        } catch (Resources.NotFoundException noe) {
            Logger.e(TAG, noe.getMessage());
        }
        AnimatorSet animatorSet = null;
        if (animator instanceof AnimatorSet) {
            animatorSet = (AnimatorSet) animator;
        }
        if (animatorSet != null) {
            animatorSet.setInterpolator(DevkitUiUtil.getInterpolator(interpolatorId));
        }
        return animatorSet;
    }

    /**
     * The position message is queued before MSG_KEEP_LOCK, so the marker already sits at the new
     * point when it is shown.
     */
    public void showLock(@Nullable Point focus) {
        focusDrawable = lockedDrawable;
        setFocusPosOnUiThread(focus);
        handler.sendEmptyMessage(MSG_KEEP_LOCK);
    }

    /**
     * Setting the flag makes the marker hide once the animation ends; startAnimation first cancels
     * any running pass.
     */
    public void showUnlock(@Nullable Point focus) {
        focusDrawable = unLockedDrawable;
        isNeedSetVisibilityGoneWhenCancel = true;
        setFocusPosOnUiThread(focus);
        startAnimation();
    }

    public void hideImmediately() {
        handler.sendEmptyMessage(MSG_HIDE_IMMEDIATELY);
    }

    public Point getFocusPoint() {
        return new Point(focusX, focusY);
    }

    private void initFocusedAnimation() {
        touchFocusedAnimations.setTarget(this);
        touchFocusedAnimations.addListener(new AnimatorListenerAdapter() {
            private Runnable resumeRunnable = new Runnable() {
                @Override
                public void run() {
                    touchFocusedAnimations.resume();
                }
            };

            @Override
            public void onAnimationStart(Animator animation) {
                // With durations scaled this low the set would finish at once, so it is paused and
                // resumed 1500 ms later to keep the marker on screen for that time.
                if (Util.getAnimatorDurationScale() < ANIMATION_DURATION_SCALE) {
                    touchFocusedAnimations.pause();
                    handler.postDelayed(resumeRunnable, ANIMATION_TIMEOUT);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.logD(TAG, "touchFocusedAnimations onAnimationEnd");
                // Drops the pending resume so it does not fire after the set has ended.
                handler.removeCallbacks(resumeRunnable);
                disappear();
            }
        });
    }

    /**
     * A start still queued is dropped and a cancel is queued ahead of the new start, so a running
     * pass is stopped before the next begins.
     */
    private void startAnimation() {
        cancelAnimation();
        Message msg = Message.obtain();
        msg.what = MSG_START_ANIMATION;
        handler.sendMessage(msg);
    }

    private void cancelAnimation() {
        handler.removeMessages(MSG_START_ANIMATION);
        handler.sendEmptyMessage(MSG_CANCEL_ANIMATION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusDrawable != null) {
            Matrix matrix = new Matrix();
            // The bitmap turns about the centre of a focusAreaWidth square, then is moved so that
            // centre lands on the lock rectangle's centre; the bitmap itself is drawn unscaled.
            matrix.postRotate(rotationDegree, focusAreaWidth * 0.5f, focusAreaWidth * 0.5f);
            focusRect = getLockRect(focusScale);
            matrix.postTranslate(focusRect.centerX() - focusAreaWidth * 0.5f,
                focusRect.centerY() - focusAreaWidth * 0.5f);
            // Alpha 0..1 maps to 0..255; for example 0.5 gives 127 after truncation.
            paint.setAlpha((int) (focusAlpha * 255));
            canvas.drawBitmap(focusDrawable, matrix, paint);
        }
        super.onDraw(canvas);
    }

    public void setFocusPos(int focusX, int focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
        postInvalidate();
    }

    /**
     * A null point falls back to the view centre, which is (0, 0) before layout; getLockRect then
     * substitutes the centre again at draw time.
     */
    public void setFocusPosOnUiThread(@Nullable Point point) {
        if (point == null) {
            point = new Point(getWidth() / 2, getHeight() / 2);
        }
        Point temp = new Point(point);
        Message msg = Message.obtain();
        msg.what = MSG_SET_FOCUS_POSITION;
        msg.arg1 = temp.x;
        msg.arg2 = temp.y;
        handler.sendMessage(msg);
    }

    public void setFocusScale(float focusScale) {
        if (Math.abs(focusScale - this.focusScale) < MIN_DVALUE) {
            return;
        }
        this.focusScale = focusScale;
        postInvalidate();
    }

    public void setFocusAlpha(float focusAlpha) {
        if (Math.abs(this.focusAlpha - focusAlpha) < MIN_DVALUE) {
            return;
        }
        this.focusAlpha = focusAlpha;
        postInvalidate();
    }

    /**
     * Reached from the animation's end; alpha drops to zero either way, and the view is hidden
     * only when the flag asks for it.
     */
    private void disappear() {
        setFocusAlpha(0.0f);
        if (isNeedSetVisibilityGoneWhenCancel) {
            handler.sendEmptyMessage(MSG_SET_VISIBILITY_GONE);
        }
    }

    /**
     * Centres a rectangle of the current bitmap's size on the focus point, replacing coordinates
     * of zero or less with the view centre, then grows each side by focusAreaWidth * (scale - 1) /
     * 2. For a 100-pixel bitmap at (300, 400) and scale 2 the offset is 50, giving (200, 300, 400,
     * 500); scale 1 adds nothing. Needs focusDrawable to be non-null.
     */
    private Rect getLockRect(float scale) {
        int tempX = focusX;
        int tempY = focusY;
        if (tempX <= 0) {
            tempX = getWidth() / 2;
        }
        if (tempY <= 0) {
            tempY = getHeight() / 2;
        }
        int focusWidth = focusDrawable.getWidth();
        int focusHeight = focusDrawable.getHeight();
        Rect rect = new Rect(tempX - focusWidth / 2, tempY - focusHeight / 2, tempX + focusWidth / 2,
            tempY + focusHeight / 2);

        int offsetX = (int) (focusAreaWidth * (scale - 1f) / FOCUS_SCALE_TWO);
        int offsetY = (int) (focusAreaWidth * (scale - 1f) / FOCUS_SCALE_TWO);
        if (offsetX != 0 || offsetY != 0) {
            rect = new Rect(rect.left - offsetX, rect.top - offsetY, rect.right + offsetX, rect.bottom + offsetY);
        }
        return rect;
    }

    /**
     * Returns false until the first draw; afterwards it tests the rectangle at scale 2, twice the
     * bitmap's width, giving a larger touch target than what is drawn.
     */
    public boolean touchInBounds(int x, int y) {
        if (focusRect == null) {
            return false;
        }
        return getLockRect(FOCUS_SCALE_TWO).contains(x, y);
    }

    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Cases that break go on to reset the scale to 1; cases that return leave the scale as
            // it is.
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    if (touchFocusedAnimations != null) {
                        setVisibility(View.VISIBLE);
                        touchFocusedAnimations.start();
                    }
                    return;
                case MSG_CANCEL_ANIMATION:
                    // A set that is not running needs no cancel, and the view keeps its current
                    // visibility.
                    if (touchFocusedAnimations != null && touchFocusedAnimations.isRunning()) {
                        // Set before cancel, because cancel triggers onAnimationEnd, and disappear
                        // then queues a hide. That hide would run after the queued start, so it is
                        // dropped and the view is hidden here instead.
                        isNeedSetVisibilityGoneWhenCancel = true;
                        touchFocusedAnimations.cancel();
                        removeMessages(MSG_SET_VISIBILITY_GONE);
                        setVisibility(View.GONE);
                    }
                    return;
                case MSG_SET_FOCUS_POSITION:
                    setFocusPos(msg.arg1, msg.arg2);
                    return;
                case MSG_HIDE_IMMEDIATELY:
                    if (touchFocusedAnimations != null) {
                        // Setting the flag before cancel means the disappear triggered by the
                        // cancel also queues a hide.
                        setVisibility(View.GONE);
                        isNeedSetVisibilityGoneWhenCancel = true;
                        touchFocusedAnimations.cancel();
                        setFocusAlpha(0);
                        break;
                    }
                    return;
                case MSG_KEEP_LOCK:
                    if (touchFocusedAnimations != null) {
                        setVisibility(View.VISIBLE);
                        // Clearing the flag before cancel keeps the triggered disappear from
                        // hiding the marker, and alpha is set to 1 after the cancel because
                        // disappear has just set it to 0.
                        isNeedSetVisibilityGoneWhenCancel = false;
                        touchFocusedAnimations.cancel();
                        setFocusAlpha(1);
                        break;
                    }
                    return;
                case MSG_SET_VISIBILITY_GONE:
                    setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
            setFocusScale(1);
        }
    }

    /**
     * Handles information transmitted globally
     **/
    private class BusReceiver {
        /**
         * As a sticky subscriber it receives the last orientation event on registration as well as
         * later ones.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged changed) {
            // An orientation of -1 is ignored and the previous angle kept.
            if (changed.getOrientationChanged() == -1) {
                return;
            }
            int rotation = changed.getOrientationChanged();
            // The second argument is false only for the event delivered as part of registration.
            rotateHelper.setRotation(rotation, !changed.isProducedByRegisterCall());
            postInvalidate();
        }
    }
}
