/*
 * Implements the shared behaviour of photo capture modes on top of a ComplexShutterModeImpl: it
 * plays the shutter sound and preview animation from capture callbacks, sets ZSL, face-detect,
 * camera-type and JPEG orientation parameters, and skips captures that come too soon or under low
 * memory. When initSlowFlow runs before active, active also registers a slow-shutter pipeline. In
 * that pipeline, slowPreCaptureHandler parks the capture promise under the semaphore, onTryAeOn
 * arms isSettingTryAe, and slowPreviewCallback releases the promise once a preview result carries
 * an exposure time. The exposure callbacks then stop the preview, run the capture and show a
 * saving page, which is dismissed when the preview reports ready. init must precede active, and
 * deactive undoes what active registered, so promise, isOnCapture, isDeactived and
 * isShowSavingPage are shared across camera, main-thread and UI callbacks.
 */
package com.hihonor.camera2.modebase;

import sound.BurstSoundUtil;

import filterDirectory.LogMessageBuilder;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.ComplexShutterFlowImpl;
import com.hihonor.camera2.api.internal.ComplexShutterModeImpl;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.SmartAssistantService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationType;
import com.hihonor.camera2.ui.element.drawable.mode.ShutterCaptureOptimizationDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;
import vendortag.MtkConfigs;

/**
 * Abstract base for photo modes. It owns the Mode object created by initPhotoFlow and implements
 * OnUiTypeChangedCallback, so that onUiType can re-align the shutter frame layout after a UI type
 * update.
 */
@SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public abstract class AbstractPhotoMode extends CaptureMode implements OnUiTypeChangedCallback {
    /**
     * define a photo mode TAG.
     */
    protected static final String TAG = "AbstractPhotoMode";
    /**
     * Compared with the vendor PREVIEW_STATE byte in slowPreviewCallback. A result carrying this
     * value while isShowSavingPage is set makes the callback hide the full-screen saving view and
     * complete the shutter loading animation.
     */
    private static final int PREVIEW_STATE_READY = 1;

    /**
     * Milliseconds, compared with SystemClock.elapsedRealtime() differences by
     * isNeedSkipCapture(). A new capture is skipped while less than this much time has passed
     * since captureCallbackForMultiFrames recorded a completed capture.
     */
    private static final int CAPTURE_DELAY_TIME = 1000;

    /**
     * Cap on consecutive low-memory skips. With 3, captureSkippedCnt goes 0, 1, 2 on three skipped
     * attempts and reaches 3, so canItSkipCapture returns false and the fourth attempt proceeds,
     * which resets the count to 0.
     */
    private static final int MAX_SKIP_CAPTURE_TIMES = 3;

    /**
     * Threshold in megabytes for isSystemlowMemory: available memory below this counts as low
     * memory.
     */
    private static final int LOW_MEMOEY_THRESHOLD = 200;
    /**
     * Right-shifting a byte count by 20 divides it by 1048576. For example, 157286400 bytes
     * available gives 150, which is below the threshold of 200.
     */
    private static final int SHIFT_TO_MB = 20;

    /**
     * Number of non-preview capture starts counted so far in the current burst by
     * multipleCaptureCallback. It wraps back to 0 once it equals captureNum.
     */
    private int captureCount = 0;

    /**
     * Burst size for the burst being counted. multipleCaptureCallback copies it from captureNumber
     * only when captureCount is 0, so changing captureNumber in the middle of a burst takes effect
     * on the next burst.
     */
    private int captureNum = 1;

    /**
     * AbstractPhotoMode captureNumber property.
     */
    protected int captureNumber = 1;

    /**
     * AbstractPhotoMode mode object.
     */
    protected Mode mode;

    /**
     * AbstractPhotoMode frameLayoutShutter object.
     */
    protected FrameLayout frameLayoutShutter;

    /**
     * AbstractPhotoMode isGotFirstPreviewFrame properties.
     */
    protected boolean isGotFirstPreviewFrame;

    /**
     * AbstractPhotoMode slowShutterCaptureDrawableElement object.
     */
    protected ModeConfiguration.ShutterButtonAnimatable slowShutterCaptureDrawableElement;

    /**
     * AbstractPhotoMode promise object.
     */
    protected Promise promise;

    /**
     * AbstractPhotoMode orientation object.
     */
    protected int orientation;

    /**
     * AbstractPhotoMode semaphore object.
     */
    protected Semaphore semaphore;

    /**
     * AbstractPhotoMode isDeactived properties.
     */
    protected boolean isDeactived;

    /**
     * AbstractPhotoMode blackScreenService object.
     */
    protected BlackScreenService blackScreenService;

    /**
     * AbstractPhotoMode activityLifeCycleService object.
     */
    protected ActivityLifeCycleService activityLifeCycleService;

    /**
     * AbstractPhotoMode simpleExposureTime properties.
     */
    protected int simpleExposureTime;

    /**
     * AbstractPhotoMode exposureTime properties.
     */
    protected int exposureTime;

    /**
     * AbstractPhotoMode menuConfigurationService object.
     */
    protected MenuConfigurationService menuConfigurationService;

    /**
     * AbstractPhotoMode tipService object.
     */
    protected TipsPlatformService tipService;

    /**
     * AbstractPhotoMode isSettingTryAe properties.
     */
    protected boolean isSettingTryAe;

    /**
     * AbstractPhotoMode isOnCapture object.
     */
    protected boolean isOnCapture;

    /**
     * AbstractPhotoMode isBackPressWork object.
     */
    protected boolean isBackPressWork;


    /**
     * AbstractPhotoMode longExposureShutter object.
     */
    protected ImageView longExposureShutter;

    /**
     * AbstractPhotoMode tyeAeOffReturnSequenceId properties
     * .
     */
    protected int tyeAeOffReturnSequenceId;

    /**
     * AbstractPhotoMode tyeAeOffSequenceId properties.
     */
    protected int tyeAeOffSequenceId;

    /**
     * AbstractPhotoMode shuttingViewLayout object.
     */
    protected RelativeLayout shuttingViewLayout;

    /**
     * AbstractPhotoMode isNeedPlaySound object.
     */
    protected boolean isNeedPlaySound;

    /**
     * AbstractPhotoMode isNeedShowPreviewAnimation object.
     */
    protected boolean isNeedShowPreviewAnimation;

    /**
     * Created in init only when Util.isAlgoArch1() holds, and left null otherwise. active and
     * deactive guard their calls to it with the same check.
     */
    private NormalServiceHostSceneHelper serviceHostSceneHelper;

    /**
     * True from activation until a capture passes isNeedSkipCapture. While it is true,
     * canItSkipCapture returns false, so the first capture after active is never skipped for low
     * memory.
     */
    private boolean isFirstCapture;

    /**
     * Consecutive captures skipped for low memory. It is reset to 0 by any capture that proceeds
     * and by active.
     */
    private int captureSkippedCnt;

    /**
     * Elapsed-realtime timestamp in milliseconds of the last completed multi-frame capture, or 0
     * when there is none to wait for. A failed capture sets it back to 0, and isNeedSkipCapture
     * clears it once the delay has passed.
     */
    private long captureProcessCompletedTime;

    /**
     * AbstractPhotoMode isSupportShutterOptimization object.
     */
    public boolean isSupportShutterOptimization;

    /**
     * AbstractPhotoMode shutterOptimizationController object.
     */
    private ShutterOptimizationController shutterOptimizationController;

    /**
     * AbstractPhotoMode isSlowShutterMode object.
     */
    private boolean isSlowShutterMode;

    /**
     * AbstractPhotoMode isShowSavingPage object.
     */
    protected boolean isShowSavingPage;

    /**
     * AbstractPhotoMode smartAssistantCallback object.
     */
    protected SmartAssistantService.SmartAssistantCallback smartAssistantCallback;

    /**
     * AbstractPhotoMode userActionCallback object.
     */
    private UserActionService.ActionCallback userActionCallback;

    /**
     * AbstractPhotoMode isNeedJpegRotation object.
     */
    protected boolean isNeedJpegRotation;

    /**
     * AbstractPhotoMode lastFreezeParam object.
     */
    private int[] lastFreezeParam;

    /**
     * Added to the capture flow only in slow-shutter mode. Every event it handles clears
     * isOnCapture, the flag that slowPreviewCallback sets when it releases the parked promise and
     * that onExposureEnd checks before stopping the preview to capture.
     */
    HnCaptureCallback slowCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureCompleted");
            isOnCapture = false;
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            isOnCapture = false;
            // Failure also runs the subclass hook, which slowCaptureProcessCallback runs too when
            // the capture process is cancelled.
            onSlowShutterCaptureFailed();
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session,
                int sequenceId) {
            // Calls the base HnCaptureCallback handling before clearing the flag.
            super.onCaptureSequenceAborted(session, sequenceId);
            isOnCapture = false;
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            Logger.d(TAG, "onCaptureStarted");
            isOnCapture = false;
            // Subclass hook that runs once the sensor starts the slow capture.
            onSlowShutterCaptureStarted();
        }
    };

    /**
     * Full-screen view shown during a slow-shutter exposure. It displays shuttingViewLayout over
     * the live preview, is hidden on pause, and leaves only the shutter button of the main UI
     * visible.
     */
    private FullScreenView provider = new FullScreenView() {
        @Override
        public View getView() {
            return shuttingViewLayout;
        }

        @Override
        public boolean hasPreview() {
            return true;
        }

        @Override
        public boolean isHideOnPause() {
            return true;
        }

        @Override
        public boolean isEnableCapture() {
            return true;
        }

        @Override
        public List<FullScreenView.MainUiAreas> needHideAreas() {
            List<FullScreenView.MainUiAreas> result = new ArrayList<>();
            // Only one area value is returned, so every part of the main UI except the shutter
            // button is hidden while this view is up.
            result.add(FullScreenView.MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
            return result;
        }

        @Override
        public void onVisibilityChanged(int visibility) {

        }

        @Override
        public boolean isNeedDisableFlash() {
            return false;
        }

        @Override
        public boolean onBackPressed() {
            Logger.d(TAG, "Back button is pressed");
            // The back press is always consumed, since the method returns true. It stops the
            // capture and the shutter drawable only when isBackPressWork is set, which the
            // constructor does by default.
            if (isBackPressWork) {
                setCaptureStoppable();
                stopDrawableElement();
            }
            return true;
        }

        @Override
        public boolean canAcceptEvent() {
            return true;
        }
    };

    /**
     * Preview listener added in addShPreviewCallback only when Util.isAlgoArch1() holds and the
     * subclass returns true from isNeedAddShPreviewCallback. Each preview result passes its
     * motion-freeze values to both flows, and its scene hint value to setSHSceneMode.
     */
    private final HnCaptureCallback shPreviewCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            setMotionFreezeParam(result);
            try {
                // The catch handles a device that does not define this vendor result key: the
                // error is logged, and the motion-freeze step before it has already run.
                Integer sHSceneMode = result.get(CaptureResultKeys2.HINT_USER_VALUE);
                if (sHSceneMode != null) {
                    setSHSceneMode(sHSceneMode);
                }
            } catch (IllegalArgumentException e) {
                Logger.e(
                        TAG,
                        "Exception ex:CaptureResult.HIHONOR_HINT_USER_VALUE:is not exist");
            }
        }
    };

    /**
     * Registered by active in slow-shutter mode and removed by deactive. Entering the black screen
     * forwards to the onEnterBlackScreen hook, and leaving it does nothing.
     */
    private BlackScreenService.BlackScreenStateCallback blackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback() {
        @Override
        public void onEnter() {
            onEnterBlackScreen();
        }

        @Override
        public void onExit() {

        }
    };

    /**
     * Registered by active in slow-shutter mode and removed by deactive. Only pause is acted on,
     * through the onCameraPause hook.
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {
            onCameraPause();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * Set by showCapturingTips when it had to make the bottom tip view visible. hideCapturingTips
     * then hides that view only when this class showed it, and leaves a view that was already
     * visible as it was.
     */
    private boolean isHideTipBottomViewOnCaptureEnd = false;

    /**
     * Slow-shutter preview listener. On each result it marks the first frame, dismisses the saving
     * page when the preview reports ready, forwards the focus distance, and records the result's
     * sequence id for the try-AE reset check. When try-AE is armed and the subclass reports an
     * exposure time, it also completes the parked pre-capture promise.
     */
    private HnCaptureCallback slowPreviewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            // onFirstPreviewFrame sets isGotFirstPreviewFrame, so the hook runs once per
            // activation; active clears the flag again.
            if (!isGotFirstPreviewFrame) {
                onFirstPreviewFrame();
            }

            Byte previewState;
            // A device without this vendor key throws here, and the null that replaces the value
            // skips the saving-page check below.
            try {
                previewState = result.get(CaptureResultKeys2.PREVIEW_STATE);
            } catch (IllegalArgumentException e) {
                Logger.pass();
                previewState = null;
            }
            // Saving-page dismissal happens once per capture. onExposureEnd sets isShowSavingPage,
            // and the flag is cleared right after the hide is posted to the main thread, so later
            // ready results do not post again.
            if (null != previewState && previewState == PREVIEW_STATE_READY && isShowSavingPage) {
                Logger.d(TAG,	"preview state: " + previewState + "isShowSavingPage: " + isShowSavingPage);
                HandlerThreadUtil.runOnMainThread(() -> {
                    // EmptyUIController is a placeholder controller; the full-screen view and
                    // timer are only touched on a real one.
                    if (null != uiController && uiController != EmptyUIController.getInstance()) {
                        uiController.hideFullScreenView();
                        uiController.getRecorderTimer().stop();
                    }
                    shutterOptCompleteLoading();
                });
                isShowSavingPage = false;
            }

            Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            if (focusDistance != null) {
                onFocusDistanceGet(focusDistance);
            }

            // Latest preview result sequence id. slowPreCaptureHandler compares it with
            // tyeAeOffSequenceId, the id that resetParams got for the request resetting try-AE.
            // For example, a reset request with id 12 and a latest result with id 11 means that
            // reset has not come back yet, and the next capture is cancelled.
            tyeAeOffReturnSequenceId = result.getSequenceId();
            Integer expo = getExposureTime(result);
            // With the base getExposureTime returning null, this method stops here, so a parked
            // promise is only released by subclasses that report an exposure time.
            if (expo == null) {
                return;
            }
            if (isSettingTryAe) {
                exposureTime = expo.intValue();
                // A simple exposure time of 0 falls back to the full exposure time. For example,
                // exposure 4000 with simple 0 gives simpleExposureTime 4000, while simple 2500
                // keeps 2500.
                simpleExposureTime = (getSimpleExposureTime(result) == 0) ? exposureTime : getSimpleExposureTime(result);
                Logger.debug(TAG, "super exposureTime={}, simpleExposureTime={}", exposureTime, simpleExposureTime);
                // onTryAeEffected sends the JPEG rotation in one preview request and clears
                // isSettingTryAe, so later results skip this block until the next capture arms
                // try-AE again.
                onTryAeEffected();
                try {
                    // The semaphore serialises access to promise with slowPreCaptureHandler and
                    // deactive. Completing the promise lets the capture flow continue, and
                    // isOnCapture marks the slow capture as running for onExposureEnd and
                    // deactive.
                    semaphore.acquire();
                    if (promise != null) {
                        promise.done();
                        promise = null;
                        isOnCapture = true;
                    }
                    semaphore.release();
                } catch (InterruptedException e) {
                    Logger.e(
                            TAG,
                            LogMessageBuilder.create("on capture completed exception.")
                                    .append(e.getMessage()).toString());
                }
            }
        }
    };

    /**
     * Slow-shutter pre-capture step. It cancels the capture while the last try-AE reset request
     * has no result yet. Otherwise it turns the black screen off, parks the promise and arms
     * try-AE, leaving slowPreviewCallback to finish the step asynchronously.
     */
    private Mode.CaptureFlow.PreCaptureHandler slowPreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            Logger.e(
                    TAG,
                    LogMessageBuilder.create("tyeAeOffReturnSequenceId=")
                            .append(tyeAeOffReturnSequenceId)
                            .append(",tyeAeOffSequenceId=").append(tyeAeOffSequenceId)
                            .toString());
            // Both ids start at 0 on activation, so 0 < 0 is false and the first capture is not
            // cancelled here.
            if (tyeAeOffReturnSequenceId < tyeAeOffSequenceId) {
                Logger.e(TAG, "return for tryae off has not return");
                promise.cancel();
            } else {
                if (blackScreenService != null) {
                    // The black screen stays off during the capture. resetParams, or
                    // onCaptureProcessCanceled, turns it back on.
                    blackScreenService.disableBlackScreen();
                }
                try {
                    semaphore.acquire();
                    // The promise is handed to slowPreviewCallback under the semaphore before
                    // try-AE is set, so the first result with an exposure time finds it. The
                    // capture then continues only after a preview result reports an exposure time
                    // with try-AE set.
                    AbstractPhotoMode.this.promise = promise;
                    semaphore.release();
                } catch (InterruptedException e) {
                    Logger.e(
                            TAG,
                            LogMessageBuilder.create("semaphore InterruptedException:")
                                    .append(e.getMessage()).toString());
                }
                // Try-AE is armed only after the promise has been stored, so the preview result
                // that sees the flag also finds a promise to release.
                onTryAeOn();

            }
        }

        @Override
        public int getRank() {
            // Rank reported to the capture flow for this handler; the JPEG orientation handler
            // below reports 121.
            return 85;
        }
    };

    /**
     * Handed to an exposure-type shutter drawable in captureProcessStartedRunnable. When the
     * drawable's exposure ends it calls handleExposureEnd with the drawable's saving flag.
     */
    private ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback slowShutterExposureCallback = this::handleExposureEnd;

    /**
     * Set on the ShutterOptimizationController by active in slow-shutter mode. Exposure begin is
     * ignored after deactivation; otherwise it starts the timer and locks the panel buttons.
     * Exposure end always passes false as the saving flag to onExposureEnd.
     */
    private ShutterOptimizationController.ShutterExposureCallBack exposureCallBack = new ShutterOptimizationController.ShutterExposureCallBack() {
        @Override
        public void onExposureBegin() {
            if (isDeactived) {
                return;
            }
            if (!isSupportShutterOptimization) {
                if (uiController != null) {
                    uiController.showFullScreenView(provider);
                }
            }
            onTimerStart();
            AbstractPhotoMode.this.onExposureBegin();
        }

        @Override
        public void onExposureEnd() {
            AbstractPhotoMode.this.onExposureEnd(false);
        }
    };

    /**
     * Posted to the main thread by slowCaptureProcessCallback when shutter optimization is
     * unsupported, and removed again in deactive. The isDeactived check covers a run that was
     * already queued. It shows the full-screen view, starts the timer, locks the buttons and
     * starts the drawable's exposure countdown.
     */
    private Runnable captureProcessStartedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDeactived) {
                return;
            }
            if (uiController != null) {
                uiController.showFullScreenView(provider);
            }
            onTimerStart();
            onExposureBegin();
            // Only drawables that implement ShutterButtonExposure get the end callback. With any
            // other drawable, the exposure has to be ended through stopDrawableElement or the back
            // press.
            if (slowShutterCaptureDrawableElement instanceof ModeConfiguration.ShutterButtonExposure) {
                ((ModeConfiguration.ShutterButtonExposure) slowShutterCaptureDrawableElement)
                        .start(slowShutterExposureCallback);
            }
        }
    };

    /**
     * Capture-process listener for slow shutter. Start switches the UI into capturing state;
     * completion and failure share onCaptureCompletedOrFailed; cancellation restores the black
     * screen and runs the failure hook.
     */
    private CameraCaptureProcessCallback slowCaptureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType type) {
            if (isDeactived) {
                return;
            }
            // longExposureShutter is dereferenced without a check, so a subclass using slow
            // shutter has to set it before a capture starts.
            longExposureShutter.setContentDescription(getCaptureStopDescription());
            // Hiding the scene view reports a position conflict to the smart assistant for the
            // smart super night mode name checked in handleSceneViewShow.
            onSceneViewShow(false);
            if (!isSupportShutterOptimization) {
                showCapturingTips();
            }
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, true);
            }
            // With shutter optimization, the exposure UI is started through exposureCallBack
            // instead of this runnable.
            if (!isSupportShutterOptimization) {
                HandlerThreadUtil.runOnMainThread(captureProcessStartedRunnable);
            }
        }

        @Override
        public void onCaptureProcessFailed(com.hihonor.camera2.api.plugin.core.CaptureFailure failure) {
            // Failure and completion share cleanup: buttons re-enabled, try-AE reset through
            // resetParams, tips hidden, scene view restored and the user action cleared.
            onCaptureCompletedOrFailed();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            onCaptureCompletedOrFailed();
            // The reporting hook runs after the cleanup and only on completion.
            addReporterParameter(parameter);
        }

        @Override
        public void onCaptureProcessCanceled() {
            // Undoes the disableBlackScreen done in slowPreCaptureHandler, because a cancelled
            // process never reaches onCaptureCompletedOrFailed and its resetParams.
            if (blackScreenService != null) {
                blackScreenService.enableBlackScreen();
            }
            onSlowShutterCaptureFailed();
        }
    };


    /**
     * Initialised with the event bus in active and destroyed in deactive, each only when bus is
     * non-null.
     */
    private AbstractPhotoModeEventReceiver eventReceiver = new AbstractPhotoModeEventReceiver(this);

    /**
     * Added to the capture flow by onCameraAvailable. It writes JPEG_ORIENTATION into every
     * capture request and always completes the promise, so it never holds a capture back.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            CaptureRequestBuilder builder = parameter.getRequestBuilder();
            int jpegOrientation = 0;
            if (isNeedJpegRotation) {
                // orientation is the last value from onOrientationChanged. When isNeedJpegRotation
                // is cleared, 0 is written instead.
                jpegOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
            }
            builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            Logger.i(TAG, "getJpegRotation orientation:" + orientation + " jpegOrientation:" + jpegOrientation);
            promise.done();
        }

        @Override
        public int getRank() {
            return 121;
        }
    };

    /**
     * Default single-shot listener: sound and animation play when the sensor starts the capture.
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            playCaptureSoundAndAnimation();
        }
    };

    /**
     * Burst listener, used when isMultiple() is true. It plays the sound once per burst. With
     * captureNumber 3, the first start copies 3 into captureNum and counts 1, which plays; starts
     * two and three count 2 and 3. The completion then sees 3 == 3 and resets to 0, and if the
     * next burst starts first, the check before counting resets it.
     */
    private HnCaptureCallback multipleCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureProcessCompleted ...");
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            // Preview-intent requests reaching this listener are not counted as burst frames.
            if (request.get(CaptureRequest.CONTROL_CAPTURE_INTENT) == CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW) {
                return;
            }
            if (captureCount == 0) {
                captureNum = captureNumber;
            }
            if (captureCount == captureNum) {
                captureCount = 0;
            }
            captureCount++;
            if (captureCount == 1) {
                playCaptureSoundAndAnimation();
            }
        }
    };

    /**
     * Used by active on the click-down capture path: sound and animation wait for the capture
     * process to be confirmed, not for the sensor start.
     */
    private CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessConfirmed() {
            playCaptureSoundAndAnimation();
        }

    };

    /**
     * Added by active only when isSupportMultiFrames() is true. It stamps the completion time that
     * isNeedSkipCapture waits on, and clears it on failure so the next capture is not delayed.
     */
    private HnCaptureCallback captureCallbackForMultiFrames = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            captureProcessCompletedTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            captureProcessCompletedTime = 0;
        }
    };

    /**
     * AbstractPhotoMode constructor.
     *
     * @param context AbstractPhotoMode constructor's Context.
     */
    public AbstractPhotoMode(Context context) {
        // The base constructor runs before any field set below.
        super(context);

        // A single permit makes the semaphore a mutex around promise.
        semaphore = new Semaphore(1);
        isOnCapture = false;
        // Back press stops capture, sound and preview animation play, and JPEG rotation applies
        // unless a subclass clears these flags.
        isBackPressWork = true;
        isNeedPlaySound = true;
        isNeedShowPreviewAnimation = true;
        isNeedJpegRotation = true;
        serviceHostSceneHelper = null;
        isFirstCapture = true;
        captureSkippedCnt = 0;
        captureProcessCompletedTime = 0;
        isSlowShutterMode = false;
        isSupportShutterOptimization = false;
        isShowSavingPage = false;
        lastFreezeParam = null;
        smartAssistantCallback = null;
    }

    /**
     * True only after a capture has passed isNeedSkipCapture since activation, and while fewer
     * than 3 skips happened in a row.
     */
    private boolean canItSkipCapture() {
        return !isFirstCapture && captureSkippedCnt < MAX_SKIP_CAPTURE_TIMES;
    }

    /**
     * Posted to the main thread by deactive; it resets the slow shutter drawable's animation.
     */
    private void resetSlowShutterDrawable() {
        slowShutterCaptureDrawableElement.reset();
    }

    private void stopRecorderTimer() {
        uiController.getRecorderTimer().stop();
    }

    /**
     * Drawable exposure-end path: it stops the recorder timer on a real UI controller, then
     * applies the normal exposure-end handling.
     */
    private void handleExposureEnd(boolean isSaving) {
        Logger.d(TAG, "onExposureEnd");
        if (null != uiController && uiController != EmptyUIController.getInstance()) {
            uiController.getRecorderTimer().stop();
        }
        onExposureEnd(isSaving);
    }

    /**
     * Acts only for the smart super night mode and only when a smart assistant callback exists. It
     * passes the inverse of show, so hiding the scene view reports a conflict and showing it
     * clears the conflict.
     */
    private void handleSceneViewShow(boolean show) {
        if (null != smartAssistantCallback) {
            if ("com.hihonor.camera2.mode.supernight.SmartSuperNightMode".equals(attributes.getName())) {
                smartAssistantCallback.onScenePositionConflict(!show);
            }
        }
    }

    /**
     * ZSL condition for algo arch 2 on the Qualcomm platform; active uses it to set ZSL through
     * the capture flow parameters.
     */
    private boolean isQcomAndSupportZsl() {
        return Util.isAlgoArch2() && Util.isQualcommPlatform() && Util.isSupportZsl(cameraCharacteristics);
    }

    /**
     * ZSL condition for algo arch 1; active uses it to set ZSL directly on the capture request
     * builder.
     */
    private boolean isMtkAndSupportZsl() {
        return Util.isAlgoArch1() && Util.isSupportZsl(cameraCharacteristics);
    }

    /**
     * Runs after super.init and builds the mode first, because everything after it reads mode.
     * Platform services stay null when platformService is null, and the smart-assistant and
     * user-action callbacks are kept only when the service object also implements the callback
     * interface.
     */
    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        initPhotoFlow();
        attributes.setShutterButtonDrawable(environment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_CAPTURE));
        if (Util.isAlgoArch1()) {
            // Arch-1 helper. It plays the sound through this class, and takes its preview callback
            // from getPreviewCallbackForSH, which is null unless a subclass overrides it.
            serviceHostSceneHelper = new NormalServiceHostSceneHelper() {
                @Override
                public void doPlaySound() {
                    playCaptureSoundAndAnimation();
                }

                @Override
                public CameraCaptureSession.CaptureCallback getPreviewCallback() {
                    return getPreviewCallbackForSH();
                }
            };
            serviceHostSceneHelper.init(cameraService);
        }

        if (platformService != null) {
            blackScreenService = platformService.getService(BlackScreenService.class);
            menuConfigurationService = platformService.getService(MenuConfigurationService.class);
            activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);

            tipService = platformService.getService(TipsPlatformService.class);
            SmartAssistantService smartAssistantService = platformService.getService(SmartAssistantService.class);
            if (smartAssistantService instanceof SmartAssistantService.SmartAssistantCallback) {
                smartAssistantCallback = (SmartAssistantService.SmartAssistantCallback) smartAssistantService;
            }
            UserActionService userActionService = platformService.getService(UserActionService.class);
            if (userActionService instanceof UserActionService.ActionCallback) {
                userActionCallback = (UserActionService.ActionCallback) userActionService;
            }
        }
    }

    /**
     * Replaces mode with a new ComplexShutterModeImpl in photo mode and clears the slow flag.
     * active and deactive dereference mode without checks, so an override has to leave mode set.
     */
    protected void initPhotoFlow() {
        ComplexShutterModeImpl photoMode = new ComplexShutterModeImpl(context, cameraService, startPreviewInterface, cameraEnvironment);
        mode = photoMode;
        photoMode.setPhotoMode(true);
        isSlowShutterMode = false;
    }

    /**
     * Switches the existing ComplexShutterModeImpl to its slow flow and sets isSlowShutterMode;
     * other mode types leave it unchanged. It has to run before active, which reads the flag to
     * register the slow-shutter callbacks.
     */
    protected void initSlowFlow() {
        if (mode instanceof ComplexShutterModeImpl) {
            ComplexShutterModeImpl complexShutterModeImpl = (ComplexShutterModeImpl) mode;
            complexShutterModeImpl.updateSlowFlow();
            isSlowShutterMode = true;
        }
    }

    /**
     * Tears down in this order: slow-shutter state, the shutter-optimization controller, the
     * arch-1 helper, the event receiver, the mode itself and then the base class.
     */
    @Override
    public void deactive() {
        if (isSlowShutterMode) {
            ActivityUtil.getUiService(context).getPanelController()
                .setButtonConflict(
                    CameraUtil.isSimplePattern(), false);
            HandlerThreadUtil.removeCallbacksOnMainHandler(captureProcessStartedRunnable);
            // A slow capture still running is aborted, so no result arrives after the mode leaves.
            if (isOnCapture) {
                mode.getCaptureFlow().abortCaptures();
                isOnCapture = false;
            }
            if (null != slowShutterCaptureDrawableElement) {
                HandlerThreadUtil.runOnMainThread(this::resetSlowShutterDrawable);
            }
            if (null != uiController && uiController != EmptyUIController.getInstance()) {
                HandlerThreadUtil.runOnMainThread(this::stopRecorderTimer);
            }
            tipService.hideTipText();
            tipService.hideBottomTextTip();
            // isDeactived is set before the promise is cancelled, so exposure callbacks and a
            // queued captureProcessStartedRunnable return early from here on.
            isDeactived = true;
            try {
                // resetParams turns the black screen back on, unblocks the repeating preview and
                // sends a try-AE reset preview request. It also refreshes tyeAeOffSequenceId.
                resetExposureModeValue();
                resetParams();
                semaphore.acquire();
                // A promise parked by slowPreCaptureHandler and never released by a preview result
                // is cancelled, so the capture flow is not left waiting.
                if (promise != null) {
                    promise.cancel();
                    promise = null;
                }
                semaphore.release();
            } catch (InterruptedException e) {
                Logger.e(TAG, e.getMessage());
            }
            if (activityLifeCycleService != null) {
                activityLifeCycleService.removeCallback(lifeCycleCallback);
            }
            if (blackScreenService != null) {
                blackScreenService.removeCallback(blackScreenStateCallback);
            }
            isShowSavingPage = false;
            // Removes the slow-shutter callbacks that active added. The slow pre-capture handler
            // is not removed here.
            mode.getPreviewFlow().removeCaptureCallback(slowPreviewCallback);
            mode.getCaptureFlow().removeCaptureProcessCallback(slowCaptureProcessCallback);
            mode.getCaptureFlow().removeCaptureCallback(slowCaptureCallback);
            uiService.removeUiTypeCallback(this);
        }
        // The controller is detached from the capture flow and the mode before it is deactivated.
        // Clearing the reference makes isForegroundPhoto return false and the drawable helpers
        // fall back to slowShutterCaptureDrawableElement.
        if (shutterOptimizationController != null) {
            if (mode.getCaptureFlow() instanceof ComplexShutterFlowImpl) {
                ((ComplexShutterFlowImpl) mode.getCaptureFlow()).setShutterOptimizationController(null);
            }
            if (mode instanceof ComplexShutterModeImpl) {
                ((ComplexShutterModeImpl) mode).setShutterOptimizationController(null);
            }

            shutterOptimizationController.deactive();
            shutterOptimizationController = null;
        }

        if (Util.isAlgoArch1()) {
            serviceHostSceneHelper.doCleanUp();
        }

        if (null != bus) {
            eventReceiver.destroy(bus);
        }

        if (mode != null) {
            mode.deactive();
        }

        super.deactive();
    }

    /**
     * mode.active() runs before anything is registered on the flows. Shutter optimization support
     * is decided again on each activation, and the controller is attached to both the mode and its
     * capture flow.
     */
    @Override
    public void active() {
        super.active();
        mode.active();
        isSupportShutterOptimization = CameraUtil.isSupportShutterOptimization(attributes.getName(), cameraCharacteristics);
        if (isSupportShutterOptimization) {
            // create shutter controller
            shutterOptimizationController = new ShutterOptimizationController(this);
            if (mode instanceof ComplexShutterModeImpl) {
                ((ComplexShutterModeImpl) mode).setShutterOptimizationController(shutterOptimizationController);
            }
            if (mode.getCaptureFlow() instanceof ComplexShutterFlowImpl) {
                ((ComplexShutterFlowImpl) mode.getCaptureFlow())
                        .setShutterOptimizationController(shutterOptimizationController);
            }
        }
        // Click-down path: the device supports click-down capture, the mode is one of the listed
        // kinds, and sound is not set to play at capture start. On this path sound plays on
        // process confirmation; otherwise the chosen capture callback plays it on sensor start.
        if (CameraUtil.isClickDownCaptureSupported(cameraCharacteristics)
            && (CameraUtil.isModeSupportClickDownCapture(attributes.getName())
            || CameraUtil.isHighPixelSuported(attributes.getName()) || CameraUtil.isSuperMacroSupported(attributes.getName())
                || ServiceHostCameraUtil.isWaterMarkModeSHSupported(attributes.getName()) || CameraUtil.isDocumentationSupported(attributes.getName()))
            && !CameraUtil.isPlaySoundDuringCaptureStart()) {
            mode.getCaptureFlow().addCaptureProcessCallback(getCaptureProcessCallback());
        } else {
            mode.getCaptureFlow().addCaptureCallback(getCaptureCallback());
            hasCaptureCallBack();
        }
        if (isSupportMultiFrames()) {
            mode.getCaptureFlow().addCaptureCallback(getCaptureCallbackForMultiFrames());
        }
        // Falls back to the configured mode name when the mode reports none.
        String captureModeName = mode.getModeName();
        if (null == captureModeName) {
            captureModeName = getConfiguration().getModeConfiguration().getName();
        }
        CaptureRequestBuilder requestBuilder = mode.getCaptureFlow().getRequestBuilder();
        boolean isBuilderNull = (captureModeName == null || requestBuilder == null);

        // On the arch-1 ZSL path, ZSL is turned off only for the HDR, pro photo and aperture modes
        // and on for every other mode. Both this and the Qualcomm branch need a mode name and a
        // request builder.
        if (isMtkAndSupportZsl() && !isBuilderNull) {
            if ("com.hihonor.camera2.mode.hdr.HdrMode".equals(captureModeName)
                || "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(captureModeName)
                || "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(captureModeName)) {
                requestBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, false);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
            }
        }
        // On the Qualcomm path, the post super night, HDR and pro photo modes turn ZSL off and
        // every other mode turns it on, through flow parameters instead of the builder.
        if (isQcomAndSupportZsl() && !isBuilderNull) {
            if ("com.hihonor.camera2.mode.supernight.PostSuperNightMode".equals(captureModeName)
                    || "com.hihonor.camera2.mode.hdr.HdrMode".equals(captureModeName)
                    || "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(captureModeName)) {
                mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, false);
            } else {
                mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, true);
            }
        }

        setCameraType();
        closeFaceDetectIfNeed();
        if (null != bus) {
            eventReceiver.init(bus);
        }
        setModeNameFlag(mode, getConfiguration().getModeConfiguration().getName());
        // Skip bookkeeping restarts on each activation, so the first capture after this is neither
        // delayed nor skipped for memory.
        captureProcessCompletedTime = 0;
        captureSkippedCnt = 0;
        isFirstCapture = true;
        setFeatureModeTag();
        addShPreviewCallback();
        if (Util.isAlgoArch1()) {
            serviceHostSceneHelper.setMode(mode);
        }
        // Slow-shutter registration. Zeroing both sequence ids makes the first pre-capture check
        // pass. Clearing isDeactived re-enables the exposure callbacks that deactive turned off.
        if (isSlowShutterMode) {
            isGotFirstPreviewFrame = false;
            tyeAeOffSequenceId = 0;
            tyeAeOffReturnSequenceId = 0;
            exposureTime = 0;
            simpleExposureTime = 0;
            isDeactived = false;
            if (null != activityLifeCycleService) {
                activityLifeCycleService.addCallback(lifeCycleCallback);
            }
            if (null != blackScreenService) {
                blackScreenService.addCallback(blackScreenStateCallback);
            }
            mode.getCaptureFlow().addCaptureCallback(slowCaptureCallback);
            mode.getCaptureFlow().addPreCaptureHandler(slowPreCaptureHandler);
            mode.getCaptureFlow().addCaptureProcessCallback(slowCaptureProcessCallback);
            if (isSupportShutterOptimization && null != shutterOptimizationController) {
                shutterOptimizationController.setShutterExposureCallBack(exposureCallBack);
            }
            uiService.addUiTypeCallback(this);
        }
    }

    protected void addReporterParameter(CaptureParameter parameter) {
    }

    /**
     * Reports the shutter-optimization drawable when optimization is active, and the slow shutter
     * drawable otherwise; it returns false when the chosen drawable is missing.
     */
    public boolean captureDrawableIsRunning() {
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = shutterOptimizationController.getShutterButtonDrawable();
            if (shutterButtonDrawable != null) {
                return shutterButtonDrawable.isRunning();
            } else {
                return false;
            }
        }
        if (slowShutterCaptureDrawableElement != null) {
            return slowShutterCaptureDrawableElement.isRunning();
        } else {
            return false;
        }
    }

    protected void setCaptureStoppable() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        return true;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public TipConfiguration getTipConfiguration() {
        return getBaseTipConfigurationBuilder().tipShowType("tip_show_always").tipToast();
    }

    /**
     * The capture flow returns -1 for failure, so any other value counts as a started capture.
     */
    @Override
    public boolean capture(@NonNull CaptureParameter param) {
        Log log = Log.begin(TAG, Logger.Domain.WKF, "start take picture");
        int s = mode.getCaptureFlow().capture(param);
        log.end();
        return s != -1;
    }

    protected void hasCaptureCallBack() {

    }

    /**
     * The normalized SH architecture uses the helper's callback; otherwise burst modes count
     * frames so the sound plays once, and single-shot modes play on each start.
     */
    protected CameraCaptureSession.CaptureCallback getCaptureCallback() {
        if (ServiceHostCameraUtil.isNormalizedSHArchSupported()) {
            return serviceHostSceneHelper.getCaptureCallback();
        } else {
            if (isMultiple()) {
                return multipleCaptureCallback;
            } else {
                return captureCallback;
            }
        }
    }

    protected CameraCaptureSession.CaptureCallback getCaptureCallbackForMultiFrames() {

        return captureCallbackForMultiFrames;
    }

    protected Mode.CaptureFlow.CaptureProcessCallback getCaptureProcessCallback() {

        return captureProcessCallback;
    }

    /**
     * Returns the type of the typed shutter drawable in use, preferring the optimization
     * controller's drawable, or 0 when neither drawable has a type.
     */
    public int getShutterCaptureDrawableType() {
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = shutterOptimizationController.getShutterButtonDrawable();
            if (shutterButtonDrawable instanceof SlowShutterModeDrawable) {
                return ((SlowShutterModeDrawable) shutterButtonDrawable).getType();
            } else if (shutterButtonDrawable instanceof ShutterCaptureOptimizationDrawable) {
                return ((ShutterCaptureOptimizationDrawable) shutterButtonDrawable).getType();
            } else {
                return 0;
            }
        }
        if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            return ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).getType();
        }
        return 0;
    }

    public SilentCameraCharacteristics getCameraCharacteristics() {
        return cameraCharacteristics;
    }

    /**
     * On arch 1, clears the vendor ZSL mode in both flows and disables ZSL for captures.
     */
    protected void closeMtkZslMode() {
        if (Util.isAlgoArch1()) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.MTK_ZSL_MODE, 0);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.MTK_ZSL_MODE, 0);
            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, false);
        }
    }

    public Context getContext() {
        return context;
    }

    protected boolean isSupportMultiFrames() {
        return false;
    }

    protected boolean isMultiple() {
        return false;
    }

    /**
     * Default for modes without an exposure time. slowPreviewCallback then returns before try-AE
     * handling, so a slow-shutter subclass has to override this for its parked promise to be
     * completed.
     */
    protected Integer getExposureTime(@NonNull TotalCaptureResult result) {
        return null;
    }

    protected void onFirstPreviewFrame() {
        isGotFirstPreviewFrame = true;
    }


    /**
     * 0 tells slowPreviewCallback to use the full exposure time as the simple exposure time.
     */
    protected int getSimpleExposureTime(TotalCaptureResult result) {
        return 0;
    }

    protected void onSlowShutterCaptureStarted() {

    }

    /**
     * Arms try-AE: the next preview result that reports an exposure time triggers onTryAeEffected
     * and releases the promise.
     */
    protected void onTryAeOn() {
        Logger.i(TAG, "onTryAeOn,set tryAE on in preview request");
        isSettingTryAe = true;
    }

    /**
     * Sends one preview request carrying the vendor JPEG rotation, then disarms try-AE so
     * slowPreviewCallback releases only one promise per arming.
     */
    protected void onTryAeEffected() {
        int jpegOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.VENDOR_JPEG_ROTATION, jpegOrientation);
        Logger.d(TAG, "hihonor rotation jpegOrientation=" + jpegOrientation);
        mode.getPreviewFlow().capture(null);
        isSettingTryAe = false;
    }

    /**
     * The scene-view update is posted to the main thread, because this is also called from
     * capture-process callbacks.
     */
    private void onSceneViewShow(boolean show) {
        HandlerThreadUtil.runOnMainThread(() -> handleSceneViewShow(show));
    }

    protected void onSlowShutterCaptureFailed() {

    }

    protected void resetExposureModeValue() {
        Logger.i(TAG, "Abstract photo mode resetExposureModeValue");
    }

    /**
     * Undoes the capture-time preview state. The sequence id returned by the one-off preview
     * request becomes tyeAeOffSequenceId, and slowPreCaptureHandler cancels captures until a
     * preview result with that id or later arrives.
     */
    protected void resetParams() {
        if (null != blackScreenService) {
            blackScreenService.enableBlackScreen();
        }
        mode.getPreviewFlow().blockSetRepeatingRequest(false);
        Logger.d(TAG, "test super night reset tryAe");
        tyeAeOffSequenceId = mode.getPreviewFlow().capture(null);
    }

    /**
     * The repeating request is blocked before the repeating preview stops, so nothing restarts it
     * while doCapture runs the capture.
     */
    protected void stopPreviewAndCapture(boolean isStop) {
        mode.getPreviewFlow().blockSetRepeatingRequest(true);
        cameraService.stopRepeating();
        mode.getCaptureFlow().doCapture();
    }

    /**
     * Acts only on updates, and only once a subclass has set frameLayoutShutter; the alignment
     * runs on the main thread.
     */
    @Override
    public void onUiType(UiType type, boolean isUpdate) {
        if (!isUpdate || frameLayoutShutter == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(true, this::alignBottomToShutter);
    }

    private void alignBottomToShutter() {
        DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
    }

    /**
     * When the camera was not opened from the main entry, the preview request carries camera type
     * value 1.
     */
    private void setCameraType() {
        if (!ActivityUtil.isEntryMain(context)) {
            mode.getPreviewFlow().setParameter(
                CaptureRequestKeys.CAMERA_TYPE, (byte) 1
            );
        }
    }

    /**
     * Leaves face detection alone when the device reports face detection type 1. On arch 1 from
     * the main entry it sets the vendor close-face-detect tag, a switch value of 0 and full
     * statistics face detection on both flows.
     */
    protected void closeFaceDetectIfNeed() {
        Integer faceDetectType = null;
        if (cameraCharacteristics != null) {
            faceDetectType = cameraCharacteristics.get(CharacteristicKeys2.FACE_DETECTION_TYPE);
            Logger.d(TAG, "Face detection type: " + faceDetectType);
        }
        if (faceDetectType != null && faceDetectType == 1) {
            return;
        }

        if (Util.isAlgoArch1() && ActivityUtil.isEntryMain(context)) {
            Logger.d(TAG, "set close mtk face detect tag to algo");
            mode.getPreviewFlow().setParameter(
                CaptureRequestKeys.MTK_FACE_DETECT_TAG, MtkConfigs.CLOSE_FACE_DETECT_TAG);
            mode.getCaptureFlow().setParameter(
                CaptureRequestKeys.MTK_FACE_DETECT_TAG, MtkConfigs.CLOSE_FACE_DETECT_TAG);
            mode.getPreviewFlow().setParameter(
                CaptureRequestKeys.MTK_FACE_DETECT_SWITCH, new int[] {0});
            mode.getCaptureFlow().setParameter(
                CaptureRequestKeys.MTK_FACE_DETECT_SWITCH, new int[] {0});
            mode.getPreviewFlow().setParameter(
                CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL);
            mode.getCaptureFlow().setParameter(
                CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL);
        }
    }

    protected String getCaptureStopDescription() {
        return context.getResources().getString(R.string.shooting_button_description);
    }

    public void setCurrentExposureTime(float currentValue) {
        if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).setCurrentExposureTime(currentValue);
        }
    }

    protected String getTopCapturingTipText() {
        return context.getString(R.string.hwcamera_supernightpreview_tips);
    }

    public TipsPlatformService getTipService() {
        return tipService;
    }

    /**
     * The top tip is shown directly; the bottom tip view is made visible on the main thread, and
     * the flag notes whether this call had to show it.
     */
    @SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private void showCapturingTips() {
        tipService.showTipText(getTopCapturingTipText());
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                View bottomTipView = uiController.getTipBottomView();
                if (bottomTipView != null && bottomTipView.getVisibility() != View.VISIBLE) {
                    isHideTipBottomViewOnCaptureEnd = true;
                    bottomTipView.setVisibility(View.VISIBLE);
                } else {
                    isHideTipBottomViewOnCaptureEnd = false;
                }
            }
        });
    }

    /**
     * Hides both tip texts. The bottom tip view is hidden only when showCapturingTips made it
     * visible.
     */
    protected void hideCapturingTips() {
        tipService.hideTipText();
        tipService.hideBottomTextTip();
        if (isHideTipBottomViewOnCaptureEnd) {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    View bottomTipView = uiController.getTipBottomView();
                    if (bottomTipView != null) {
                        bottomTipView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Called from active after the flows are active. The arch-1 scene callback and the slow
     * preview callback are independent, so both can be registered.
     */
    private void addShPreviewCallback() {
        if (Util.isAlgoArch1() && isNeedAddShPreviewCallback()) {
            mode.getPreviewFlow().addCaptureCallback(shPreviewCallback);
        }
        if (isSlowShutterMode) {
            mode.getPreviewFlow().addCaptureCallback(slowPreviewCallback);
        }
    }

    protected boolean isNeedAddShPreviewCallback() {
        return false;
    }

    protected CameraCaptureSession.CaptureCallback getPreviewCallbackForSH() {
        return null;
    }

    protected void onEnterBlackScreen() {
    }

    /**
     * Hides the record icon before starting the timer; nothing happens without a controller and
     * timer.
     */
    protected void onTimerStart() {
        if (uiController != null && uiController.getRecorderTimer() != null) {
            uiController.getRecorderTimer().setRecordIconView(View.GONE);
            uiController.getRecorderTimer().start();
        }
    }

    /**
     * Locks the panel buttons while the exposure runs; onCaptureCompletedOrFailed and deactive
     * release them.
     */
    protected void onExposureBegin() {
        uiService.getPanelController()
            .setButtonConflict(true, false, true);
    }

    /**
     * Ends a slow exposure. When the mode is deactivated or no slow capture is running, it only
     * hides the full-screen view. Otherwise it stops the preview and triggers the capture, starts
     * the drawable's loading animation, and sets isShowSavingPage so that slowPreviewCallback
     * dismisses the saving page on preview ready.
     */
    protected void onExposureEnd(boolean isSaving) {
        if (isDeactived || !isOnCapture) {
            Logger.d(TAG, "onExposureEnd isDeactived=" + isDeactived + ", isOnCapture=" + isOnCapture);
            uiController.hideFullScreenView();
            return;
        }
        stopPreviewAndCapture(isSaving);
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    slowShutterCaptureDrawableElement.startLoading();
                }
            }
        });
        isShowSavingPage = true;
    }

    protected void setSHSceneMode(int sHSceneMode) {
    }

    /**
     * Forwards motion-freeze values only when they change. lastFreezeParam starts null, so the
     * first non-null array always differs and is applied. A later identical array sends nothing,
     * while a changed one updates both flows and sends one preview request.
     */
    private void setMotionFreezeParam(@NonNull TotalCaptureResult result) {
        try {
            int[] motionFreezeParam = result.get(CaptureResultKeys2.MOTION_FREEZE_RESULT);
            if (motionFreezeParam != null && !Arrays.equals(lastFreezeParam, motionFreezeParam)) {
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.MOTION_FREEZE_PARAM, motionFreezeParam);
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.MOTION_FREEZE_PARAM, motionFreezeParam);
                mode.getPreviewFlow().capture(null);
                lastFreezeParam = motionFreezeParam;
            }
        } catch (IllegalArgumentException e) {
            Logger.e(
                    TAG,
                    LogMessageBuilder
                            .create("setMotionFreezeParam fail: ")
                            .append(CameraUtil.getExceptionMessage(e))
                            .toString());
        }
    }

    /**
     * Shared end of a slow capture. It reapplies the usual panel button state and resets try-AE,
     * then restores the tips, the scene view and the user action.
     */
    protected void onCaptureCompletedOrFailed() {
        uiService.getPanelController()
            .setButtonConflict(
                CameraUtil.isSimplePattern(), false);
        resetParams();
        hideCapturingTips();
        onSceneViewShow(true);
        if (null != userActionCallback) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_SLOW_SHUTTER_MODE_CAPTURE, false);
        }
    }

    /**
     * Hook called when the activity pauses during slow-shutter mode.
     */
    protected void onCameraPause() {
    }

    public boolean isSlowShutterMode() {
        return isSlowShutterMode;
    }

    protected boolean isNeedSkipCapture() {
        return isNeedSkipCapture(CAPTURE_DELAY_TIME);
    }

    /**
     * The normalized SH architecture never skips. For example, a capture completed at 5000 ms with
     * a new attempt at 5600 ms gives 600 < 1000, so it is skipped; at 6200 ms the stamp is cleared
     * and checking continues. Under low memory up to 3 attempts in a row are skipped, and a
     * passing attempt ends the first-capture period and resets the skip count.
     */
    protected boolean isNeedSkipCapture(int captureDelayTime) {
        if (ServiceHostCameraUtil.isNormalizedSHArchSupported()) {
            return false;
        }
        if (captureProcessCompletedTime != 0) {
            if (SystemClock.elapsedRealtime() - captureProcessCompletedTime < captureDelayTime) {
                Logger.i(TAG, "wait capture process completed...");
                return true;
            }
            captureProcessCompletedTime = 0;
        }
        if (canItSkipCapture() && isSystemlowMemory()) {
            Logger.i(TAG, "system low memory, skip capture.");
            captureSkippedCnt++;
            return true;
        }
        isFirstCapture = false;
        captureSkippedCnt = 0;
        return false;
    }

    /**
     * Converts ActivityManager available memory to megabytes and compares it with 200. It returns
     * false when the system service is not an ActivityManager.
     */
    private boolean isSystemlowMemory() {
        if (context.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            if (activityManager == null) {
                Logger.w(TAG, "isSystemlowMemory: ActivityManager is null.");
                return false;
            }
            activityManager.getMemoryInfo(info);
            long currentMemory = (info.availMem) >> SHIFT_TO_MB;
            Logger.d(TAG, "current memory: " + currentMemory + "MB");
            return currentMemory < LOW_MEMOEY_THRESHOLD;
        }

        return false;
    }

    /**
     * True only for slow-shutter modes that also use shutter optimization.
     */
    public boolean isNeedFilterShutterAnimation() {
        return isSupportShutterOptimization && isSlowShutterMode;
    }

    /**
     * With shutter optimization active, only the controller's drawable is used; otherwise only the
     * slow shutter drawable is used, and only when it is a SlowShutterModeDrawable.
     */
    public void removeEndCallback() {
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = shutterOptimizationController.getShutterButtonDrawable();
            if (shutterButtonDrawable instanceof SlowShutterModeDrawable) {
                ((SlowShutterModeDrawable) shutterButtonDrawable).removeEndCallback();
            }
        } else if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).removeEndCallback();
        }
    }

    /**
     * Chooses a drawable the same way as removeEndCallback and passes the stop state to it.
     */
    public void updateStopStatus(boolean stopCapture) {
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = shutterOptimizationController.getShutterButtonDrawable();
            if (shutterButtonDrawable instanceof SlowShutterModeDrawable) {
                ((SlowShutterModeDrawable) shutterButtonDrawable).updateStopStatus(stopCapture);
            }
        } else if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).updateStopStatus(stopCapture);
        }
    }

    /**
     * Completes the loading animation on the drawable in use; it returns without effect when that
     * drawable is missing.
     */
    public void shutterOptCompleteLoading() {
        ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable;
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            shutterButtonDrawable = shutterOptimizationController.getShutterButtonDrawable();
            if (null == shutterButtonDrawable) {
                return;
            }
        } else if (null == slowShutterCaptureDrawableElement) {
            return;
        } else {
            shutterButtonDrawable = slowShutterCaptureDrawableElement;
        }
        shutterButtonDrawable.completeLoading();
    }

    /**
     * The press is forwarded only when a shutter-optimization controller exists, which active
     * creates only when optimization is supported.
     */
    public void shutterButtonDown() {
        if (null != shutterOptimizationController) {
            shutterOptimizationController.capture();
        }
    }

    /**
     * With shutter optimization, it stops the optimized action and ends the exposure with the
     * saving flag set. Otherwise it stops the slow shutter drawable, whose exposure-end callback,
     * if registered, then ends the exposure.
     */
    public void stopDrawableElement() {
        if (isSupportShutterOptimization && null != shutterOptimizationController) {
            shutterOptimizationController.stopOptimizeAction();
            onExposureEnd(true);
            return;
        }
        if (null != slowShutterCaptureDrawableElement) {
            slowShutterCaptureDrawableElement.stop();
        }
    }

    /**
     * False whenever no shutter-optimization controller is attached, for example after deactive.
     */
    public boolean isForegroundPhoto() {
        if (shutterOptimizationController != null) {
            return shutterOptimizationController.isNeedWaitRealPicture();
        }
        return false;
    }

    /**
     * Plays only when the controller uses a non-NORMAL optimization type, the cases in which
     * playCaptureSoundAndAnimation returns early. The caller passes the sound type and the
     * animation flag.
     */
    public void shutterOptimizationPlayCaptureSoundAndAnimation(int playSoundType, boolean isNeedShowPreviewAnimation) {
        if (null != shutterOptimizationController && shutterOptimizationController.getShutterOptimizationType() != ShutterOptimizationType.NORMAL) {
            Logger.i(TAG, "ShutterOptimizationPlayCaptureSoundAndAnimation.");
            if (isNeedShowPreviewAnimation) {
                uiController.showPreviewAnimation();
            }
            BurstSoundUtil.playSound(playSoundType, context);
        }
    }

    /**
     * Under shutter optimization, the sound and animation play here only when the controller
     * exists and its type is NORMAL; otherwise they are left to
     * shutterOptimizationPlayCaptureSoundAndAnimation. The two flags allow subclasses to suppress
     * either part.
     */
    protected void playCaptureSoundAndAnimation() {
        if (isSupportShutterOptimization && (null == shutterOptimizationController || shutterOptimizationController.getShutterOptimizationType() != ShutterOptimizationType.NORMAL)) {
            return;
        }
        Logger.i(TAG, "PlayCaptureSoundAndAnimation.");
        if (isNeedShowPreviewAnimation) {
            uiController.showPreviewAnimation();
        }
        if (isNeedPlaySound) {
            BurstSoundUtil.playSound(0, context);
        }
    }

    /**
     * Sends the current JPEG orientation in one preview request; it uses 0 when JPEG rotation is
     * disabled.
     */
    protected void setOrientationParameter() {
        int jpegOrientation = 0;
        if (isNeedJpegRotation) {
            jpegOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
        }
        mode.getPreviewFlow().setParameter(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
        mode.getPreviewFlow().capture(null);
    }

    /**
     * The orientation is always stored for later captures, but it is pushed into the preview only
     * when extreme capture is supported and the mode and its preview flow exist.
     */
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        orientation = orientationChanged.getOrientationChanged();
        if (null != mode && null != mode.getPreviewFlow() && CameraUtil.isExtremeCaptureSupported()) {
            setOrientationParameter();
        }
    }

    /**
     * Unavailable events are ignored. Each available event sets auto control mode for captures and
     * adds the JPEG orientation pre-capture handler.
     */
    public void onCameraAvailable(@NonNull CameraEvent.CameraServiceAvailable event) {
        if (!event.isAvailable()) {
            return;
        }
        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
    }

    /**
     * Called with the lens focus distance of each slow shutter preview result.
     *
     * @param onFocusDistanceGet Float
     */
    protected void onFocusDistanceGet(Float onFocusDistanceGet) {
    }

    /**
     * Set only through setFocusDistance. The onFocusDistanceGet hook in this class does not update
     * it.
     */
    private float focusDistance;

    /**
     * Returns the stored focus distance.
     *
     * @return float
     */
    public float getFocusDistance() {
        Logger.logD(TAG, LogMessageBuilder.create("getFocusDistance: ").append(focusDistance).toString());
        return focusDistance;
    }

    public void setFocusDistance(float focusDistance) {
        this.focusDistance = focusDistance;
    }
}
