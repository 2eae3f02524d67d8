/*
 * Shows the camera focus frame by sending draw requests to an overlay drawer service instead of
 * drawing itself. Public calls such as show, hide, keep, reset and showResultAt queue messages or
 * runnables on a main-looper handler. There, one of several animator sets (each targeting this
 * object) is picked and started, or frame state is applied directly. Each change to position,
 * alpha, scale or bitmap ends in sendDrawReq, which sends a snapshot in a FocusDrawData. Touch
 * handling lets the user drag the frame and, on lift, lock focus at the new point and restart the
 * focusing animation.
 */
package com.hihonor.camera2.function.focus.ui;

import control.FocusOperatorController;

import camerahelper.PointRegionUtil;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.TouchEventLimit;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;

/**
 * FocusIndicator display ui during focus.
 */
public class FocusIndicator extends BaseConflictableIndicator {

    private static final String TAG = FocusIndicator.class.getSimpleName();

    /**
     * Divisor used to find the view centre when no point is given.
     */
    private static final int HALF = 2;

    /**
     * Initial focus coordinate meaning no position yet; getFocusRectangular treats any negative
     * coordinate as the view centre.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Message codes handled by MainHandler, so all frame state changes run in order on the main
     * looper.
     */
    private static final int MSG_START_ANIMATION = 1;

    private static final int MSG_CANCEL_ANIMATION = 2;

    private static final int MSG_SET_FOCUS_POSITION = 3;

    private static final int MSG_HIDE_IMMEDIATELY = 4;

    private static final int MSG_HIDE_ON = 5;

    /**
     * How long the touch-focused animation stays paused when system animations are effectively
     * off, keeping the frame visible that long.
     */
    private static final int DELAY_MILLIS = 1500;

    /**
     * Extra touch margin around the focus frame, in pixels.
     */
    public static final int EXPAND_HOT_AREA = AppUtil.dpToPixel(36);

    /**
     * Tolerance below which setFocusAlpha and setFocusScale treat a new value as unchanged and
     * skip the redraw.
     */
    private static final double MIN_SCALE = 0.0000001d;

    /**
     * Animator duration scale below this counts as animations disabled.
     */
    private static final float MIN = 0.01F;

    /**
     * setAlpha compares against these two values exactly to toggle slide mode.
     */
    private static final float ALPHA_HIDE = 0f;

    private static final float ALPHA_SHOW = 1f;

    /**
     * Square side length, converted from dp to pixels.
     */
    public static final int FOCUS_RECT_LENGTH = AppUtil.dpToPixel(80);

    /**
     * Animation type.
     */
    private enum AnimType {
        /**
         * Ordinals travel in Message.arg1 and are matched back in setFocusAnimations; FocusFailed
         * reuses the touch-focused animator with the unfocused bitmap.
         */
        Focusing,

        TouchFocused,

        AutoFocused,

        FocusFailed
    }

    /**
     * Returned by getPriority; set to 1 (touch) or 7 (auto) when focusing starts, and to 2 on keep
     * or a touch hide.
     */
    private int priority = 6;

    /**
     * Stays an empty rect here and is passed unchanged in every draw data.
     */
    private Rect srcRect = new Rect();

    private float focusScale = 1.0F;

    /**
     * Frame opacity from 0 to 1; scaled to 0..255 for drawing, and exactly 0 disables touch
     * dragging.
     */
    private float focusAlpha = ALPHA_HIDE;

    private boolean isTouchFocus = false;

    /**
     * True while the view alpha is 0, false at 1, and kept as is for values in between.
     */
    private boolean isSlideMode = false;

    /**
     * Both frame bitmaps are built once in the constructor with identical shadow settings.
     */
    private final Bitmap focusedDrawable;

    private final Bitmap unFocusedDrawable;

    /**
     * Side of the square frame in pixels, taken from the focused bitmap's width and used for both
     * width and height.
     */
    private final int focusAreaWidth;

    /**
     * Bitmap currently drawn; null until an animation is selected or keep runs, and sendDrawReq
     * sends nothing while it is null.
     */
    private Bitmap focusDrawable;

    /**
     * Horizontal inset that the frame's left edge is clamped within.
     */
    private int marginLeftRight;

    private final AnimatorSet focusStartAnimations;

    private final AnimatorSet focusingAnimations;

    private final AnimatorSet touchFocusedAnimations;

    private final AnimatorSet autoFocusedAnimations;

    private final AnimatorSet hideOnAnimations;

    /**
     * Animator set last selected by setFocusAnimations; the cancel and hide-immediately messages
     * act on this one.
     */
    private AnimatorSet focusAnimations;

    private UiController uiController;

    /**
     * All queued work runs on the main looper, so messages sent in sequence run in that order.
     */
    private MainHandler handler = new MainHandler(Looper.getMainLooper());

    private int focusX = DEFAULT_VALUE;

    private int focusY = DEFAULT_VALUE;

    private boolean isShowing = false;

    /**
     * Blocks show and startAnimation while set; keep and the non-touch path of showResultAt do not
     * check it.
     */
    private boolean isAlwaysHide = false;

    /**
     * Last focus result; chooses the animation in hide() and the bitmap in applyKeepState.
     */
    private boolean isSuccess;

    /**
     * Set when a touch goes down inside the hot area; move and up events are handled only while it
     * is set.
     */
    private boolean isTouchOnFocus;

    /**
     * Frame bounds from the last setFocusPos; null before the first one, and onTouch ignores
     * events while null.
     */
    private Rect focusDrawRect;

    private TouchEventLimit touchEventLimit;

    private final Paint paint;

    private OverlayDrawerService overlayDrawerService;

    /**
     * Indicated for focus ui.
     *
     * @param context context indicator work on
     * @param pluginContext plugin context indicator work on
     * @param controller controller
     * @param uiController uiController
     * @param bus bus
     */
    public FocusIndicator(@NonNull Context context, @NonNull PluginContext pluginContext,
        @Nullable OperatorController controller, @Nullable UiController uiController, @Nullable Bus bus) {
        // The first two sets are loaded through UiUtil, the last three through the static helper
        // below with the plugin context.
        super(context, controller);
        this.uiController = uiController;
        paint = new Paint();
        focusedDrawable = ShadowUtil
            .createShadowedBitmap(pluginContext.getDrawable(R.drawable.ic_focus_frame), 2, 0x99000000);
        unFocusedDrawable = ShadowUtil
            .createShadowedBitmap(pluginContext.getDrawable(R.drawable.ic_focus_frame_unfocused), 2, 0x99000000);
        focusAreaWidth = focusedDrawable.getWidth();
        focusStartAnimations = UiUtil
            .getAnimatorSetWithInterpolate(R.animator.focus_indicator_focus_start_animator,
                R.anim.cubic_bezier_interpolator_type_20_90);
        focusingAnimations = UiUtil
            .getAnimatorSetWithInterpolate(R.animator.focus_indicator_focusing_animator,
                R.anim.cubic_bezier_interpolator_type_33_33);
        touchFocusedAnimations = getAnimatorSetWithInterpolate(pluginContext,
            R.animator.focus_indicator_touch_focused_animator, R.anim.focus_interpolator_type_b);
        autoFocusedAnimations = getAnimatorSetWithInterpolate(pluginContext,
            R.animator.focus_indicator_auto_focused_animator, R.anim.focus_interpolator_type_b);
        hideOnAnimations = getAnimatorSetWithInterpolate(pluginContext,
            R.animator.focus_indicator_hide_on_animator, R.anim.focus_interpolator_type_b);
        // Only this set gets its target here; it has no listener, so its end does not call
        // disappear.
        hideOnAnimations.setTarget(this);
        // Attaches targets and listeners; a set that failed to load leaves the sets after it in
        // that step unwired.
        initAnimation();
    }

    private void initAnimation() {
        initFocusingAnimation();
        initFocusedAnimation();
    }

    private void initFocusedAnimation() {
        // Returning here also leaves autoFocusedAnimations without a target or listener.
        if (null == touchFocusedAnimations) {
            Logger.d(TAG, "touchFocusedAnimations = null!");
            return;
        }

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
                // With a duration scale near zero the set would end at once, so the frame is made
                // fully visible through keep and the set is paused for 1500 ms before resuming.
                if (Util.getAnimatorDurationScale() < MIN) {
                    keep();
                    handler.postDelayed(resumeRunnable, DELAY_MILLIS);
                    touchFocusedAnimations.pause();
                }
                Logger.d(TAG, Logger.Domain.GUI, "touchFocusedAnimations onAnimationStart");
                show(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops a pending resume so it cannot fire after the set has ended.
                handler.removeCallbacks(resumeRunnable);
                disappear();
                Logger.d(TAG, "touchFocusedAnimations onAnimationEnd");
            }
        });

        if (null == autoFocusedAnimations) {
            Logger.d(TAG, "autoFocusedAnimations is null");
            return;
        }
        autoFocusedAnimations.setTarget(this);
        autoFocusedAnimations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "autoFocusedAnimations onAnimationEnd");
                disappear();
            }
        });
    }

    private void initFocusingAnimation() {
        if (null == focusStartAnimations) {
            return;
        }
        if (null == focusingAnimations) {
            Logger.d(TAG, "focusingAnimations = null!");
            return;
        }
        focusStartAnimations.setTarget(this);
        focusStartAnimations.addListener(new AnimatorListenerAdapter() {
            // Reset on each start and set by cancel; Android calls onAnimationEnd after
            // onAnimationCancel, so this flag stops the chain into focusingAnimations after a
            // cancel.
            private boolean isCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isCanceled = false;
                Logger.d(TAG, "focusStartAnimations onAnimationStart");
                // Touch focus gets priority 1, automatic focus 7.
                if (isTouchFocus) {
                    priority = 1;
                } else {
                    priority = 7;
                }
                Logger.d(TAG, "focusindicator set priority: " + priority);
                show(true);
                // In show, the position message is queued before the start message, so
                // focusDrawRect is already computed for the touch point here.
                if (isTouchFocus) {
                    ((FocusOperatorController) controller).onTouchFocusStart(focusDrawRect);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "focusStartAnimations onAnimationEnd");
                // The start animation chains into the focusing loop unless it was cancelled;
                // nothing else starts focusingAnimations.
                if (!isCanceled) {
                    focusingAnimations.start();
                }
            }
        });
        // The focusing loop's listener only logs; its end changes no state.
        focusingAnimations.setTarget(this);
        focusingAnimations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.d(TAG, "focusingAnimations onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "focusingAnimations onAnimationEnd");
            }
        });
    }

    /**
     * Hides the frame and clears isShowing; the one-argument hide called here comes from the base
     * class, not from the overloads in this file.
     */
    private void disappear() {
        setFocusAlpha(ALPHA_HIDE);
        isShowing = false;
        hide(false);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Exact comparisons: for example, an alpha of 0.5 leaves slide mode as it was.
        if (alpha == ALPHA_SHOW) {
            isSlideMode = false;
        } else if (alpha == ALPHA_HIDE) {
            isSlideMode = true;
        }
        // Redraws so the drawer gets the new slide mode.
        sendDrawReq();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding sends an empty request that carries no focus data; showing sends the current
        // frame again.
        if (!visible) {
            sendClearReq();
        } else {
            sendDrawReq();
        }
    }

    @Override
    public void hide(boolean focusSuccess, boolean bHideAssist) {
        Logger.d(TAG,
            "hide " + focusSuccess + ", isTouchFocus is " + isTouchFocus + ", needShowAssist is " + bHideAssist);
        // Kept so a later hide() or keep replays the same result.
        isSuccess = focusSuccess;
        startAnimation(focusSuccess ? AnimType.TouchFocused : AnimType.FocusFailed);
        // Assist handling applies only to touch focus: true with a frame shows the assist at its
        // centre, false with a FocusOperatorController skips it, and any other case only logs.
        if (isTouchFocus) {
            priority = 2;
            if (bHideAssist && focusDrawRect != null) {
                controller.showAssist(new Point(focusDrawRect.centerX(), focusDrawRect.centerY()));
            } else if (!bHideAssist && controller instanceof FocusOperatorController) {
                ((FocusOperatorController) controller).skipAssist();
            } else {
                Logger.d(TAG, "Ignore this case.");
            }
        }
    }

    private void cancelAnimation() {
        // Drops a queued start first; the cancel itself is queued so it runs after messages
        // already sent and acts on whichever set is current then.
        handler.removeMessages(MSG_START_ANIMATION);
        handler.sendEmptyMessage(MSG_CANCEL_ANIMATION);
    }

    /**
     * get AnimatorSet With Interpolate.
     *
     * @param context context
     * @param animatorResId animator Res Id
     * @param interpolatorResId interpolator Res Id
     * @return AnimatorSet
     */
    public static AnimatorSet getAnimatorSetWithInterpolate(Context context, int animatorResId,
        int interpolatorResId) {
        // Returns null if the resource is not an AnimatorSet; if the interpolator cannot be found,
        // it stays null and is still applied.
        Animator animator = AnimatorInflater.loadAnimator(context, animatorResId);
        AnimatorSet animatorSet = null;

        if (animator instanceof AnimatorSet) {
            animatorSet = (AnimatorSet) animator;
        }

        Interpolator interpolator = null;
        try {
            interpolator = AnimationUtils.loadInterpolator(context, interpolatorResId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "loadInterpolator Exception" + e.getMessage());
        }
        if (null != animatorSet) {
            animatorSet.setInterpolator(interpolator);
        }
        return animatorSet;
    }

    /**
     * Example with a 1080x1440 view, a 200 px frame and no margin: point (50, 700) gives left -50,
     * clamped to 0, and top 600, so the rect is (0,600,200,800); scale 1.5 would grow it by 50 per
     * side without clamping again.
     */
    private Rect getFocusRectangular(int focusX, int focusY, float scale) {
        // A negative coordinate, such as the initial -1, falls back to the view centre.
        if (focusX < 0) {
            focusX = (int) (getWidth() * 0.5f);
        }

        if (focusY < 0) {
            focusY = (int) (getHeight() * 0.5f);
        }
        int focusAreaRect = focusAreaWidth;
        int left = focusX - (int) (focusAreaWidth * 0.5f);
        left = Util.clamp(left, marginLeftRight, getWidth() - focusAreaRect - marginLeftRight);
        int top = focusY - (int) (focusAreaWidth * 0.5f);
        top = Util.clamp(top, 0, getHeight() - focusAreaRect);
        Rect rectular = new Rect(left, top, left + focusAreaRect, top + focusAreaRect);
        int dwR = (int) ((scale - 1.0f) * focusAreaWidth * 0.5f);
        if (dwR != 0) {
            return new Rect(rectular.left - dwR, rectular.top - dwR, rectular.right + dwR, rectular.bottom + dwR);
        } else {
            return rectular;
        }
    }

    private void hideOnAnimationsClear() {
        // Removes a queued hide-on message and stops the hide-on set if it has started.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_ON);
        }
        if (hideOnAnimations == null) {
            return;
        }
        if (hideOnAnimations.isRunning() || hideOnAnimations.isStarted()) {
            hideOnAnimations.cancel();
        }
    }

    /**
     * Runs on the handler after keep's queued cancel: the frame is shown steady at full alpha and
     * scale 1, with a bitmap chosen by the last result.
     */
    private void applyKeepState() {
        focusDrawable = isSuccess ? focusedDrawable : unFocusedDrawable;
        setFocusAlpha(ALPHA_SHOW);
        isShowing = true;
        setFocusScale(1f);
        show(true);
        sendDrawReq();
    }

    private void sendClearReq() {
        // A request with no focus data clears the frame from the overlay.
        FocusDrawReq req = new FocusDrawReq();
        overlayDrawerService.uploadDrawReq(req);
    }

    private void sendDrawReq() {
        // Nothing is sent while the view is not visible or no bitmap has been chosen yet.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (null == focusDrawable) {
            return;
        }
        FocusDrawReq req = new FocusDrawReq();
        // Sends a fresh snapshot each time, so later field changes do not affect requests already
        // sent.
        req.addFocusData(updateDrawData());
        req.setSlideMode(isSlideMode);
        overlayDrawerService.uploadDrawReq(req);
    }

    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final Logger.Domain domain = Logger.Domain.MISC;
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    // An unknown ordinal leaves the previously selected set in place, and that set
                    // is started again; focusAnimations is null only if the sets failed to load.
                    setFocusAnimations(msg.arg1);
                    if (focusAnimations == null) {
                        return;
                    }
                    focusAnimations.start();
                    break;
                case MSG_CANCEL_ANIMATION:
                    if (null != focusAnimations && focusAnimations.isRunning()) {
                        focusAnimations.cancel();
                    }
                    Logger.d(TAG, domain, "Animation canceled");
                    break;
                case MSG_SET_FOCUS_POSITION:
                    // Setting a position also makes the frame fully opaque.
                    setFocusAlpha(ALPHA_SHOW);
                    setFocusPos(msg.arg1, msg.arg2);
                    Logger.d(TAG, domain, "Setting focus position");
                    break;
                case MSG_HIDE_IMMEDIATELY:
                    // Stops the current and hide-on animations, resets alpha and scale, hides the
                    // view and resets the assist with no delay.
                    if (null != focusAnimations) {
                        focusAnimations.cancel();
                    }
                    hideOnAnimationsClear();
                    setFocusAlpha(ALPHA_HIDE);
                    isShowing = false;
                    setFocusScale(1.0f);
                    hide(true);
                    controller.resetAssist(0L);
                    Logger.d(TAG, Logger.Domain.GUI, "Animation is hide immediately");
                    break;
                case MSG_HIDE_ON:
                    // Cancelling first makes a repeated hide-on restart from the beginning.
                    hideOnAnimations.cancel();
                    hideOnAnimations.start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a message ordinal to both the set to play and the bitmap to show.
     */
    private void setFocusAnimations(int type) {
        final Logger.Domain domain = Logger.Domain.GUI;
        if (AnimType.Focusing.ordinal() == type) {
            focusDrawable = focusedDrawable;
            focusAnimations = focusStartAnimations;
            Logger.d(TAG, domain, "Play focus start animation");
        } else if (AnimType.TouchFocused.ordinal() == type) {
            focusDrawable = focusedDrawable;
            focusAnimations = touchFocusedAnimations;
            Logger.d(TAG, domain, "Play touch focused animation");
        } else if (AnimType.AutoFocused.ordinal() == type) {
            focusDrawable = focusedDrawable;
            focusAnimations = autoFocusedAnimations;
            Logger.d(TAG, domain, "Play auto focus animation");
        } else if (AnimType.FocusFailed.ordinal() == type) {
            focusDrawable = unFocusedDrawable;
            focusAnimations = touchFocusedAnimations;
            Logger.d(TAG, domain, "Play focus failed animation");
        } else {
            Logger.d(TAG, "Unknown type detected in handleMessage");
        }
    }

    private void startAnimation(AnimType type) {
        // The cancel runs even when always-hide is set, so an animation that is playing still
        // stops.
        cancelAnimation();
        if (isAlwaysHide) {
            Logger.d(TAG, "is always hide = " + isAlwaysHide);
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_START_ANIMATION;
        msg.arg1 = type.ordinal();
        handler.sendMessage(msg);
    }

    private FocusDrawData updateDrawData() {
        FocusDrawData focusDrawData = new FocusDrawData();
        focusDrawData.setFocusDrawRect(focusDrawRect);
        // Opacity 0..1 becomes 0..255 as a float; for example, 0.5 becomes 127.5.
        focusDrawData.setFocusAlpha(focusAlpha * 255f);
        focusDrawData.setSrcRect(srcRect);
        focusDrawData.setFocusDrawable(focusDrawable);
        focusDrawData.setFocusX(focusX);
        focusDrawData.setFocusY(focusY);
        focusDrawData.setFocusAreaWidth(focusAreaWidth);
        focusDrawData.setFocusScale(focusScale);
        focusDrawData.setViewHeight(getHeight());
        focusDrawData.setViewWidth(getWidth());
        focusDrawData.setMarginLeftRight(marginLeftRight);
        return focusDrawData;
    }

    /**
     * Whether the current focus was triggered by touch.
     *
     * @return true if the current focus was triggered by touch
     */
    public boolean isTouchFocus() {
        return isTouchFocus;
    }

    /**
     * get focusPoint.
     *
     * @return focusPoint
     */
    public Point getFocusPoint() {
        // Returns (-1, -1) before any position has been set; a new Point is built on each call.
        return new Point(focusX, focusY);
    }

    /**
     * Whether indicator is showing over view.
     *
     * @return Whether indicator is showing over view.
     */
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void hide() {
        // Replays the last stored result as the touch-focused or failed animation.
        startAnimation(isSuccess ? AnimType.TouchFocused : AnimType.FocusFailed);
    }

    @Override
    public void keep() {
        priority = 2;
        cancelAnimation();
        // Posted so it runs after the cancel message queued just before it.
        handler.post(this::applyKeepState);
    }

    @Override
    public void hideOn() {
        // Removing first merges repeated calls into one pending message.
        handler.removeMessages(MSG_HIDE_ON);
        handler.sendEmptyMessage(MSG_HIDE_ON);
    }

    @Override
    public void reset(long delayTime) {
        // Each call moves the pending hide to the new delay; show also removes it, so a new focus
        // cancels a reset still waiting.
        handler.removeMessages(MSG_HIDE_IMMEDIATELY);
        handler.sendEmptyMessageDelayed(MSG_HIDE_IMMEDIATELY, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void showResultAt(Point point, boolean isTouchFocused) {
        cancelAnimation();
        setFocusPosOnUiThread(point);
        // Touch results play the touch-focused animation; other results show the focused frame
        // steady without animation and leave isSuccess unchanged.
        if (isTouchFocused) {
            startAnimation(AnimType.TouchFocused);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    focusDrawable = focusedDrawable;
                    setFocusAlpha(ALPHA_SHOW);
                    isShowing = true;
                    setFocusScale(1.0f);
                    show(true);
                    sendDrawReq();
                }
            });
        }
    }

    @Override
    public void show(Point point, boolean isTouchFocus, boolean bHideAssist) {
        if (isAlwaysHide) {
            Logger.d(TAG, "isAlwaysHide = true");
            return;
        }

        Logger.d(TAG, "show ".concat(String.valueOf(point)));
        // A null point centres the frame; isShowing is set only when a point was given.
        setFocusPosOnUiThread(point);
        if (null != point) {
            isShowing = true;
        }
        // A new focus pass starts as successful, so a later hide() plays the touch-focused
        // animation unless hide(false, ...) records a failure.
        isSuccess = true;
        this.isTouchFocus = isTouchFocus;
        // Cancels a pending reset so the new frame is not hidden by an earlier request.
        handler.removeMessages(MSG_HIDE_IMMEDIATELY);
        startAnimation(AnimType.Focusing);

        if (isTouchFocus) {
            controller.applyAssistFunction(point);
        }
        if (bHideAssist) {
            controller.hideAssist(isTouchFocus);
        }
    }

    @Override
    public void setAssistPersist(boolean persist) {
        /* not used by the focus indicator. */
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch is ignored while the frame is fully transparent, touch is disabled, no frame has
        // been placed, or the event is null.
        if (focusAlpha == ALPHA_HIDE || !isTouchable || focusDrawRect == null || event == null) {
            return false;
        }

        // Grows the frame by EXPAND_HOT_AREA pixels on each side; for example, with a 36 px
        // margin, (100,100,300,300) becomes (64,64,336,336).
        Rect touchHotArea = new Rect(focusDrawRect.left - EXPAND_HOT_AREA, focusDrawRect.top - EXPAND_HOT_AREA,
            focusDrawRect.right + EXPAND_HOT_AREA, focusDrawRect.bottom + EXPAND_HOT_AREA);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchOnFocus) {
                    // The finger position is limited by the UI controller's and the touch limit's
                    // reachable areas; the frame follows it, but focus is locked only on lift.
                    Point facePoint = new Point((int) event.getX(), (int) event.getY());
                    Point reachableRect = uiController.getReachablePos(event);
                    Point affectedRect = touchEventLimit.getReachablePos(event);
                    Point point = PointRegionUtil.getReachablePoint(facePoint, reachableRect, affectedRect);
                    setFocusPos(point.x, point.y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchOnFocus) {
                    isTouchOnFocus = false;
                    Point facePoint = new Point((int) event.getX(), (int) event.getY());
                    Point reachableRect = uiController.getReachablePos(event);
                    Point affectedRect = touchEventLimit.getReachablePos(event);
                    Point point = PointRegionUtil.getReachablePoint(facePoint, reachableRect, affectedRect);
                    // Locks focus on a region built from the final point, then starts a touch
                    // focus pass there with the assist hidden.
                    operation.lock(ManualOperation.FocusRegion.SpecificRegion,
                        PointRegionUtil.toRectRegion(point, 1f), null, null);
                    show(point, true, true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture so later move and up events reach this
                // listener.
                if (touchHotArea.contains((int) event.getX(), (int) event.getY())) {
                    isTouchOnFocus = true;
                    return true;
                } else {
                    isTouchOnFocus = false;
                }
                break;
            default:
                break;
        }
        // Unclaimed events return false so other listeners can handle them.
        return false;
    }

    /**
     * setFocusPosOnUiThread.
     *
     * @param point point
     */
    public void setFocusPosOnUiThread(Point point) {
        // A null point centres the frame; for example, in a 1080x1440 view it goes to (540, 720).
        if (point == null) {
            point = new Point(getWidth() / HALF, getHeight() / HALF);
        }
        Message msg = Message.obtain();
        msg.what = MSG_SET_FOCUS_POSITION;
        msg.arg1 = point.x;
        msg.arg2 = point.y;
        // Queued so setFocusPos runs on the main looper in order with animation messages.
        handler.sendMessage(msg);
    }

    /**
     * Set Focus XY.
     *
     * @param x x position
     * @param y y position
     */

    public void setFocusPos(int x, int y) {
        // Negative coordinates clamp to 0, so the -1 default never comes back once a position is
        // set.
        if (x < 0) {
            x = 0;
        }
        this.focusX = x;
        if (y < 0) {
            y = 0;
        }
        this.focusY = y;
        // The rect is always computed at scale 1; the current scale travels separately in the draw
        // data.
        focusDrawRect = getFocusRectangular(focusX, focusY, 1.0f);
        sendDrawReq();
    }

    /**
     * Set focus alpha.
     *
     * @param focusAlpha focus Alpha
     */
    public void setFocusAlpha(float focusAlpha) {
        // Skips the redraw when the value is unchanged within MIN_SCALE.
        if (Math.abs(this.focusAlpha - focusAlpha) < MIN_SCALE) {
            return;
        }
        this.focusAlpha = focusAlpha;
        sendDrawReq();
    }

    /**
     * set always hide, not show focus when take photos.
     *
     * @param isAlwaysHide is always hide
     */
    public void setAlwaysHide(boolean isAlwaysHide) {
        // Affects only later show and animation requests; a frame that is showing stays up.
        this.isAlwaysHide = isAlwaysHide;
    }

    /**
     * Set  animation scale.
     *
     * @param focusScale focus animation scale
     */
    public void setFocusScale(float focusScale) {
        if (Math.abs(this.focusScale - focusScale) < MIN_SCALE) {
            return;
        }
        // Redraws right away, since the scale is read only when draw data is built.
        this.focusScale = focusScale;
        sendDrawReq();
    }

    /**
     * Must be set before any draw or clear request is sent, since both upload through it.
     */
    public void setFocusDrawService(OverlayDrawerService service) {
        this.overlayDrawerService = service;
    }

    public void setMarginLeftRight(int marginLeftRight) {
        // Takes effect on the next setFocusPos, where the frame rect is recomputed.
        this.marginLeftRight = marginLeftRight;
    }

    @Override
    public void setTouchEventLimit(TouchEventLimit touchEventLimit) {
        // Used in onTouch to limit where a dragged frame can go.
        this.touchEventLimit = touchEventLimit;
    }
}
