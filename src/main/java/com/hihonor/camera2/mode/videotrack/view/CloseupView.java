/*
 * Shows a floating close-up preview window over the main viewfinder and lets the user drag it,
 * pinch-resize it and flip it between portrait and landscape shape. The window's rectangle is held
 * entirely as FrameLayout margins inside an area of maxWidth by maxHeight; touch handling, the
 * rotate animation and preview-size events rewrite those margins, then call refreshCurrentParams
 * to recompute the current size and orientation and store the position through UiUtil. Whenever
 * device rotation, window size or control visibility changes, adaptTipShow re-lays out the tip
 * text, branching into portrait and landscape helpers that share the tip* and *TakeUpSize scratch
 * fields. A rotation first waits up to 200 ms on a static ConditionVariable for a frame to blur,
 * then fades the blur in, animates the margins and notifies the interaction callback. Child views
 * are looked up in onFinishInflate and bus registration follows window attachment, so most methods
 * expect inflation to have finished.
 */
package com.hihonor.camera2.mode.videotrack.view;

import com.hihonor.camera.R;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.commonui.AutoRotateTextView;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.videotrack.intf.CloseupContract;
import com.hihonor.camera2.mode.videotrack.model.CloseupViewRotateEvent;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.element.RecordTimerTextView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloseupView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = CloseupView.class.getSimpleName();
    /**
     * Read once when the class loads. A new vertical window is DEFAULT_HEIGHT wide and
     * DEFAULT_WIDTH tall (see setViewArea), and doubleFingerZoom swaps each pair by orientation
     * when it clamps the size.
     */
    private static final int DEFAULT_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.closeup_default_width);
    private static final int DEFAULT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.closeup_default_height);
    private static final int DEFAULT_MAX_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.closeup_max_width);
    private static final int DEFAULT_MAX_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.closeup_max_height);
    private static final int DEFAULT_LEFT_MARGIN = AppUtil.getDimensionPixelSize(R.dimen.dimen_20_dp);
    /**
     * Smallest left or top coordinate singleFingerMove allows, so the window can't be dragged past
     * the area's top-left edge.
     */
    private static final int BOUND_CONSTANT = 0;
    /**
     * A drag must move more than this many pixels on some axis from the down point before the
     * window follows, which filters out jitter on a plain tap.
     */
    private static final int OFFSET_PEAK = 3;
    /**
     * Minimum spacing in pixels between two fingers for a pinch to start zooming, and for a zoom
     * to be reported when a finger lifts.
     */
    private static final float MIN_TOUCH_DISTANCE = 10.0f;
    private static final int TOUCH_UNKNOWN = -1;
    /**
     * touchMode values: SIMPLE is set on the first finger down, ZOOM only once a second finger
     * lands far enough away, and UNKNOWN after any lift, so ACTION_MOVE does nothing.
     */
    private static final int TOUCH_MODE_SIMPLE = 1;
    private static final int TOUCH_MODE_ZOOM = 2;
    /**
     * Control scale and timer text size for the normal layout versus the flip stents UI style;
     * adjustView applies one set from setViewArea.
     */
    private static final float PHONE_SCALE = 1.0f;
    private static final float FLIP_STENTS_SCALE = 0.8f;
    private static final int TIMER_TEXT_SIZE_PHONE = 18;
    private static final int TIMER_TEXT_SIZE_FLIPSTENTS = 12;
    private static final float UN_CHANGE_SCALE = 1.0f;
    /**
     * Height-to-width ratio used when a pinch drives a margin below zero and the opposite margin
     * has to be rebuilt from the aspect ratio.
     */
    private static final float RESOLUTION_16_TO_9 = 1.77f;
    /**
     * Duration in milliseconds of the margin animation that swaps the window between portrait and
     * landscape shape.
     */
    private static final long ROTATE_DURING = 300;
    private static final long SHOW_AINIMATION_TIME_DIFF = 150;
    private static final int TIP_MARGIN_DEFAULT = AppUtil.getDimensionPixelSize(R.dimen.tip_margin_default);

    private static final long DURATION_SHOW_BLUR = 100;
    private static final long DURATION_HIDE_BLUR = 100;
    private static final long DURATION_HIDE_STOPBUTTON = 50;
    private static final int BLUR_RADIUS = 25;
    /**
     * Longest time in milliseconds the rotate task blocks for a fresh blur frame before rotating
     * anyway.
     */
    private static final long WAIT_BITMAP_DONE_BLOCK_TIME = 200;

    /**
     * Static, so it is shared by every instance. doRotation closes it, setCurrentBitmapForBlur
     * opens it, and the executor task blocks on it between the two.
     */
    private static ConditionVariable waitBitmapDone = new ConditionVariable();
    private static String lastUiStyle;

    private ImageView stopButton;
    private ImageView previewFrame;
    private ImageView previewFrameBlur;
    private RecordTimerTextView timerView;
    private RelativeLayout timerLayout;
    private RecorderTimerInterface timer;
    private CloseupContract.InteractionCallback interactionCallback;
    private ImageView closeView;
    private RelativeLayout.LayoutParams layoutParamsCloseView;
    private ImageView rotateImageView;
    private RelativeLayout.LayoutParams layoutParamsRotate;
    private RelativeLayout.LayoutParams stopButtonLayourParams;
    private RelativeLayout.LayoutParams tipContainerLayoutParams;
    private FrameLayout.LayoutParams tipViewLayoutParams;
    private RelativeLayout.LayoutParams timerContainerLayoutParams;
    private FrameLayout tipContainer;
    private AutoRotateTextView tipTextView;
    /**
     * Fractional pixel remainders carried from one zoom step to the next, so rounding margins to
     * whole pixels doesn't drift the aspect ratio. zoomMin and zoomMax reset them to zero when
     * they clamp.
     */
    private float lastXPrecision;
    private float lastYPrecision;
    /**
     * Scratch sizes for the tip layout. adaptTipShow sets them first, and the rotation helpers
     * then overwrite some of them, so each helper relies on the values left by the one before it.
     */
    private int featureAreaTakeUpSize;
    private int stopButtonTakeUpSize;
    private int tipShowHeight;
    private int tipUsableHeight;
    private int tipUsableWidth;
    /**
     * Last device orientation in degrees from onOrientationChanged. The layout switches handle
     * only 0, 90, 180 and 270 and ignore any other value.
     */
    private int rotation;
    private boolean isTipRotating = false;
    private int touchMode;
    /**
     * Both flags are set from the window's shape in refreshCurrentParams. applyRotation flips
     * isCloseupViewVertical before the animation runs, so during a rotation it holds the target
     * shape while isVertical still holds the current one.
     */
    private boolean isVertical = true;
    private boolean isCloseupViewVertical = true;
    private boolean isZooming = false;
    private boolean isShowAnimatorRunning = false;
    private float preDistance;
    private Animator showAnimator;
    private Animator hideAnimator;
    private ObjectAnimator showBlurAnimator;
    private ObjectAnimator hideBlurAnimator;
    /**
     * Size of the area the window lives in. Window size is always derived as these minus the
     * opposite margins, never stored separately.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Snapshot of the margins when refreshCurrentParams last ran. Each rotate animation frame
     * computes margins from this snapshot rather than from the live ones, so steps don't compound.
     */
    private int currentLeftMargin;
    private int currentTopMargin;
    private int currentRightMargin;
    private int currentBottomMargin;
    private int currentWidth;
    private int currentHeight;
    /**
     * Absolute gap between the current height and width. Swapping orientation moves the margins by
     * exactly this amount.
     */
    private float differenceValue;
    private ValueAnimator rotateChangeAnim;
    private float currentDistance;
    private RecorderTimerInterface masterTimer;
    private VideoFlow.RecordState recordState = VideoFlow.RecordState.IDLE;
    private float downX;
    private float downY;
    private boolean isBlurShowing = false;
    private boolean isNeedHideBlurLater = false;
    private Bus bus;
    /**
     * volatile because doRotation writes it and setCurrentBitmapForBlur reads and clears it, and
     * the two may run on different threads.
     */
    private volatile boolean isNeedBlur = false;
    private Bitmap currentBitmapForBlur;

    // To record whether the main viewfinder still records.
    private boolean isMainViewRecording = false;
    /**
     * Whether the stop button was visible when a pinch began, so the pinch-end restore only
     * re-shows it if it had been shown.
     */
    private boolean stopBtnVisibility;
    private boolean isCloseUpEncoding = false;

    /**
     * Main-thread handler that runs the five-second automatic unblur scheduled by blurPreview.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public CloseupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out the tip for rotations 90 and 270. At 270 the text hugs the end side (start in RTL).
     * The container gets an extra featureAreaTakeUpSize on the side the top controls occupy, and
     * which side that is depends on the rotation and the layout direction. The text width comes
     * from tipUsableHeight, swapping axes relative to portrait, and the rest of the work goes to a
     * helper picked by timer visibility and window shape.
     */
    private void adaptTipLandscape(int rotation, int marginTipContainer) {
        boolean isRotation90 = rotation == 90;
        if (!isRotation90) {
            tipViewLayoutParams.gravity = AppUtil.isLayoutDirectionRtl()
                    ? Gravity.START
                    : Gravity.END;
        }

        if (timerView.getVisibility() == View.VISIBLE) {
            // While the timer shows, the reserved strip runs from the timer container's top margin
            // to its bottom edge instead of being sized by the close button.
            featureAreaTakeUpSize = timerContainerLayoutParams.topMargin + timerLayout.getHeight();
        }

        if (AppUtil.isLayoutDirectionRtl()) {
            tipContainerLayoutParams.setMarginStart(isRotation90 ? marginTipContainer : marginTipContainer + featureAreaTakeUpSize);
            tipContainerLayoutParams.setMarginEnd(isRotation90 ? marginTipContainer + featureAreaTakeUpSize : marginTipContainer);
        } else {
            tipContainerLayoutParams.setMarginStart(isRotation90 ? marginTipContainer + featureAreaTakeUpSize : marginTipContainer);
            tipContainerLayoutParams.setMarginEnd(isRotation90 ? marginTipContainer : marginTipContainer + featureAreaTakeUpSize);
        }

        tipViewLayoutParams.width = tipUsableHeight;
        if (timerView.getVisibility() == View.VISIBLE) {
            tipShowHeight = tipUsableWidth - featureAreaTakeUpSize;
            if (isCloseupViewVertical) {
                adaptTipLandscapeWithStopBtnVertical(isRotation90, marginTipContainer);
            } else {
                adaptTipLandscapeWithStopBtnHorizontal(isRotation90, marginTipContainer);
            }
        } else {
            adaptTipShowLandscapeWithoutStopBtn(isRotation90, marginTipContainer);
        }
    }

    /**
     * Landscape tip with the timer shown on a landscape-shaped window. A visible stop button takes
     * its size from one side of the container and from tipShowHeight. The text is measured at an
     * exact width of tipUsableHeight with an effectively unbounded height, then centred through a
     * negative top margin and shifted sideways by tipOffset. Example: usable 400 by 200, feature
     * 50, text height 60, no stop button: topMargin -70, widthOffset 200-50-30 = 120, tipOffset
     * 50.
     */
    private void adaptTipLandscapeWithStopBtnHorizontal(boolean isRotation90, int marginTipContainer) {
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so with AT_MOST the text may
        // grow as tall as it needs.
        int parentHeight = MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                MeasureSpec.AT_MOST);
        int topMargin = 0;
        int tipOffset;
        if (stopButton.getVisibility() == View.VISIBLE) {
            if (AppUtil.isLayoutDirectionRtl() ? !isRotation90 : isRotation90) {
                tipContainerLayoutParams.setMarginEnd(marginTipContainer + stopButtonTakeUpSize);
            } else {
                tipContainerLayoutParams.setMarginStart(marginTipContainer + stopButtonTakeUpSize);
            }
            tipShowHeight = tipUsableWidth - stopButtonTakeUpSize - featureAreaTakeUpSize;
        }

        int parentWidth = MeasureSpec.makeMeasureSpec(tipUsableHeight, MeasureSpec.EXACTLY);
        tipTextView.measure(parentWidth, parentHeight);
        tipViewLayoutParams.height = tipTextView.getMeasuredHeight();
        if (stopButton.getVisibility() == View.VISIBLE) {
            if (tipTextView.getMeasuredHeight() <= tipShowHeight) {
                topMargin = (tipTextView.getMeasuredHeight() - tipUsableHeight) / 2;
                int widthOffset = (tipUsableWidth / 2 - featureAreaTakeUpSize) - tipTextView.getMeasuredHeight() / 2;
                // When half the text would reach past the stop button's half of the window, the
                // text is pushed to the far end of the show area instead of being centred.
                if (tipTextView.getMeasuredHeight() / 2 > tipUsableWidth / 2 - stopButtonTakeUpSize) {
                    widthOffset = tipShowHeight - tipTextView.getMeasuredHeight();
                }
                tipOffset = widthOffset + topMargin;
            } else {
                tipViewLayoutParams.height = tipShowHeight;
                topMargin = (tipShowHeight - tipUsableHeight) / 2;
                tipOffset = topMargin;
            }
        } else {
            if (tipTextView.getMeasuredHeight() <= tipShowHeight) {
                topMargin = (tipTextView.getMeasuredHeight() - tipUsableHeight) / 2;

                int widthOffset = (tipUsableWidth / 2 - featureAreaTakeUpSize) - tipTextView.getMeasuredHeight() / 2;
                // Clamped at zero so a tall text never shifts back toward the feature area.
                if (widthOffset < 0) {
                    widthOffset = 0;
                }
                tipOffset = widthOffset + topMargin;
            } else {
                tipViewLayoutParams.height = tipShowHeight;
                topMargin = (tipShowHeight - tipUsableHeight) / 2;
                tipOffset = topMargin;
            }
        }
        // The negative topMargin offsets the centring that the axis swap introduces, and the
        // container margin is added back on top.
        tipViewLayoutParams.topMargin = -topMargin + marginTipContainer;
        doOffsetsOfTipShowHorizontal(isRotation90, isCloseupViewVertical, tipOffset);
    }

    /**
     * Landscape tip with the timer shown on a portrait-shaped window. The container sits above the
     * stop button, and the text box is tipShowHeight tall and centred in the usable height,
     * narrowed by the stop button when that is visible. A short text is nudged by up to half the
     * feature size. Example: tipShowHeight 300, text 100, feature 60: slack half is 100 and the
     * nudge is min(30, 100) = 30.
     */
    private void adaptTipLandscapeWithStopBtnVertical(boolean isRotation90, int marginTipContainer) {
        int parentWidth = MeasureSpec.makeMeasureSpec(tipUsableHeight, MeasureSpec.EXACTLY);
        int parentHeight = MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                MeasureSpec.AT_MOST);
        tipContainerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.stop_btn);
        int topMargin = (tipUsableHeight - tipShowHeight) / 2;
        tipViewLayoutParams.height = tipShowHeight;
        if (stopButton.getVisibility() == View.VISIBLE) {
            parentWidth = MeasureSpec.makeMeasureSpec(tipUsableHeight - stopButtonTakeUpSize, MeasureSpec.EXACTLY);
            topMargin = (tipUsableHeight - stopButtonTakeUpSize - tipShowHeight) / 2;
            tipViewLayoutParams.width = tipUsableHeight - stopButtonTakeUpSize;
        }
        tipTextView.measure(parentWidth, parentHeight);
        tipViewLayoutParams.topMargin = marginTipContainer + topMargin;
        if (tipTextView.getMeasuredHeight() < tipShowHeight) {
            int widthOffset = tipShowHeight / 2 - tipTextView.getMeasuredHeight() / 2;
            topMargin += Math.min(featureAreaTakeUpSize / 2, widthOffset);
        }
        doOffsetsOfTipShowHorizontal(isRotation90, isCloseupViewVertical, topMargin);
    }

    /**
     * Lays out the tip for rotations 0 and 180. A helper measures the text, then this method
     * either caps a text taller than tipShowHeight or centres a shorter one vertically. Centring
     * happens only when half the text plus the feature strip fits in the top half. Example: usable
     * 400, text 100, feature 80, margin 10 gives (400-100)/2 + 10 = 160. With a visible stop
     * button of 150 on a vertical window, 100+160 exceeds 400-150-10, so the offset drops to 140.
     */
    private void adaptTipPortrait(int rotation, int marginTipContainer) {
        boolean isRotation0 = rotation == 0;
        tipViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        if (timerView.getVisibility() == View.VISIBLE) {
            adaptTipPortraitWithStopBtn(isRotation0, marginTipContainer);
        } else {
            adaptTipPortraitWithoutStopBtn(isRotation0, marginTipContainer);
        }

        int tipHeight;
        if (tipTextView.getMeasuredHeight() > tipShowHeight) {
            tipHeight = tipShowHeight;
            tipViewLayoutParams.height = tipHeight;
        } else {
            int tipOffsetY = tipTextView.getMeasuredHeight() / 2 + featureAreaTakeUpSize;
            if (tipOffsetY < tipUsableHeight / 2) {
                tipOffsetY = (tipUsableHeight - tipTextView.getMeasuredHeight()) / 2 - featureAreaTakeUpSize + marginTipContainer + featureAreaTakeUpSize;

                if ((stopButton.getVisibility() == View.VISIBLE) && isCloseupViewVertical && (tipTextView.getMeasuredHeight() + tipOffsetY) > tipUsableHeight - stopButtonTakeUpSize - marginTipContainer) {
                    tipOffsetY = (tipUsableHeight - tipTextView.getMeasuredHeight() - stopButtonTakeUpSize - marginTipContainer);
                }

                // At 0, or on a vertical window with the timer shown, the offset counts from the
                // top. Otherwise, at 180 the text is bottom-anchored and the offset counts from
                // the bottom.
                if (isRotation0 || (isCloseupViewVertical && (timerView.getVisibility() == View.VISIBLE))) {
                    tipViewLayoutParams.topMargin = tipOffsetY;
                } else {
                    tipViewLayoutParams.bottomMargin = tipOffsetY;
                }
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * Portrait tip while the timer is visible. The feature strip is re-measured from the timer,
     * and the stop button, when visible, either narrows the text (landscape-shaped window, where
     * it sits at the side) or shortens the show area (portrait-shaped window, where it sits at the
     * bottom). At 180 a landscape window anchors the text to the bottom. The width passed to
     * measure and the width stored in the params always match.
     */
    private void adaptTipPortraitWithStopBtn(boolean isRotation0, int marginTipContainer) {
        int tipWidth = tipUsableWidth;
        int parentWidth = MeasureSpec.makeMeasureSpec(tipWidth, MeasureSpec.EXACTLY);
        int parentHeight = MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                MeasureSpec.AT_MOST);

        featureAreaTakeUpSize = timerContainerLayoutParams.topMargin + timerLayout.getHeight();
        tipShowHeight = tipUsableHeight - featureAreaTakeUpSize;

        if (isRotation0) {
            tipViewLayoutParams.topMargin = marginTipContainer + featureAreaTakeUpSize;
            if (!isCloseupViewVertical) {
                if (stopButton.getVisibility() == View.VISIBLE) {
                    tipViewLayoutParams.gravity = Gravity.NO_GRAVITY;
                    if (AppUtil.isLayoutDirectionRtl()) {
                        tipViewLayoutParams.setMarginEnd(marginTipContainer + stopButtonTakeUpSize);
                    } else {
                        tipViewLayoutParams.setMarginStart(marginTipContainer);
                    }
                    tipWidth = tipUsableWidth - stopButtonTakeUpSize;
                    parentWidth = MeasureSpec.makeMeasureSpec(tipWidth, MeasureSpec.EXACTLY);
                }
            } else {
                if (stopButton.getVisibility() == View.VISIBLE) {
                    tipShowHeight = tipUsableHeight - featureAreaTakeUpSize - stopButtonTakeUpSize;
                }
            }
        } else {
            if (!isCloseupViewVertical) {
                tipViewLayoutParams.gravity = Gravity.BOTTOM;
                tipViewLayoutParams.bottomMargin = marginTipContainer + featureAreaTakeUpSize;

                if (AppUtil.isLayoutDirectionRtl()) {
                    tipViewLayoutParams.setMarginEnd(marginTipContainer);
                } else {
                    tipViewLayoutParams.setMarginStart(marginTipContainer);
                }

                if (stopButton.getVisibility() == View.VISIBLE) {
                    // The start margin here replaces the one set just above in both layout
                    // directions, leaving room for the side stop button at 180.
                    tipViewLayoutParams.setMarginStart(marginTipContainer + stopButtonTakeUpSize);
                    tipWidth = tipUsableWidth - stopButtonTakeUpSize;
                    parentWidth = MeasureSpec.makeMeasureSpec(tipWidth, MeasureSpec.EXACTLY);
                }
            } else {
                tipViewLayoutParams.topMargin = marginTipContainer + featureAreaTakeUpSize;
                if (stopButton.getVisibility() == View.VISIBLE) {
                    tipShowHeight = tipUsableHeight - featureAreaTakeUpSize - stopButtonTakeUpSize;
                }
            }
        }
        tipTextView.measure(parentWidth, parentHeight);
        tipViewLayoutParams.width = tipWidth;
        tipViewLayoutParams.height = tipTextView.getMeasuredHeight();
    }

    /**
     * Portrait tip without the timer: full usable width, placed below the feature strip at 0, or
     * bottom-centred above it at 180.
     */
    private void adaptTipPortraitWithoutStopBtn(boolean isRotation0, int marginTipContainer) {
        int parentWidth = MeasureSpec.makeMeasureSpec(tipUsableWidth, MeasureSpec.EXACTLY);
        int parentHeight = MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                MeasureSpec.AT_MOST);
        tipTextView.measure(parentWidth, parentHeight);
        tipViewLayoutParams.width = tipUsableWidth;
        tipViewLayoutParams.height = tipTextView.getMeasuredHeight();
        if (isRotation0) {
            tipViewLayoutParams.topMargin = marginTipContainer + featureAreaTakeUpSize;
        } else {
            tipViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            tipViewLayoutParams.bottomMargin = marginTipContainer + featureAreaTakeUpSize;
        }
    }

    /**
     * Entry point for every tip relayout. It clears old rules and margins, derives the usable area
     * inside a margin on each side, and by default reserves the close button's start margin plus
     * its height as the feature strip. Then it dispatches by rotation and finally sets the line
     * limit. Heights read through getHeight are zero before the first layout pass. Other rotation
     * values skip the helpers, so the text keeps the reset params.
     */
    private void adaptTipShow(int rotation) {
        resetTipRule();
        // In the flip stents mode, the scaling ratio of the viewfinder area is different from that of the main viewfinder area.
        // Therefore, only a half of the boundary is reserved on the smaller closeup view.
        int marginTipContainer = UiUtil.isFlipStentsUiStyle(getContext()) ? TIP_MARGIN_DEFAULT / 2 : TIP_MARGIN_DEFAULT;
        tipUsableWidth = currentWidth - marginTipContainer * 2;
        tipUsableHeight = currentHeight - marginTipContainer * 2;
        featureAreaTakeUpSize = layoutParamsCloseView.getMarginStart() + closeView.getHeight();
        stopButtonTakeUpSize = stopButton.getHeight() + stopButtonLayourParams.bottomMargin;
        tipShowHeight = tipUsableHeight - featureAreaTakeUpSize;
        switch (rotation) {
            case 0:
                adaptTipPortrait(rotation, marginTipContainer);
                break;
            case 90:
                adaptTipLandscape(rotation, marginTipContainer);
                break;
            case 180:
                adaptTipPortrait(rotation, marginTipContainer);
                break;
            case 270:
                adaptTipLandscape(rotation, marginTipContainer);
                break;
            default:
                break;
        }

        // A fitting text keeps all its lines. Otherwise lines = tipShowHeight / lineHeight with an
        // end ellipsis; for example 130 / 40 allows 3 lines.
        if (tipTextView.getMeasuredHeight() < tipShowHeight) {
            tipTextView.setMaxLines(tipTextView.getLineCount());
        } else {
            int lines = tipShowHeight / tipTextView.getLineHeight();
            tipTextView.setMaxLines(lines);
            tipTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The helpers only mutate the shared param objects, so nothing changes on screen until
        // they are set back here.
        tipTextView.setLayoutParams(tipViewLayoutParams);
        tipContainer.setLayoutParams(tipContainerLayoutParams);
    }

    /**
     * Landscape tip without the timer. The show area is the usable width minus the feature strip,
     * used as the text height because the axes are swapped. A portrait window centres it with a
     * positive offset and a landscape window with a negative one, because
     * doOffsetsOfTipShowHorizontal reverses the sign for the two shapes. A short text is then
     * nudged by up to half the feature size in the matching direction.
     */
    private void adaptTipShowLandscapeWithoutStopBtn(boolean isRotation90, int marginTipContainer) {
        int parentWidth = MeasureSpec.makeMeasureSpec(tipUsableHeight, MeasureSpec.EXACTLY);
        int parentHeight = MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                MeasureSpec.AT_MOST);
        tipTextView.measure(parentWidth, parentHeight);
        int offsetX = tipUsableWidth - featureAreaTakeUpSize;
        int offsetY = 0;
        tipShowHeight = offsetX;
        tipViewLayoutParams.height = offsetX;
        if (isCloseupViewVertical) {
            offsetY = (tipUsableHeight - offsetX) / 2;
            tipViewLayoutParams.topMargin = marginTipContainer + offsetY;
            if (tipTextView.getMeasuredHeight() < tipShowHeight) {
                int widthOffset = tipShowHeight / 2 - tipTextView.getMeasuredHeight() / 2;
                offsetY += Math.min(featureAreaTakeUpSize / 2, widthOffset);
            }
        } else {
            offsetY = (offsetX - tipUsableHeight) / 2;
            tipViewLayoutParams.topMargin = -offsetY + marginTipContainer;

            if (tipTextView.getMeasuredHeight() < tipShowHeight) {
                int widthOffset = tipShowHeight / 2 - tipTextView.getMeasuredHeight() / 2;
                offsetY -= Math.min(featureAreaTakeUpSize / 2, widthOffset);
            }
        }
        doOffsetsOfTipShowHorizontal(isRotation90, isCloseupViewVertical, offsetY);
    }

    /**
     * Clears the rotating flag and re-attaches the tip animation listener that onDetach removes.
     * Called on every show.
     */
    private void addTipRotationAminListener() {
        isTipRotating = false;
        if (tipTextView != null) {
            tipTextView.setAnimatorListener(tipTextViewAnimListener);
        }
    }

    /**
     * Applies the same margin to all four sides of the close and rotate buttons, scales those two
     * plus the stop button and tip text, and sets the timer size in dip. setViewArea calls it with
     * 0 and 0.8 for flip stents, or 12 dp and 1.0 otherwise.
     */
    private void adjustView(int margin, float resScale, int resTextSize) {
        View[] marginViewList = {
                closeView,
                rotateImageView
        };
        for (View view : marginViewList) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(layoutParams);
        }

        View[] scaleViewList = {
                closeView,
                rotateImageView,
                stopButton,
                tipTextView
        };
        for (View view : scaleViewList) {
            view.setScaleX(resScale);
            view.setScaleY(resScale);
        }

        timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resTextSize);
    }

    /**
     * Does nothing on a null frame. Otherwise it shows a downscaled blurred copy, fades it in
     * unless it is already showing, and restarts a five-second timer that unblurs automatically.
     * Removing the old timer first means only the latest call's five seconds count.
     */
    private void blurPreview(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        setBlurImageBitmap(generateBlurBitmap(bitmap));
        handler.removeCallbacks(timingUnBlurPreviewRunnable);
        if (showBlurAnimator != null && !isBlurShowing) {
            showBlurAnimator.start();
        }

        handler.postDelayed(timingUnBlurPreviewRunnable, 5000);
    }

    /**
     * While recording or paused, the given visibility applies to the stop button and timer and the
     * close and rotate buttons are hidden. In other states the roles are reversed. The tip is
     * re-laid out afterwards because the reserved strips depend on which controls show.
     */
    private void controlActionViewVisible(int visibility, boolean isActionRotation) {
        if (recordState == VideoFlow.RecordState.RECORDING
                || recordState == VideoFlow.RecordState.PAUSED) {
            setVisibleForRecordingStatus(visibility, View.GONE, isActionRotation);
        } else {
            setVisibleForRecordingStatus(View.GONE, visibility, isActionRotation);
        }

        adaptTipShow(rotation);
    }

    /**
     * Routes a move by touchMode. When no gesture is active it returns false, so the move is not
     * consumed.
     */
    private boolean doActionMove(MotionEvent event) {
        if (touchMode == TOUCH_MODE_ZOOM) {
            return doubleFingerZoom(event);
        } else if (touchMode == TOUCH_MODE_SIMPLE) {
            return singleFingerMove(event);
        }

        return false;
    }

    /**
     * Moves the text sideways by offset by setting equal and opposite start and end margins, which
     * keeps its width. The sign depends on rotation 90 versus 270, window shape and layout
     * direction. Example: LTR, portrait window, 90, offset 30 gives start -30 and end +30, moving
     * the text 30 px toward the start.
     */
    private void doOffsetsOfTipShowHorizontal(boolean isRotation90, boolean isCloseupViewVertical, int offset) {
        if (isCloseupViewVertical) {
            if (AppUtil.isLayoutDirectionRtl()) {
                tipViewLayoutParams.setMarginStart(isRotation90 ? offset : -offset);
                tipViewLayoutParams.setMarginEnd(isRotation90 ? -offset : offset);
            } else {
                tipViewLayoutParams.setMarginStart(isRotation90 ? -offset : offset);
                tipViewLayoutParams.setMarginEnd(isRotation90 ? offset : -offset);
            }
        } else {
            if (AppUtil.isLayoutDirectionRtl()) {
                tipViewLayoutParams.setMarginStart(isRotation90 ? -offset : offset);
                tipViewLayoutParams.setMarginEnd(isRotation90 ? offset : -offset);
            } else {
                tipViewLayoutParams.setMarginStart(isRotation90 ? offset : -offset);
                tipViewLayoutParams.setMarginEnd(isRotation90 ? -offset : offset);
            }
        }
    }

    /**
     * Ignored while a rotation runs. It closes the shared condition and asks the next
     * setCurrentBitmapForBlur call for a frame, then on the single-thread executor waits up to 200
     * ms before posting the rotation to the main thread. If no frame arrives in time, the rotation
     * still runs with whatever bitmap was stored last, and a null bitmap skips the blur.
     */
    private void doRotation() {
        if (rotateChangeAnim == null || rotateChangeAnim.isRunning()) {
            return;
        }
        waitBitmapDone.close();
        isNeedBlur = true;
        HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(() -> {
            waitBitmapDone.block(WAIT_BITMAP_DONE_BLOCK_TIME);
            // Wait (with a timeout) for the blur bitmap so it is there before the animation starts.
            HandlerThreadUtil.runOnMainThread(() -> performRotation(this));
        });
    }

    /**
     * Resizes the window by the ratio of the new finger spacing to the previous spacing. Only the
     * right and bottom margins move, so the top-left corner stays put. Example: width 300, ratio
     * 1.1: dx = -30, so the right margin shrinks by 30 and the window widens by 30. If dx were
     * -30.4, ceil gives -30 and -0.4 carries into the next step. After clamping to the default and
     * max sizes, a margin driven below zero is zeroed and the opposite margin is rebuilt from the
     * 1.77 ratio.
     */
    private boolean doubleFingerZoom(MotionEvent event) {
        currentDistance = getDistance(event);

        if (currentDistance > MIN_TOUCH_DISTANCE) { // prevent some accidental triggers of zooming
            // Hide the buttons when we detect zoom for the first time
            if (!isZooming) {
                // Snapshot taken before hiding, so the restore in ACTION_POINTER_UP only brings
                // the stop button back if it had been showing.
                stopBtnVisibility = stopButton.getVisibility() == View.VISIBLE;
                controlActionViewVisible(View.GONE, true);
                tipContainer.setVisibility(View.GONE);
                isZooming = true;
            }
            // Calculate zoom percentage
            float spanRatio = currentDistance / preDistance;
            preDistance = currentDistance;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;

                // Calculate new margins
                // Only the right and bottom margins change.
                // The fractional parts of x and y are carried over separately to keep the scaling ratio.
                float dx = lastXPrecision + (1 - spanRatio) * currentWidth;
                float dy = lastYPrecision + (1 - spanRatio) * currentHeight;
                int dxCeil = (int) Math.ceil(dx);
                int dyCeil = (int) Math.ceil(dy);
                lastXPrecision = dx - dxCeil;
                lastYPrecision = dy - dyCeil;
                param.rightMargin += dxCeil;
                param.bottomMargin += dyCeil;

                float scale = PHONE_SCALE;
                // In flip stents style the size limits shrink by the preview width over the main
                // view width, the same factor setViewArea uses.
                if (UiUtil.isFlipStentsUiStyle(getContext())) {
                    scale = (float) BaseUiModel.from(getContext()).getPreviewAreaRect().get().width()
                            / BaseUiModel.from(getContext()).getUiInfo().get().mainViewWidth;
                }
                if (spanRatio < 1) { // zoom min
                    zoomMin(param,
                            (int) (scale * (isVertical ? DEFAULT_WIDTH : DEFAULT_HEIGHT)),
                            (int) (scale * (isVertical ? DEFAULT_HEIGHT : DEFAULT_WIDTH)));
                } else { // zoom max
                    zoomMax(param,
                            (int) (scale * (isVertical ? DEFAULT_MAX_HEIGHT : DEFAULT_MAX_WIDTH)),
                            (int) (scale * (isVertical ? DEFAULT_MAX_WIDTH : DEFAULT_MAX_HEIGHT)));
                }
                if (param.bottomMargin < 0) {
                    param.bottomMargin = 0;
                    if (isVertical) {
                        // Example, portrait window: maxWidth 1080, left 100, right 0 gives width
                        // 980, height 980 * 1.77 = 1734.6, so topMargin = maxHeight - 1734.6,
                        // truncated to int.
                        param.topMargin = (int) (maxHeight - (maxWidth - param.leftMargin - param.rightMargin) * RESOLUTION_16_TO_9);
                    } else {
                        param.topMargin = (int) (maxHeight - (maxWidth - param.leftMargin - param.rightMargin) / RESOLUTION_16_TO_9);
                    }
                }
                if (param.rightMargin < 0) {
                    param.rightMargin = 0;
                    if (isVertical) {
                        param.leftMargin = (int) (maxWidth - (maxHeight - param.topMargin - param.bottomMargin) / RESOLUTION_16_TO_9);
                    } else {
                        param.leftMargin = (int) (maxWidth - (maxHeight - param.topMargin - param.bottomMargin) * RESOLUTION_16_TO_9);
                    }
                }

                refreshCurrentParams(param, true);
                setLayoutParams(param);
            }
        }

        // Returns true even when the spacing is too small to act on, so the gesture stays
        // consumed.
        return true;
    }

    /**
     * Scales the frame to a tenth on each side before blurring in place with radius 25, so the
     * blur runs on far fewer pixels. For example 1080 by 1920 becomes 108 by 192. The ImageView
     * stretches it back up.
     */
    private Bitmap generateBlurBitmap(Bitmap source) {
        Bitmap smallBitmap = Bitmap.createScaledBitmap(source, source.getWidth() / 10, source.getHeight() / 10, false);
        ImageUtils.blurImage(getContext(), smallBitmap, smallBitmap, BLUR_RADIUS);
        return smallBitmap;
    }

    /**
     * The attribute result is used as a resource id for a float from 0 to 1, which becomes an
     * alpha from 0 to 255. For example 0.38 becomes 97. A zero result gives alpha 0.
     */
    private int getDisabledAlphaValue() {
        int disabledAlpha = ThemeUtils.getAttribute(getContext().getTheme(), android.R.attr.disabledAlpha);
        return disabledAlpha != 0 ? Math.round(getResources().getFloat(disabledAlpha) * 255.0f) : 0;
    }

    /**
     * Straight-line spacing between pointers 0 and 1. Called only from the pointer events and
     * while zooming, when a second pointer is present.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 1 when the window is taller than wide, else 0, so a square counts as 0. applyRotation reads
     * it before the animation changes the size.
     */
    private int getRotatedCropImageOrientation() {
        return currentHeight > currentWidth ? 1 : 0;
    }

    /**
     * If the fade-in is still running, the hide is deferred through a flag and the fade-in's end
     * listener calls back here. The hide starts only when the blur is showing and not already
     * fading out.
     */
    private void hideBlur() {
        if (showBlurAnimator != null && showBlurAnimator.isRunning()) {
            isNeedHideBlurLater = true;
            return;
        }

        if (hideBlurAnimator != null && !hideBlurAnimator.isRunning() && isBlurShowing) {
            hideBlurAnimator.start();
        }
    }

    /**
     * Animates a landscape window into portrait at progress currentValue from 0 to 1. The right
     * margin grows by differenceValue to narrow the window, and the height gains the same amount
     * from the top margin when the bottom margin is too small to give it, otherwise from the
     * bottom margin. Example: 640 by 360 with bottom margin 100: the difference is 280 and 100 <
     * 280, so top -= 280 and right += 280, ending at 360 by 640.
     */
    private void horizontalSwitchToVert(float currentValue, FrameLayout.LayoutParams param) {
        if (currentBottomMargin < differenceValue) {
            // move margins on the bottom direction to move the closeup screen up
            param.rightMargin = (int) (currentRightMargin + differenceValue * currentValue);
            param.topMargin = (int) (currentTopMargin - currentValue * differenceValue);
        } else {
            // move margins on the top direction to move the closeup screen down
            param.rightMargin = (int) (currentRightMargin + differenceValue * currentValue);
            param.bottomMargin = (int) (currentBottomMargin - currentValue * differenceValue);
        }
    }

    /**
     * The fade-in marks the blur as showing at its start and disables and dims the rotate button,
     * so a second rotation can't start over it. At its end it runs any hide requested in the
     * meantime. The fade-out restores the button at full alpha and clears the showing flag only
     * when it ends.
     */
    private void initBlurAnimators() {
        Interpolator interpolator = DevkitUiUtil.getInterpolator(R.anim.interpolator_type_cubic_0_33_0_67_1_00);
        showBlurAnimator = ObjectAnimator.ofFloat(previewFrameBlur, ALPHA, 0f, 1f);
        showBlurAnimator.setInterpolator(interpolator);
        showBlurAnimator.setDuration(DURATION_SHOW_BLUR);
        showBlurAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBlurShowing = true;
                previewFrameBlur.setVisibility(View.VISIBLE);
                rotateImageView.setEnabled(false);
                rotateImageView.setImageAlpha(getDisabledAlphaValue());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isNeedHideBlurLater) {
                    hideBlur();
                    isNeedHideBlurLater = false;
                }
            }
        });

        hideBlurAnimator = ObjectAnimator.ofFloat(previewFrameBlur, ALPHA, 1f, 0f);
        hideBlurAnimator.setInterpolator(interpolator);
        hideBlurAnimator.setDuration(DURATION_HIDE_BLUR);
        hideBlurAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewFrameBlur.setVisibility(View.GONE);
                rotateImageView.setEnabled(true);
                rotateImageView.setImageAlpha(255);
                isBlurShowing = false;
            }
        });
    }

    /**
     * Progress runs from 0 to 1 over 300 ms, and each frame recomputes margins from the snapshot
     * refreshCurrentParams took before the start. That is why touch and size events are ignored
     * while it runs: a refresh mid-animation would move the base. The tip hides at the start, and
     * at the end the snapshot is refreshed and stored and the tip shows again with the fixed
     * message.
     */
    private void initRotateChangeAnim() {
        rotateChangeAnim = ValueAnimator.ofFloat(0, 1f);
        rotateChangeAnim.setDuration(ROTATE_DURING);
        rotateChangeAnim.setInterpolator(DevkitUiUtil.getInterpolator(
                R.anim.interpolator_type_cubic_0_00_0_00_0_00_1_00));
        rotateChangeAnim.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;

                if (isVertical) {
                    vertSwitchToHorizontal(currentValue, param);
                } else {
                    horizontalSwitchToVert(currentValue, param);
                }

                setLayoutParams(param);
            }
        });
        rotateChangeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tipContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;

                    refreshCurrentParams(param, true);

                    showTip(AppUtil.getString(R.string.closeup_toast_message));
                }
            }
        });
    }

    /**
     * RelativeLayout rules persist on the params object, so every alignment rule these layouts use
     * is removed before new ones are added. Otherwise rules from the previous rotation would
     * combine with the new ones.
     */
    private void initRule(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * Loads the appear and disappear animators targeting this view; either may be null. When the
     * show starts, the view becomes visible and the timer starts with animation unless the state
     * is IDLE. When it ends, the flag that makes show() drop repeat calls is cleared. When the
     * hide ends, the view becomes GONE and the colour mask is removed.
     */
    private void initShowAndHideAnim() {
        showAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_appear);
        if (showAnimator != null) {
            showAnimator.setTarget(this);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator, boolean inReverse) {
                    setVisibility(View.VISIBLE);
                    if (recordState != VideoFlow.RecordState.IDLE) {
                        timer.startWithAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShowAnimatorRunning = false;
                }
            });
        }

        hideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_disappear);

        if (hideAnimator != null) {
            hideAnimator.setTarget(this);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator, boolean inReverse) {
                    setVisibility(View.GONE);
                    clearCloseupColorMask();
                }
            });
        }
    }

    /**
     * The bus comes from the Context when it implements BusController. It is looked up only once,
     * and stays null otherwise.
     */
    private void initTheBus() {
        if (bus != null) {
            return;
        }

        Context context = getContext();
        if (context instanceof BusController) {
            bus = ((BusController) context).getBus();
        } else {
            Logger.i(TAG, "initTheBus: illegal case.");
        }
    }

    /**
     * Runs from onFinishInflate. The layout param objects are cached so later code can mutate them
     * in place and set them back. adaptTipShow and others use these fields without null checks, so
     * the inflated layout must supply these param types.
     */
    private void initViews() {
        Logger.d(TAG, "initViews: ");
        previewFrame = findViewById(R.id.preview_frame);
        previewFrameBlur = findViewById(R.id.preview_frame_blur);
        closeView = findViewById(R.id.close_btn);
        rotateImageView = findViewById(R.id.rotate_btn);
        timerLayout = findViewById(R.id.timer_container);
        timerView = findViewById(R.id.recorder_time);

        rotateImageView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            layoutParamsCloseView = (RelativeLayout.LayoutParams) params;
        }

        params = rotateImageView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            layoutParamsRotate = (RelativeLayout.LayoutParams) params;
        }

        stopButton = findViewById(R.id.stop_btn);
        stopButton.setOnClickListener(this);
        params = stopButton.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            stopButtonLayourParams = (RelativeLayout.LayoutParams) params;
        }

        tipContainer = findViewById(R.id.tip_container);
        tipTextView = findViewById(R.id.tip_text);
        tipTextView.setAnimatorListener(tipTextViewAnimListener);
        params = tipContainer.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            tipContainerLayoutParams = (RelativeLayout.LayoutParams) params;
        }

        params = tipTextView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            tipViewLayoutParams = (FrameLayout.LayoutParams) params;
        }

        params = timerLayout.getLayoutParams();

        if (params instanceof RelativeLayout.LayoutParams) {
            timerContainerLayoutParams = (RelativeLayout.LayoutParams) params;
        }

        // The timer is bound to this view and shared by the record methods and the show animator.
        timer = new CloseUpRecorderTimerImpl(this);

        initRotateChangeAnim();
        initShowAndHideAnim();
        initBlurAnimators();
    }

    /**
     * Runs on the main thread through performRotation. It flips the target shape flag first,
     * moving the stop button to the side for a landscape target or bottom-centre for a portrait
     * one. It then blurs the last stored frame, starts the margin animation and reports the
     * pre-animation shape code to the callback.
     */
    private void applyRotation() {
        if (isVertical) {
            rotateImageView.setImageResource(R.drawable.video_closeup_rotate);
            rotateImageView.setContentDescription(getContext().getString(R.string.closeup_rotate_view_horizontal_text));
            updateStopButtonPosition(rotation);
            isCloseupViewVertical = false;
        } else {
            rotateImageView.setImageResource(R.drawable.video_closeup_rotate_landspace);
            rotateImageView.setContentDescription(getContext().getString(R.string.closeup_rotate_view_vertical_text));
            resetStopButtonPositionToDefault();
            isCloseupViewVertical = true;
        }
        ReporterWrap.reportVideoTrackCloseUpOrientationIsVertical(!isVertical);
        int orientation = getRotatedCropImageOrientation();
        blurPreview(currentBitmapForBlur);
        rotateChangeAnim.start();
        if (interactionCallback != null) {
            interactionCallback.onRotateCloseupView(orientation);
        }
    }

    /**
     * Snapshots the four margins and derives the size from the area. Example: maxWidth 1080 with
     * left 60 and right 660 gives width 360. Both orientation flags follow height > width. With
     * isRefresh set, the six values are written through UiUtil, and setViewArea reads them back
     * the next time the area is set.
     */
    private void refreshCurrentParams(FrameLayout.LayoutParams params, boolean isRefresh) {
        currentTopMargin = params.topMargin;
        currentBottomMargin = params.bottomMargin;
        currentLeftMargin = params.leftMargin;
        currentRightMargin = params.rightMargin;

        currentWidth = maxWidth - (currentLeftMargin + currentRightMargin);
        currentHeight = maxHeight - (currentTopMargin + currentBottomMargin);

        differenceValue = Math.abs(currentHeight - currentWidth);

        isVertical = currentHeight > currentWidth;
        isCloseupViewVertical = isVertical;
        if (isRefresh) {
            UiUtil.writeCloseupViewPosition(currentTopMargin, currentBottomMargin, currentLeftMargin,
                    currentRightMargin, currentWidth, currentHeight);
        }
    }

    private void registerBus() {
        initTheBus();
        if (bus != null) {
            bus.register(this);
        }
    }

    /**
     * Aligns the close button to one corner and the rotate button to another for the device
     * rotation, mirrored for RTL at 90 and 270. Branches that return early already gave the rotate
     * button both of its rules. The others fall through to add ALIGN_PARENT_END to it. Example at
     * 0: close at top-start, rotate at top-end.
     */
    private void resetLayoutOnOrientationChanged() {
        switch (rotation) {
            case 0:
                layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 90:
                if (AppUtil.isLayoutDirectionRtl()) {
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_START);
                    return;
                }
                break;
            case 180:
                layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_START);
                return;
            case 270:
                if (AppUtil.isLayoutDirectionRtl()) {
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_START);
                    return;
                } else {
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                break;
            default:
                return;
        }
        layoutParamsRotate.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    /**
     * Portrait-window position of the stop button: bottom edge, horizontally centred.
     */
    private void resetStopButtonPositionToDefault() {
        initRule(stopButtonLayourParams);
        stopButtonLayourParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stopButton.setLayoutParams(stopButtonLayourParams);
    }

    /**
     * Clears both relative (start and end) and absolute margins, since resolved start and end
     * margins would otherwise override left and right. It also drops the sibling rules, including
     * the ABOVE rule one landscape helper adds, and lifts the line limit and ellipsis so the next
     * measure sees the full text.
     */
    private void resetTipRule() {
        tipContainerLayoutParams.setMarginStart(0);
        tipContainerLayoutParams.setMarginEnd(0);
        tipContainerLayoutParams.setMargins(0, 0, 0, 0);
        tipContainerLayoutParams.removeRule(RelativeLayout.START_OF);
        tipContainerLayoutParams.removeRule(RelativeLayout.END_OF);
        tipContainerLayoutParams.removeRule(RelativeLayout.ABOVE);

        tipViewLayoutParams.setMarginStart(0);
        tipViewLayoutParams.setMarginEnd(0);
        tipViewLayoutParams.setMargins(0, 0, 0, 0);
        tipViewLayoutParams.gravity = Gravity.NO_GRAVITY;

        tipTextView.setEllipsize(null);
        tipTextView.setMaxLines(Integer.MAX_VALUE);
    }

    private void setBlurImageBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && previewFrameBlur != null) {
            previewFrameBlur.setImageBitmap(bitmap);
        }
    }

    private void setCloseupViewAlpha(float alpha) {
        setAlpha(alpha);
    }

    private void setCloseupViewScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Places the window in a new area of width by height. Without a stored position of exactly six
     * values, it starts portrait-shaped near the start edge below the tab bar (twice its height on
     * inward-fold products). Example: area width 1080, left margin 60, DEFAULT_HEIGHT 360, scale 1
     * gives left 60 and right 1080-360-60 = 660. A stored position restores only the four margins,
     * so the size is re-derived from the new area.
     */
    private void setViewArea(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Obtain the coordinates of the last closeup screen, or initialize to the default values if it's the first time to come in.
        int width169Margin = maxWidth;
        float scale = PHONE_SCALE;
        int[] positionList = UiUtil.readCloseupViewPosition();

        if (UiUtil.isFlipStentsUiStyle(getContext())) {
            adjustView(0, FLIP_STENTS_SCALE, TIMER_TEXT_SIZE_FLIPSTENTS);
            scale = (float) BaseUiModel.from(getContext()).getPreviewAreaRect().get().width()
                    / BaseUiModel.from(getContext()).getUiInfo().get().mainViewWidth;
        } else {
            adjustView(AppUtil.getDimensionPixelSize(R.dimen.dimen_12_dp), UN_CHANGE_SCALE, TIMER_TEXT_SIZE_PHONE);
        }

        if (positionList == null || positionList.length != 6) {
            if (AppUtil.isLayoutDirectionRtl()) {
                param.rightMargin = Math.round(DEFAULT_LEFT_MARGIN * scale);
                param.leftMargin = Math.round(width169Margin - DEFAULT_HEIGHT * scale - param.rightMargin);
            } else {
                param.leftMargin = Math.round(DEFAULT_LEFT_MARGIN * scale);
                param.rightMargin = Math.round(width169Margin - DEFAULT_HEIGHT * scale - param.leftMargin);
            }
            int topHeight = CustomConfigurationUtil.isInwardFoldProductV()
                    ? BaseUiModel.from(this.getContext()).getTabBarRect().get().height() * 2
                    : BaseUiModel.from(this.getContext()).getTabBarRect().get().height();
            param.topMargin = Math.round(topHeight * scale);
            param.bottomMargin = Math.round(height - DEFAULT_WIDTH * scale - param.topMargin);
        } else {
            param.topMargin = positionList[0];
            param.bottomMargin = positionList[1];
            param.leftMargin = positionList[2];
            param.rightMargin = positionList[3];
        }

        refreshCurrentParams(param, true);

        setLayoutParams(param);

        // The icon shows the shape the next rotation will produce, and the stop button follows the
        // current shape.
        if (isCloseupViewVertical) {
            rotateImageView.setImageResource(R.drawable.video_closeup_rotate_landspace);
            rotateImageView.setContentDescription(getContext().getString(R.string.closeup_rotate_view_vertical_text));
            resetStopButtonPositionToDefault();
        } else {
            rotateImageView.setImageResource(R.drawable.video_closeup_rotate);
            rotateImageView.setContentDescription(getContext().getString(R.string.closeup_rotate_view_horizontal_text));
            updateStopButtonPosition(rotation);
        }

        adaptTipShow(rotation);
        ReporterWrap.setTrackVideoCloseUpIsVertical(isCloseupViewVertical);
    }

    /**
     * startVisibility drives the stop button and, on the pinch path, the timer; endVisibility
     * drives the close and rotate buttons. On the pinch path the stop button is touched only if it
     * showed before the pinch. The rotate button is never made visible while the main view is
     * recording, but hiding it always applies.
     */
    private void setVisibleForRecordingStatus(int startVisibility, int endVisibility, boolean isActionRotation) {
        if (isActionRotation) {
            if (stopButton != null && stopBtnVisibility) {
                stopButton.setVisibility(startVisibility);
            }
            if (timerLayout != null) {
                timerLayout.setVisibility(startVisibility);
            }
        } else {
            if (stopButton != null) {
                stopButton.setVisibility(startVisibility);
            }
        }

        if (closeView != null) {
            closeView.setVisibility(endVisibility);
        }

        if (rotateImageView != null && (endVisibility != View.VISIBLE || !isMainViewRecording)) {
            rotateImageView.setVisibility(endVisibility);
        }
    }

    /**
     * Moves the window by the finger's offset from the down point. Because the view itself moves,
     * getX stays relative to the grab point. The new rectangle is then clamped into the area.
     * Example: area width 1080, window 360, computed left 800 gives right 1160, so right becomes
     * 1080 and left 720. The right and bottom margins are stored as the distance to the area's far
     * edges.
     */
    private boolean singleFingerMove(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) > OFFSET_PEAK || Math.abs(dy) > OFFSET_PEAK) {
            // Gets the x and y coordinates of the current move.
            int left = (int) (getLeft() + dx);
            int right = currentWidth + left;
            int top = (int) (getTop() + dy);
            int bottom = currentHeight + top;

            // make sure the closeup screen does not move out of the bounds
            if (left < BOUND_CONSTANT) {
                left = BOUND_CONSTANT;
                right = left + currentWidth;
            } else if (right > maxWidth) {
                right = maxWidth;
                left = right - currentWidth;
            }
            if (top < BOUND_CONSTANT) {
                top = BOUND_CONSTANT;
                bottom = top + currentHeight;
            } else if (bottom > maxHeight) {
                bottom = maxHeight;
                top = bottom - currentHeight;
            }

            // Adjust the layout parameters
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;
                param.leftMargin = left;
                param.topMargin = top;
                param.rightMargin = maxWidth - right;
                param.bottomMargin = maxHeight - bottom;

                refreshCurrentParams(param, true);

                setLayoutParams(param);
            }
        }

        return true;
    }

    private void unregisterBus() {
        if (bus != null) {
            bus.unregister(this);
        }
    }

    /**
     * Landscape-window position of the stop button: vertically centred on the end or start side,
     * chosen by rotation and mirrored for RTL at 90 and 270.
     */
    private void updateStopButtonPosition(int rotation) {
        initRule(stopButtonLayourParams);
        stopButtonLayourParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switch (rotation) {
            case 0:
                stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case 90:
                if (!AppUtil.isLayoutDirectionRtl()) {
                    stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                } else {
                    stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                }
                break;
            case 180:
                stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 270:
                if (AppUtil.isLayoutDirectionRtl()) {
                    stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                } else {
                    stopButtonLayourParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                }
                break;
            default:
                break;
        }
        stopButton.setLayoutParams(stopButtonLayourParams);
    }

    /**
     * Animates a portrait window into landscape. The bottom margin grows by differenceValue to
     * shorten it, and the width gains the same amount from the right margin when that is large
     * enough. When both side margins are smaller than the difference, the right margin is used up
     * and the rest comes from the left. Example: 360 by 640, difference 280, right 100, left 200:
     * at the end right is 0 and left is 20.
     */
    private void vertSwitchToHorizontal(float currentValue, FrameLayout.LayoutParams param) {
        if (currentRightMargin < differenceValue) {
            if (currentLeftMargin < differenceValue) {
                param.rightMargin = (int) (currentRightMargin - currentValue * currentRightMargin);
                param.bottomMargin = (int) (currentBottomMargin + currentValue * differenceValue);
                param.leftMargin = (int) (currentLeftMargin - currentValue * (differenceValue - currentRightMargin));
                return;
            }
        }
        if (currentRightMargin < differenceValue) {
            param.leftMargin = (int) (currentLeftMargin - currentValue * differenceValue);
        } else {
            param.rightMargin = (int) (currentRightMargin - currentValue * differenceValue);
        }
        param.bottomMargin = (int) (currentBottomMargin + currentValue * differenceValue);
    }

    /**
     * When the height exceeds the limit, the box is set to exactly the limit size with its
     * top-left corner kept, and the carried fractions are dropped so they don't push past it next
     * step.
     */
    private void zoomMax(FrameLayout.LayoutParams param, int defaultCutBoxHeight, int defaultCutBoxWidth) {
        // maximum zoom
        if (maxHeight - (param.topMargin + param.bottomMargin) > defaultCutBoxHeight) {
            // the size is beyond the limit, so the margins are set to the limit size

            param.rightMargin = maxWidth - param.leftMargin - defaultCutBoxWidth;
            param.bottomMargin = maxHeight - param.topMargin - defaultCutBoxHeight;

            lastXPrecision = 0;
            lastYPrecision = 0;
        }
    }

    /**
     * When the width drops below the first size argument, the box becomes that wide and the second
     * argument tall, keeping its top-left corner, and the carried fractions are dropped.
     */
    private void zoomMin(FrameLayout.LayoutParams param, int defaultCutBoxHeight, int defaultCutBoxWidth) {
        // minimum zoom
        if (maxWidth - (param.leftMargin + param.rightMargin) < defaultCutBoxHeight) {
            // the size is beyond the limit, so the margins are set to the limit size
            param.rightMargin = maxWidth - param.leftMargin - defaultCutBoxHeight;
            param.bottomMargin = maxHeight - param.topMargin - defaultCutBoxWidth;

            lastXPrecision = 0;
            lastYPrecision = 0;
        }
    }

    /**
     * Register closeup view callback
     *
     * @param interactionCallback Interaction callback of the Video Recorder UI instance
     */
    public void addInteractionCallback(CloseupContract.InteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    /**
     * Clear the color mask of the current closeup viewfinder.
     */
    public void clearCloseupColorMask() {
        if (previewFrame == null) {
            return;
        }

        previewFrame.clearColorFilter();
    }

    /**
     * Dismiss closeup viewfinder
     *
     * @param hasAnimation true if has animation
     */
    public void dismiss(boolean hasAnimation) {
        // The show flag is reported straight away on the calling thread, while the view work is
        // posted to the main thread.
        Logger.i(TAG, "closeup view dismiss: " + hasAnimation);
        HandlerThreadUtil.runOnMainThread(() -> {
            if (hasAnimation) {
                // After hideAnimator cancel, onAnimationEnd() will be invoked
                if (hideAnimator != null) {
                    // Cancelling first means a hide already running ends before it restarts. The
                    // callback is told only on this animated path.
                    hideAnimator.cancel();
                    hideAnimator.start();
                }

                if (interactionCallback != null) {
                    interactionCallback.onCloseupViewDismissed();
                }
            } else {
                setVisibility(View.GONE);
                clearCloseupColorMask();
            }
        });
        ReporterWrap.setTrackVideoCloseUpIsShowing(false);
    }

    /**
     * Get recorder state
     *
     * @return recorder state
     */
    public VideoFlow.RecordState getRecordState() {
        Logger.d(TAG, "getRecordState : " + recordState.name());
        return recordState;
    }

    /**
     * Hide close imageview
     */
    public void hideCloseImageView() {
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide elements
     */
    public void hideElements() {
        setBackgroundResource(0);
        controlActionViewVisible(View.GONE, false);
    }

    /**
     * Hide rotate ImageView
     */
    public void hideRotateImageView() {
        if (rotateImageView != null) {
            rotateImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide tip text
     */
    public void hideTip() {
        HandlerThreadUtil.runOnMainThread(() -> {
            tipTextView.setText(null);
            tipContainer.setVisibility(View.GONE);
        });
    }

    /**
     * Whether current closeup viewfinder is showing vertically
     *
     * @return current closeup viewfinder is showing vertically or not
     */
    public boolean isCloseupViewVertical() {
        return isCloseupViewVertical;
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();
        registerBus();
        // The preview animator listener and the bus registration are paired with their removal in
        // onDetachedFromWindow.
        DynamicEngine.getInstance().addPreviewAnimatorListener(flipstentsDynamicAnimatorListenerNew);
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "onClick: " + v.getId());
        switch (v.getId()) {
            case R.id.rotate_btn:
                doRotation();
                break;
            case R.id.close_btn:
                dismiss(true);
                ReporterWrap.reportVideoTrackCloseUpViewIsAutoClose(false);
                break;
            case R.id.stop_btn:
                ReporterWrap.setIsClickCloseUpViewStopRecordButton(true);
                stopCloseupRecord(true);
                break;
            default:
                break;
        }
    }

    /**
     * When closeupview is detached, clear variables
     */
    public void onDetach() {
        // Clearing the flag lets a later show() run again even if the show animation never ended.
        // The tip listener removed here is re-added by the next show.
        isShowAnimatorRunning = false;
        if (showCloseupViewRunnable != null) {
            HandlerThreadUtil.removeCallbacksOnMainHandler(showCloseupViewRunnable);
        }
        if (tipTextViewAnimListener != null) {
            tipTextView.removeAnimatorListener(tipTextViewAnimListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        unregisterBus();
        if (flipstentsDynamicAnimatorListenerNew != null) {
            DynamicEngine.getInstance().removePreviewAnimatorListener(flipstentsDynamicAnimatorListenerNew);
        }
    }

    @Override
    protected void onFinishInflate() {
        Logger.d(TAG, "onFinishInflate: ");
        super.onFinishInflate();
        initViews();
    }

    /**
     * Callback after orientation of device is changed
     *
     * @param event orientation changed event
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(GlobalChangeEvent.OrientationChanged event) {
        // -1 is ignored. A sticky subscription delivers the latest orientation as soon as the view
        // registers, which is why it guards against views that are not looked up yet.
        if (event != null && event.getOrientationChanged() != -1) {
            if ((layoutParamsCloseView == null || layoutParamsRotate == null)
                    || (closeView == null || rotateImageView == null)) {
                return;
            }
            rotation = event.getOrientationChanged();
            Logger.i(TAG, "change Orientation = " + rotation);
            // clear all rules
            initRule(layoutParamsCloseView);
            initRule(layoutParamsRotate);

            // reset alignment along one border respectively
            resetLayoutOnOrientationChanged();

            if (!isCloseupViewVertical) {
                updateStopButtonPosition(rotation);
            }
            closeView.setLayoutParams(layoutParamsCloseView);
            rotateImageView.setLayoutParams(layoutParamsRotate);
            ReporterWrap.setTrackVideoWindowIsVertical(rotation == 0 || rotation == 180);
            // Relayout only when a tip is set, since hideTip clears the text.
            if (!TextUtils.isEmpty(tipTextView.getText())) {
                adaptTipShow(rotation);
            }
        }
    }

    /**
     * Receive the event that the Preview layout is changed.
     *
     * @param event preview layout size changed event
     */
    @Subscribe
    public void onPreviewLayoutSizeChanged(GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        if (event == null) {
            return;
        }

        // If rotating, ignore it.
        if (rotateChangeAnim != null && rotateChangeAnim.isRunning()) {
            return;
        }

        setViewArea(event.getSize().getWidth(), event.getSize().getHeight());

    }

    /**
     * Callback after orientation of window is rotated
     *
     * @param event closeup view rotate event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRotateOrientation(CloseupViewRotateEvent event) {
        // Delivered on the main thread. A visible window rotates with blur and animation. A hidden
        // one jumps straight to the final step (progress 1) and reports 0 for a parallel relative
        // orientation and 1 for anything else.
        if (getVisibility() == View.VISIBLE) {
            doRotation();
        } else {
            // no need to rotate icon, only need to rotate the viewfinder
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;

                if (isVertical) {
                    vertSwitchToHorizontal(1, param);
                } else {
                    horizontalSwitchToVert(1, param);
                }

                setLayoutParams(param);
                refreshCurrentParams(param, true);
            }
            if (interactionCallback != null) {
                int orientation = "closeup_orientation_parallel"
                        .equals(event.getRelativeScreenOrientation())
                        ? 0 : 1;
                interactionCallback.onRotateCloseupView(orientation);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is swallowed while the rotate animation runs, so a drag or pinch can't fight
        // it.
        if (rotateChangeAnim != null && rotateChangeAnim.isRunning()) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_SIMPLE;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isZooming = false;
                // A move is reported only for a single-finger gesture whose lift point differs
                // from its down point.
                if (touchMode == TOUCH_MODE_SIMPLE && (event.getX() != downX || event.getY() != downY)) {
                    ReporterWrap.reportVideoTrackCloseUpViewMove(isCloseUpEncoding);
                }
                touchMode = TOUCH_UNKNOWN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only if the distance between two fingers is greater than 10,
                // it is considered an event that needs to be enlarged or reduced,
                // and only two fingers can be used.
                preDistance = getDistance(event);
                if (preDistance > MIN_TOUCH_DISTANCE) {
                    touchMode = TOUCH_MODE_ZOOM;
                }
                break;
            // Lifting either finger ends the pinch: the controls come back and the tip shows
            // unless its own animation is running. The zoom is reported only if the fingers were
            // still far enough apart.
            case MotionEvent.ACTION_POINTER_UP:
                // Restore the original UI and re-display the button
                isZooming = false;
                controlActionViewVisible(View.VISIBLE, true);
                if (!isTipRotating) {
                    tipContainer.setVisibility(View.VISIBLE);
                }
                if (touchMode == TOUCH_MODE_ZOOM && getDistance(event) > MIN_TOUCH_DISTANCE) {
                    ReporterWrap.reportVideoTrackCloseUpViewZoom(isCloseUpEncoding, currentWidth, currentHeight);
                }
                touchMode = TOUCH_UNKNOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                return doActionMove(event);
            default:
                break;
        }

        // All touches are consumed so they don't reach the viewfinder below.
        return true;
    }

    /**
     * Pause the closeup timer
     */
    public void pauseCloseupRecord() {
        if (timer != null) {
            timer.pause();
        }
    }

    /**
     * Resume the closeup timer
     */
    public void resumeCloseupRecord() {
        if (timer != null) {
            timer.resume();
        }
    }

    /**
     * Set the CloseUp color mask
     */
    public void setCloseupColorMask() {
        if (previewFrame != null && previewFrame.getVisibility() == VISIBLE) {
            previewFrame.setColorFilter(AppUtil.getColor(R.color.black_35_alpha));
        }
    }

    /**
     * Set the closeup color mask only in the non-recording state
     */
    public void setCloseupColorMaskNotInRecording() {
        // Dims the preview only while the main view records and this track is not actively
        // recording.
        if (isMainViewRecording && recordState != VideoFlow.RecordState.RECORDING) {
            setCloseupColorMask();
        }
    }

    /**
     * set current closeup bitmap for blur
     *
     * @param bitmap current bitmap for blur
     */
    public void setCurrentBitmapForBlur(Bitmap bitmap) {
        // Frames are ignored unless a rotation asked for one. The first frame after doRotation is
        // kept, the request is cleared, and the waiting executor task is woken.
        if (!isNeedBlur) {
            return;
        }
        currentBitmapForBlur = bitmap;
        isNeedBlur = false;
        waitBitmapDone.open();
    }

    /**
     * Update the content of the ImageView in the new view
     *
     * @param bitmap the current bitmap of the images
     */
    public void setImageBitmap(Bitmap bitmap) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (bitmap != null && !bitmap.isRecycled() && previewFrame != null) {
                previewFrame.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * mark if main window recording start or stop, stop false,start true
     *
     * @param isMainViewRecording main window recording state, true start, false stop
     */
    public void setMainViewRecording(boolean isMainViewRecording) {
        this.isMainViewRecording = isMainViewRecording;
    }

    /**
     * Use master timer to record during the first recording
     *
     * @param timer master timer
     */
    public void setMasterTimer(RecorderTimerInterface timer) {
        this.masterTimer = timer;
    }

    /**
     * Set video recorder state
     *
     * @param state video recorder state
     */
    public void setRecordState(VideoFlow.RecordState state) {
        Logger.d(TAG, "setRecordState : " + state.name());
        recordState = state;
    }

    /**
     * Show closeup viewfinder
     */
    public void show() {
        // when closeupview is showing, no need to show again.
        if (isShowAnimatorRunning) {
            return;
        }
        isShowAnimatorRunning = true;
        HandlerThreadUtil.runOnMainThread(showCloseupViewRunnable);
    }

    /**
     * Show close imageview
     */
    public void showCloseImageView() {
        if (closeView != null && recordState == VideoFlow.RecordState.IDLE) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show elements
     */
    public void showElements() {
        setBackgroundResource(R.drawable.closeup_view_background);
        controlActionViewVisible(View.VISIBLE, false);
    }

    /**
     * Show rotate ImageView
     */
    public void showRotateImageView() {
        if (rotateImageView != null && recordState == VideoFlow.RecordState.IDLE) {
            rotateImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show tip text
     *
     * @param tip tip text
     */
    public void showTip(String tip) {
        HandlerThreadUtil.runOnMainThread(() -> {
            tipTextView.setText(tip);
            Logger.i(TAG, "showTip isTipRotating : " + isTipRotating + ", isZooming : " + isZooming);
            if (!isTipRotating && !isZooming) {
                tipContainer.setVisibility(View.VISIBLE);
            }
            adaptTipShow(rotation);
        });
    }

    /**
     * Start the closeup recording timer
     */
    public void startCloseupRecord() {
        if (timer == null || stopButton == null) {
            return;
        }
        timer.show();
        // With a master timer the close-up timer syncs to it, so both show the same elapsed time.
        if (masterTimer == null) {
            timer.start();
        } else {
            timer.syncStart(masterTimer);
        }

        controlActionViewVisible(View.VISIBLE, false);
        isCloseUpEncoding = true;
    }

    /**
     * Stop recording, if triggered by the user, pass it to the UI layer to handle
     *
     * @param needDismiss true if triggered by the user
     */
    public void stopCloseupRecord(boolean needDismiss) {
        // A user-triggered stop only hands off to the callback, and the timer and button stay as
        // they are. A programmatic stop stops and hides the timer, hides the stop button and
        // dismisses with animation. Either way the encoding flag is cleared.
        if (needDismiss) {
            if (interactionCallback != null) {
                interactionCallback.onStopRecording();
            }
        } else if (timer != null && stopButton != null) {
            timer.stop();
            timer.hide();
            stopButton.setVisibility(View.INVISIBLE);
            dismiss(true);
        }
        isCloseUpEncoding = false;
    }

    /**
     * unblur the preview
     */
    public void unBlurPreview() {
        // Cancels the automatic unblur so it doesn't fire a second time, and runs the hide on the
        // main thread.
        handler.removeCallbacks(timingUnBlurPreviewRunnable);
        HandlerThreadUtil.runOnMainThread(() -> hideBlur());
    }

    private Runnable timingUnBlurPreviewRunnable = () -> unBlurPreview();

    /**
     * Posted by show(). It clears any leftover pinch state, shows background and controls,
     * restores the tip listener, then restarts the appear animation.
     */
    private final Runnable showCloseupViewRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG, "closeup view show");
            isZooming = false;
            showElements();
            addTipRotationAminListener();
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator.start();
            }
            ReporterWrap.setTrackVideoCloseUpIsShowing(true);
        }
    };

    /**
     * While the preview animation runs, this window is hidden with alpha from start to end, and
     * each frame sets its layout width and height to zero.
     */
    private DynamicEngine.DynamicAnimatorListener flipstentsDynamicAnimatorListenerNew =
            new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
                @Override
                public void onAnimationUpdate(DynamicEngine.AnimatorRect animatorRect, float animatedValue) {
                    FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) getLayoutParams();
                    viewParams.width = 0;
                    viewParams.height = 0;
                    setLayoutParams(viewParams);
                }

                @Override
                public void onContainerHideEnd(DynamicEngine.AnimatorRect animatorRect) {

                }

                @Override
                public void onStart(DynamicEngine.AnimatorRect animatorRect, DynamicEngine.AnimatorInfo animatorInfo) {
                    setAlpha(0f);
                }

                @Override
                public void onEnd(DynamicEngine.AnimatorRect animatorRect) {
                    setAlpha(1f);
                }
            };

    /**
     * The tip container stays hidden while the tip text runs its own animation, and reappears
     * afterwards unless a pinch is in progress.
     */
    private final Animator.AnimatorListener tipTextViewAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            isTipRotating = true;
            tipContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isTipRotating = false;
            if (!isZooming) {
                tipContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Apply the rotation of the given closeup view and start the rotation animation.
     *
     * @param closeupView closeup view to rotate
     */
    public static void performRotation(CloseupView closeupView) {
        // Static entry point for the main-thread post in doRotation.
        closeupView.applyRotation();
    }
}
