/*
 * Runs an idle timer on the main looper that lays a black full-screen cover over the camera UI
 * after the delay passes with no use, and takes it down again. Touch, user-action and key events
 * all go to onUserActive, which either leaves the black screen or restarts the countdown. Capture
 * callbacks hold the timer off from the start of a capture until it completes, fails or is
 * canceled. The flags isEnabled, isCapturing, isBlack and the inherited isDetach are checked when
 * the timer is posted and again when it fires. The bound BlackScreenService switches the timer,
 * leaves the black screen and registers callbacks told of each enter and exit.
 */
package com.hihonor.camera2.function.screen;

import android.graphics.Color;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.BlackScreenEmptyCoverView;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screen function: serves the black screen service. When nobody has used the camera for a
 * while and no shot is running, a black cover is laid over the screen to save power and the
 * service's callbacks hear of it; a touch on the cover brings the camera back. A mode can hold the
 * black screen off while it needs the screen, and let it come again after.
 */
public class BlackScreenFunction extends FunctionBase {
    private static final String TAG = "ScreenFunction";

    /**
     * The time without any use after which the screen goes black.
     */
    static final long BLACK_SCREEN_DELAY_MS = 2 * 60 * 1000L;

    /**
     * All timer posts and the state changes queued from the listeners run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so onEnter and onExit can be delivered while a callback adds or removes
     * itself without breaking the loop.
     */
    private final List<BlackScreenService.BlackScreenStateCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Kept as one instance because removeCallbacks matches by identity; a fresh
     * this::enterBlackScreen at each call would never be removed.
     */
    private final Runnable enterRunnable = this::enterBlackScreen;

    private boolean isEnabled = true;

    private boolean isCapturing = false;

    /**
     * True while the cover is shown; decides whether activity leaves the black screen or only
     * restarts the countdown.
     */
    private boolean isBlack = false;

    /**
     * Built on the first entry and reused for later ones.
     */
    private View coverView;

    private final BlackScreenService blackScreenService = new BlackScreenService() {
        @Override
        public void addCallback(BlackScreenStateCallback callback) {
            // Null and an already registered callback are ignored, so each callback hears each
            // event once.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(BlackScreenStateCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void enableBlackScreen() {
            isEnabled = true;
            restartTimer();
        }

        @Override
        public void disableBlackScreen() {
            isEnabled = false;
            // Only cancels the pending countdown; a screen that is already black stays black until
            // exitBlackScreen or a touch.
            handler.removeCallbacks(enterRunnable);
        }

        @Override
        public void exitBlackScreen() {
            BlackScreenFunction.this.exitBlackScreen();
        }
    };

    private final TouchEventService.TouchListener touchListener = new TouchEventService.TouchListener() {
        @Override
        public void dispatchTouchEvent(MotionEvent event) {
            onUserActive();
        }
    };

    private final UserActionService.ActionCallback actionCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object obj) {
            onUserActive();
        }
    };

    private final UserActionService.KeyEventCallback keyEventCallback =
            (KeyEvent keyEvent, UserActionService.KeyEventFrom from) -> onUserActive();

    private final CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType cause) {
            // Neither a shot nor a recording is blacked out.
            isCapturing = true;
            handler.removeCallbacks(enterRunnable);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // Completion, failure and cancellation all end the hold the same way, so the countdown
            // resumes whatever the outcome.
            onCaptureEnded();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            onCaptureEnded();
        }

        @Override
        public void onCaptureProcessCanceled() {
            onCaptureEnded();
        }
    };

    public BlackScreenFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        // Without a platform service nothing is bound or registered; destroy checks the same field
        // before unregistering.
        if (platformService == null) {
            return;
        }
        platformService.bindService(BlackScreenService.class, blackScreenService);
        TouchEventService touchEventService = platformService.getService(TouchEventService.class);
        if (touchEventService != null) {
            touchEventService.addListener(touchListener);
        }
        UserActionService userActionService = platformService.getService(UserActionService.class);
        if (userActionService != null) {
            userActionService.addActionCallback(actionCallback);
            userActionService.addKeyEventCallback(keyEventCallback);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // The previous mode's capture callback was removed on detach, so a capture still marked
        // from it would otherwise keep the timer off here.
        isCapturing = false;
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        restartTimer();
    }

    @Override
    public void detach() {
        // Removed first so no late capture event restarts the timer for a detached mode.
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        // Takes the cover down so it does not outlive the mode; when the screen is not black this
        // only restarts the timer.
        exitBlackScreen();
        super.detach();
        // exitBlackScreen ends in restartTimer, which can post the countdown again before
        // super.detach runs; this removal cancels it.
        handler.removeCallbacks(enterRunnable);
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(enterRunnable);
        if (platformService != null) {
            platformService.unbindService(BlackScreenService.class);
            TouchEventService touchEventService = platformService.getService(TouchEventService.class);
            if (touchEventService != null) {
                touchEventService.removeListener(touchListener);
            }
            UserActionService userActionService = platformService.getService(UserActionService.class);
            if (userActionService != null) {
                userActionService.removeActionCallback(actionCallback);
                userActionService.removeKeyEventCallback(keyEventCallback);
            }
        }
        super.destroy();
    }

    private void onUserActive() {
        if (isBlack) {
            // Posted so the flag change and the timer work happen on the main looper, where
            // enterRunnable runs.
            handler.post(this::exitBlackScreen);
        } else {
            handler.post(this::restartTimer);
        }
    }

    private void onCaptureEnded() {
        isCapturing = false;
        handler.post(this::restartTimer);
    }

    private void restartTimer() {
        // Always cancels first, so each activity pushes the deadline out by the full delay:
        // activity at 0 s and again at 90 s blacks the screen at 210 s, not at 120 s.
        handler.removeCallbacks(enterRunnable);
        if (isEnabled && !isCapturing && !isDetach && !isBlack) {
            handler.postDelayed(enterRunnable, BLACK_SCREEN_DELAY_MS);
        }
    }

    private void enterBlackScreen() {
        // Rechecked because the state can change between posting and firing, for example when a
        // capture starts or the service is disabled; the cover also needs the UI service and a
        // context.
        if (!isEnabled || isCapturing || isDetach || isBlack || uiService == null || context == null) {
            return;
        }
        Logger.i(TAG, "enter black screen");
        if (coverView == null) {
            coverView = new FullScreenLinearLayout(context, null);
            coverView.setBackgroundColor(Color.BLACK);
            // Returning true for every event keeps touches on the cover from reaching the views
            // beneath; only lifting the finger leaves.
            coverView.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    exitBlackScreen();
                }
                return true;
            });
        }
        // Set before the cover is shown and the callbacks run, so an activity event during them
        // takes the exit path.
        isBlack = true;
        uiService.showFullScreenView(new BlackScreenEmptyCoverView(coverView));
        for (BlackScreenService.BlackScreenStateCallback callback : callbacks) {
            callback.onEnter();
        }
    }

    private void exitBlackScreen() {
        // Calling exit while the screen is not black counts as activity and only restarts the
        // countdown.
        if (!isBlack) {
            restartTimer();
            return;
        }
        Logger.i(TAG, "exit black screen");
        isBlack = false;
        if (uiService != null) {
            // The cover is hidden by the simple class name of its wrapper, the same type that was
            // passed to showFullScreenView.
            uiService.hideFullScreenView(BlackScreenEmptyCoverView.class.getSimpleName());
        }
        for (BlackScreenService.BlackScreenStateCallback callback : callbacks) {
            callback.onExit();
        }
        restartTimer();
    }
}
