/*
 * Shows a focus mark centred on a focus point and runs its unlock animation, sending every state
 * change through a MainHandler so it runs on that handler's looper. A caller posts a position with
 * setFocusPosOnUiThread and then calls startAnimation, which queues a cancel and then a start. The
 * start marks the view as wanted and starts focusUnlockAnimation, and the animation's end listener
 * fades the mark through disappear(). show and hide only set isNeedShow and ask the Conflictable
 * refresher to look again, so whether the mark is shown is decided outside this class from
 * needShow and getPriority. onDraw moves the view onto the rect from getLockRect before each draw.
 */
package com.hihonor.camera2.ui.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.utils.Util;

public class SmartFocusZoomCommonIndicator extends RotateImageView implements Conflictable {
    /**
     * Message codes that MainHandler.handleMessage dispatches on; they are protected so subclasses
     * can post them too.
     */
    protected static final int MSG_START_ANIMATION = 1;
    protected static final int MSG_CANCEL_ANIMATION = 2;
    protected static final int MSG_SET_FOCUS_POSITION = 3;
    protected static final int MSG_HIDE_IMMEDIATELY = 4;
    /**
     * Keep the focus lock mark shown.
     */
    protected static final int MSG_KEEP_LOCK = 5;
    protected static final int MSG_SET_VISIBILITY_GONE = 6;
    /**
     * Tolerance used by setFocusAlpha: a new alpha that differs by less than this counts as
     * unchanged and triggers no redraw.
     */
    private static final double DELTA_RANGE = 0.0000001;
    /**
     * Animator duration scale below which the unlock animation is held before resuming.
     */
    private static final float DURATION_SCALE = 0.01f;
    /**
     * Delay in milliseconds before a paused animation is resumed.
     */
    private static final int POST_TIME = 1500;
    private static final String TAG = "SmartFocusZoomCommonExtension";
    /**
     * Assigned by a subclass; the handler cases check it for null, but initFocusedAnimation does
     * not and needs it to be set first.
     */
    protected AnimatorSet focusUnlockAnimation;
    /**
     * Focus indicator drawable.
     */
    protected Drawable focusDrawable;
    /**
     * Current focus area.
     */
    protected Rect focusRect;
    /**
     * Must be created with a looper before cancelAnimation, disappear, hideImmediately,
     * setFocusPosOnUiThread or startAnimation runs, since none of them checks it for null; it
     * handles messages in the order they are queued.
     */
    protected MainHandler handler;
    /**
     * Whether the indicator is hidden when the animation is cancelled.
     */
    protected boolean isNeedSetVisibilityGoneWhenCancel;
    /**
     * Y-axis coordinates.
     */
    protected int focusY;
    /**
     * Returned by getPriority so the conflict logic behind Conflictable can rank this indicator
     * against others.
     */
    protected int priority = 4;
    /**
     * X-axis coordinates.
     */
    protected int focusX;
    /**
     * Last alpha accepted by setFocusAlpha; it starts fully transparent.
     */
    private float focusAlpha = 0f;
    /**
     * Reported by needShow; only show and hide change it.
     */
    private boolean isNeedShow = false;
    private Conflictable.Refresher refresher;

    public SmartFocusZoomCommonIndicator(Context context) {
        super(context);
    }

    public SmartFocusZoomCommonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartFocusZoomCommonIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartFocusZoomCommonIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Cancel the focus animation.
     */
    private void cancelAnimation() {
        // Dropping a start that is still queued means it cannot run after this cancel; the cancel
        // itself acts only if the animation is running when the handler gets to it.
        handler.removeMessages(MSG_START_ANIMATION);
        handler.sendEmptyMessage(MSG_CANCEL_ANIMATION);
    }

    /**
     * End the lock focus display area, or cancel the focus display area.
     */
    private void disappear() {
        setFocusAlpha(0f);
        // The flag starts false, the cancel and hide-immediately paths set it to true, and the
        // keep-lock path clears it; with it false the mark only fades to alpha 0 and isNeedShow
        // stays as it was.
        if (isNeedSetVisibilityGoneWhenCancel) {
            handler.sendEmptyMessage(MSG_SET_VISIBILITY_GONE);
        }
    }

    /**
     * Computes the bounds of the focus drawable centered on the focus position, or on the view center when no
     * position is set.
     *
     * @return return
     */
    private Rect getLockRect() {
        int centerX = focusX;
        int centerY = focusY;
        // A negative coordinate means no position was set, so the view centre is used instead. For
        // example, a 200x200 view with focusX -1 and an 80x80 drawable gives centreX 100 and the
        // rect (60, 60, 140, 140).
        if (centerX < 0) {
            centerX = (int) (getWidth() * 0.5f);
        }
        if (centerY < 0) {
            centerY = (int) (getHeight() * 0.5f);
        }
        int intrinsicWidth = focusDrawable.getIntrinsicWidth();
        int intrinsicHeight = focusDrawable.getIntrinsicHeight();
        // Each half size is truncated on its own, so an odd size loses one pixel: an 81-wide
        // drawable gives halves of 40 and a rect 80 wide.
        return new Rect(centerX - (int) ((float) intrinsicWidth * 0.5f), centerY
                - (int) ((float) intrinsicHeight * 0.5f), centerX
                + (int) ((float) intrinsicWidth * 0.5f), centerY
                + (int) ((float) intrinsicHeight * 0.5f));
    }

    /**
     * Get priority information.
     *
     * @return Priority or Integer
     */
    @Override
    public int getPriority() {
        return this.priority;
    }

    protected void hide(boolean needAnimation) {
        // isNeedShow is cleared either way, but the refresher is told only when needAnimation is
        // true; otherwise the change waits for some other refresh.
        isNeedShow = false;
        if (!needAnimation) {
            return;
        }
        if (null != this.refresher) {
            this.refresher.refresh();
        }
    }

    /**
     * hide immediately.
     */
    public void hideImmediately() {
        // Only a visible indicator queues a hide; when it is invisible or gone the call does
        // nothing.
        if (this.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessage(MSG_HIDE_IMMEDIATELY);
            return;
        }
    }

    /**
     * Binds the focus unlock animation to this view and listens for its start and end.
     */
    protected void initFocusedAnimation() {
        // Each call adds one more listener to the set, and it must come after focusUnlockAnimation
        // is assigned.
        this.focusUnlockAnimation.setTarget(this);
        this.focusUnlockAnimation.addListener(new AnimatorListenerAdapter() {
            /**
             * Resumes the paused unlock animation.
             */
            private Runnable resumeRunnable = new Runnable() {
                @Override
                public void run() {
                    SmartFocusZoomCommonIndicator.this.focusUnlockAnimation.resume();
                }
            };

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "focusUnlockAnimation onAnimationEnd");
                // A pending resume is removed so that an animation cancelled during its hold is
                // not resumed afterwards; the mark then fades out.
                SmartFocusZoomCommonIndicator.this.handler.removeCallbacks(this.resumeRunnable);
                SmartFocusZoomCommonIndicator.this.disappear();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // if animation'duration scale is less 0.01x,we need to hold the view until 1.5 second.
                if (Util.getAnimatorDurationScale() < DURATION_SCALE) {
                    // With the duration scale near zero the animation would end at once, so it is
                    // paused at its start and resumed after POST_TIME, which keeps the mark on
                    // screen that long.
                    SmartFocusZoomCommonIndicator.this.focusUnlockAnimation.pause();
                    SmartFocusZoomCommonIndicator.this.handler.postDelayed(
                            this.resumeRunnable, POST_TIME);
                }
            }
        });
    }

    @Override
    public boolean needShow() {
        return isNeedShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Move the view onto the focus area before drawing.
        this.focusRect = getLockRect();
        // The view's edges are set straight to the focus rect on every draw, which moves the view
        // without a layout pass; the stored focusRect also makes touchInBounds usable after the
        // first draw.
        setLeft(this.focusRect.left);
        setTop(this.focusRect.top);
        setRight(this.focusRect.right);
        setBottom(this.focusRect.bottom);
        super.onDraw(canvas);
    }

    protected void setFocusAlpha(float alpha) {
        // Values within DELTA_RANGE of the current one are ignored, which avoids redraws that
        // change nothing; postInvalidate may be called from any thread.
        boolean result = Math.abs(this.focusAlpha - alpha) < DELTA_RANGE;
        if (result) {
            return;
        }
        this.focusAlpha = alpha;
        postInvalidate();
    }

    protected void setFocusPos(int x, int y) {
        // Only stores the point and requests a redraw; onDraw then works out the new bounds from
        // it.
        this.focusX = x;
        this.focusY = y;
        postInvalidate();
    }

    protected void setFocusPosOnUiThread(Point point, int resID) {
        // A null point falls back to the view centre, which is (0, 0) if the view has not been
        // laid out yet.
        if (point == null) {
            point = new Point((int) (getWidth() * 0.5f),
                    (int) (getHeight() * 0.5f));
        }
        // The position message is queued before the image runnable on the same handler, so the new
        // position is set before the image changes.
        Message message = Message.obtain();
        message.what = MSG_SET_FOCUS_POSITION;
        message.arg1 = point.x;
        message.arg2 = point.y;
        handler.sendMessage(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setImageResource(resID);
            }
        });
    }

    @Override
    public void setRefresher(Conflictable.Refresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void show(boolean needAnimation) {
        // Mirrors hide: isNeedShow is always set, and the refresher is told only when
        // needAnimation is true.
        isNeedShow = true;
        if (!needAnimation) {
            return;
        }
        if (null != this.refresher) {
            this.refresher.refresh();
        }
    }

    /**
     * Cancels any running animation and starts the focus unlock animation.
     */
    protected void startAnimation() {
        // Because the handler runs messages in order, a running animation is cancelled and hidden
        // before the start message shows the mark and starts it again.
        cancelAnimation();
        Message message = Message.obtain();
        message.what = MSG_START_ANIMATION;
        handler.sendMessage(message);
    }

    /**
     * Whether the point lies within the bounds of the focus drawable.
     *
     * @param x  x coordinate
     * @param y  y coordinate
     * @return boolean
     */
    public boolean touchInBounds(int x, int y) {
        // focusRect stays null until the first onDraw, so touches before that count as outside.
        if (null == this.focusRect) {
            return false;
        }

        int focusIntrinsicWidth = this.focusDrawable.getIntrinsicWidth();
        int focusIntrinsicHeight = this.focusDrawable.getIntrinsicHeight();
        // The rect starts at (0, 0) and is the size of the drawable, not at focusRect, so x and y
        // must be relative to the mark's top-left corner. With an 80x80 drawable, (79, 79) is
        // inside and (80, 0) is outside, since Rect.contains excludes the right and bottom edges.
        Rect rect = new Rect(0, 0, focusIntrinsicWidth, focusIntrinsicHeight);
        return rect.contains(x, y);
    }

    public class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_START_ANIMATION:
                    // A start with no animation assigned is ignored, and the mark is not shown
                    // either.
                    if (null != SmartFocusZoomCommonIndicator.this
                            .focusUnlockAnimation) {
                        SmartFocusZoomCommonIndicator.this.show(true);
                        SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                                .start();
                    }
                    break;
                case MSG_CANCEL_ANIMATION:
                    if (null != SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                            && SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                            .isRunning()) {
                        // The flag is set before cancel() because cancel triggers onAnimationEnd
                        // synchronously, and disappear() then queues a hide. That hide would run
                        // after the queued start, so it is dropped and the mark is hidden here.
                        SmartFocusZoomCommonIndicator.this.isNeedSetVisibilityGoneWhenCancel = true;
                        SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                                .cancel();
                        removeMessages(MSG_SET_VISIBILITY_GONE);
                        SmartFocusZoomCommonIndicator.this.hide(true);
                    }
                    break;
                case MSG_SET_FOCUS_POSITION:
                    SmartFocusZoomCommonIndicator.this.setFocusPos(message.arg1,
                            message.arg2);
                    break;
                case MSG_HIDE_IMMEDIATELY:
                    // The hide comes first and the flag is then set, so if the animation is
                    // running, the end listener started by cancel queues MSG_SET_VISIBILITY_GONE,
                    // which hides again; the alpha is then forced to 0 in any case.
                    if (SmartFocusZoomCommonIndicator.this.focusUnlockAnimation != null) {
                        SmartFocusZoomCommonIndicator.this.hide(true);
                        SmartFocusZoomCommonIndicator.this.isNeedSetVisibilityGoneWhenCancel = true;
                        SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                                .cancel();
                        SmartFocusZoomCommonIndicator.this.setFocusAlpha(0);
                    }
                    break;
                case MSG_KEEP_LOCK:
                    if (SmartFocusZoomCommonIndicator.this.focusUnlockAnimation != null) {
                        SmartFocusZoomCommonIndicator.this.show(true);
                        // Clearing the flag before cancel stops the end listener from queuing a
                        // hide, so the mark stays shown at full alpha.
                        SmartFocusZoomCommonIndicator.this.isNeedSetVisibilityGoneWhenCancel = false;
                        SmartFocusZoomCommonIndicator.this.focusUnlockAnimation
                                .cancel();
                        SmartFocusZoomCommonIndicator.this.setFocusAlpha(1);
                    }
                    break;
                case MSG_SET_VISIBILITY_GONE:
                    // Despite its name, this only clears isNeedShow and notifies the refresher; it
                    // never calls setVisibility.
                    SmartFocusZoomCommonIndicator.this.hide(true);
                    break;
                default:
                    break;
            }
        }
    }
}
