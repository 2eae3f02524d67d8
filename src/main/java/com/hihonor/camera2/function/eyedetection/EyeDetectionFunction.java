/*
 * Tracks the eye rectangle in each preview capture result and shows, moves or hides an eye
 * indicator view in the preview area. attach registers this object on the event bus and hooks up
 * focus, full-screen page and countdown callbacks, a preview capture callback, an optional
 * capture-process callback and a pre-capture handler; detach unregisters the bus and service
 * callbacks and resets the flags. Each result goes through processCaptureResult, which drops
 * multi-face frames, rects outside the movie bounds and blocked states before handleEyeRect
 * updates the view. Callback flags gate these updates, and adding or removing the view is posted
 * to a main-looper handler.
 */
package com.hihonor.camera2.function.eyedetection;

import logging.DebugLog;
import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Coordinate;

import java.util.Map;

import camerakeys.CaptureResultKeys2;

/**
 * Reports FeatureId.EYE_DETECTION and is available only on a front camera whose characteristics
 * support eye detection; its value methods do nothing.
 */
public class EyeDetectionFunction extends FunctionBase {

    /**
     * Indexes into the int array read from EYE_RECT, which is taken as left (0), top (1), right
     * (2), bottom (3) to build a Rect.
     */
    private static final int BOTTOM_POINT_VALUE = 3;

    /**
     * Marks the first lost frame: a count of 1 fades the indicator out, and any count of 1 or more
     * is reset and faded back in when an eye returns.
     */
    private static final int DEFAULT_VALUE = 1;

    private static final int LEFT_POINT_VALUE = 0;

    private static final String LIGHT_FAIR_CLASSIC = "fair_classic";

    private static final String LIGHT_FAIR_THEATRE = "fair_theatre";

    private static final String LIGHT_FAIR_THEATRE_LIGHT = "fair_theatre_light";

    private static final String TAG = "OSGI_NCAM_EyeDetectionFunction";

    /**
     * After this many consecutive frames without an eye, the next empty frame removes the
     * indicator and the count stops at 6.
     */
    private static final int MIN_EYE_LOST_FRAME_COUNT = 5;

    /**
     * The Movie_left.
     */
    private static final int MOVIE_LEFT = -1;

    /**
     * Value eyeLostFrameCount returns to when an eye is seen again or the function is attached.
     */
    private static final int RESET_VALUE = 0;

    private static final int RIGHT_POINT_VALUE = 2;

    private static final int SET_INVISIABLE_VALUE = 0;

    /**
     * Constant value for different use for setAlpha.
     */
    private static final int SET_VISIABLE_VALUE = 1;

    private static final int TOP_POINT_VALUE = 1;

    private Context context;

    /**
     * Convert the coordinate of driver sensor to the coordinate of ui.
     */
    private Coordinate coordinateCalculator;

    private CountDownService countDownService;

    /** The util of EyeDetectionSupportUtil. */
    private EyeDetectionSupportUtil eyeDetectionSupportUtil;

    /**
     * The eye indicator view.
     */
    private EyeIndicatorView eyeIndicator;

    /**
     * Number of consecutive results without an eye rect; it is 0 while an eye is tracked and never
     * passes MIN_EYE_LOST_FRAME_COUNT + 1.
     */
    private int eyeLostFrameCount;

    private FocusService focusService;

    private FullScreenPageService fullScreenPageService;

    /**
     * Whether the eye indicator is shown.
     */
    private boolean isIndicatorShown;

    /**
     * Filled in handleCallback from the current mode and used to pick between a value listener and
     * a one-time read of the fair-light value.
     */
    private String modeName;

    /**
     * Taken from env in handleCallback; the posted show and hide runnables add and remove the
     * indicator through it.
     */
    private UiServiceInterface uiService = null;

    /**
     * Set by handleDetach and cleared by initService; a show runnable that runs after detach sees
     * it and does nothing.
     */
    private boolean isDetach = false;

    /**
     * True from onCaptureProcessStarted until any finish, cancel, fail or prepare callback; while
     * true, rect updates are skipped.
     */
    private boolean isFlowCapturing = false;

    /**
     * Only a countdown on camera id 1 sets this, but any countdown stop clears it; while true,
     * setStatus blocks all updates.
     */
    private boolean isFrontTimerCounting = false;

    /**
     * True only while the fair-light value is one of the three LIGHT_FAIR_* strings; while true,
     * the indicator is hidden.
     */
    private boolean isFairLightPortraitFocusViewShown = false;

    /**
     * Horizontal UI bounds a rect must lie within; with the defaults -1 and Integer.MAX_VALUE,
     * only a rect whose left is below -1 is rejected.
     */
    private int movieLeft = MOVIE_LEFT;

    private int movieRight = Integer.MAX_VALUE;

    /**
     * Set by the full-screen page callbacks; isNeedHideEye treats it as a reason to hide.
     */
    private boolean isFullScreenPageOn = false;

    /**
     * Bound to the main looper, so view changes run on the UI thread whatever thread delivers the
     * capture results.
     */
    private Handler eyeDetectionHandler = new Handler(Looper.getMainLooper());

    /**
     * The Set alpha zero runnable.
     */
    private Runnable setAlphaZeroRunnable = new Runnable() {
        /**
         * Run
         */
        @Override
        public void run() {
            // The view is created lazily in showIndicator, so a fade posted before the first show
            // has nothing to act on.
            if (eyeIndicator != null) {
                eyeIndicator.setAlpha(0.0f);
            }
        }
    };

    /**
     * The Set alpha one runnable.
     */
    private Runnable setAlphaOneRunnable = new Runnable() {
        /**
         * Run
         */
        @Override
        public void run() {
            if (eyeIndicator != null) {
                eyeIndicator.setAlpha(1.0f);
            }
        }
    };

    /**
     * The Focus state callback.
     */
    private FocusService.FocusStateCallback focusStateCallback
            = new FocusService.FocusStateCallback() {
        /**
         * Start focus with action.
         *
         * @param point the focus's position point.
         * @param isAuto auto or not.
         */
        @Override
        public void onStart(Point point, boolean isAuto) {
        }

        /**
         * Focus partial area or full frame satisfied condition.
         *
         * @param isSuccess true indicate focus success.
         * @param unLock true indicate unLocked.
         */
        @Override
        public boolean onFocused(boolean isSuccess, boolean unLock) {
            return false;
        }

        /**
         * Cancelled.
         */
        @Override
        public void onCancelled() {
        }

        /**
         * Focus mode changed.
         */
        @Override
        public void onFocusModeChanged(FocusService.FocusMode mode) {
            // A focus mode change removes the indicator; it comes back on the next frame that has
            // an eye rect.
            hideIndicator();
        }

        /**
         * Continuous focus.
         *
         * @param isSeparate true indicate enter continuous separate focus.
         */
        @Override
        public void onEnterMeteringSeparate(boolean isSeparate) {
        }

        /**
         * Un locked.
         */
        @Override
        public void onUnLocked() {
        }

        /**
         * The same as being pushed focus ring.
         *
         * @param distance focus distance
         */
        @Override
        public void onManualFocusDistanceChanged(float distance) {
        }
    };

    /**
     * The full screen page call back.
     */
    private FullScreenPageService.FullScreenPageCallBack fullScreenPageCallBack =
            new FullScreenPageService.FullScreenPageCallBack() {
                /**
                 * On hide full screen page.
                 */
                @Override
                public void onHide() {
                    // Only clears the flag; the indicator is added again by the next accepted eye
                    // rect.
                    isFullScreenPageOn = false;
                }

                /**
                 * On show full screen page.
                 *
                 * @param fullScreenView the fullScreenView.
                 */
                @Override
                public void onShow(FullScreenView fullScreenView) {
                    isFullScreenPageOn = true;
                    // Hide as soon as the page opens, not waiting for the next capture result.
                    hideIndicator();
                }
            };

    private final CountDownService.CountDownCallback countDownCallback
            = new CountDownService.CountDownCallback() {
        @Override
        public void onCountDownStart(int cameraId) {
            // Only camera id 1 counts as the front timer here.
            if (cameraId == 1) {
                isFrontTimerCounting = true;
            }
        }

        @Override
        public void onCountDownStop(int cameraId, boolean interrupted) {
            // Cleared for any camera id, whether or not the countdown was interrupted.
            isFrontTimerCounting = false;
        }
    };

    /**
     * The Callback of fair light portrait.
     */
    private UiServiceInterface.OnFeatureValueChangedListener onFairLightingCallback
            = new UiServiceInterface.OnFeatureValueChangedListener() {
        /**
         * Value changed.
         *
         * @param value the value.
         * @param force the force.
         */
        @Override
        public void onValueChanged(String value, boolean force) {
            // Used as a listener only in the beauty modes, so later fair-light changes keep the
            // flag current there.
            setFairLightPortraitFocus(value);
        }
    };

    /**
     * The Eye detection request processor.
     */
    private CameraCaptureProcessCallback eyeDetectionCaptureProcessCallback
            = new CameraCaptureProcessCallback() {

        @Override
        public void onCapturePostProcessCanceled() {
            // Each terminal event, and prepare as well, ends the capturing state so rect updates
            // resume.
            isFlowCapturing = false;
        }

        @Override
        public void onCapturePostProcessCompleted() {
            isFlowCapturing = false;
        }

        @Override
        public void onCaptureProcessCanceled() {
            isFlowCapturing = false;
        }

        @Override
        public void onCaptureProcessCompleted(
                CaptureParameter param, TotalCaptureResult result) {
            isFlowCapturing = false;
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            isFlowCapturing = false;
        }

        @Override
        public void onCaptureProcessPrepare() {
            isFlowCapturing = false;
        }

        @Override
        public void onCaptureProcessStarted(
                Mode.UserEventType userEventType) {
            // Set before hiding so that results arriving during capture are stopped by setStatus.
            isFlowCapturing = true;
            hideIndicator();
        }
    };

    /**
     * The Eye detection hardware callback.
     */
    private HnCaptureCallback eyeDetectionHwCaptureCallback
            = new HnCaptureCallback(getSourceType()) {

        /**
         * Notifies the completion of one capture.
         *
         * @param session  the current camera session
         * @param request  the source capture request
         * @param result   the result
         */
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Runs for each completed preview frame once handleCallback has added this callback to
            // the preview flow.
            processCaptureResult(result);
        }
    };

    /**
     * Added to the capture flow in handleCallback.
     */
    private Mode.CaptureFlow.PreCaptureHandler eyeDetectionPreCaptureHandler =
            new EyeDetectionPreCaptureHandler();

    /**
     * Get eye ui coordinate.
     *
     * @param rect the rect.
     * @return the eye ui coordinate.
     */
    private Rect getEyeUiCoordinate(Rect rect) {
        // A null rect passes through as null, and processCaptureResult then drops the frame.
        if (rect == null) {
            return null;
        }
        return coordinateCalculator.driverToUi(rect);
    }

    /**
     * Get source type.
     *
     * @return the source type.
     */
    private int getSourceType() {
        // Called while the field initializers build eyeDetectionHwCaptureCallback, before attach
        // has run.
        return 0;
    }

    /**
     * Handle callback.
     */
    private void handleCallback() {
        Logger.i(TAG, "handleCallback");
        // Any indicator from a previous mode is removed before the mode state is read again.
        hideIndicator();
        Mode curMode = env.getMode();
        // With no mode, none of the fair-light, capture or pre-capture hooks are registered.
        if (curMode == null) {
            Logger.e(TAG, "The mode is null.");
            return;
        }
        modeName = curMode.getModeName();
        this.uiService = env.getUiService();
        if (this.uiService != null) {
            // Beauty modes pass a listener so value changes keep arriving; other modes read the
            // value once with a null listener and set the flag from it.
            if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)
                    || "com.hihonor.camera2.mode.beauty.SmartBeautyMode".equals(modeName)) {
                this.uiService.getFeatureValue(
                        FeatureId.FAIR_LIGHT_LIGHTSPOT, this.onFairLightingCallback);
            } else {
                String featureValue = this.uiService.getFeatureValue(
                        FeatureId.FAIR_LIGHT_LIGHTSPOT,
                        null);
                setFairLightPortraitFocus(featureValue);
            }
        }
        // The capture-process callback is added only for video capture flows, so isFlowCapturing
        // changes only there.
        if (curMode.getCaptureFlow() instanceof VideoFlow) {
            env.getMode()
                    .getCaptureFlow().addCaptureProcessCallback(eyeDetectionCaptureProcessCallback);
        }
        // From here on every preview result reaches processCaptureResult.
        curMode.getPreviewFlow().addCaptureCallback(eyeDetectionHwCaptureCallback);
        curMode.getCaptureFlow().addPreCaptureHandler(eyeDetectionPreCaptureHandler);
    }

    /**
     * Handle detach.
     */
    private void handleDetach() {
        hideIndicator();
        // The hide runnable posted above does not check this flag, so it still removes the view; a
        // pending show will now skip.
        this.isDetach = true;
        this.isFlowCapturing = false;
        this.isFullScreenPageOn = false;
        // Resets the movie bounds to the values that accept any rect.
        this.movieLeft = MOVIE_LEFT;
        this.movieRight = Integer.MAX_VALUE;
        env.getBus().unregister(this);
        if (eyeIndicator != null) {
            // Clears the drawn rectangle so a later show does not start from a stale position.
            eyeIndicator.setEyeRect(new Rect());
        }
        if (countDownService != null) {
            countDownService.removeCallback(countDownCallback);
        }
        if (fullScreenPageService != null) {
            fullScreenPageService.removeFullScreenPageCallBack(fullScreenPageCallBack);
        }
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
    }

    /**
     * Handle eye detection.
     */
    private void handleEyeDetection() {
        // Until this runs, processCaptureResult skips the multi-face check.
        eyeDetectionSupportUtil = new EyeDetectionSupportUtil();
    }

    /**
     * Dealing with eye is null.
     */
    private void handleEyeIsNull() {
        // Example from count 0: the first empty frame makes it 1 and fades the view to alpha 0;
        // frames two to five only log; the sixth, seen at 5, makes it 6 and removes the view;
        // later empty frames change nothing.
        if (eyeLostFrameCount == MIN_EYE_LOST_FRAME_COUNT) {
            eyeLostFrameCount++;
            hideIndicator();
            return;
        }
        if (eyeLostFrameCount < MIN_EYE_LOST_FRAME_COUNT) {
            eyeLostFrameCount++;
            DebugLog.appendAndLog(LogMessageBuilder.create("It can not find eye "), eyeLostFrameCount, TAG);
            if (eyeLostFrameCount == DEFAULT_VALUE) {
                setZeroRunnable();
            }
        }
    }

    /**
     * Deal with the eye rect.
     *
     * @param eyeRect the eye rect
     */
    private void handleEyeRect(Rect eyeRect) {
        // Any lost frame resets the counter and fades back to alpha 1 before the view is made sure
        // to be shown.
        if (eyeLostFrameCount >= DEFAULT_VALUE) {
            eyeLostFrameCount = RESET_VALUE;
            setOneRunnable();
        }
        showIndicator();
        // While a capture runs the view stays shown but keeps its old rect.
        if (eyeIndicator != null && !isFlowCapturing) {
            eyeIndicator.setEyeRect(eyeRect);
        }
    }

    /**
     * Posts the removal to the main looper; it acts only while isIndicatorShown is true, so calls
     * made while the view is already hidden do nothing.
     */
    private void hideIndicator() {
        eyeDetectionHandler.post(new Runnable() {
            /**
             * Run.
             */
            @Override
            public void run() {
                if (eyeIndicator == null) {
                    return;
                }
                if (isIndicatorShown) {
                    isIndicatorShown = false;
                    Logger.d(TAG, "Hide eye indicator. Remove view and hide");
                    eyeIndicator.hide(true);
                    uiService.removeViewIn(eyeIndicator, Location.PREVIEW_AREA);
                }
            }
        });
    }

    /**
     * Init service.
     */
    private void initService() {
        Logger.i(TAG, "initService");
        // Clears the state left by a previous detach before any callbacks are registered.
        this.isDetach = false;
        this.eyeLostFrameCount = RESET_VALUE;
        env.getBus().register(this);
        this.context = env.getContext();
        if (this.context != null) {
            // The driver-to-UI mapper comes from the camera environment of the context; with a
            // null context it is not set.
            coordinateCalculator = ActivityUtil.getCameraEnvironment(this.context)
                    .get(Coordinate.class);
        }
        // Each service is optional; a missing one is skipped without registering its callback.
        PlatformService service = env.getPlatformService();
        if (service != null) {
            focusService = service.getService(FocusService.class);
            if (focusService != null) {
                focusService.addStateCallback(focusStateCallback);
            }
            fullScreenPageService = service.getService(FullScreenPageService.class);
            if (fullScreenPageService != null) {
                fullScreenPageService.addFullScreenPageCallBack(fullScreenPageCallBack);
            }
            countDownService = service.getService(CountDownService.class);
            if (countDownService != null) {
                countDownService.addCallback(countDownCallback);
            }
        }
    }

    /**
     * Returns true when a full-screen page is open or the video is 4K or 60 fps, in that order of
     * checks; otherwise false.
     */
    private boolean isNeedHideEye(boolean is4kVideo, boolean is60FpsVideo) {
        if (isFullScreenPageOn) {
            return true;
        } else if (is4kVideo) {
            return true;
        } else if (is60FpsVideo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Process capture result.
     *
     * @param result the result
     */
    private void processCaptureResult(CaptureResult result) {
        // Multi-face frames hide the view and reset talkback before the eye key is read at all.
        if (this.eyeDetectionSupportUtil != null) {
            // If the face detect is multiple faces, just hide the eye detection indicator.
            if (this.eyeDetectionSupportUtil.isMultipleFaces(result)) {
                hideIndicator();
                resetTalkBackState();
                return;
            }
        }
        int[] faceEye = null;
        // Reading the eye key can throw; on any exception the frame is dropped with the indicator
        // and lost-frame count left as they were.
        try {
            faceEye = result.get(CaptureResultKeys2.EYE_RECT);
        } catch (IllegalThreadStateException ex) {
            Logger.e(TAG, "Get the eye rect failed with IllegalThreadStateException.");
            return;
        } catch (Exception ex) {
            Logger.e(TAG, "Get the eye rect failed with Exception.");
            return;
        }
        if (!CollectionUtil.isEmptyCollection(faceEye)) {
            // Example: an array of {100, 200, 300, 260} becomes driver Rect(100, 200, 300, 260),
            // which is then mapped into UI coordinates.
            Rect eyeRect = getEyeUiCoordinate(
                    new Rect(faceEye[LEFT_POINT_VALUE], faceEye[TOP_POINT_VALUE],
                            faceEye[RIGHT_POINT_VALUE], faceEye[BOTTOM_POINT_VALUE]));
            if (eyeRect == null) {
                return;
            }
            // Rects reaching past the movie bounds are dropped without hiding the indicator.
            if (eyeRect.left < movieLeft || eyeRect.right > movieRight) {
                Logger.i(TAG, "It is out of the movie region : " + eyeRect);
                return;
            }
            // A true result means the state blocks updates, and setStatus has already done any
            // hiding needed.
            if (setStatus()) {
                return;
            }
            handleEyeRect(eyeRect);
        } else {
            // A frame without an eye rect advances the lost-frame count and resets talkback.
            handleEyeIsNull();
            resetTalkBackState();
        }
    }

    /**
     * Reset talk back state.
     */
    private void resetTalkBackState() {
        if (eyeIndicator != null) {
            eyeIndicator.resetTalkBack();
        }
    }

    /**
     * Set fair light portrait focus.
     *
     * @param value the value.
     */
    private void setFairLightPortraitFocus(String value) {
        // Null or any value other than the three LIGHT_FAIR_* strings clears the flag.
        if (value == null) {
            Logger.i(TAG, "The value is null");
            this.isFairLightPortraitFocusViewShown = false;
            return;
        }
        Logger.i(TAG, "The value is " + value);
        if (LIGHT_FAIR_THEATRE.equals(value) || LIGHT_FAIR_CLASSIC.equals(value)
                || LIGHT_FAIR_THEATRE_LIGHT.equals(value)) {
            this.isFairLightPortraitFocusViewShown = true;
        } else {
            this.isFairLightPortraitFocusViewShown = false;
        }
    }

    /**
     * Set one runnable.
     */
    private void setOneRunnable() {
        // Runs on the UI thread through the activity; with a non-Activity context the alpha is
        // left unchanged.
        if (this.context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) this.context, setAlphaOneRunnable);
        }
    }

    /**
     * Set status.
     *
     * @return true if the eye indicator should not be updated.
     */
    private boolean setStatus() {
        // Checks in order: capture running, fair-light effect, then video and timer state; the
        // first match returns true.
        if (this.isFlowCapturing) {
            if (eyeIndicator != null && eyeIndicator.needShow()) {
                // Hides the view directly rather than through hideIndicator, so isIndicatorShown
                // stays true and the view stays added.
                eyeDetectionHandler.post(() -> eyeIndicator.hide(true));
            }
            return true;
        } else if (this.isFairLightPortraitFocusViewShown) {
            if (eyeIndicator != null && eyeIndicator.needShow()) {
                hideIndicator();
            }
            return true;
        }
        boolean is4kVideo = false;
        boolean is60FpsVideo = false;
        Mode mode = env.getMode();
        // Only a VideoPreviewFlowImpl reports 4K or 60 fps; any other flow leaves both false.
        if (mode != null && mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl previewFlow = (VideoPreviewFlowImpl) mode.getPreviewFlow();
            is4kVideo = previewFlow.is4kVideo();
            is60FpsVideo = previewFlow.is60FpsVideo();
        }
        // Example: in 4K video with the front timer running, this branch is skipped and the next
        // one returns true without hiding, so the view is frozen as it was.
        if (isNeedHideEye(is4kVideo, is60FpsVideo) && !isFrontTimerCounting) {
            if (eyeIndicator != null && eyeIndicator.needShow()) {
                eyeDetectionHandler.post(() -> eyeIndicator.hide(true));
            }
            return true;
        } else if (isFrontTimerCounting) {
            return true;
        }
        return false;
    }

    /**
     * Set zero runnable.
     */
    private void setZeroRunnable() {
        // Same thread rule as setOneRunnable, but fades to alpha 0.
        if (this.context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) this.context, setAlphaZeroRunnable);
        }
    }

    private void showIndicator() {
        eyeDetectionHandler.post(new Runnable() {
            /**
             * Run.
             */
            @Override
            public void run() {
                // A show still queued when detach runs must not add the view back.
                if (EyeDetectionFunction.this.isDetach) {
                    return;
                }
                if (EyeDetectionFunction.this.eyeIndicator == null) {
                    // Created on first use, on the main thread, with the context taken in
                    // initService.
                    EyeDetectionFunction.this.eyeIndicator = new EyeIndicatorView(
                            EyeDetectionFunction.this.context);
                }
                // The view is added once per shown period; later shows only leave it in place.
                if (!EyeDetectionFunction.this.isIndicatorShown) {
                    Logger.d(TAG, "Show eye indicator. Add view and show");
                    EyeDetectionFunction.this.isIndicatorShown = true;
                    EyeDetectionFunction.this.uiService
                            .addViewIn(EyeDetectionFunction.this.eyeIndicator,
                                    Location.PREVIEW_AREA);
                    EyeDetectionFunction.this.eyeIndicator.show(true);
                }
            }
        });
    }

    /**
     * Attach.
     *
     * @param env the env.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        // initService runs first so the bus, context, coordinate mapper and services are set
        // before handleCallback registers the capture callbacks that use them.
        super.attach(env);
        initService();
        handleCallback();
        handleEyeDetection();
    }

    /**
     * Detach.
     *
     * @param isSwitchCamera the isSwitchCamera.
     */
    @Override
    public void detach(boolean isSwitchCamera) {
        super.detach(isSwitchCamera);
        // Runs after the base detach and removes the indicator and the service callbacks.
        handleDetach();
    }

    /**
     * Get.
     *
     * @param paramInterface the paramInterface.
     * @return the result.
     */
    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface paramInterface) {
        // No conflict values are reported.
        return null;
    }

    /**
     * Gets conflict params.
     *
     * @param feature the feature.
     * @return the conflict params.
     */
    @Override
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String feature) {
        // No conflicting parameters are declared.
        return null;
    }

    /**
     * Get feature id.
     *
     * @return the result.
     */
    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.EYE_DETECTION;
    }

    /**
     * Get supported value set.
     *
     * @return the result.
     */
    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        // No selectable values are offered.
        return null;
    }

    /**
     * Get ui element.
     *
     * @param context the context.
     * @return the result.
     */
    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        // No UI element of its own; the indicator view is added directly in showIndicator.
        return null;
    }

    /**
     * Is available.
     *
     * @param fea the fea.
     * @return the result.
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fea) {
        // Needs both a front camera and eye-detection support in the camera characteristics.
        boolean isEyeDetection = fea.isFrontCamera()
                && CameraUtil.isSupportEyeDetection(fea.getCharacteristics());
        DebugLogger.logWithFlag("The eye detection is support: ", isEyeDetection, TAG);
        return isEyeDetection;
    }

    /**
     * Set.
     *
     * @param value the value.
     * @param isRollBack the isRollBack.
     * @param isVideoMode the isVideoMode.
     * @param isImmediateMode the isImmediateMode.
     * @return the result.
     */
    @Override
    public boolean set(@NonNull String value,
            boolean isRollBack, boolean isVideoMode, boolean isImmediateMode) {
        // Ignores all arguments and always reports success.
        return true;
    }
}
