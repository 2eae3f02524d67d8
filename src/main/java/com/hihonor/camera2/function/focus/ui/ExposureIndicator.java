/*
 * Shows an exposure-compensation ball and line beside a focus rectangle and lets the user drag the
 * ball along the line to change compensation, drawing nothing itself but uploading ExposureDrawReq
 * objects to the overlay drawer service. Touch input flows from onTouch through handleActionMove
 * and moveBallBy into calcExposureValue, which keeps compensationValue inside the range read from
 * the operation and locks it once focus has ended. Show, hide, fade and hide-on changes are queued
 * as messages on a main-looper Handler, so they run in the order they were sent. Ball position,
 * line bounds and drag direction all depend on the orientation field, which the bus subscription
 * updates. Line bounds are only filled in by a draw request, so a drag can move the ball only
 * after at least one draw.
 */
package com.hihonor.camera2.function.focus.ui;

import camerahelper.PointRegionUtil;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.TouchEventLimit;
import com.hihonor.camera2.function.focus.ui.element.AutoTrackExposureUiElement;
import com.hihonor.camera2.function.focus.ui.element.DefaultExposureUiElement;
import com.hihonor.camera2.function.focus.ui.element.ExposureUiElementInterface;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * ExposureIndicator
 *
 */
public class ExposureIndicator extends BaseConflictableIndicator {
    private static final String TAG = "ExposureIndicator";

    /**
     * Minimum finger travel along the ball's axis before a drag counts as a slide; 7 dp converted
     * to pixels.
     */
    private static final float BALL_TOUCH_SLOP = AppUtil.dpToPixel(7);

    private static final List<String> DRAW_EXPOSURE_LINE_MODES =
        Arrays.asList(new String[]{"com.hihonor.camera2.mode.videotrack.VideoTrackMode"});

    /**
     * When the system animator duration scale is below this, the fade listeners pause their
     * animation for DELAY_1500 ms so the indicator stays visible instead of ending at once.
     */
    private static final float MIN_SCALE = 0.01F;

    private static final int DELAY_1500 = 1500;

    private static final int HALF = 2;

    /**
     * Used to centre the ball on the focus rect in getExposureBallRectWithOffset and to halve the
     * text stroke width.
     */
    private static final float HALF_FLOAT = 2f;

    private static final float ALPHA_SHOW = 1f;

    private static final float ALPHA_HIDE = 0f;

    /**
     * Message codes handled by handler; MSG_SHOW_FIRST sets priority 1, while MSG_SHOW and
     * MSG_FADE_OUT set it back to 2.
     */
    private static final int MSG_FADE_OUT = 0;

    private static final int MSG_CANCLE_FADE_OUT = 1;

    private static final int MSG_SHOW = 2;

    private static final int MSG_HIDE = 3;

    private static final int MSG_LINE_HIDE = 4;

    private static final int MSG_SHOW_FIRST = 5;

    private static final int MSG_HIDE_ON = 6;

    /**
     * Finger travel is divided by this before moving the ball, so 8 px of finger movement move the
     * ball 1 px.
     */
    private static final int EXPOSURE_BALL_SPEED_RATIO = 8;

    /**
     * Stroke width for the line and ball paints and shadow size for the icon bitmaps; the text
     * paint uses half of it.
     */
    private static final int STROKE_WIDTH = 2;

    private final Context context;

    private final OverlayDrawerService overlayDrawerService;

    private final Bus bus;

    /**
     * Set only when the UserActionService object also implements ActionCallback; otherwise it
     * stays null and callers check for null.
     */
    private UserActionService.ActionCallback userActionCallback = null;

    /**
     * Exposure line length.
     */
    private int lineLength;

    /**
     * Min value of compensation.
     */
    private float compensationValueMin = -2.0F;

    /**
     * Max value of compensation.
     */
    private float compensationValueMax = 2.0F;

    /**
     * Compensation value of exposure indicator.
     */
    private float compensationValue = 0.0F;

    /**
     * Line paint.
     */
    private Paint linePaint;

    /**
     * Ball paint.
     */
    private Paint ballPaint;

    /**
     * Text paint.
     */
    private Paint textPaint;

    /**
     * Is need persist.
     */
    private boolean isNeedPersist = false;

    /**
     * Orientation of screen.
     */
    private int orientation;

    /**
     * Distance of spot and ball.
     */
    private int ballDistance;

    /**
     * Whether the ball is being slid.
     */
    private boolean isInSliding;

    /**
     * Light ball rect.
     */
    private Rect ballRect = new Rect();

    /**
     * Whether a drawn light ball needs to be cleared.
     */
    private boolean isClear = false;

    /**
     * Focus position.
     */
    private Rect aroundRect;

    /**
     * Shadowed icon bitmaps built in initViews; setThemeColor replaces each with a tinted copy.
     */
    private Bitmap drawableExposureBall;

    private Bitmap drawableExposureDot;

    private Bitmap drawablePositive;

    private Bitmap drawableNegative;

    /**
     * Fades out the whole indicator; its listener calls hide(false) when it ends. Loaded from
     * resources and null if loading fails.
     */
    private AnimatorSet fadeOutAnimations;

    /**
     * Fades only the line; when it ends the line alpha is 0 while the ball stays.
     */
    private AnimatorSet lineFadeOutAnimations;

    /**
     * Started by MSG_HIDE_ON; cancelled on touch down and while dragging.
     */
    private AnimatorSet ballHideOnAnimations;

    /**
     * Extra listener appended to lineFadeOutAnimations by setExposureLineHideOnAnimatorListener.
     */
    private Animator.AnimatorListener lineHideOnAnimatorListener;

    /**
     * Width of ball.
     */
    private int ballWidth;

    /**
     * Ball alpha as 0 to 255. At 0 the ball counts as hidden: touches are ignored, updatePosition
     * is skipped and sendDrawReq sends no ball.
     */
    private int ballAlpha;

    /**
     * Line alpha as 0 to 255, set with the ball alpha by setExposureAlpha and on its own by
     * setLineAlpha.
     */
    private int lineAlpha;

    /**
     * Touch-down point. A value of 0 means none is recorded, which MSG_HIDE sets and
     * handleActionMove checks.
     */
    private float downX;

    private float downY;

    /**
     * Finger position up to which movement has already been turned into ball movement; any
     * remainder under the speed ratio carries over.
     */
    private float lastX;

    private float lastY;

    /**
     * Makes enterSlideMode and exitSlideMode call the UI service once per transition, so the calls
     * stay paired.
     */
    private boolean hasEnterSlideMode = false;

    /**
     * Value returned by getPriority: 1 after MSG_SHOW_FIRST, 2 after MSG_SHOW or MSG_FADE_OUT.
     */
    private int mPriority = 2;

    /**
     * Side of the square focus area made by getFocusRectangular: the focus-frame drawable width
     * plus 4.
     */
    private int exposureAreaWidth;

    /**
     * When true the ball is centred on the focus rect, show(Point, ...) runs right after
     * showFirst, and a recording with no slide keeps the hide-on animation going.
     */
    private boolean isSupportAelOnly = false;

    private String curModeName = "";

    /**
     * Derived from View alpha in setAlpha: true at exactly 0, false at exactly 1, unchanged for
     * values in between.
     */
    private boolean isSlideMode = false;

    /**
     * True once a slide has called keep() and controller.keepMaster(). Cleared on touch up when
     * not persisting, by setAssistPersist(false) and by show(Rect).
     */
    private boolean isIndicatorKeeped;

    private int lineColor;

    /**
     * Value and time of the last vibration, used by doExposureVibrate to throttle vibrations.
     */
    private float preExposureValue;

    private long preExposureTime;

    private boolean isOnRecording;

    /**
     * Picked from the focus type; supplies the dot drawable and the line length.
     */
    private ExposureUiElementInterface exposureUiElement;

    /**
     * Line end points in view pixels, set by updateLinePos during a draw; 0 means not yet computed
     * and makes moveBallBy refuse to move.
     */
    private int lineMaxX;

    private int lineMaxY;

    private int lineMinX;

    private int lineMinY;

    /**
     * Makes the adjust-exposure user action fire only on the first slide since the last
     * hide(boolean, boolean) or setAssistPersist(false).
     */
    private boolean isBallHasBeenTouched;

    /**
     * Compensation is sent to the operation during a drag only once this is true; showFirst clears
     * it and both show methods set it.
     */
    private boolean isFocusEnd;

    /**
     * Fetched in the constructor and fetched again in setMotionLayout if null.
     */
    private FunctionAreaMotionLayout functionAreaMotionLayout;

    private boolean hasBeenSlided;

    /**
     * Runs on the main looper, so messages sent from any thread change animations and alpha on the
     * UI thread, one at a time and in send order.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_FADE_OUT:
                    // Both sets are cancelled before the restart so the fade always begins from
                    // its first frame.
                    mPriority = 2;
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    fadeOutAnimations.start();
                    Logger.i(TAG, Logger.Domain.GUI, "Play fade out animations");
                    break;
                case MSG_CANCLE_FADE_OUT:
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    Logger.i(TAG, Logger.Domain.GUI, "Cancel fade out animations");
                    break;
                case MSG_SHOW:
                    mPriority = 2;
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    // Makes the indicator visible at full alpha and cancels any running fade,
                    // which is how keep() holds the indicator on screen.
                    show(true);
                    setExposureAlpha(ALPHA_SHOW);
                    ExposureIndicator.this.sendDrawReq();
                    Logger.i(TAG, Logger.Domain.GUI, "Show");
                    break;
                case MSG_HIDE:
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    // Removes any queued hide-on first so it cannot restart the ball animation
                    // after this immediate hide.
                    ballHideOnAnimationsClear();
                    setExposureAlpha(ALPHA_HIDE);
                    ExposureIndicator.this.hide(false);
                    // Clearing the down point makes the next ACTION_MOVE record a fresh start
                    // instead of measuring from a stale one.
                    downX = 0;
                    downY = 0;
                    Logger.i(TAG, Logger.Domain.GUI, "Hide");
                    break;
                case MSG_LINE_HIDE:
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    // Only the line fades; the ball remains at its current alpha.
                    lineFadeOutAnimations.start();
                    Logger.i(TAG, Logger.Domain.GUI, "Play hide line animations");
                    break;
                case MSG_SHOW_FIRST:
                    mPriority = 1;
                    fadeOutAnimations.cancel();
                    lineFadeOutAnimations.cancel();
                    show(true);
                    // Same as MSG_SHOW but with priority 1 and no extra draw request;
                    // setExposureAlpha still sends one.
                    setExposureAlpha(ALPHA_SHOW);
                    Logger.i(TAG, Logger.Domain.GUI, "Show first");
                    break;
                case MSG_HIDE_ON:
                    ballHideOnAnimations.cancel();
                    // Cancel before start so a repeated hide-on restarts from the beginning.
                    ballHideOnAnimations.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ExposureIndicator
     *
     * @param context context
     * @param controller controller
     * @param platformService platformService
     * @param bus bus
     * @param focusType focusType
     */
    public ExposureIndicator(@NonNull Context context, @NonNull OperatorController controller,
        @NonNull PlatformService platformService, @NonNull Bus bus, FocusService.FocusType focusType) {
        super(context, controller);
        this.context = context;
        this.bus = bus;
        overlayDrawerService = platformService.getService(OverlayDrawerService.class);
        // The service is used as a callback only if it implements ActionCallback; otherwise user
        // actions are not reported.
        Object object = platformService.getService(UserActionService.class);
        if (object instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) object;
        }
        // Assumes the UI service's panel controller is a FunctionAreaPanelController; a different
        // type throws ClassCastException here.
        functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) ActivityUtil
            .getUiService(context).getPanelController()).getMotionLayout();
        // Gap in pixels between the focus rect and the ball, used when placing the ball.
        ballDistance = context.getResources().getDimensionPixelSize(R.dimen.light_ball_distance);
        // Creates the paints, bitmaps and animations that handler and setExposureAlpha rely on.
        // Its setExposureAlpha(ALPHA_HIDE) sends nothing, because ballAlpha is 0 and isClear is
        // still false.
        initViews(focusType);
    }

    /**
     * Static forwarders to the private rect setters; show(Rect) posts relayShowRect so the rect is
     * applied on the main thread.
     */
    public static void relayShowRect(ExposureIndicator view, Rect rect) {
        view.showAroundRect(rect);
    }

    public static void relayUpdatePositionRect(ExposureIndicator view, Rect rect) {
        view.updateAroundRectAndDraw(rect);
    }

    /**
     * Loads an animator resource and gives it the interpolator. Returns null if the resource is
     * missing or its root is not an AnimatorSet, so callers check for null. A missing interpolator
     * is logged and null is passed to setInterpolator.
     */
    public static AnimatorSet getAnimatorSetWithInterpolate(Context context, int animatorRes,
        int interpolatorRes) {
        Animator animator = null;
        try {
            animator = AnimatorInflater.loadAnimator(context, animatorRes);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "Resources NotFoundException" + e.getMessage());
        }
        AnimatorSet animatorSet = animator instanceof AnimatorSet ? (AnimatorSet) animator : null;
        Interpolator interpolator = null;
        try {
            interpolator = AnimationUtils.loadInterpolator(context, interpolatorRes);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "loadInterpolato Exception:" + e.getMessage());
        }
        if (animatorSet != null) {
            animatorSet.setInterpolator(interpolator);
        }
        return animatorSet;
    }

    /**
     * Removes a queued MSG_HIDE_ON before cancelling, so a message still in the queue cannot
     * restart the animation afterwards.
     */
    private void ballHideOnAnimationsClear() {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_ON);
        }
        if (ballHideOnAnimations == null) {
            return;
        }
        if (ballHideOnAnimations.isRunning() || ballHideOnAnimations.isStarted()) {
            ballHideOnAnimations.cancel();
        }
    }

    /**
     * Rebuilds the ball rect from the focus rect, then shifts it along the line by compensation as
     * a fraction of the range. For example, with range -2 to 2, value 1 and lineLength 400, the
     * shift is 1/4*400 = 100 px: up in portrait at orientation 0, down at 180. In landscape the
     * shift is to the right, or to the left at 90.
     */
    private void calcExposureRect() {
        if (aroundRect == null) {
            return;
        }
        ballRect = isSupportAelOnly
            ? getExposureBallRectWithOffset(aroundRect, getWidth(), getHeight())
            : getExposureBallRect(aroundRect, getWidth(), getHeight());
        if (ballRect == null) {
            return;
        }

        // Offset by the compensation.
        float pixelOrigin2Balance =
            compensationValue / (compensationValueMax - compensationValueMin) * lineLength;

        if (isScreenPortrait()) {
            if (orientation == 180) {
                pixelOrigin2Balance = -pixelOrigin2Balance;
            }
            ballRect.offset(0, (int) -pixelOrigin2Balance);
        } else {
            if (orientation == 90) {
                pixelOrigin2Balance = -pixelOrigin2Balance;
            }
            ballRect.offset((int) pixelOrigin2Balance, 0);
        }
    }

    /**
     * Turns a requested ball move into a compensation change, using the unclamped distance. For
     * example, with range 4, lineLength 400 and distY 10 in portrait at orientation 0, the change
     * is 4*10/400 = 0.1 and compensation drops by 0.1. The directions match calcExposureRect.
     */
    private void calcExposureValue(int distX, int distY) {
        if (aroundRect == null || ballRect == null) {
            return;
        }
        float preCompensationValue = compensationValue;
        float exposure2MoveDistanceRatio;

        if (isScreenPortrait()) {
            exposure2MoveDistanceRatio = (compensationValueMax - compensationValueMin) * distY / lineLength;
            if (orientation == 180) {
                exposure2MoveDistanceRatio = -exposure2MoveDistanceRatio;
            }
        } else {
            exposure2MoveDistanceRatio = (compensationValueMax - compensationValueMin) * distX / lineLength;
            if (orientation == 270) {
                exposure2MoveDistanceRatio = -exposure2MoveDistanceRatio;
            }
        }

        // Limits the step so the value lands exactly on the minimum or maximum instead of passing
        // it.
        if (exposure2MoveDistanceRatio >= 0) {
            if (compensationValue - exposure2MoveDistanceRatio < compensationValueMin) {
                exposure2MoveDistanceRatio = compensationValue - compensationValueMin;
            }
        } else {
            if (compensationValue - exposure2MoveDistanceRatio > compensationValueMax) {
                exposure2MoveDistanceRatio = -(compensationValueMax - compensationValue);
            }
        }
        compensationValue -= exposure2MoveDistanceRatio;
        Logger.e(TAG, "calcExposureValue. compensationValue = " + compensationValue);
        // At a limit nothing changes, so nothing is locked and no vibration fires.
        if (preCompensationValue == compensationValue) {
            return;
        }
        // Before focus ends the value is only stored; show(Point, ...) applies it later.
        if (isFocusEnd) {
            setCompensation(compensationValue);
        }
        doExposureVibrate(compensationValue);
    }

    /**
     * Vibrates when the rounded difference from the last vibrated value is about 0.1. Otherwise it
     * stays silent if that difference is about 0 or if the last vibration was at most 32 ms ago.
     * Value and time are recorded only when it vibrates.
     */
    private void doExposureVibrate(float value) {
        float diff = Math.abs(
            VibrateUtil.getDecimalZoomValue(value) - VibrateUtil.getDecimalZoomValue(preExposureValue));
        diff = VibrateUtil.getDecimalZoomValue(Math.abs(diff));
        if (!(Math.abs(diff - 0.1f) < 0.001)) {
            if (Math.abs(diff - 0f) < 0.001 || Math.abs(System.currentTimeMillis() - preExposureTime) <= 32) {
                return;
            }
        }
        VibrateUtil.doExposure();
        preExposureValue = value;
        preExposureTime = System.currentTimeMillis();
    }

    /**
     * AUTO_TRACK gets the auto-track element; any other type, including null, gets the default
     * element.
     */
    private ExposureUiElementInterface getExposureUiElement(FocusService.FocusType focusType) {
        if (focusType == FocusService.FocusType.AUTO_TRACK) {
            return new AutoTrackExposureUiElement(context);
        } else {
            return new DefaultExposureUiElement(context);
        }
    }

    /**
     * Builds a square focus area centred on the point, with a negative coordinate meaning the view
     * centre. The square is clamped inside the view. For example, with view width 1080, area 200
     * and posX 1050, left = clamp(950, 0, 880) = 880, giving 880..1080. A scale of 1 adds no
     * border.
     */
    private Rect getFocusRectangular(int  posX, int  posY, float scale) {
        int x1 = posX;
        int y1 = posY;
        if (0 > posX) {
            x1 = (int) (0.5f * getWidth());
        }
        if (0 > posY) {
            y1 = (int) (0.5f * getHeight());
        }

        int x = Util.clamp(x1 - (int) (0.5f * exposureAreaWidth), 0, getWidth() - exposureAreaWidth - 0);
        int y = Util.clamp(y1 - (int) (0.5f * exposureAreaWidth), 0, getHeight() - exposureAreaWidth);
        Rect candidate = new Rect(x, y, x + exposureAreaWidth, y + exposureAreaWidth);

        int border = (int) ((scale - 1.0f) * exposureAreaWidth * 0.5f);
        if (border != 0) {
            candidate = new Rect(candidate.left - border, candidate.top - border, candidate.right + border,
                candidate.bottom + border);
        }
        return candidate;
    }

    /**
     * Returns the ball top in landscape, with the ball centred on the chosen y, since ballWidth/2
     * is subtracted. Reverse landscape (270) prefers below the focus rect, then above, then a
     * position near the bottom edge. Other orientations prefer above, then below, else just inside
     * the focus rect's top. viewHeight is extra reserved space in the fit test.
     */
    private int getLandscapeTop(Rect aroundRect, int height, int viewHeight, int viewBottom) {
        int top;
        if (orientation == 270) { // Reverse landscape.
            if (viewBottom + ballDistance + ballWidth + viewHeight < height) {
                top = viewBottom + ballDistance - ballWidth / 2;
            } else if (aroundRect.top - ballDistance - ballWidth > 0) {
                top = aroundRect.top - ballDistance - ballWidth / 2;
            } else if (viewBottom >= height - viewHeight) {
                top = height - viewHeight - ballDistance - ballWidth / 2;
            } else {
                top = viewBottom - ballDistance - ballWidth / 2;
            }
        } else { // Positive landscape
            if (aroundRect.top - ballDistance - ballWidth > 0) {
                top = aroundRect.top - ballDistance - ballWidth / 2;
            } else if (viewBottom + ballDistance + ballWidth + viewHeight < height) {
                top = viewBottom + ballDistance - ballWidth / 2;
            } else {
                top = aroundRect.top + ballDistance - ballWidth / 2;
            }
        }
        return top;
    }

    /**
     * Always returns false, so the down event is not consumed. The hide-on animation is cancelled
     * unless this is AEL-only recording, in which case it keeps running.
     */
    private boolean handleActionDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        lastX = downX;
        lastY = downY;
        handler.removeMessages(MSG_HIDE_ON);
        if (!isSupportAelOnly || !isOnRecording) {
            ballHideOnAnimations.cancel();
        }
        return false;
    }

    /**
     * Turns a move into ball movement once a slide starts. A slide needs the dominant axis to
     * match the line (vertical in portrait, horizontal in landscape) and travel beyond
     * BALL_TOUCH_SLOP. Once started it lasts until ACTION_UP or ACTION_CANCEL.
     */
    private boolean handleActionMove(MotionEvent event) {
        // With no recorded down point (for example after MSG_HIDE), this event becomes the start
        // point and nothing moves.
        if (downX == 0 || downY == 0) {
            downX = event.getX();
            downY = event.getY();
            lastX = downX;
            lastY = downY;
            return false;
        }

        if (!isInSliding) {
            float deltaY = Math.abs(event.getY() - downY);
            float deltaX = Math.abs(event.getX() - downX);
            if (isScreenPortrait()) {
                if (deltaY > deltaX && deltaY > BALL_TOUCH_SLOP) {
                    isInSliding = true;
                    hasBeenSlided = true;
                    if (!isBallHasBeenTouched) {
                        // first touch exposure ball
                        if (userActionCallback != null) {
                            userActionCallback.onAction(
                                UserActionService.UserAction.ACTION_ADJUST_EXPOSURE_BALL, null);
                        }
                    }
                    isBallHasBeenTouched = true;
                }
            } else {
                if (deltaY < deltaX && deltaX > BALL_TOUCH_SLOP) {
                    isInSliding = true;
                    hasBeenSlided = true;
                    if (!isBallHasBeenTouched) {
                        if (userActionCallback != null) {
                            userActionCallback.onAction(
                                UserActionService.UserAction.ACTION_ADJUST_EXPOSURE_BALL, null);
                        }
                    }
                    isBallHasBeenTouched = true;
                }
            }
        }

        if (isInSliding) {
            setLineAlpha(ALPHA_SHOW);
            enterSlideMode();

            // keep() and keepMaster() run once per kept session, not on every move.
            if (!isIndicatorKeeped) {
                keep();
                controller.keepMaster();
                isIndicatorKeeped = true;
            }

            // Only whole multiples of the speed ratio move the ball. For example, lastY 100 and
            // event y 121 give y = 2; the remainder 21 % 8 = 5 stays, so lastY becomes 116. If the
            // ball did not move, lastX and lastY stay put and small moves add up.
            int x = (int) ((event.getX() - lastX) / EXPOSURE_BALL_SPEED_RATIO);
            int y = (int) ((event.getY() - lastY) / EXPOSURE_BALL_SPEED_RATIO);
            boolean isMoved = moveBallBy(x, y);
            if (isMoved) {
                lastX = event.getX() - (event.getX() - lastX) % EXPOSURE_BALL_SPEED_RATIO;
                lastY = event.getY() - (event.getY() - lastY) % EXPOSURE_BALL_SPEED_RATIO;
            }
            // Stops any pending ball or line fade while the finger is dragging, so both stay
            // visible.
            handler.removeMessages(MSG_HIDE_ON);
            ballHideOnAnimations.cancel();
            handler.removeMessages(MSG_LINE_HIDE);
            lineFadeOutAnimations.cancel();
            return true;
        }
        return false;
    }

    /**
     * Orientations 0 and 180 are portrait; every other value is treated as landscape.
     */
    private boolean isScreenPortrait() {
        return orientation == 0 || orientation == 180;
    }

    private void showAroundRect(Rect rect) {
        setAroundRect(rect);
    }

    private void updateAroundRectAndDraw(Rect rect) {
        setAroundRect(rect);
        sendDrawReq();
    }

    private void enterSlideMode() {
        if (!hasEnterSlideMode) {
            Logger.d(TAG, "enterSlideMode");
            hasEnterSlideMode = true;
            ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class).enterSlideMode();
        }
    }

    private void exitSlideMode() {
        if (hasEnterSlideMode) {
            Logger.d(TAG, "exitSlideMode");
            hasEnterSlideMode = false;
            ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class).exitSlideMode();
        }
    }

    /**
     * Shows the indicator when the fade starts and hides it when it ends. With animations
     * effectively off, it calls keep(), pauses the fade and resumes it after DELAY_1500 ms. The
     * resume callback is removed at the end so it cannot fire for a finished fade.
     */
    private void fadeOutListener() {
        fadeOutAnimations.addListener(new AnimatorListenerAdapter() {
            private Runnable resumeRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        fadeOutAnimations.resume();
                    }
                };

            @Override
            public void onAnimationStart(Animator animator) {
                if (Util.getAnimatorDurationScale() < MIN_SCALE) {
                    keep();
                    fadeOutAnimations.pause();
                    handler.postDelayed(resumeRunnable, DELAY_1500);
                }
                show(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.removeCallbacks(resumeRunnable);
                hide(false);
            }
        });
    }

    /**
     * Same pause-and-resume handling as fadeOutListener, but only the line alpha is set: full at
     * start, 0 at end.
     */
    private void lineFadeOutListener() {
        lineFadeOutAnimations.addListener(new AnimatorListenerAdapter() {
            private Runnable resumeRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        lineFadeOutAnimations.resume();
                    }
                };

                @Override
                public void onAnimationStart(Animator animator) {
                    if (Util.getAnimatorDurationScale() < MIN_SCALE) {
                        keep();
                        lineFadeOutAnimations.pause();
                        handler.postDelayed(resumeRunnable, DELAY_1500);
                    }
                    Logger.v(TAG, "Handling line onAnimationStart, start to show(true)");
                    setLineAlpha(ALPHA_SHOW);
                    Logger.v(TAG, "Finish line show(true)");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    handler.removeCallbacks(resumeRunnable);
                    setLineAlpha(ALPHA_HIDE);
                }
            });
    }

    /**
     * Moves the ball centre along the line, clamped to the line bounds. For example, with lineMinY
     * 300, centre 310 and distY -20, the move is clamped to -10 and isMoved is true. It redraws
     * and recomputes exposure even when the ball did not move.
     */
    private boolean moveBallBy(int distX, int distY) {
        if (ballRect == null || isScreenPortrait() && (lineMinY == 0 || lineMaxY == 0)
            || !isScreenPortrait() && (lineMinX == 0 || lineMaxX == 0)) {
            return false;
        }
        boolean isMoved = false;

        if (isScreenPortrait()) {
            int distY2 = Util.clamp(distY, lineMinY - ballRect.centerY(), lineMaxY - ballRect.centerY());
            ballRect.offset(0, distY2);
            isMoved = distY2 != 0;
        } else {
            int distX2 = Util.clamp(distX, lineMinX - ballRect.centerX(), lineMaxX - ballRect.centerX());
            ballRect.offset(distX2, 0);
            isMoved = distX2 != 0;
        }
        sendDrawReq();
        calcExposureValue(distX, distY);
        return isMoved;
    }

    /**
     * An ExposureDrawReq with no exposure data is uploaded to clear the overlay, and the function
     * bar state is set to 0.
     */
    private void sendClearReq() {
        ExposureDrawReq exposureDrawReq = new ExposureDrawReq();
        overlayDrawerService.uploadDrawReq(exposureDrawReq);
        setMotionLayout(0);
        isClear = false;
    }

    /**
     * Nothing is sent while the view is INVISIBLE. isClear records that ball data was uploaded, so
     * exactly one clear request follows once ballAlpha drops to 0.
     */
    private void sendDrawReq() {
        if (getVisibility() == View.INVISIBLE) {
            return;
        }

        if (ballAlpha > 0) { // Show the light ball.
            ExposureDrawReq exposureDrawReq = new ExposureDrawReq();
            ExposureDrawData exposureDrawData = new ExposureDrawData();
            // Line bounds are recomputed on every draw, so moveBallBy always clamps against the
            // current focus position.
            updateLinePos(exposureDrawData);
            exposureDrawReq.addExposureData(updateDrawData(exposureDrawData));
            exposureDrawReq.setSlideMode(isSlideMode);
            overlayDrawerService.uploadDrawReq(exposureDrawReq);
            isClear = true;
        } else if (isClear) { // Clear the light ball.
            sendClearReq();
        }
    }

    /**
     * Stores a copy, so later changes to the caller's Rect do not move the indicator, then
     * re-derives the ball rect.
     */
    private void setAroundRect(Rect rect) {
        aroundRect = new Rect(rect);
        calcExposureRect();
    }

    /**
     * SRC_IN keeps each pixel's alpha from the source and takes the colour from the filter, so the
     * icon keeps its shape but is filled with the colour. Returns a new bitmap, or null for null
     * input.
     */
    private Bitmap setBitmapTintColor(int color, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint();
        paint.setColorFilter(porterDuffColorFilter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Does nothing without a focus rect. Otherwise it locks the value on a region and tag made by
     * PointRegionUtil from the focus centre.
     */
    private void setCompensation(float compensation) {
        if (aroundRect == null) {
            return;
        }
        Point point = new Point(aroundRect.centerX(), aroundRect.centerY());
        operation.lock(null, PointRegionUtil.toRectRegion(point, 1.5f), compensation,
            PointRegionUtil.toRegionTag(point));
    }

    /**
     * Fetches the motion layout again if it is still null, and sets its function-bar state only
     * when one is available.
     */
    private void setMotionLayout(int alpha) {
        if (functionAreaMotionLayout == null) {
            functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) ActivityUtil
                .getUiService(context).getPanelController()).getMotionLayout();
        }
        if (functionAreaMotionLayout != null) {
            functionAreaMotionLayout.setFunctionBarState(alpha);
        }
    }

    /**
     * Paint.setColor also takes the colour's alpha, so this replaces the line and ball alpha until
     * setExposureAlpha or setLineAlpha runs again.
     */
    private void setPintColor(int lineColor) {
        linePaint.setColor(lineColor);
        ballPaint.setColor(lineColor);
        textPaint.setColor(lineColor);
    }

    /**
     * Copies the current state into the draw data. The view alpha passed is the ball paint alpha
     * (0 to 255), and the function bar state follows it on every draw.
     */
    private ExposureDrawData updateDrawData(ExposureDrawData exposureDrawData) {
        exposureDrawData.setAroundRect(aroundRect);
        exposureDrawData.setBallRect(ballRect);
        exposureDrawData.setCompensationValue(compensationValue);
        exposureDrawData.setDrawableExposureBall(drawableExposureBall);
        exposureDrawData.setDrawableExposureDot(drawableExposureDot);
        exposureDrawData.setDrawableNegative(drawableNegative);
        exposureDrawData.setDrawablePositive(drawablePositive);
        exposureDrawData.setOrientation(orientation);
        exposureDrawData.setTextPaint(textPaint);
        exposureDrawData.setBallPaint(ballPaint);
        exposureDrawData.setLinePaint(linePaint);
        exposureDrawData.setBallDistance(ballDistance);
        exposureDrawData.setBallWidth(ballWidth);
        exposureDrawData.setSupportAelOnly(isSupportAelOnly);
        exposureDrawData.setHasEnterSlideMode(isBallHasBeenTouched);
        exposureDrawData.setHasBeenSlided(hasBeenSlided);
        exposureDrawData.setExposureUiElement(exposureUiElement);
        exposureDrawData.setCurModeName(curModeName);
        exposureDrawData.setHasEnterSlideMode(hasEnterSlideMode);
        exposureDrawData.setViewWidth(getWidth());
        exposureDrawData.setViewHeight(getHeight());
        exposureDrawData.setViewLeft(getLeft());
        exposureDrawData.setViewTop(getTop());
        exposureDrawData.setViewAlpha(ballPaint.getAlpha());
        setMotionLayout(ballPaint.getAlpha());
        return exposureDrawData;
    }

    /**
     * Centres a line of lineLength on the focus centre along the current axis. For example,
     * centreY 800 with length 400 gives 600..1000. The other axis keeps its old bounds, and
     * nothing changes while either rect is null.
     */
    private void updateLinePos(ExposureDrawData exposureDrawData) {
        if (aroundRect == null || ballRect == null) {
            return;
        }
        if (isScreenPortrait()) {
            float focusPositionY = aroundRect.centerY();
            lineMinY = (int) (focusPositionY - lineLength * 0.5f);
            lineMaxY = (int) (focusPositionY + lineLength * 0.5f);
            exposureDrawData.setLineMinY(lineMinY);
            exposureDrawData.setLineMaxY(lineMaxY);
        } else {
            float focusPositionX = aroundRect.centerX();
            lineMaxX = (int) (focusPositionX + lineLength * 0.5f);
            lineMinX = (int) (focusPositionX - lineLength * 0.5f);
            exposureDrawData.setLineMaxX(lineMaxX);
            exposureDrawData.setLineMinX(lineMinX);
        }
    }

    /**
     * Icon bitmaps get a shadow of STROKE_WIDTH in semi-transparent black; ballWidth is measured
     * from the shadowed bitmap. Each animation set is optional, and its listener and target are
     * set only when it loaded.
     */
    private void initViews(FocusService.FocusType focusType) {
        exposureUiElement = getExposureUiElement(focusType);
        drawableExposureBall = ShadowUtil.createShadowedBitmap(
            context.getDrawable(R.drawable.ic_focus_exposure_normal), STROKE_WIDTH, 0x99000000);
        drawableExposureDot =
            ShadowUtil.createShadowedBitmap(exposureUiElement.getDrawableExposureDot(), STROKE_WIDTH, 0x99000000);
        drawablePositive = ShadowUtil.createShadowedBitmap(
            context.getDrawable(R.drawable.ic_camera_operate_ev_positive), STROKE_WIDTH, 0x99000000);
        drawableNegative = ShadowUtil.createShadowedBitmap(
            context.getDrawable(R.drawable.ic_camera_operate_ev_negative), STROKE_WIDTH, 0x99000000);
        exposureAreaWidth = 4 + context.getDrawable(R.drawable.ic_focus_frame).getIntrinsicWidth();
        ballWidth = drawableExposureBall.getWidth();
        lineLength = exposureUiElement.getExposureLineLength();
        lineColor = Color.WHITE;
        // Create paint.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(STROKE_WIDTH);

        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setColor(lineColor);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setStrokeWidth(STROKE_WIDTH);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(lineColor);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.light_ball_text_size));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(STROKE_WIDTH / HALF_FLOAT);
        textPaint.setShadowLayer(2, 0, 0, 0x99000000);
        textPaint.setTypeface(FontProvider.getTypeface());
        // The indicator starts hidden until a show message raises the alpha.
        setExposureAlpha(ALPHA_HIDE);

        fadeOutAnimations = getAnimatorSetWithInterpolate(context, R.animator.exposure_indicator_fade_out_animator,
            R.anim.exposure_interpolator);
        if (fadeOutAnimations != null) {
            fadeOutListener();
            fadeOutAnimations.setTarget(this);
        }
        lineFadeOutAnimations = getAnimatorSetWithInterpolate(context,
            R.animator.exposure_line_indicator_fade_out_animator, R.anim.exposure_interpolator);
        if (lineFadeOutAnimations != null) {
            lineFadeOutListener();
            lineFadeOutAnimations.setTarget(this);
        }
        ballHideOnAnimations = getAnimatorSetWithInterpolate(context, R.animator.exposure_indicator_hide_on_animator,
            R.anim.exposure_interpolator);
        if (ballHideOnAnimations != null) {
            ballHideOnAnimations.setTarget(this);
        }
    }

    /**
     * calcExposureValueRange.
     */
    public void calcExposureValueRange() {
        // Reads the compensation range from the operation as Float bounds and resets the value to
        // 0, so each showFirst starts with the ball centred.
        compensationValueMin = (Float) operation.getRange().getLower();
        compensationValueMax = (Float) operation.getRange().getUpper();
        compensationValue = 0.0f;
    }

    /**
     * Get exposure ball rect.
     *
     * @return exposure ball rect
     */
    public Rect getExposureBallRect() {
        // Returns the live field, the same instance that moveBallBy offsets in place.
        return ballRect;
    }

    /**
     * Calculates the exposure point rectangle.
     *
     * @param focusRect Focus rectangle.
     * @param parentWidth Measured width of the view.
     * @param parentHeight Measured height of the view.
     * @return exposure ball rect
     */
    public Rect getExposureBallRect(Rect focusRect, int parentWidth, int parentHeight) {
        // In portrait the ball goes right of the focus rect if it fits, else left if it fits, else
        // just inside the right edge. It is centred vertically on the rect and clamped. For
        // example, with width 1080, focus right 900, distance 60 and ball 80: 900+60+80 = 1040 <
        // 1080, so left = 920. Landscape uses getLandscapeTop and centres the ball horizontally.
        if (focusRect == null) {
            return null;
        }
        // Exposure ball offset X value.
        int ballLeftRight = 0;

        // Exposure ball offset Y value.
        int ballTopY = 0;

        int spaceExposureToLeft = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_tv_width);
        int focusRectRight = Math.min(focusRect.right, parentWidth);
        int focusRectBottom = Math.min(focusRect.bottom, parentHeight);

        if (isScreenPortrait()) {
            if (focusRectRight + ballDistance + ballWidth < parentWidth) {
                ballLeftRight = focusRectRight + ballDistance - ballWidth / 2;
            } else if (focusRect.left - ballDistance - ballWidth > 0) {
                ballLeftRight = focusRect.left - ballDistance - ballWidth / 2;
            } else {
                ballLeftRight = focusRectRight - ballDistance - ballWidth / 2;
            }
            ballTopY = focusRect.top + focusRect.height() / 2 - ballWidth / 2;
            ballTopY = Util.clamp(ballTopY, 0, parentHeight - ballWidth);
        } else {
            ballTopY = getLandscapeTop(focusRect, parentHeight, spaceExposureToLeft, focusRectBottom);
            ballLeftRight = focusRect.left + focusRect.width() / 2 - ballWidth / 2;
            ballLeftRight = Util.clamp(ballLeftRight, 0, parentWidth - ballWidth);
        }
        return new Rect(ballLeftRight, ballTopY, ballLeftRight + ballWidth, ballTopY + ballWidth);
    }

    /**
     * getExposureBallRectWithOffset
     *
     * @param focusRect Focus rectangle.
     * @param parentWidth Measured width of the view.
     * @param parentHeight Measured height of the view.
     * @return exposure ball rect
     */
    public Rect getExposureBallRectWithOffset(Rect focusRect, int parentWidth, int parentHeight) {
        // Centres the ball on the focus rect, using its width for both axes, and clamps only the
        // coordinate the ball slides along in the current orientation.
        if (focusRect == null) {
            return null;
        }
        int ballTopY = (int) (focusRect.top + focusRect.width() / HALF_FLOAT - ballWidth / HALF_FLOAT);
        int ballLeftRight = (int) (focusRect.left + focusRect.width() / HALF_FLOAT - ballWidth / HALF_FLOAT);
        if (isScreenPortrait()) {
            ballTopY = Util.clamp(ballTopY, 0, parentHeight - ballWidth);
        } else {
            ballLeftRight = Util.clamp(ballLeftRight, 0, parentWidth - ballWidth);
        }
        return new Rect(ballLeftRight, ballTopY, ballLeftRight + ballWidth, ballTopY + ballWidth);
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void hide() {
        Logger.d(TAG, "hide");
        // Removes a queued fade first so only one fade message is pending.
        handler.removeMessages(MSG_FADE_OUT);
        handler.sendEmptyMessage(MSG_FADE_OUT);
    }

    // hide exposure view
    @Override
    public void hide(boolean isAnimated) {
        // Leaving slide mode here means every hide, including the end of the fade animation, also
        // tells the UI service to exit slide mode.
        super.hide(isAnimated);
        exitSlideMode();
    }

    @Override
    public void hide(boolean isAnimated, boolean isForce) {
        // The flags are only logged. Gesture state is reset at once on the caller's thread, and
        // the immediate hide runs through MSG_HIDE.
        Logger.d(TAG, "hide " + isAnimated + " " + isForce);
        isBallHasBeenTouched = false;
        hasBeenSlided = false;
        isInSliding = false;
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessage(MSG_HIDE);
    }

    /**
     * hideFirst.
     */
    public void hideFirst() {
        Logger.d(TAG, "hideFirst");
        // Unlike hide(), this does not remove an earlier fade message, so two can be queued, and
        // each one restarts the fade.
        handler.sendEmptyMessage(MSG_FADE_OUT);
    }

    @Override
    public void hideOn() {
        handler.removeMessages(MSG_HIDE_ON);
        handler.sendEmptyMessage(MSG_HIDE_ON);
    }

    @Override
    public void keep() {
        // Queues MSG_SHOW, which cancels fades and restores full alpha.
        handler.sendEmptyMessage(MSG_SHOW);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with unregistering in onDetachedFromWindow, so events reach the
        // view only while it is attached.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        bus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * onOrientationChanged.
     *
     * @param event event
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // The ball rect is rebuilt from the focus rect only while the ball is visible, so a
        // dragged ball moves to the spot that matches its current value in the new orientation.
        orientation = event.getOrientationChanged();
        // It is judged whether the state is operating.
        if (ballAlpha != ALPHA_HIDE) {
            calcExposureRect();
        }
        sendDrawReq();
    }

    @Override
    public boolean onTouch(View view, @NonNull MotionEvent event) {
        // ballAlpha is an int, so this means the ball alpha is exactly 0.
        if (ballAlpha == ALPHA_HIDE) { // The light ball are invisible.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (handleActionDown(event)) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (handleActionMove(event)) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Touch up only acts after a slide kept the indicator. Without persistence it
                // releases the controller and fades. With persistence it starts hide-on and the
                // line fade, except for AEL-only recording with no active slide.
                if (isIndicatorKeeped) {
                    if (!isNeedPersist) {
                        controller.hideMaster();
                        isIndicatorKeeped = false;
                        handler.sendEmptyMessage(MSG_FADE_OUT);
                    } else if (!isSupportAelOnly || !isOnRecording || isInSliding) {
                        hideOn();
                        handler.sendEmptyMessage(MSG_LINE_HIDE);
                        controller.hideOnMaster();
                    }
                    exitSlideMode();
                }
                // Cleared on every up or cancel, kept or not, so the next gesture must pass the
                // slop again.
                isInSliding = false;
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public void reset(long latency) {
        // Calls the superclass hide directly, then schedules MSG_HIDE after latency ms, replacing
        // any pending one; that message also exits slide mode.
        super.hide(false);
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, latency);
    }

    /**
     * resetValue.
     */
    public void resetValue() {
        // Only the stored state is reset; the ball rect is not recomputed and no draw is sent.
        Logger.d(TAG, "resetValue");
        compensationValue = 0.0f;
        hasBeenSlided = false;
        isInSliding = false;
    }

    @Override
    public void setAlpha(float alpha) {
        // Every View alpha change resends the draw request, and isSlideMode changes only at
        // exactly 0 or exactly 1.
        super.setAlpha(alpha);
        if (alpha == 1.0f) {
            isSlideMode = false;
        } else if (alpha == 0.0f) {
            isSlideMode = true;
        }
        sendDrawReq();
    }

    @Override
    public void setAssistPersist(boolean isAssistPersist) {
        // Turning persistence off hides the indicator now and clears the kept and touched state,
        // so the next slide keeps and reports again.
        if (!isAssistPersist) {
            controller.resetMaster(0);
            isIndicatorKeeped = false;
            reset(0);
            hasBeenSlided = false;
            isBallHasBeenTouched = false;
        }
        isNeedPersist = isAssistPersist;
    }

    /**
     * setCurrentModeName.
     *
     * @param curModeName currentModeName
     */
    public void setCurrentModeName(String curModeName) {
        this.curModeName = curModeName;
    }

    /**
     * setExposureAlpha.
     *
     * @param alpha alpha
     */
    public void setExposureAlpha(float alpha) {
        // Maps 0..1 to 0..255 with truncation (0.5 gives 127) and sets ball and line together.
        int intAlpha = (int) (alpha * 255);
        ballAlpha = intAlpha;
        lineAlpha = intAlpha;
        ballPaint.setAlpha(ballAlpha);
        linePaint.setAlpha(lineAlpha);
        sendDrawReq();
    }

    /**
     * setExposureLineHideOnAnimatorListener.
     *
     * @param animatorListener animatorListener
     */
    public void setExposureLineHideOnAnimatorListener(Animator.AnimatorListener animatorListener) {
        lineHideOnAnimatorListener = animatorListener;
        // Each call appends another listener; earlier ones are not removed.
        if (lineFadeOutAnimations != null && lineHideOnAnimatorListener != null) {
            lineFadeOutAnimations.addListener(lineHideOnAnimatorListener);
        }
    }

    /**
     * setFocusPos.
     *
     * @param focusX focusX
     * @param focusY focusY
     */
    public void setFocusPos(int focusX, int focusY) {
        // Keeps the current size but moves the centre to the focus point; half the width is used
        // for both axes, so the result is square. For example, a 200-wide rect with focus (500,
        // 700) becomes 400..600 by 600..800. Does nothing before a focus rect exists.
        if (aroundRect == null) {
            return;
        }
        int halfWidth = (aroundRect.right - aroundRect.left) / 2;
        setAroundRect(new Rect(focusX - halfWidth, focusY - halfWidth, focusX + halfWidth, focusY + halfWidth));
        sendDrawReq();
    }

    /**
     * Set line alpha.
     * @param alpha alpha
     */
    public void setLineAlpha(float alpha) {
        // Changes only the line. Because sendDrawReq checks ballAlpha, nothing is drawn while the
        // ball is hidden.
        lineAlpha = (int) (alpha * 255);
        linePaint.setAlpha(lineAlpha);
        sendDrawReq();
    }

    /**
     * setOnRecording.
     *
     * @param onRecording onRecording
     */
    public void setOnRecording(boolean onRecording) {
        isOnRecording = onRecording;
    }

    /**
     * setSupportAelOnly.
     *
     * @param supportAelOnly supportAelOnly
     */
    public void setSupportAelOnly(boolean supportAelOnly) {
        this.isSupportAelOnly = supportAelOnly;
    }

    /**
     * setThemeColor.
     *
     * @param color color
     */
    public void setThemeColor(int color) {
        // Each call tints the current bitmaps into new copies. No draw is sent, so the colour
        // appears on the next draw request.
        drawableExposureBall = setBitmapTintColor(color, drawableExposureBall);
        drawableExposureDot = setBitmapTintColor(color, drawableExposureDot);
        drawablePositive = setBitmapTintColor(color, drawablePositive);
        drawableNegative = setBitmapTintColor(color, drawableNegative);
        setPintColor(color);

    }

    @Override
    public void setTouchEventLimit(TouchEventLimit limit) {
        Logger.w(TAG, "unimplemented method invoked: setTouchEventLimit");
    }

    /**
     * setVisibility.
     *
     * @param isVisible isVisible
     */
    public void setVisibility(boolean isVisible) {
        // Overload separate from View.setVisibility(int). Hiding clears the overlay at once;
        // showing sends a draw that is skipped while the ball alpha is 0.
        super.setVisible(isVisible);
        if (!isVisible) {
            sendClearReq();
        } else {
            sendDrawReq();
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Besides clearing the overlay, hiding queues an immediate MSG_HIDE that resets alpha and
        // the down point.
        super.setVisible(isVisible);
        if (!isVisible) {
            Logger.d(TAG, "setVisible false");
            sendClearReq();
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessage(MSG_HIDE);
        }
    }

    @Override
    public void show(Point point, boolean isFromMoving, boolean isPrepareTake) {
        Logger.d(TAG, "show isNeedPersist=" + isNeedPersist);
        // Marks focus as ended and applies any compensation dragged before then, since
        // calcExposureValue only locks after focus ends.
        isFocusEnd = true;
        if (compensationValue != 0) {
            setCompensation(compensationValue);
        }
        // Persisting keeps the ball shown but starts hide-on and the line fade. Otherwise a kept
        // indicator stays up, and an unkept one fades.
        if (isNeedPersist) {
            keep();
            hideOn();
            handler.sendEmptyMessage(MSG_LINE_HIDE);
        } else {
            if (isIndicatorKeeped) {
                keep();
                controller.keepMaster();
            } else {
                handler.sendEmptyMessage(MSG_FADE_OUT);
            }
        }
    }

    @Override
    public void showResultAt(Point point, boolean isFocusLock) {
        // do nothing
    }

    /**
     * show.
     *
     * @param rect rect
     */
    public void show(Rect rect) {
        Logger.d(TAG, "tracking show");
        isFocusEnd = true;
        isIndicatorKeeped = false;
        // post and sendEmptyMessage both enqueue at the current time on the same queue, so the
        // rect is applied before MSG_SHOW_FIRST and MSG_FADE_OUT run.
        handler.post(() -> relayShowRect(this, rect));
        handler.sendEmptyMessage(MSG_SHOW_FIRST);
        // Locks the current value right away on the caller's thread, with no region or tag.
        operation.lock(null, null, compensationValue, null);
        handler.sendEmptyMessage(MSG_FADE_OUT);
    }

    /**
     * showFirst.
     *
     * @param rect rect
     */
    public void showFirst(Rect rect) {
        Logger.d(TAG, "showFirst");
        // A new focus starts: the range is reloaded, compensation goes to 0 and drags are held
        // back until focus ends.
        isFocusEnd = false;
        calcExposureValueRange();
        setAroundRect(rect);
        handler.sendEmptyMessage(MSG_SHOW_FIRST);
        // With AEL-only, focus is treated as ended at once through show(Point, ...).
        if (isSupportAelOnly) {
            show(null, false, false);
        }
    }

    /**
     * showFirstByPoint.
     *
     * @param point point
     */
    public void showFirstByPoint(Point point) {
        Logger.d(TAG, "showFirstByPoint");
        if (point != null) {
            // A null point is ignored; scale 1 gives the plain square with no border.
            showFirst(getFocusRectangular(point.x, point.y, 1f));
        }
    }

    /**
     * Updates the position.
     *
     * @param rect rect
     */
    public void updatePosition(Rect rect) {
        // Skipped while dragging or hidden so the ball does not jump under the finger; the update
        // is posted to the main thread.
        if (isInSliding || ballAlpha == ALPHA_HIDE) {
            return;
        }
        handler.post(() -> updateAroundRectAndDraw(rect));
    }
}
