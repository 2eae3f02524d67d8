/*
 * Turns hardware and media key events into camera bus events. Once init registers a lifecycle
 * callback and attach registers keyEventCallback with the UserActionService, each key is routed by
 * its key code to a shutter, enter, zoom, switch-camera or switch-mode handler. The zoom and
 * switch handlers first ask isBlockedBy whether a dual video guide or a user-action barrier
 * forbids the action. A shutter key-down records a source label that the matching key-up reuses,
 * and keys are ignored while the window lacks focus. Separately, a main-looper handler activates
 * the fingerprint capture key two seconds after init or resume, and pause undoes it.
 */
package com.hihonor.camera2.function.keyevent;

import busevent.DebugLog;
import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService.LifeCycleCallback;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.KeyEventCallback;
import com.hihonor.camera2.api.platform.service.UserActionService.KeyEventFrom;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.CameraKeyEvent.ShutterEvent;
import com.hihonor.camera2.event.CameraKeyEvent.ZoomEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public final class ShutterKeyExtension extends FunctionBase {

    private static final String TAG = "ShutterKeyExtension";

    /**
     * This is the only message code delayHandler acts on; any other code is just logged.
     */
    private static final int MSG_FINGER_PRINT_CAPTURE = 0;

    private ActivityLifeCycleService lifeCycleService;

    /**
     * Set on each accepted key-down by handleKeyDown and read when the matching key-up posts its
     * ShutterEvent. It stays null until the first accepted down.
     */
    private String shutterKeySource;

    /**
     * True between an enter down and its up, so handleEnterKey can tell a paired up from an up
     * that has no recorded down.
     */
    private boolean enterKeyDown = false;

    private PlatformService platformRef;

    /**
     * True from scheduleFingerPrintCapture until cancelFingerPrintCapture. It keeps a repeated
     * resume from queuing a second message, and it makes a pause with nothing scheduled do
     * nothing.
     */
    private boolean fingerPrintCapturePending = false;

    /**
     * Starts true so keys are handled before the first focus callback arrives.
     * onWindowFocusChanged then keeps it current.
     */
    private boolean hasWindowFocus = true;

    /**
     * Bound to the main looper, so the fingerprint key activation runs on the main thread.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                case MSG_FINGER_PRINT_CAPTURE:
                    Util.activeFingerPrintCaptureKey(context);
                    break;
                default:
                    Logger.v(TAG,
                            LogMessageBuilder.newBuilder("Unhandled message: ")
                                    .append(msg.what)
                                    .toString());
                    break;
            }
        }
    };

    /**
     * Drops an event when either the event or its source is null. Key codes not listed in the
     * switch are ignored.
     */
    private KeyEventCallback keyEventCallback = new KeyEventCallback() {
        @Override
        public void onKeyEvent(KeyEvent event, final KeyEventFrom from) {
            if (event == null ||  from == null) {
                return;
            }
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case 702: // game key
                case KeyEvent.KEYCODE_CAMERA: // 27
                    handleShutterKey(event, from);
                    break;
                // These keys take the same shutter path as the group above. handleKeyDown later
                // gives each of them its own source label.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    handleShutterKey(event, from);
                    break;
                // Enter has its own handler, which pairs each down with its up.
                case KeyEvent.KEYCODE_ENTER:
                    handleEnterKey(event, from);
                    break;
                case 717:
                case 724:
                    handleSwitchModeKey(event);
                    break;
                case KeyEvent.KEYCODE_ZOOM_IN:
                case KeyEvent.KEYCODE_ZOOM_OUT:
                    handleZoomKey(event);
                    break;
                case 706:
                case 725:
                    handleSwitchCameraKey(event);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resume schedules the fingerprint activation, pause cancels or reverses it, and focus changes
     * gate all shutter handling.
     */
    private LifeCycleCallback lifeCycleCallback = new LifeCycleCallback() {
        @Override
        public void onResume() {
            Logger.d(TAG, "activity lifecycle resume");
            scheduleFingerPrintCapture();
        }

        @Override
        public void onPause() {
            Logger.d(TAG, "activity lifecycle pause");
            cancelFingerPrintCapture();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            DebugLogger.logBoolean("onWindowFocusChanged, hasFocus = ", hasFocus, TAG);
            ShutterKeyExtension.this.hasWindowFocus = hasFocus;
        }
    };

    public ShutterKeyExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    /**
     * A down goes through handleKeyDown, which applies the focus and repeat checks and sets
     * shutterKeySource. An up posts an ACTION_UP ShutterEvent carrying the source from the last
     * accepted down. The up is dropped without window focus, and nothing is posted when bus is
     * null.
     */
    private void handleShutterKey(KeyEvent event, KeyEventFrom from) {
        final int keyCode = event.getKeyCode();
        final int keyEvent = event.getAction();
        switch (keyEvent) {
            case KeyEvent.ACTION_DOWN:
                handleKeyDown(keyCode, event, from);
                break;
            case KeyEvent.ACTION_UP:
                if (!hasWindowFocus) {
                    Logger.d(TAG, "ignore shutter key up because has not window focus");
                    break;
                }
                if (bus != null) {
                    bus.post(new ShutterEvent(KeyEvent.ACTION_UP, shutterKeySource));
                }
                break;
            default:
                Logger.w(TAG, "shutter process cannot support this operation.");
                break;
        }
    }

    /**
     * Trace: on a down, enterKeyDown becomes true and handleKeyDown runs. Its up then clears the
     * flag and returns. An up with no recorded down falls through to handleKeyDown instead, so it
     * still fires once. Any other action returns early.
     */
    private void handleEnterKey(KeyEvent event, KeyEventFrom from) {
        final int keyCode = event.getKeyCode();
        final int keyEvent = event.getAction();
        switch (keyEvent) {
            case KeyEvent.ACTION_DOWN:
                enterKeyDown = true;
                break;
            case KeyEvent.ACTION_UP:
                // an up that follows a seen down is consumed here
                if (enterKeyDown) {
                    enterKeyDown = false;
                    return;
                }
                break;
            default:
                Logger.w(TAG, "enter process cannot support this operation.");
                return;
        }
        // Reached on a down, or on an up that had no recorded down.
        handleKeyDown(keyCode, event, from);
    }

    /**
     * When isBlockedBy reports a block, both the down and the up are dropped. Otherwise the down
     * grabs the current preview frame and posts a ShutterEvent with the key code and marker 2, and
     * the up posts one with marker 3.
     */
    private void handleSwitchCameraKey(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int keyEvent = event.getAction();
        if (!isBlockedBy(Interceptor.SWITCH_CAMERA)) {
            switch (keyEvent) {
                case KeyEvent.ACTION_DOWN:
                    Logger.d(TAG, "handleSwitchCameraProcess ACTION_DOWN");
                    /* Capture frame for blur before switching facing */
                    CapturePreviewUtil.obtainCurrentFrameForBlur(
                            context, true, false);
                    bus.post(new ShutterEvent(keyCode, 2, ""));
                    break;
                case KeyEvent.ACTION_UP:
                    bus.post(new ShutterEvent(keyCode, 3, ""));
                    break;
                default:
                    Logger.w(TAG, "switch camera process cannot support this operation.");
                    break;
            }
        }
    }

    /**
     * The first flag is true only for KEYCODE_ZOOM_IN. A down carries the event's repeat count
     * while an up does not. Both are posted with postNoSticky.
     */
    private void handleZoomKey(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int keyEvent = event.getAction();
        final int repeatCount = event.getRepeatCount();
        if (!isBlockedBy(Interceptor.ZOOM)) {
            switch (keyEvent) {
                case KeyEvent.ACTION_DOWN:
                    bus.postNoSticky(new ZoomEvent(keyCode == KeyEvent.KEYCODE_ZOOM_IN,
                            true, repeatCount));
                    break;
                case KeyEvent.ACTION_UP:
                    bus.postNoSticky(new ZoomEvent(keyCode == KeyEvent.KEYCODE_ZOOM_IN,
                            false));
                    break;
                default:
                    Logger.w(TAG, "zoom process cannot support this operation.");
                    break;
            }
        }
    }

    /**
     * Follows the same pattern as handleSwitchCameraKey, using the SWITCH_MODE interceptor,
     * different frame-grab flags and the markers 4 for down and 5 for up.
     */
    private void handleSwitchModeKey(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int keyEvent = event.getAction();
        if (!isBlockedBy(Interceptor.SWITCH_MODE)) {
            switch (keyEvent) {
                case KeyEvent.ACTION_DOWN:
                    /* Capture frame for blur before switching mode */
                    CapturePreviewUtil.obtainCurrentFrameForBlur(
                            context, false, true);
                    bus.post(new ShutterEvent(keyCode,
                            4, ""));
                    break;
                case KeyEvent.ACTION_UP:
                    bus.post(new ShutterEvent(keyCode,
                            5, ""));
                    break;
                default:
                    Logger.w(TAG, "switch mode process cannot support this operation.");
                    break;
            }
        }
    }

    /**
     * Example: init and then onResume. The first call queues the message; the second sees the
     * pending flag and does nothing, so the key is activated only once.
     */
    private void scheduleFingerPrintCapture() {
        if (!fingerPrintCapturePending) {
            fingerPrintCapturePending = true;
            delayHandler.sendEmptyMessageDelayed(MSG_FINGER_PRINT_CAPTURE, 2000);
        }
    }

    /**
     * Does nothing unless an activation is pending. When the message is no longer queued, the
     * activation has already run, so the key is deactivated.
     */
    private void cancelFingerPrintCapture() {
        if (fingerPrintCapturePending) {
            fingerPrintCapturePending = false;
            // if the delayed activation has not run yet, just drop it
            if (delayHandler.hasMessages(MSG_FINGER_PRINT_CAPTURE)) {
                delayHandler.removeMessages(MSG_FINGER_PRINT_CAPTURE);
            } else {
                Util.deactiveFingerPrintCaptureKey(context);
            }
        }
    }

    /**
     * Checks run in order. An active dual video guide blocks all three actions. Next, an ALL or
     * ALL_EXCEPT_SHUTTER barrier blocks all of them. A SWITCH_CAMERA barrier blocks camera and
     * mode switching but not zoom. A SWIPE barrier blocks only mode switching, and only outside
     * multi-camera modes. With no UserActionService nothing is blocked. The reason is logged only
     * when the result is true.
     */
    private boolean isBlockedBy(Interceptor interceptor) {
        String reason = "";
        final DualVideoGuideService dualVideoGuideService =
                platformService.getService(DualVideoGuideService.class);
        if (dualVideoGuideService.isInGuide()) {
            reason = "can't handle any thing for in dual video guide.";
        } else {
            final UserActionService userActionService =
                    platformService.getService(UserActionService.class);
            if (userActionService != null) {
                if (userActionService.hasBarrier(UserActionBarrier.Type.ALL_EXCEPT_SHUTTER)
                        || userActionService.hasBarrier(UserActionBarrier.Type.ALL)) {
                    reason = "can't handle any thing for barrier";
                } else if (interceptor != Interceptor.ZOOM
                        && userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_CAMERA)) {
                    reason = "can't handle switch facing or mode for barrier";
                } else if (interceptor == Interceptor.SWITCH_MODE
                        && userActionService.hasBarrier(UserActionBarrier.Type.SWIPE)
                        && !AppUtil.isMultiCameraMode(mode.getModeName())) {
                    reason = "can't handle switch mode for swipe barrier except multi video mode.";
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        Logger.d(TAG, reason);
        return true;
    }

    /**
     * Ignores keys without window focus and any down whose repeat count is above 0, so holding a
     * key fires once. An event from the media session is labelled bluetooth whatever its code;
     * otherwise the label follows the key code, and unlisted codes fall back to headsethook.
     */
    private void handleKeyDown(int keyCode, KeyEvent event, KeyEventFrom from) {
        if (!hasWindowFocus) {
            Logger.d(TAG, "ignore shutter key down because has not window focus");
            return;
        }
        if (event.getRepeatCount() > 0) {
            return;
        }
        String shutterKey;
        if (from == KeyEventFrom.KEY_EVENT_FROM_MEDIA_SESSION) {
            shutterKey = "bluetooth";
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CAMERA:
                    shutterKey = "fingerprint";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    shutterKey = "headsethook";
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    shutterKey = "playAnswerKey";
                    break;
                case 702: // game key
                    shutterKey = "key-event-gamekey";
                    break;
                default:
                    shutterKey = "headsethook";
                    break;
            }
        }
        // Kept so the key-up in handleShutterKey reports the same source.
        shutterKeySource = shutterKey;

        // For enter, the up ShutterEvent is posted right away after the down event, because
        // handleEnterKey consumes the paired up without posting anything.
        if (keyCode == KeyEvent.KEYCODE_ENTER && bus != null) {
            DebugLog.postShutterEvent(0, shutterKey, bus);
            bus.post(new ShutterEvent(KeyEvent.ACTION_UP, shutterKeySource));
        } else {
            if (bus != null) {
                DebugLog.postShutterEvent(0, shutterKey, bus);
            }
        }
    }

    /**
     * super.init runs first, before platformRef is fetched. Scheduling here means the fingerprint
     * activation is queued even before the first resume, and the pending flag keeps that resume
     * from queuing it again.
     */
    @Override
    public void init(@androidx.annotation.NonNull final CameraEnvironment environment) {
        super.init(environment);
        platformRef = environment.get(PlatformService.class);
        lifeCycleService = platformRef.getService(ActivityLifeCycleService.class);
        if (lifeCycleService != null) {
            lifeCycleService.addCallback(lifeCycleCallback);
        }
        scheduleFingerPrintCapture();
    }

    /**
     * The key callback is registered only while a mode is attached; detach removes it before
     * calling super.detach.
     */
    @Override
    public void attach(@androidx.annotation.NonNull Mode mode) {
        super.attach(mode);
        final UserActionService service = platformService.getService(UserActionService.class);
        service.addKeyEventCallback(keyEventCallback);
    }

    @Override
    public void detach() {
        final UserActionService service = platformService.getService(UserActionService.class);
        service.removeKeyEventCallback(keyEventCallback);
        super.detach();
    }

    /**
     * Unregisters the lifecycle callback that init added, if one was found.
     */
    @Override
    public void destroy() {
        if (lifeCycleService != null) {
            lifeCycleService.removeCallback(lifeCycleCallback);
        }
        super.destroy();
    }

    /**
     * Names the action isBlockedBy is checking, which decides which barriers apply to it.
     */
    private enum Interceptor {
        ZOOM,
        SWITCH_CAMERA,
        SWITCH_MODE
    }
}
