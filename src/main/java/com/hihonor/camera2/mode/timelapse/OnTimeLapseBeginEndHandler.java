/*
 * Turns capture-process events into time-lapse UI state. On start it plays a sound, hides the
 * focus indicator, disables touch focus and hides the zoom bar. When the persisted mode calls for
 * it, it also configures and starts the recorder timer. On completion it restores focus and zoom,
 * starts the shutter loading animation, and stops, clears and resets the timer; post-process
 * completion then ends the loading. Drawable and timer work is posted to the main looper, while
 * service calls run on the calling thread.
 */
package com.hihonor.camera2.mode.timelapse;

import sound.BurstSoundUtil;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.timelapse.TimeLapseProLiteFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.utils.CustUtil;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * Capture process callback that drives the TimeLapse specific UI feedback (shutter drawable,
 * recorder timer, focus indicator and zoom bar) when a capture begins and ends.
 */
public class OnTimeLapseBeginEndHandler extends CameraCaptureProcessCallback {

    private static final String TAG = OnTimeLapseBeginEndHandler.class.getSimpleName();
    private final Context context;
    private final ZoomBarStatusService zoomBarStatusService;
    private final FocusService focusService;
    private final Mode mode;
    private final UiController uiController;
    private final ModeConfiguration.ShutterButtonAnimatable timeLapseDrawable;
    /**
     * Main-looper handler through which all shutter drawable and recorder timer updates pass, so
     * they run in posting order on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both services are looked up once here; either may be null, and each use checks for it.
     */
    public OnTimeLapseBeginEndHandler(Context context, PlatformService platformService, Mode mode,
                                      UiController uiController, ModeConfiguration.ShutterButtonAnimatable timeLapseDrawable) {
        this.context = context;
        this.focusService = platformService.getService(FocusService.class);
        this.mode = mode;
        this.uiController = uiController;
        this.timeLapseDrawable = timeLapseDrawable;
        this.zoomBarStatusService = platformService.getService(ZoomBarStatusService.class);
    }

    /**
     * With the empty default, neither mode-name comparison below matches, so the timer is shown
     * and the interval branch is taken.
     */
    private String getPersistMode() {
        return PreferencesUtil.readPersistMode(48, "");
    }

    /**
     * Only the pro-lite capture flow supplies an interval; any other flow yields 0, which skips
     * setInterval.
     */
    private int getTimeLapseInterval() {
        return (mode.getCaptureFlow() instanceof TimeLapseProLiteFlowImpl)
                ? ((TimeLapseProLiteFlowImpl) mode.getCaptureFlow()).getTimeLapseInterval() : 0;
    }
    /**
     * The timer shows for every persisted mode except the plain TimeLapseMode, where the custom
     * setting decides.
     */
    private boolean isTimeLapseShowVideoTime() {
        if (!"com.hihonor.camera2.mode.timelapse.TimeLapseMode".equals(getPersistMode())) {
            return true;
        }
        return CustUtil.isTimeLapseShowVideoTime();
    }
    /**
     * Freedom-creation recording gets position type 2 and a maximum duration; other modes get an
     * optional interval and position type 3. A null timer returns before blinking is turned on.
     */
    private void showTimeLapseTimeText() {
        if ("com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(getPersistMode())) {
            if (uiController.getRecorderTimer() == null) {
                return;
            }
            uiController.getRecorderTimer().setPositionType(2);
            Logger.d(TAG, "showTimeLapseTimeText: " + MediaPlayHelper.getInstance().getMaxRecordingDuration());
            uiController.getRecorderTimer().setMaxDuration(MediaPlayHelper.getInstance().getMaxRecordingDuration());
        } else {
            if (uiController.getRecorderTimer() == null) {
                return;
            }
            if (getTimeLapseInterval() > 0) {
                uiController.getRecorderTimer().setInterval(getTimeLapseInterval());
            }
            uiController.getRecorderTimer().setPositionType(3);
        }
        uiController.getRecorderTimer().setIsBlink(true);

    }

    @Override
    public void onCapturePostProcessCanceled() {
        // Cancelling post-processing is handled as completion, so the loading animation always
        // ends.
        onCapturePostProcessCompleted();
    }

    @Override
    public void onCapturePostProcessCompleted() {
        handler.post(() -> timeLapseDrawable.completeLoading());
    }

    @Override
    public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
        // The recording end sound plays on completion, mirroring the start sound.
        BurstSoundUtil.playSound(8, context);
        // Undoes the focus changes made in onCaptureProcessStarted.
        if (focusService != null) {
            focusService.showCafIndicator(true);
            focusService.unlockFocus(0L);
            focusService.setTouchFocusable(true);
        }
        // The loading animation starts before the timer reset, and position type 0 undoes the type
        // set at start.
        handler.post(() -> {
            timeLapseDrawable.startLoading();
            if (uiController != null) {
                Logger.d(TAG, "show video time end");
                RecorderTimerInterface recorderTimer = uiController.getRecorderTimer();
                if (recorderTimer != null) {
                    recorderTimer.stop();
                    recorderTimer.clear();
                    recorderTimer.setPositionType(0);
                }
            }
        });
        if (zoomBarStatusService != null) {
            zoomBarStatusService.showAndEnableZoom();
        }
    }

    @Override
    public void onCaptureProcessFailed(CaptureFailure failure) {
        // The completion body never reads its arguments, so null is passed. Both calls post to the
        // same handler, so startLoading runs before completeLoading.
        onCaptureProcessCompleted(null, null);
        onCapturePostProcessCompleted();
    }

    @Override
    public void onCaptureProcessStarted(Mode.UserEventType type) {
        // Start sound, paired with the end sound played in onCaptureProcessCompleted.
        BurstSoundUtil.playSound(1, context);
        if (focusService != null) {
            focusService.showCafIndicator(false);
            focusService.setTouchFocusable(false);
        }
        // Whether to show the timer is decided on the calling thread; configuring and starting it
        // happens later on the main thread.
        if (isTimeLapseShowVideoTime()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showTimeLapseTimeText();
                    // The timer is checked again here because showTimeLapseTimeText may have
                    // returned early when it was null.
                    if (uiController != null && uiController.getRecorderTimer() != null) {
                        uiController.getRecorderTimer().setRecordIconView(View.INVISIBLE);
                        Logger.d(TAG, "Start recorder timer.");
                        uiController.getRecorderTimer().start();
                    }
                }
            });
        }
        // Zoom stays hidden and disabled until onCaptureProcessCompleted calls showAndEnableZoom.
        if (zoomBarStatusService != null) {
            zoomBarStatusService.hideAndDisableZoom();
        }
    }
}
