/*
 * Turns preview touches and camera focus results into calls on the current BaseFocusState, and
 * serves FocusService for the other modes and functions. A touch passes through onPreviewTouch and
 * onTouchFocus to the state. Each preview result passes through the AutoFocusNotifier, whose
 * callbacks hop to the main handler before they reach the state. The state answers through the
 * FocusStateHost methods, which fan out to the shared STATE_CALLBACKS and a one-shot callback.
 * init must run before attach, and the static activeFunction set in attach is what the single
 * ROUTER forwards to.
 */
package support;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.function.focus.AssistGenerator;
import com.hihonor.camera2.function.focus.IfocusContext;
import com.hihonor.camera2.function.focus.TouchEventLimit;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.ManualOperator;
import com.hihonor.camera2.function.focus.operation.ParameterSetter;
import com.hihonor.camera2.function.focus.operation.exposure.ExposureOperatorImpl;
import com.hihonor.camera2.function.focus.operation.focus.AutoFocusNotifier;
import com.hihonor.camera2.function.focus.operation.focus.FocusOperationImpl;
import com.hihonor.camera2.function.focus.operation.focus.state.NormalState;
import com.hihonor.camera2.function.focus.ui.FocusIndicator;
import com.hihonor.camera2.function.focus.ui.Indicator;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;

import control.FocusOperatorController;
import focusbase.BaseFocusState;
import holder.FocusStateHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The focus function: touch focus on the preview (a tap focuses there, a long press locks it, the
 * frame can be dragged), the camera's own focus moves shown, a focus scan before a capture where the
 * mode asks for it, and the camera's FocusService for the modes and functions: focus modes, regions,
 * locks, distance and the focus frame. Focus events go to the current focus state; the assist (the
 * exposure slider or metering mark of its AssistGenerator) follows the touched point.
 */
public final class FocusFunction extends FunctionBase implements FocusService, FocusStateHost,
        focusbase.FocusStateSettings, FocusOperatorController, IfocusContext, TouchEventLimit {
    private static final String TAG = "FocusFunction";

    /**
     * A capture waits at most this long for its focus scan before it goes on unfocused.
     */
    private static final long CAPTURE_FOCUS_TIMEOUT_MS = 2000L;

    /**
     * State callbacks are the service's, whichever focus function serves the current mode.
     */
    private static final List<FocusStateCallback> STATE_CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * The focus function attached most recently. The router reads it from any thread, which is why
     * it is volatile. detach clears it only while it still points at the detaching function, so a
     * function attached in the meantime keeps it.
     */
    private static volatile FocusFunction activeFunction;

    /**
     * One router object shared by all instances; each init binds this same object, so the bound
     * FocusService never changes when modes switch.
     */
    private static final FocusService ROUTER = new FocusServiceRouter();

    /**
     * Supplies the assist indicator and operator; its getters are called on every use instead of
     * being cached.
     */
    private final AssistGenerator assistGenerator;

    /**
     * Decides in attach whether the capture flow gets the pre-capture handler and the
     * capture-process callback.
     */
    private final boolean needFocusBeforeCapture;

    private final boolean isVideo;

    /**
     * False only through the two-argument constructor; then every touch goes to the assist, never
     * to the focus state.
     */
    private final boolean isTouchFocusEnabled;

    /**
     * Camera callbacks, capture-flow calls, the long-press timer and the capture timeout all post
     * here, so the focus state is only touched on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FocusIndicator focusIndicator;

    private FocusOperationImpl operation;

    private AutoFocusNotifier notifier;

    /**
     * Replaced only through switchState, which carries the persist flag over; once init has run it
     * is never null.
     */
    private BaseFocusState state;

    private SilentCameraCharacteristics characteristics;

    /**
     * The capture waiting for its focus scan; at most one is held, and an older one is cancelled
     * when a new one arrives.
     */
    private Promise capturePromise;

    /**
     * Gets the next onStart and a single onFocused, then is dropped.
     */
    private FocusStateCallback oneShotCallback;

    private FocusMode focusMode = FocusMode.Auto;

    /**
     * MANUAL_SET never matches in exitOn, so a mode set with it stays until it is changed
     * explicitly.
     */
    private ExitType exitType = ExitType.MANUAL_SET;

    private OnExitListener exitListener;

    /**
     * One of the TRIGGER_ values, read by the states through getFocusTriggerType; TRIGGER_INIT on
     * attach, TRIGGER_TOUCH for touches, TRIGGER_CAPTURE while a capture waits.
     */
    private int focusTriggerType = TRIGGER_NULL;

    private boolean isTouchFocusable = true;

    private boolean isShowPassiveIndicator = true;

    private boolean isShowTafIndicator = true;

    /**
     * Set by autoFocusAndHideHint and cleared by the next onFocused, so only that one focus runs
     * without the touch indicator.
     */
    private boolean isHintHidden;

    private boolean isAutoUnlockAfterFocus = true;

    /**
     * True from a started touch focus until onUnlocked; unlockFocusAsTaf acts only while it is
     * set.
     */
    private boolean isTouchRegionActive;

    private boolean isLongPressLocked;

    private boolean isLockedFocused;

    private boolean isValidClick;

    /**
     * Copied into each new state by switchState and into the current one by setPersist;
     * afterCapture keeps the lock while it is set.
     */
    private boolean isPersist;

    /**
     * The down point of a touch that can still become a tap or a long press; null once it moved,
     * was cancelled or ended.
     */
    private Point downPoint;

    private boolean isLongPressed;

    /**
     * Held as fixed objects so removeCallbacks matches the exact runnable that was posted.
     */
    private final Runnable longPressRunnable = this::onLongPress;

    private final Runnable captureTimeoutRunnable = this::continueCapture;

    private final View.OnTouchListener previewTouchListener = this::onPreviewTouch;

    private final FocusOperationImpl.OperationCallback operationCallback = new FocusOperationImpl.OperationCallback() {
        @Override
        public void onLock(int seq) {
            // A positive sequence for a lock is passed on to the notifier so the matching preview
            // results can be recognised.
            notifier.setTrigger(seq, true);
        }

        @Override
        public void onUnlock(int seq) {
            // A negative sequence has no request to mark; the unlock handling still runs on the
            // main thread.
            if (seq >= 0) {
                notifier.setTrigger(seq, false);
            }
            mainHandler.post(FocusFunction.this::onUnlocked);
        }

        @Override
        public void onFocusModeChanged(int result) {
            notifier.setFocusMode(result);
        }
    };

    private final AutoFocusNotifier.AutoFocusStateCallback autoFocusStateCallback =
            new AutoFocusNotifier.AutoFocusStateCallback() {
                @Override
                public void onFocusMoveStart(RectRegion focusRegion) {
                    // Each report is posted to the main thread and delivered to whichever state is
                    // current when it runs, not when it was reported.
                    mainHandler.post(() -> state.onFocusMoveStart(focusRegion));
                }

                @Override
                public void onFocusMoveStop(boolean isSuccess) {
                    mainHandler.post(() -> state.onFocusMoveStop(isSuccess));
                }

                @Override
                public void onFocusCompleted(boolean isSuccess) {
                    mainHandler.post(() -> state.onFocusCompleted(isSuccess));
                }
            };

    private final CameraCaptureSession.CaptureCallback previewResultCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            // Every preview result is fed to the notifier, which is where the focus move and focus
            // completed reports come from.
            notifier.notifyAutoFocus(result);
        }
    };

    private final Mode.CaptureFlow.PreCaptureHandler focusPreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // The capture thread never waits here; the promise is finished later by
            // continueCapture, by the timeout or by an immediate done.
            mainHandler.post(() -> focusBeforeCapture(promise));
        }

        @Override
        public int getRank() {
            return 32;
        }
    };

    private final Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // Completion and cancellation end the same way, so the focus made for a capture is let
            // go even when the capture fails.
            mainHandler.post(FocusFunction.this::afterCapture);
        }

        @Override
        public void onCaptureProcessCanceled() {
            mainHandler.post(FocusFunction.this::afterCapture);
        }
    };

    /**
     * A focus function whose touch meters exposure only, the focus left to the camera.
     */
    public FocusFunction(FunctionConfiguration configuration, AssistGenerator assistGenerator) {
        // Touch focus is off here: no focus before capture and isVideo true, so every touch only
        // meters exposure.
        this(configuration, assistGenerator, false, true, false);
    }

    /**
     * @param needFocusBeforeCapture a capture waits for a focus scan
     * @param isVideo the modes record video: a touch may interrupt a running scan
     */
    public FocusFunction(FunctionConfiguration configuration, AssistGenerator assistGenerator,
            boolean needFocusBeforeCapture, boolean isVideo) {
        this(configuration, assistGenerator, needFocusBeforeCapture, isVideo, true);
    }

    private FocusFunction(FunctionConfiguration configuration, AssistGenerator assistGenerator,
            boolean needFocusBeforeCapture, boolean isVideo, boolean isTouchFocusEnabled) {
        super(null, configuration);
        this.assistGenerator = assistGenerator;
        this.needFocusBeforeCapture = needFocusBeforeCapture;
        this.isVideo = isVideo;
        this.isTouchFocusEnabled = isTouchFocusEnabled;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        // Returning here leaves operation null, which attach, detach and setFocusMode check for
        // and then do nothing.
        if (platformService == null) {
            return;
        }
        focusIndicator = new FocusIndicator(context, pluginContext, this, uiController, bus);
        focusIndicator.setFocusDrawService(platformService.getService(OverlayDrawerService.class));
        focusIndicator.setTouchEventLimit(this);
        assistGenerator.init(context, this, platformService, bus, FocusType.DEFAULT);
        if (assistGenerator.getIndicator() != null) {
            // The assist indicator shares this touch limit with the frame.
            assistGenerator.getIndicator().setTouchEventLimit(this);
        }
        operation = new FocusOperationImpl(operationCallback, this);
        focusIndicator.setOperation(operation);
        notifier = new AutoFocusNotifier(autoFocusStateCallback, this);
        // The notifier starts in continuous-picture mode until the operation reports another mode
        // through onFocusModeChanged.
        notifier.setFocusMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        state = new NormalState(this, operation, this, false);
        // Binds the shared router, not this instance, so FocusService callers follow whichever
        // function attaches next.
        platformService.bindExecutor(FocusService.class, ROUTER);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        super.onCameraOpened(cameraCharacteristics);
        characteristics = cameraCharacteristics;
        if (operation != null) {
            operation.setCharacteristics(cameraCharacteristics);
        }
        ManualOperator assistOperator = assistOperator();
        // Only an assist operator that is a ParameterSetter receives the characteristics; other
        // operators are left unchanged.
        if (assistOperator instanceof ParameterSetter) {
            ((ParameterSetter) assistOperator).setCharacteristics(cameraCharacteristics);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (operation == null) {
            return;
        }
        // From now on the router forwards FocusService calls here, before the rest of the attach
        // has finished.
        activeFunction = this;
        operation.setMode(mode);
        ManualOperator assistOperator = assistOperator();
        if (assistOperator instanceof ParameterSetter) {
            ((ParameterSetter) assistOperator).setMode(mode);
        }
        mode.getPreviewFlow().addCaptureCallback(previewResultCallback);
        if (needFocusBeforeCapture) {
            // Both are added only for modes that focus before a capture; detach removes them in
            // every case.
            mode.getCaptureFlow().addPreCaptureHandler(focusPreCaptureHandler);
            mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        }
        if (assistGenerator.getIndicator() != null) {
            // The assist indicator is registered at its own rank, ahead of the frame's
            // default-rank listener.
            uiController.addPreviewTouchListener(assistGenerator.getIndicator(), TouchEventRank.ExposureBall);
        }
        // the frame and the slider lie on the preview area, which gives them its size (their places are counted in it)
        uiService.addViewIn(focusIndicator, Location.PREVIEW_AREA);
        if (assistGenerator.getIndicator() instanceof View) {
            uiService.addViewIn((View) assistGenerator.getIndicator(), Location.PREVIEW_AREA);
        }
        uiController.addPreviewTouchListener(previewTouchListener, TouchEventRank.Default);
        // A fresh NormalState with TRIGGER_INIT drops any lock or pending scan left over from the
        // previous mode.
        focusTriggerType = TRIGGER_INIT;
        switchState(new NormalState(this, operation, this, false));
    }

    @Override
    public void detach() {
        if (operation != null) {
            mode.getPreviewFlow().removeCaptureCallback(previewResultCallback);
            mode.getCaptureFlow().removePreCaptureHandler(focusPreCaptureHandler);
            mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
            uiController.removePreviewTouchListener(previewTouchListener);
            if (assistGenerator.getIndicator() != null) {
                uiController.removePreviewTouchListener(assistGenerator.getIndicator());
            }
            uiService.removeViewIn(focusIndicator, Location.PREVIEW_AREA);
            if (assistGenerator.getIndicator() instanceof View) {
                uiService.removeViewIn((View) assistGenerator.getIndicator(), Location.PREVIEW_AREA);
            }
            // Pending unlocks, the long-press timer and the capture timeout are all dropped, so
            // none of them fire after the mode is gone.
            operation.cancelUnlock();
            mainHandler.removeCallbacks(longPressRunnable);
            mainHandler.removeCallbacks(captureTimeoutRunnable);
            if (capturePromise != null) {
                // A waiting capture is cancelled, not completed, because no focus result will
                // arrive for it any more.
                capturePromise.cancel();
                capturePromise = null;
            }
            focusIndicator.reset(0);
        }
        if (activeFunction == this) {
            activeFunction = null;
        }
        super.detach();
    }

    @Override
    public void destroy() {
        // Only the assist operator is destroyed here; the frame and the focus operation are not.
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.destroy();
        }
        super.destroy();
    }

    private ManualOperator assistOperator() {
        return assistGenerator.getOperator();
    }

    private Indicator assistIndicator() {
        return assistGenerator.getIndicator();
    }

    // Touches on the preview: the focus frame may take them for a drag; a tap focuses, a long press
    // locks focus and exposure on the point. The preview keeps a touch from its down (else its up
    // never comes); a touch that moved (the exposure slider takes the moves) is no tap.
    boolean onPreviewTouch(View view, MotionEvent event) {
        if (focusIndicator == null || event == null) {
            return false;
        }
        // When the frame takes the touch for a drag, any pending long press is cancelled and the
        // preview gets no tap from it.
        if (focusIndicator.onTouch(view, event)) {
            cancelLongPress();
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new Point((int) event.getX(), (int) event.getY());
                isLongPressed = false;
                // A DOWN is always consumed so the matching UP reaches this listener; the long
                // press fires after the system's long-press timeout.
                mainHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downPoint != null && isMoved(event)) {
                    cancelLongPress();
                }
                // Moves are never consumed, so lower-ranked listeners such as the exposure slider
                // still receive them.
                return false;
            case MotionEvent.ACTION_UP:
                Point point = downPoint;
                boolean wasLongPress = isLongPressed;
                boolean wasMoved = point != null && isMoved(event);
                cancelLongPress();
                // The state is read before cancelLongPress clears it. With slop 16 and a down at
                // (100, 200), an up at (110, 205) is a tap and focuses, while an up at (130, 200)
                // moved too far and returns false.
                if (point == null || wasLongPress || wasMoved) {
                    // Returning wasLongPress consumes the UP only when the long press started a
                    // focus lock.
                    return wasLongPress;
                }
                return onTouchFocus(point, false);
            default:
                // Cancel and any other action end the touch, so a later UP is not taken as a tap.
                cancelLongPress();
                return false;
        }
    }

    private boolean isMoved(MotionEvent event) {
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The comparison is strict, so a finger that moved exactly the slop distance still counts
        // as a tap.
        return Math.abs(event.getX() - downPoint.x) > slop || Math.abs(event.getY() - downPoint.y) > slop;
    }

    private void cancelLongPress() {
        mainHandler.removeCallbacks(longPressRunnable);
        downPoint = null;
        isLongPressed = false;
    }

    private void onLongPress() {
        if (downPoint == null) {
            return;
        }
        // The result is stored so the coming UP is consumed only if the lock actually started.
        isLongPressed = onTouchFocus(downPoint, true);
    }

    private boolean onTouchFocus(Point point, boolean lock) {
        // Stored for isValidFocusClickLocation, so callers see whether the last touch was
        // accepted.
        isValidClick = isTouchFocusable && !isDetach;
        if (!isValidClick) {
            Logger.d(TAG, "touch focus is not available now");
            return false;
        }
        // Runs before the mode check below: an MF mode set to end on touch is back to Auto by
        // then, so this same touch already focuses.
        exitOn(ExitType.TOUCH_FOCUS);
        // With touch focus off or in MF, the focus stays where it is; the assist is applied and
        // shown at the point, and the touch still counts as handled.
        if (!isTouchFocusEnabled || focusMode == FocusMode.MF) {
            // The focus stays where it is: the touch meters exposure only.
            ManualOperator assistOperator = assistOperator();
            if (assistOperator != null) {
                assistOperator.applyAssistFunction(point);
                assistOperator.showAssist(point);
            }
            return true;
        }
        focusTriggerType = TRIGGER_TOUCH;
        boolean isStarted = state.startTouchFocus(point, lock);
        if (isStarted) {
            isTouchRegionActive = true;
            // Marks the lock as the user's own, so afterCapture leaves it in place.
            isLongPressLocked = lock;
        }
        return isStarted;
    }

    // A manual focus mode set to end on the given event ends now.
    private void exitOn(ExitType event) {
        // Auto has nothing to end. For example, exitType TOUCH_OR_CAPTURE ends on a touch or on a
        // capture, while TOUCH_FOCUS ends only on a touch.
        if (focusMode == FocusMode.Auto) {
            return;
        }
        boolean exits;
        switch (exitType) {
            case TOUCH_FOCUS:
                exits = event == ExitType.TOUCH_FOCUS;
                break;
            case TOUCH_OR_CAPTURE:
                exits = event == ExitType.TOUCH_FOCUS || event == ExitType.TOUCH_OR_CAPTURE;
                break;
            case TOUCH_OR_VIDEO_END:
                exits = event == ExitType.TOUCH_FOCUS || event == ExitType.TOUCH_OR_VIDEO_END;
                break;
            default:
                exits = false;
                break;
        }
        if (exits) {
            exitCurrentFocusMode();
        }
    }

    private void focusBeforeCapture(Promise promise) {
        exitOn(ExitType.TOUCH_OR_CAPTURE);
        // With nothing to focus, the capture goes on at once; the exit check above has already
        // run, so a mode that ends on capture is Auto by now.
        if (isDetach || focusMode == FocusMode.MF || isCameraAeWithoutAf()) {
            promise.done();
            return;
        }
        if (capturePromise != null) {
            // An earlier capture still waiting is cancelled along with its timeout before the new
            // promise is stored.
            mainHandler.removeCallbacks(captureTimeoutRunnable);
            capturePromise.cancel();
        }
        capturePromise = promise;
        focusTriggerType = TRIGGER_CAPTURE;
        // The order matters: lockImmediately runs only when the notifier allows it, and only then
        // is the lock reported to the notifier and the state.
        if (notifier.canLockImmediately() && operation.lockImmediately()) {
            notifier.onLockImmediately();
            state.lockFocus();
        } else {
            state.startScan();
        }
        // After 2000 ms the timeout runs continueCapture, so the capture goes on without a focus
        // result.
        mainHandler.postDelayed(captureTimeoutRunnable, CAPTURE_FOCUS_TIMEOUT_MS);
        state.handleCapture();
    }

    // After a capture the focus made for it is let go; a focus the user locked stays.
    private void afterCapture() {
        // A long-press lock, persist, or any mode other than Auto keeps the focus after the
        // capture; only focus made for the capture is released.
        if (isDetach || isLongPressLocked || isPersist || focusMode != FocusMode.Auto) {
            return;
        }
        state.clearPendingCapture();
        state.releaseLock();
    }

    private void onUnlocked() {
        // The touch and lock flags are cleared before the state and the callbacks hear of the
        // unlock, so their queries already see the unlocked values.
        isTouchRegionActive = false;
        isLongPressLocked = false;
        isLockedFocused = false;
        state.onUnlocked();
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            callback.onUnLocked();
        }
    }

    // FocusStateHost: what the focus states report.

    @Override
    public void switchState(BaseFocusState newState) {
        // Once persist is set, every later state retains focus even if it was created without it.
        newState.retainFocus = newState.retainFocus || isPersist;
        state = newState;
    }

    @Override
    public void onStart(Point point, boolean isTouch) {
        isLockedFocused = false;
        // The one-shot callback is told after the shared callbacks and is kept for onFocused.
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            callback.onStart(point, isTouch);
        }
        if (oneShotCallback != null) {
            oneShotCallback.onStart(point, isTouch);
        }
    }

    @Override
    public boolean onFocused(boolean success, boolean locked) {
        isLockedFocused = success && locked;
        boolean deactivate = false;
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            // Every callback is called; the result is true when any one of them asks to
            // deactivate.
            deactivate |= callback.onFocused(success, locked);
        }
        FocusStateCallback callback = oneShotCallback;
        // The one-shot callback is cleared before it is called, so an autoFocus started from
        // inside it keeps its own new callback.
        oneShotCallback = null;
        if (callback != null) {
            deactivate |= callback.onFocused(success, locked);
        }
        isHintHidden = false;
        return deactivate;
    }

    @Override
    public void continueCapture() {
        // The promise is taken and cleared before done, so a second call, from the state or the
        // timeout, does nothing.
        mainHandler.removeCallbacks(captureTimeoutRunnable);
        focusTriggerType = TRIGGER_NULL;
        Promise promise = capturePromise;
        capturePromise = null;
        if (promise != null) {
            promise.done();
        }
    }

    @Override
    public void notifyDetecting() {
        // Reported as a start without a point and not from a touch.
        onStart(null, false);
    }

    // focusbase.FocusStateSettings: what the focus states read.

    @Override
    public Indicator getFocusIndicator() {
        return focusIndicator;
    }

    @Override
    public Indicator getAssist() {
        return assistIndicator();
    }

    @Override
    public boolean isShowPassiveIndicator() {
        return isShowPassiveIndicator;
    }

    @Override
    public boolean isInterruptTafSupported() {
        // Only video functions let a touch interrupt a running scan.
        return isVideo;
    }

    @Override
    public boolean isShowTafIndicator() {
        // The hint flag turns the touch indicator off for one focus, whatever showTafIndicator was
        // set to.
        return isShowTafIndicator && !isHintHidden;
    }

    @Override
    public boolean isLockTouchRegion() {
        return isTouchRegionActive;
    }

    @Override
    public boolean isAutoUnlockAfterFocus() {
        return isAutoUnlockAfterFocus;
    }

    // OperatorController: the focus frame and the assist act on each other through it.

    @Override
    public void showAssist(Point position) {
        ManualOperator assistOperator = assistOperator();
        // Each assist call does nothing when the generator has no operator.
        if (assistOperator != null) {
            assistOperator.showAssist(position);
        }
    }

    @Override
    public void hideAssist(boolean animation) {
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.hideAssist(animation);
        }
    }

    @Override
    public void setAssistPersist(boolean persist) {
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.setAssistPersist(persist);
        }
    }

    @Override
    public void resetAssist(long delay) {
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.resetAssist(delay);
        }
    }

    @Override
    public void applyAssistFunction(Point point) {
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.applyAssistFunction(point);
        }
    }

    @Override
    public void hideMaster() {
        focusIndicator.hide();
    }

    @Override
    public void keepMaster() {
        focusIndicator.keep();
    }

    @Override
    public void resetMaster(long delay) {
        focusIndicator.reset(delay);
    }

    @Override
    public void hideOnMaster() {
        focusIndicator.hideOn();
    }

    @Override
    public void onTouchFocusStart(Rect focusRect) {
        if (focusRect == null) {
            return;
        }
        // The centre of the touched rectangle: for (100, 100, 300, 300) listeners get (200, 200).
        Point position = new Point(focusRect.centerX(), focusRect.centerY());
        // the exposure slider shows first beside the frame, for a drag while the focus runs
        ManualOperator assistOperator = assistOperator();
        // Only an ExposureOperatorImpl is shown beside the frame at the start of focus.
        if (assistOperator instanceof ExposureOperatorImpl) {
            ((ExposureOperatorImpl) assistOperator).showAssistFirst(focusRect);
        }
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            callback.onFocusPositionChanged(position);
        }
    }

    @Override
    public void skipAssist() {
        hideAssist(true);
    }

    // IfocusContext and TouchEventLimit.

    @Override
    public boolean getIsCameraAeWithoutAf() {
        return isCameraAeWithoutAf();
    }

    @Override
    public int getFocusTriggerType() {
        return focusTriggerType;
    }

    @Override
    public boolean getIsNeedPreAeTrigger() {
        return isNeedPreAeTrigger();
    }

    @Override
    public Point getReachablePos(MotionEvent motionEvent) {
        // No limit beyond the preview's own reachable area.
        return null;
    }

    // FocusService.

    @Override
    public void addStateCallback(FocusStateCallback stateCallback) {
        // The list is static and shared by every instance and the router; a duplicate is ignored,
        // and the copy-on-write list lets callbacks register or leave while a report is iterating.
        if (stateCallback != null && !STATE_CALLBACKS.contains(stateCallback)) {
            STATE_CALLBACKS.add(stateCallback);
        }
    }

    @Override
    public void removeStateCallback(FocusStateCallback stateCallback) {
        STATE_CALLBACKS.remove(stateCallback);
    }

    @Override
    public boolean setTafRegion(RectRegion tafRegion) {
        // A region from the service is not a touch, so the trigger type is cleared first.
        focusTriggerType = TRIGGER_NULL;
        return state.requestFocus(true, tafRegion, true);
    }

    @Override
    public boolean unlockFocus(long delay) {
        // Always reports success; the state handles the unlock itself.
        state.unlockWithDelay(null, delay);
        return true;
    }

    @Override
    public boolean unlockFocusAsTaf(long delay) {
        // Unlocks only while a touch focus region is active; otherwise it returns false and
        // nothing changes.
        if (isTouchRegionActive) {
            return unlockFocus(delay);
        }
        return false;
    }

    @Override
    public boolean lockFocus() {
        // Same order as before a capture: lock at once when both allow it, otherwise start a scan
        // and return whether it began.
        if (notifier.canLockImmediately() && operation.lockImmediately()) {
            notifier.onLockImmediately();
            state.lockFocus();
            return true;
        }
        return state.startScan();
    }

    @Override
    public void setAutoFocusMode() {
        setFocusMode(FocusMode.Auto, ExitType.MANUAL_SET, null);
    }

    @Override
    public boolean autoFocus(Point focusPoint, FocusStateCallback callback) {
        // The callback is set before the focus starts, so it is in place whenever the state
        // reports.
        oneShotCallback = callback;
        boolean isStarted;
        if (focusPoint == null) {
            focusTriggerType = TRIGGER_NULL;
            isStarted = state.startScan();
        } else {
            focusTriggerType = TRIGGER_TOUCH;
            isStarted = state.startTouchFocus(focusPoint, false);
        }
        // A failed start drops the callback only if it is still this one, since a report during
        // the start may already have used and cleared it.
        if (!isStarted && oneShotCallback == callback) {
            oneShotCallback = null;
        }
        return isStarted;
    }

    @Override
    public boolean autoFocusAndHideHint(Point focusPoint, FocusStateCallback callback) {
        // Cleared again by the next onFocused.
        isHintHidden = true;
        return autoFocus(focusPoint, callback);
    }

    @Override
    public boolean exitCurrentFocusMode() {
        if (focusMode == FocusMode.Auto) {
            return false;
        }
        // The listener is read first because setFocusMode below sets it to null.
        OnExitListener listener = exitListener;
        setFocusMode(FocusMode.Auto, ExitType.MANUAL_SET, null);
        if (listener != null) {
            listener.onExit();
        }
        return true;
    }

    @Override
    public boolean setFocusMode(FocusMode newFocusMode, ExitType newExitType, OnExitListener onExitListener) {
        if (newFocusMode == null || operation == null) {
            return false;
        }
        focusMode = newFocusMode;
        // A null exit type is stored as MANUAL_SET, which exitOn never matches.
        exitType = newExitType == null ? ExitType.MANUAL_SET : newExitType;
        exitListener = onExitListener;
        if (newFocusMode == FocusMode.Auto) {
            // Auto becomes continuous focus on the operation plus a fresh NormalState; other modes
            // go to the operation unchanged and keep the current state.
            operation.setFocusMode(FocusMode.AF_C);
            switchState(new NormalState(this, operation, this, false));
        } else {
            operation.setFocusMode(newFocusMode);
        }
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            callback.onFocusModeChanged(newFocusMode);
        }
        return true;
    }

    @Override
    public boolean setCafRegion(RectRegion region, boolean fromFocus) {
        return state.requestFocus(false, region, fromFocus);
    }

    @Override
    public boolean setUnlockable(boolean unlockable) {
        operation.setUnlockable(unlockable);
        return true;
    }

    @Override
    public boolean setFocusDistance(float distance) {
        if (operation == null) {
            return false;
        }
        // Locks the default region at the given distance, then tells the state and every listener.
        operation.lock(ManualOperation.FocusRegion.DefaultRegion, null, distance, null);
        state.onFocusDistanceSet(distance);
        for (FocusStateCallback callback : STATE_CALLBACKS) {
            callback.onManualFocusDistanceChanged(distance);
        }
        return true;
    }

    @Override
    public boolean setPersist(boolean persist) {
        isPersist = persist;
        // Also applied to the current state, since switchState only carries it into states created
        // later.
        state.retainFocus = persist;
        return true;
    }

    @Override
    public boolean setTouchFocusable(boolean focusable) {
        isTouchFocusable = focusable;
        return true;
    }

    @Override
    public int getControlAfMode() {
        // Before init there is no notifier, so continuous-picture is reported.
        return notifier == null ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : notifier.getControlAfMode();
    }

    @Override
    public FocusMode getFocusMode() {
        return focusMode;
    }

    @Override
    public boolean isValidFocusClickLocation() {
        return isValidClick;
    }

    @Override
    public boolean isLongPressLockFocus() {
        return isLongPressLocked;
    }

    @Override
    public void unlockFocusAndExposure() {
        isLongPressLocked = false;
        // Clears the long-press flag, releases the state's lock, unlocks and resets the assist at
        // once, and resets the frame without delay.
        state.releaseLock();
        ManualOperator assistOperator = assistOperator();
        if (assistOperator != null) {
            assistOperator.unlock(ManualOperation.FocusRegion.DefaultRegion, null, 0L);
            assistOperator.resetAssist(0L);
        }
        focusIndicator.reset(0);
    }

    @Override
    public boolean hideIndicator() {
        focusIndicator.hide();
        return true;
    }

    @Override
    public boolean showCafIndicator(boolean show) {
        // Stored only; the states read it through isShowPassiveIndicator.
        isShowPassiveIndicator = show;
        return true;
    }

    @Override
    public boolean showIndicatorAt(Point location, boolean validCafMode) {
        if (location == null) {
            return false;
        }
        focusIndicator.show(location, false, validCafMode);
        return true;
    }

    @Override
    public boolean showTafIndicator(boolean show) {
        isShowTafIndicator = show;
        return true;
    }

    @Override
    public boolean isAlreadyLockedFocused() {
        return isLockedFocused;
    }

    @Override
    public boolean isCameraAeWithoutAf() {
        // False until a camera is opened, so a capture before that still waits for its focus scan.
        return characteristics != null && !CameraUtil.isCameraAutoFocusSupported(characteristics);
    }

    @Override
    public boolean isNeedPreAeTrigger() {
        ManualOperator assistOperator = assistOperator();
        // True only when the assist is an exposure operator that reports pre-capture flash as
        // required.
        return assistOperator instanceof ExposureOperatorImpl
                && ((ExposureOperatorImpl) assistOperator).isPreCaptureFlashRequired();
    }

    @Override
    public boolean enableUnlockAfterTouchFocus(boolean isUnlockAfterTouch) {
        isAutoUnlockAfterFocus = isUnlockAfterTouch;
        return true;
    }

    @Override
    public boolean enableDetectingWhenNotUnlockable(boolean enable) {
        operation.setUnlockNotifyEnabled(enable);
        return true;
    }

    /**
     * The FocusService the platform hands out: it serves through the focus function of the mode now
     * attached (each mode has its own), and answers as a phone without focus control while none is.
     */
    private static final class FocusServiceRouter implements FocusService {
        /**
         * Read once per call and kept in a local, so the function checked for null is the same one
         * called even if a mode switches in between.
         */
        private static FocusFunction active() {
            return activeFunction;
        }

        @Override
        public void addStateCallback(FocusStateCallback stateCallback) {
            // Works with no function attached, on the same shared list, so callbacks registered
            // before any mode attaches still receive later reports.
            if (stateCallback != null && !STATE_CALLBACKS.contains(stateCallback)) {
                STATE_CALLBACKS.add(stateCallback);
            }
        }

        @Override
        public void removeStateCallback(FocusStateCallback stateCallback) {
            STATE_CALLBACKS.remove(stateCallback);
        }

        @Override
        public boolean setTafRegion(RectRegion tafRegion) {
            FocusFunction function = active();
            // With no attached function each boolean call returns false and each void call does
            // nothing.
            return function != null && function.setTafRegion(tafRegion);
        }

        @Override
        public boolean unlockFocus(long delay) {
            FocusFunction function = active();
            return function != null && function.unlockFocus(delay);
        }

        @Override
        public boolean unlockFocusAsTaf(long delay) {
            FocusFunction function = active();
            return function != null && function.unlockFocusAsTaf(delay);
        }

        @Override
        public boolean lockFocus() {
            FocusFunction function = active();
            return function != null && function.lockFocus();
        }

        @Override
        public void setAutoFocusMode() {
            FocusFunction function = active();
            if (function != null) {
                function.setAutoFocusMode();
            }
        }

        @Override
        public boolean autoFocus(Point focusPoint, FocusStateCallback callback) {
            FocusFunction function = active();
            return function != null && function.autoFocus(focusPoint, callback);
        }

        @Override
        public boolean autoFocusAndHideHint(Point focusPoint, FocusStateCallback callback) {
            FocusFunction function = active();
            return function != null && function.autoFocusAndHideHint(focusPoint, callback);
        }

        @Override
        public boolean exitCurrentFocusMode() {
            FocusFunction function = active();
            return function != null && function.exitCurrentFocusMode();
        }

        @Override
        public boolean setFocusMode(FocusMode focusMode, ExitType exitType, OnExitListener onExitListener) {
            FocusFunction function = active();
            return function != null && function.setFocusMode(focusMode, exitType, onExitListener);
        }

        @Override
        public boolean setCafRegion(RectRegion region, boolean fromFocus) {
            FocusFunction function = active();
            return function != null && function.setCafRegion(region, fromFocus);
        }

        @Override
        public boolean setUnlockable(boolean unlockable) {
            FocusFunction function = active();
            return function != null && function.setUnlockable(unlockable);
        }

        @Override
        public boolean setFocusDistance(float distance) {
            FocusFunction function = active();
            return function != null && function.setFocusDistance(distance);
        }

        @Override
        public boolean setPersist(boolean persist) {
            FocusFunction function = active();
            return function != null && function.setPersist(persist);
        }

        @Override
        public boolean setTouchFocusable(boolean focusable) {
            FocusFunction function = active();
            return function != null && function.setTouchFocusable(focusable);
        }

        @Override
        public int getControlAfMode() {
            FocusFunction function = active();
            // With no function attached this reports AF off, unlike an unattached instance, which
            // reports continuous-picture.
            return function == null ? CaptureRequest.CONTROL_AF_MODE_OFF : function.getControlAfMode();
        }

        @Override
        public FocusMode getFocusMode() {
            FocusFunction function = active();
            // With no function attached the mode is reported as Auto.
            return function == null ? FocusMode.Auto : function.getFocusMode();
        }

        @Override
        public boolean isValidFocusClickLocation() {
            FocusFunction function = active();
            return function != null && function.isValidFocusClickLocation();
        }

        @Override
        public boolean isLongPressLockFocus() {
            FocusFunction function = active();
            return function != null && function.isLongPressLockFocus();
        }

        @Override
        public void unlockFocusAndExposure() {
            FocusFunction function = active();
            if (function != null) {
                function.unlockFocusAndExposure();
            }
        }

        @Override
        public boolean hideIndicator() {
            FocusFunction function = active();
            return function != null && function.hideIndicator();
        }

        @Override
        public boolean showCafIndicator(boolean show) {
            FocusFunction function = active();
            return function != null && function.showCafIndicator(show);
        }

        @Override
        public boolean showIndicatorAt(Point location, boolean validCafMode) {
            FocusFunction function = active();
            return function != null && function.showIndicatorAt(location, validCafMode);
        }

        @Override
        public boolean showTafIndicator(boolean show) {
            FocusFunction function = active();
            return function != null && function.showTafIndicator(show);
        }

        @Override
        public boolean isAlreadyLockedFocused() {
            FocusFunction function = active();
            return function != null && function.isAlreadyLockedFocused();
        }

        @Override
        public boolean isCameraAeWithoutAf() {
            FocusFunction function = active();
            return function != null && function.isCameraAeWithoutAf();
        }

        @Override
        public boolean isNeedPreAeTrigger() {
            FocusFunction function = active();
            return function != null && function.isNeedPreAeTrigger();
        }

        @Override
        public boolean enableUnlockAfterTouchFocus(boolean isUnlockAfterTouch) {
            FocusFunction function = active();
            return function != null && function.enableUnlockAfterTouchFocus(isUnlockAfterTouch);
        }

        @Override
        public boolean enableDetectingWhenNotUnlockable(boolean enable) {
            FocusFunction function = active();
            return function != null && function.enableDetectingWhenNotUnlockable(enable);
        }
    }
}
