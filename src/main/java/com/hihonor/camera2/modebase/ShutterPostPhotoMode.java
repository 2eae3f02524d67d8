/*
 * Picks the shutter-button animation from the counting time that each preview result reports, and
 * runs the long-exposure capture UI around it. The preview callbacks store the latest counting
 * time. getShutterButtonDrawable converts that time to seconds, stores the seconds and returns the
 * drawable whose range holds them. The stored seconds then decide which path the capture-process
 * callbacks take, but only after onShutterButtonDrawableChange has set isDrawableChanged. Outside
 * the loading-ring range, capture start shows a full-screen view, a countdown and an exposure
 * animation, and completion or failure removes them on the UI thread. active depends on tipService
 * from init; it registers the callbacks that deactive removes.
 */
package com.hihonor.camera2.modebase;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.util.Range;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.ActionCallback;
import com.hihonor.camera2.api.platform.service.UserActionService.UserAction;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.ShutterButtonAnimatable;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.ShutterButtonExposure;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * description: photo mode support pre shutter and post shutter
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class ShutterPostPhotoMode extends AbstractPhotoMode {
    /**
     * DURATION_SECOND
     */
    private static final long DURATION_SECOND = 1000;

    /**
     * SHOW_TIMER_DURATION_SECOND
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 100;

    /**
     * CHANGE_TIPS_DELAY
     */
    private static final long CHANGE_TIPS_DELAY = 300;

    /**
     * DEFAULT_COUNTING_TIME
     */
    private static final int DEFAULT_COUNTING_TIME = 0;

    /**
     * MIN_LOADING_RING_COUNTING_TIME
     */
    private static final Float MIN_LOADING_RING_COUNTING_TIME = 0.4f;

    /**
     * MIN_SLOW_SHUTTER_COUNTING_TIME
     */
    private static final Float MIN_SLOW_SHUTTER_COUNTING_TIME = 2f;

    /**
     * MAX_SLOW_SHUTTER_COUNTING_TIME
     */
    private static final Float MAX_SLOW_SHUTTER_COUNTING_TIME = 30f;

    /**
     * DEFAULT_COUNTING_TIME_RANGE
     */
    private static final Range<Float> DEFAULT_COUNTING_TIME_RANGE = new Range<>(0f, MIN_LOADING_RING_COUNTING_TIME - 0.00001f);

    /**
     * LOADING_RING_COUNTING_TIME_RANGE
     */
    private static final Range<Float> LOADING_RING_COUNTING_TIME_RANGE = new Range<>(MIN_LOADING_RING_COUNTING_TIME, MIN_SLOW_SHUTTER_COUNTING_TIME - 0.00001f);

    /**
     * SLOW_SHUTTER_COUNTING_TIME_RANGE
     */
    private static final Range<Float> SLOW_SHUTTER_COUNTING_TIME_RANGE = new Range<>(MIN_SLOW_SHUTTER_COUNTING_TIME, MAX_SLOW_SHUTTER_COUNTING_TIME);

    private static final String TAG = "ShutterPostPhotoMode";

    /**
     * mainHandler
     */
    final Handler mainHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * shutterButton
     */
    private ShutterButton shutterButton;

    /**
     * captureModeDrawable : mode shutter drawable
     */
    private ShutterButtonAnimatable captureModeDrawable;

    /**
     * loadingDrawable, for document recognition
     */
    ShutterButtonAnimatable loadingDrawable;

    /**
     * slowShutterCaptureDrawableElement
     */
    ShutterButtonAnimatable slowShutterCaptureDrawableElement;

    /**
     * drawableMap : drawables for different counting time
     */
    private final Map<Range<Float>, ShutterButtonAnimatable> drawableMap = new ConcurrentHashMap<>(16);

    /**
     * use this to compare if the exposure time has changed
     */
    private Integer latestCountingTime = DEFAULT_COUNTING_TIME;

    /**
     * curUsingCountingTimeInSeconds
     */
    float curUsingCountingTimeInSeconds = (float) DEFAULT_COUNTING_TIME;

    /**
     * isPlayingSound
     */
    boolean isPlayingSound = false;

    /**
     * Created anew for each slow-shutter capture in onTimerStart; interruptCounting and deactive
     * cancel it.
     */
    private CountDownTimerImpl countDownTimer;

    /**
     * Set by onTimerStart even when no timer is created, so interruptCounting still stops the
     * exposure animation; cleared once per interrupt.
     */
    private boolean isInCountDown = false;

    /**
     * isDrawableChanged
     */
    boolean isDrawableChanged = false;

    /**
     * tipService
     */
    protected TipsPlatformService tipService;

    /**
     * userActionCallback
     */
    ActionCallback userActionCallback;

    /**
     * shuttingViewLayout
     */
    protected RelativeLayout shuttingViewLayout;

    /**
     * completeLoading
     */
    final void completeLoading() {
        Logger.i(TAG, "completeLoading");
        // Callers can be on any thread; the teardown touches views, so it is posted to the UI
        // thread.
        ActivityUtil.runOnUiThread(context, this::runCompleteLoading);
    }

    private void runCompleteLoading() {
        // The countdown and exposure animation stop before the overlay is hidden; isCapturing is
        // cleared last, after the tip is gone.
        interruptCounting();
        UiController uiCtrl = this.uiController;
        if (uiCtrl != null) {
            uiCtrl.hideFullScreenView();
            slowShutterCaptureDrawableElement.completeLoading();
        }
        tipService.hideTipText();
        isCapturing = false;
    }

    /**
     * read the counting time from the preview result
     *
     * @param totalCaptureResult result
     */
    private void getCountingTime(@NonNull TotalCaptureResult totalCaptureResult) {
        // Stays null when the key is unsupported or missing from this result, and
        // latestCountingTime then keeps its previous value.
        Integer countingTime = null;
        try {
            countingTime = totalCaptureResult.get(CaptureResultKeys2.HIHONOR_PREVIEW_CAMERA_CAPTURE_COUNTING_TIME);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "key HIHONOR_PREVIEW_CAMERA_CAPTURE_COUNTING_TIME is not valid");
            // Removes whichever preview callback active registered, chosen by the same isAlgoArch1
            // test, so an unsupported key is not read on every later frame.
            mode.getPreviewFlow().removeCaptureCallback(Util.isAlgoArch1() ? shPreviewCallback : previewCallback);
        }

        // Only a non-null value that differs from the stored one is saved and logged; repeated
        // equal values change nothing.
        if (countingTime != null && !countingTime.equals(latestCountingTime)) {
            latestCountingTime = countingTime;
            Logger.i(TAG, "onCaptureCompleted countingTimeChanged :" + countingTime);
        }
    }

    /**
     * provider
     */
    final FullScreenView provider = new FullScreenView() {
        // Full-screen overlay for a slow-shutter exposure: it hides on pause, keeps capture
        // enabled, leaves flash alone and keeps the preview.
        @Override
        public boolean isHideOnPause() {
            return true;
        }

        @Override
        public View getView() {
            // Null until runActiveLogic has inflated a RelativeLayout.
            return shuttingViewLayout;
        }

        @Override
        public void onVisibilityChanged(int visibility) {

        }

        @Override
        public boolean onBackPressed() {
            // Returning true consumes back presses while the overlay is shown.
            return true;
        }

        @Override
        public boolean isEnableCapture() {
            return true;
        }

        @Override
        public boolean isNeedDisableFlash() {
            return false;
        }

        @Override
        public boolean canAcceptEvent() {
            return true;
        }

        /**
         *  hide areas
         *
         * @return need hide areas
         */
        @NonNull
        @Override
        public List<MainUiAreas> needHideAreas() {
            // Leaves the shutter button as the only main-screen area still shown, so the exposure
            // animation on it stays visible.
            ArrayList<MainUiAreas> list = new ArrayList<>();
            list.add(MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
            return list;
        }

        @Override
        public boolean hasPreview() {
            return true;
        }
    };

    private void runActiveLogic() {
        // Runs on the main thread from active; if the inflated root is not a RelativeLayout,
        // shuttingViewLayout keeps its old value.
        View shuttingViewLocal = pluginContext.inflateLayout(ResourceUtil.getLayoutId(context, "super_night_shutting_view"), null);
        if (shuttingViewLocal instanceof RelativeLayout) {
            shuttingViewLayout = (RelativeLayout) shuttingViewLocal;
        }
    }

    /**
     * captureProcessStartedRunnable
     */
    final Runnable captureProcessStartedRunnable = new Runnable() {
        // Posted to the main thread by onCaptureProcessStarted. It shows the overlay, starts the
        // countdown and then the exposure animation, in that order.
        @Override
        public void run() {
            if (uiController != null) {
                uiController.showFullScreenView(provider);
            }

            onTimerStart();

            // Gives the animation the exposure length in seconds that getShutterButtonDrawable
            // stored for this capture.
            if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
                ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).setCurrentExposureTime(curUsingCountingTimeInSeconds);
            }
            // runAfterShutterStart is called when the exposure animation ends, with a success
            // flag.
            if (slowShutterCaptureDrawableElement instanceof ShutterButtonExposure) {
                ((ShutterButtonExposure) slowShutterCaptureDrawableElement).start(this::runAfterShutterStart);
            }
        }

        /**
         * runAfterShutterStart
         */
        private void runAfterShutterStart(boolean isSuc) {
            UiController uiCtrl = uiController;
            // The recorder timer is stopped only on a real controller, not on the
            // EmptyUIController singleton.
            if (uiCtrl != null && uiCtrl != EmptyUIController.getInstance()) {
                uiController.getRecorderTimer().stop();
            }
            // If capture has already ended (completeLoading or a failure cleared isCapturing) and
            // the animation ended normally, nothing more is shown. Otherwise, when capture is
            // still running or the animation failed, the post-exposure loading phase begins.
            if (!isCapturing && isSuc) {
                return;
            }
            // Sets the flag that the playCaptureSoundAndAnimation override checks, so the sound
            // really plays here.
            isPlayingSound = true;
            playCaptureSoundAndAnimation();
            if (uiController != null) {
                slowShutterCaptureDrawableElement.startLoading();
            }
            // The tip appears 300 ms later and only if capture is still running, so a capture that
            // ends within the delay shows no loading tip.
            mainHandler.postDelayed(this::showCapturingLoadingTip, CHANGE_TIPS_DELAY);
        }

        private void showCapturingLoadingTip() {
            if (isCapturing) {
                tipService.showTipText(context.getString(R.string.ultra_highpixel_capture_loading_tips));
            }
        }
    };

    /**
     * captureProcessCallback
     */
    private final Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            // With no drawable change, only the sound plays, and only when MFNR is off; this
            // branch returns before resetState.
            if (!isDrawableChanged) {
                if (!isMfnrEnable()) {
                    isPlayingSound = true;
                    playCaptureSoundAndAnimation();
                } else {
                    Logger.pass();
                }
                return;
            }
            // Loading ring (0.4 s to just under 2 s): the ring finishes and the sound plays. Any
            // other time takes the slow-shutter path, which reports the end of the slow-shutter
            // capture and removes the overlay through completeLoading.
            if (isLoadingRingDrawableType()) {
                loadingDrawable.completeLoading();
                isPlayingSound = true;
                playCaptureSoundAndAnimation();
            } else {
                tipService.hideTipText();
                if (userActionCallback != null) {
                    userActionCallback.onAction(UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, false);
                }
                completeLoading();
            }
            // Restores the plain capture drawable and default seconds for the next shot.
            resetState();
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            if (isDrawableChanged) {
                // A loading-ring capture needs no overlay; other captures with a changed drawable
                // start the slow-shutter UI.
                if (isLoadingRingDrawableType()) {
                    return;
                }

                tipService.showTipText(context.getString(R.string.hwcamera_mtk_supernight_capture_tips));
                // The runnable touches views, so it runs on the main thread; the tip is shown
                // before it.
                HandlerThreadUtil.runOnMainThread(captureProcessStartedRunnable);
                if (userActionCallback != null) {
                    userActionCallback.onAction(UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, true);
                }
            }
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            Logger.w(TAG, "onCaptureProcessFailed :isDrawableChanged =" + isDrawableChanged + "isSlowShutterDrawableType =" + isSlowShutterDrawableType()
                    + "isCapturing =" + isCapturing);
            // isCapturing is cleared before the early return, so every failure ends the capturing
            // state.
            isCapturing = false;
            // Only a slow-shutter capture (2 to 30 s) with a changed drawable has an overlay and
            // countdown to remove.
            if (!isDrawableChanged || !isSlowShutterDrawableType()) {
                return;
            }
            HandlerThreadUtil.runOnMainThread(this::resetAfterProcessFailure);

            tipService.hideTipText();
            if (userActionCallback != null) {
                userActionCallback.onAction(UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, false);
            }
        }

        @Override
        public void onCaptureProcessPrepareFailed() {
            Logger.w(TAG, "onCaptureProcessPrepareFailed :isDrawableChanged =" + isDrawableChanged);

            // A prepare failure resets any changed drawable, whatever its type.
            if (isDrawableChanged) {
                resetState();
            }
        }

        // Runs on the main thread: it stops the countdown, hides the overlay, restores the capture
        // drawable and resets the animated drawables.
        private void resetAfterProcessFailure() {
            interruptCounting();
            uiController.hideFullScreenView();
            resetState();
            resetDrawableStatus();
        }
    };

    /**
     * previewCallback
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            getCountingTime(result);
        }
    };

    /**
     * preview callback used when Util.isAlgoArch1()
     */
    private final HnCaptureCallback shPreviewCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            getCountingTime(result);
        }
    };

    public ShutterPostPhotoMode(Context context) {
        super(context);
    }

    /**
     * Does nothing unless onTimerStart has run since the last interrupt, so a second call has no
     * effect.
     */
    final void interruptCounting() {
        if (isInCountDown) {
            slowShutterCaptureDrawableElement.stop();
            if (countDownTimer != null) {
                countDownTimer.onCancel();
            }
            isInCountDown = false;
        }
    }

    /**
     * use latestCountingTime to get current shutter drawable
     *
     * @return shutter drawable
     */
    public ShutterButtonAnimatable getShutterButtonDrawable() {
        // Side effect: stores the seconds that isLoadingRingDrawableType,
        // isSlowShutterDrawableType and onTimerStart read later. Example: 1.5 s falls in the
        // loading-ring range [0.4, 1.99999], 3 s in slow shutter [2, 30], and 0.2 s in the default
        // range. A value above 30 s matches no range and gives null.
        curUsingCountingTimeInSeconds = CameraUtil.getTimeInSeconds(latestCountingTime);
        for (Range<Float> range : drawableMap.keySet()) {
            if (range.contains(curUsingCountingTimeInSeconds)) {
                return drawableMap.get(range);
            }
        }
        Logger.i(TAG, "The latestCountingTime could not be resolved");
        return null;
    }

    final boolean isLoadingRingDrawableType() {
        // Range.contains includes both ends, so 0.4 counts as loading ring.
        return LOADING_RING_COUNTING_TIME_RANGE.contains(curUsingCountingTimeInSeconds);
    }

    final boolean isSlowShutterDrawableType() {
        return SLOW_SHUTTER_COUNTING_TIME_RANGE.contains(curUsingCountingTimeInSeconds);
    }

    final boolean isMfnrEnable() {
        // A null value or any value other than 1 counts as disabled; calling equals on the
        // constant avoids unboxing a null.
        return Integer.valueOf(1).equals(mode.getCaptureFlow().getRequestBuilder().get(CaptureRequestKeys.MFNR_ENABLE));
    }

    private void initDrawableMap() {
        // The three ranges do not overlap, so getShutterButtonDrawable matches at most one.
        // ConcurrentHashMap rejects null values, so all three drawables must already exist when
        // this runs.
        drawableMap.put(DEFAULT_COUNTING_TIME_RANGE, captureModeDrawable);
        drawableMap.put(LOADING_RING_COUNTING_TIME_RANGE, loadingDrawable);
        drawableMap.put(SLOW_SHUTTER_COUNTING_TIME_RANGE, slowShutterCaptureDrawableElement);
    }

    /**
     * resetDrawableStatus
     */
    final void resetDrawableStatus() {
        for (ShutterButtonAnimatable animatable : drawableMap.values()) {
            // CaptureDrawable instances are left alone; every other drawable in the map is reset.
            if (animatable instanceof CaptureDrawable) {
                continue;
            }
            animatable.reset();
        }
    }

    final void resetState() {
        // The seconds reset at once so the type checks see the default straight away; the drawable
        // swap is posted to the main thread, and the sound flag is cleared.
        curUsingCountingTimeInSeconds = (float) DEFAULT_COUNTING_TIME;
        HandlerThreadUtil.runOnMainThread(this::runResetStateLogic);
        isPlayingSound = false;
    }

    @Override
    public void active() {
        // Base activation runs first; tipService was set in init.
        super.active();
        tipService.hideTipText();
        // shutterButton stays unchanged if the service returns some other view type;
        // runDeactiveLogic checks it for null.
        if (uiService.getShutterButton() instanceof ShutterButton) {
            shutterButton = (ShutterButton) uiService.getShutterButton();
        }
        HandlerThreadUtil.runOnMainThread(this::runActiveLogic);
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        // Exactly one preview callback is registered. deactive and getCountingTime use the same
        // test, so they remove the same one.
        if (Util.isAlgoArch1()) {
            mode.getPreviewFlow().addCaptureCallback(shPreviewCallback);
        } else {
            mode.getPreviewFlow().addCaptureCallback(previewCallback);
        }
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        // Cleared so the sound plays only when a later callback sets the flag, or when MFNR is on.
        isPlayingSound = false;
        return super.capture(captureParameter);
    }

    @Override
    protected void playCaptureSoundAndAnimation() {
        // The flag is cleared after playing, so each time it is set gives one play.
        if (isPlayingSound || isMfnrEnable()) {
            super.playCaptureSoundAndAnimation();
            isPlayingSound = false;
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        if (isCapturing) {
            // Aborts an unfinished capture so no callback for it arrives after deactivation.
            mode.getCaptureFlow().abortCaptures();
            isCapturing = false;
        }
        if (countDownTimer != null) {
            // Cancels any countdown left over from a slow-shutter capture.
            countDownTimer.onCancel();
            isInCountDown = false;
        }
        // Drawable and timer teardown touches views, so it is posted to the main thread.
        HandlerThreadUtil.runOnMainThread(this::runDeactiveLogic);
        tipService.hideTipText();
        if (Util.isAlgoArch1()) {
            mode.getPreviewFlow().removeCaptureCallback(shPreviewCallback);
        } else {
            mode.getPreviewFlow().removeCaptureCallback(previewCallback);
        }
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        // Both values go back to the default, so the next activation uses the plain drawable until
        // a new preview result arrives.
        curUsingCountingTimeInSeconds = (float) DEFAULT_COUNTING_TIME;
        latestCountingTime = DEFAULT_COUNTING_TIME;
    }

    private void runDeactiveLogic() {
        resetDrawableStatus();
        if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).removeEndCallback();
        }

        UiController uiCtrl = this.uiController;
        if (uiCtrl != null && uiCtrl != EmptyUIController.getInstance()) {
            if (uiCtrl.getRecorderTimer() != null) {
                uiCtrl.getRecorderTimer().stop();
            }
        }
        // Without a ShutterButton the drawable is not restored and isDrawableChanged keeps its
        // value.
        if (shutterButton == null) {
            return;
        }
        shutterButton.setDrawable(captureModeDrawable);
        isDrawableChanged = false;
    }

    private void runResetStateLogic() {
        shutterButton.setDrawable(captureModeDrawable);
        isDrawableChanged = false;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        tipService = platformService.getService(TipsPlatformService.class);
        captureModeDrawable = attributes.getShutterButtonDrawable();
        // The document-recognition animation serves as the loading-ring drawable.
        loadingDrawable = environment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_DOCUMENT_RECOGNITION_CAPTURE);
        slowShutterCaptureDrawableElement = environment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_SUPERNIGHT_CAPTURE);
        if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).setCanStopManual(false);
        }
        UserActionService cameraActionService = platformService.getService(UserActionService.class);
        // userActionCallback stays null if the service does not implement ActionCallback; each use
        // checks for null.
        if (cameraActionService instanceof ActionCallback) {
            userActionCallback = (ActionCallback) cameraActionService;
        }
        // Runs last, after all three drawables are assigned.
        initDrawableMap();
    }

    /**
     * Marks that the shutter drawable was swapped for this capture. The capture-process callbacks
     * take the loading-ring or slow-shutter paths only while this is set, and resetState or
     * runDeactiveLogic clears it.
     */
    public void onShutterButtonDrawableChange() {
        isDrawableChanged = true;
    }

    @Override
    protected void onTimerStart() {
        // Example: 5 s gives a 5000 ms countdown that ticks every 100 ms. No timer is created when
        // shutter optimization is supported.
        if (!isSupportShutterOptimization) {
            countDownTimer = new CountDownTimerImpl(context, (long) (curUsingCountingTimeInSeconds * DURATION_SECOND), SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
            countDownTimer.start();
        }

        // Set in both cases, so interruptCounting still stops the exposure animation.
        isInCountDown = true;
    }
}
