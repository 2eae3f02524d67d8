/*
 * Drives the shutter button's animated drawables and a full-screen overlay while a capture runs,
 * choosing behaviour from the exposure type that ShutterOptimizationController reports. init
 * stores the controller and context, creates one drawable for short and medium exposures and one
 * for long exposures, and registers exposureCallBack with the controller. startOptimizeAction
 * swaps the button's drawable and starts the matching animation; a long exposure also gets a
 * countdown timer. Exposure-end callbacks stop the recorder timer and switch the drawable to
 * loading. stopOptimizeAction finishes loading, hides the overlay and restores the mode's own
 * drawable. isInCountDown and isCapturing are shared between these callbacks and the action
 * methods, and init must run before any other method because they all read the fields it sets.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ShutterButtonAnimation implements ShutterOptimizationInterface {
    private static final String TAG = "ShutterButtonAnimation";

    /**
     * Passed as the second argument to CountDownTimerImpl, next to the exposure time, each time a
     * long-exposure countdown starts.
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 100;

    private ShutterButton shutterButton;

    private RelativeLayout shuttingViewLayout;

    /**
     * Starts as the shared EmptyUIController instance until init replaces it with the mode's
     * controller; stopRecordTimer compares against that instance to skip the recorder timer.
     */
    private UiController uiController = EmptyUIController.getInstance();

    private ShutterOptimizationController shutterOptimizationController;

    private CaptureMode captureMode;

    private Context mContext;

    private CountDownTimerImpl countDownTimer;

    /**
     * True only between onTimerStart and a cancel in interruptCounting or deactive, so the timer
     * and ring are cancelled at most once per countdown.
     */
    private boolean isInCountDown = false;

    /**
     * Set by startOptimizeAction and stopOptimizeAction and cleared by completeLoading;
     * shutterButtonExposureCallback reads it to drop interrupted exposure ends that happen outside
     * a capture.
     */
    private boolean isCapturing = false;

    /**
     * Drawable shown for SHORT_EXPOSURE and MEDIUM_EXPOSURE captures.
     */
    private ModeConfiguration.ShutterButtonAnimatable captureAndLoadingDrawable;

    /**
     * Drawable shown for LONG_EXPOSURE captures; it drives the countdown ring and then the loading
     * ring.
     */
    private ModeConfiguration.ShutterButtonAnimatable countRingAndLoadRingDrawable;

    /**
     * The mode's own drawable, read again on every reset and put back on the button when a capture
     * ends.
     */
    private ModeConfiguration.ShutterButtonAnimatable captureModeDrawable;

    /**
     * Set only when the UserActionService also implements ActionCallback; it is told true when a
     * capture starts and false when it stops.
     */
    private UserActionService.ActionCallback userActionCallback;

    private ShutterOptimizationController.ShutterExposureCallBack exposureCallBack;

    {
        // Registered with the controller in init. For a long exposure, onExposureBegin sets the
        // panel's button conflict, and stopOptimizeAction later resets it. onExposureEnd acts only
        // when the controller must wait for the real picture; it starts loading only if the
        // drawable is not already running, so a repeated end does not restart it.
        exposureCallBack = new ShutterOptimizationController.ShutterExposureCallBack() {
            @Override
            public void onExposureBegin() {
                if (shutterOptimizationController.getShutterOptimizationType() == ShutterOptimizationType.LONG_EXPOSURE) {
                    ActivityUtil.getUiService(mContext).getPanelController().setButtonConflict(true, false, true);
                }
            }

            @Override
            public void onExposureEnd() {
                if (!shutterOptimizationController.isNeedWaitRealPicture()) {
                    return;
                }
                stopRecordTimer();
                if (!captureAndLoadingDrawable.isRunning()) {
                    captureAndLoadingDrawable.startLoading();
                }
            }
        };
    }

    /**
     * Overlay shown during a capture. Its view is the inflated shutting layout, which stays null
     * until main-thread inflation has run or if that layout is not a RelativeLayout. It hides
     * every main UI area except the shutter button and returns true for back presses.
     */
    private final SimpleFullScreenView provider = new SimpleFullScreenView(null) {
        @Override
        public View getView() {
            return shuttingViewLayout;
        }

        @Override
        public List<FullScreenView.MainUiAreas> needHideAreas() {
            List<FullScreenView.MainUiAreas> needHideAreaList = new ArrayList<>();
            needHideAreaList.add(FullScreenView.MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
            return needHideAreaList;
        }

        @Override
        public boolean onBackPressed() {
            return true;
        }
    };

    /**
     * Handed to the long-exposure drawable's start in showShutterAnimator. An interrupted end
     * outside a capture only logs and returns, so the ring never switches to loading; any other
     * end, when the real picture is awaited, turns the ring into a loading ring.
     */
    private ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback shutterButtonExposureCallback =
            new ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback() {
                @Override
                public void onExposureEnd(boolean interrupt) {
                    if (!shutterOptimizationController.isNeedWaitRealPicture()) {
                        return;
                    }
                    stopRecordTimer();

                    if (!isCapturing && interrupt) {
                        Logger.w(TAG, "ShutterAnimateOptimization isCapturing false, interrupt true");
                        return;
                    }
                    if (uiController != null) {
                        countRingAndLoadRingDrawable.startLoading();
                    }
                }
            };

    public ShutterButtonAnimation(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    /**
     * Finishes a long exposure. The countdown is cancelled first, then the overlay is hidden and
     * the ring completes loading, and finally isCapturing is cleared.
     */
    private void completeLoading() {
        Logger.i(TAG, "ShutterAnimateOptimization completeLoading");
        interruptCounting();
        if (uiController != null) {
            uiController.hideFullScreenView();
            countRingAndLoadRingDrawable.completeLoading();
        }
        isCapturing = false;
    }

    /**
     * If the UI service returns some other button type, the field is left as it was;
     * startOptimizeAction and applyResetDrawable try this lookup again while it is still null.
     */
    private void initShutterButton() {
        if (ActivityUtil.getUiService(mContext).getShutterButton() instanceof ShutterButton) {
            shutterButton = (ShutterButton) ActivityUtil.getUiService(mContext).getShutterButton();
        } else {
            Logger.i(TAG, "getShutterButton() did not return a ShutterButton instance.");
        }
    }

    /**
     * Does nothing unless a countdown is active; otherwise it stops the ring drawable, cancels the
     * timer and clears the flag.
     */
    private void interruptCounting() {
        Logger.i(TAG, "ShutterAnimateOptimization interruptCounting");
        if (!isInCountDown) {
            return;
        }
        countRingAndLoadRingDrawable.stop();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
        isInCountDown = false;
    }

    /**
     * Posted to the main thread by init, so the layout may not exist yet when init returns.
     */
    private void inflateShuttingView() {
        View view = captureMode.getPluginContext().inflateLayout(ResourceUtil
                .getLayoutId(mContext, "super_night_shutting_view"), null);
        if (view instanceof RelativeLayout) {
            shuttingViewLayout = (RelativeLayout) view;
        }
    }

    /**
     * Runs on the main thread from resetDrawable and puts the mode's current drawable back on the
     * button.
     */
    private void applyResetDrawable() {
        captureModeDrawable = captureMode.getAttributes().getShutterButtonDrawable();
        if (shutterButton == null) {
            initShutterButton();
        }
        shutterButton.setDrawable(captureModeDrawable);
    }

    /**
     * Builds a new timer for every long capture from the controller's current exposure time;
     * setting isInCountDown lets interruptCounting and deactive cancel it.
     */
    private void onTimerStart() {
        if (uiController != null) {
            uiController.showFullScreenView(provider);
        }
        countDownTimer = new CountDownTimerImpl(mContext, shutterOptimizationController.getExposureTime(),
                SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
        countDownTimer.start();
        isInCountDown = true;
    }

    /**
     * Resets only the drawable the current type uses; NORMAL resets neither drawable, but the
     * mode's drawable is still restored on the main thread.
     */
    private void resetDrawable() {
        Logger.i(TAG, "ShutterAnimateOptimization resetState");
        switch (shutterOptimizationController.getShutterOptimizationType()) {
            case SHORT_EXPOSURE:
            case MEDIUM_EXPOSURE:
                captureAndLoadingDrawable.reset();
                break;
            case LONG_EXPOSURE:
                countRingAndLoadRingDrawable.reset();
                break;
            default:
                break;
        }
        HandlerThreadUtil.runOnMainThread(() -> applyResetDrawable());
    }

    /**
     * For short and medium exposures the overlay appears only when the real picture is awaited. A
     * long exposure always starts the countdown and overlay, then hands the ring the exposure time
     * and the end callback.
     */
    private void showShutterAnimator() {
        Logger.i(TAG, "ShutterAnimateOptimization showShutterAnimator");
        switch (shutterOptimizationController.getShutterOptimizationType()) {
            case SHORT_EXPOSURE:
                if (captureAndLoadingDrawable instanceof ModeConfiguration.ShutterButtonExposure) {
                    ((ModeConfiguration.ShutterButtonExposure) captureAndLoadingDrawable).startShortExposureAnimation();
                }
                if (!shutterOptimizationController.isNeedWaitRealPicture()) {
                    return;
                }
                if (uiController != null) {
                    uiController.showFullScreenView(provider);
                }
                break;
            case MEDIUM_EXPOSURE:
                if (captureAndLoadingDrawable instanceof ModeConfiguration.ShutterButtonExposure) {
                    ((ModeConfiguration.ShutterButtonExposure) captureAndLoadingDrawable)
                            .startMediumExposureAnimation(shutterOptimizationController.getExposureTime());
                }
                if (!shutterOptimizationController.isNeedWaitRealPicture()) {
                    return;
                }
                if (uiController != null) {
                    uiController.showFullScreenView(provider);
                }
                break;
            case LONG_EXPOSURE:
                onTimerStart();
                // The exposure time in milliseconds is divided by DURATION_SECOND to give seconds;
                // for example, 3000 ms becomes 3.0f.
                if (countRingAndLoadRingDrawable instanceof SlowShutterModeDrawable) {
                    ((SlowShutterModeDrawable) countRingAndLoadRingDrawable).setCurrentExposureTime(
                            (float) shutterOptimizationController.getExposureTime()
                                    / ShutterConstantValue.DURATION_SECOND);
                }
                if (countRingAndLoadRingDrawable instanceof ModeConfiguration.ShutterButtonExposure) {
                    ((ModeConfiguration.ShutterButtonExposure) countRingAndLoadRingDrawable)
                            .start(shutterButtonExposureCallback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skipped when the placeholder EmptyUIController is still in place or when no recorder timer
     * exists.
     */
    private void stopRecordTimer() {
        if (uiController != null) {
            if (uiController != EmptyUIController.getInstance() && uiController.getRecorderTimer() != null) {
                uiController.getRecorderTimer().stop();
            }
        }
    }

    /**
     * Detaches the ring's end callback before cancelling an active countdown, then stops the
     * recorder timer and resets the drawables as a normal stop would.
     */
    @Override
    public void deactive() {
        ((ModeConfiguration.ShutterButtonExposure) countRingAndLoadRingDrawable).removeEndCallback();
        if (isInCountDown && countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
        stopRecordTimer();
        resetDrawable();
    }

    /**
     * Returns null for NORMAL; for any other type it returns the drawable that showShutterAnimator
     * animates.
     */
    public ModeConfiguration.ShutterButtonAnimatable getShutterButtonDrawable() {
        ModeConfiguration.ShutterButtonAnimatable drawable = null;
        switch (shutterOptimizationController.getShutterOptimizationType()) {
            case SHORT_EXPOSURE:
            case MEDIUM_EXPOSURE:
                drawable = captureAndLoadingDrawable;
                break;
            case LONG_EXPOSURE:
                drawable = countRingAndLoadRingDrawable;
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * The controller and context are stored first because every later step reads them. The
     * long-exposure drawable is told it cannot be stopped manually, and exposureCallBack is
     * registered under the SHUTTER_SHUTTER_ANIMATION key.
     */
    @Override
    public void init(ShutterOptimizationController controller, Context context) {
        shutterOptimizationController = controller;
        mContext = context;
        uiController = captureMode.getUiController();
        HandlerThreadUtil.runOnMainThread(() -> inflateShuttingView());
        initShutterButton();
        captureAndLoadingDrawable = ActivityUtil.getUiService(mContext)
                .createAnimateDrawable(DrawableModeType.MODE_SLOW_SHUTTER_CAPTURE);
        countRingAndLoadRingDrawable = ActivityUtil.getUiService(mContext)
                .createAnimateDrawable(DrawableModeType.MODE_SUPERNIGHT_CAPTURE);
        if (countRingAndLoadRingDrawable instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) countRingAndLoadRingDrawable).setCanStopManual(false);
        }
        UserActionService callback = captureMode.getPlatformService().getService(UserActionService.class);
        if (callback instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) callback;
        }
        shutterOptimizationController.addShutterExposureCallBack(
                ShutterConstantValue.SHUTTER_SHUTTER_ANIMATION, exposureCallBack);
    }

    /**
     * True for the three exposure types and false for NORMAL.
     */
    @Override
    public boolean isAvailable(ShutterOptimizationType type) {
        boolean isAvailable = false;
        switch (type) {
            case SHORT_EXPOSURE:
            case MEDIUM_EXPOSURE:
            case LONG_EXPOSURE:
                isAvailable = true;
                break;
            default:
                break;
        }
        return isAvailable;
    }

    /**
     * The drawable is swapped before the animation starts, so the animation runs on the drawable
     * that matches the current type.
     */
    @Override
    public void startOptimizeAction(boolean isCapturing) {
        this.isCapturing = isCapturing;
        if (shutterButton == null) {
            initShutterButton();
        }
        shutterButton.changeDrawable(getShutterButtonDrawable());
        showShutterAnimator();
        if (userActionCallback != null) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, true);
        }
    }

    /**
     * For a long exposure, the button conflict set in onExposureBegin is reset here, using the
     * simple-pattern flag. Every type ends with resetDrawable.
     */
    @Override
    public void stopOptimizeAction(boolean isCapturing) {
        Logger.d(TAG, "ShutterAnimateOptimization stopOptimizeAction");
        if (shutterOptimizationController.getShutterOptimizationType() == ShutterOptimizationType.LONG_EXPOSURE) {
            ActivityUtil.getUiService(mContext).getPanelController().setButtonConflict(CameraUtil.isSimplePattern(),
                    false);
        }
        this.isCapturing = isCapturing;
        if (userActionCallback != null) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, false);
        }

        // Short and medium finish loading and hide the full-screen view; long also cancels the
        // countdown.
        switch (shutterOptimizationController.getShutterOptimizationType()) {
            case SHORT_EXPOSURE:
            case MEDIUM_EXPOSURE:
                if (uiController != null) {
                    uiController.hideFullScreenView();
                }
                captureAndLoadingDrawable.completeLoading();
                break;
            case LONG_EXPOSURE:
                completeLoading();
                break;
            default:
                break;
        }
        resetDrawable();
    }
}
