/*
 * Drives the slow-shutter button as an exposure countdown on top of the composite base. start
 * proceeds only when the inherited type is 1: it forwards an exposure-start action, puts the count
 * ring in layer 0, starts the inner and count-ring animations, stores the callback and moves type
 * to 2. An exposure ends through one of two paths sharing the main-thread handler: the delayed
 * endRunnable reports onExposureEnd(false), while stop cancels it and reports onExposureEnd(true).
 * The flags set by setCanStopManual and updateStopStatus change how later start and stop calls
 * behave, so they must be set before those calls.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import capturesession.CaptureSessionManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

import java.util.ArrayList;

/**
 * slow shutter mode drawable
 *
 */
public class SlowShutterModeDrawable extends CompositeDrawable implements ModeConfiguration.ShutterButtonExposure,
        ModeConfiguration.ShutterButtonExposureTime {

    private static final String TAG = "SlowShutterModeDrawable";
    /**
     * Callback of the current exposure, replaced on each start and read by both endRunnable and
     * stop; it stays null until the first start, so no end is reported before then.
     */
    private ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback superNightExposureCallback;
    /**
     * Bound to the main looper, so endRunnable runs on the main thread regardless of which thread
     * called start.
     */
    private Handler handler;
    private Runnable endRunnable;
    /**
     * When false, stop returns at once, sending neither the stop action nor the end callback; set
     * by updateStopStatus.
     */
    private boolean isPortraitCounting = true;
    /**
     * When false, start draws the inner mid drawable at alpha 128 of 255; set by setCanStopManual.
     */
    private boolean isSupportStop = true;

    /**
     * 构造函数
     *
     */
    public SlowShutterModeDrawable(Context context, VideoDrawableLoading innerDrawable,
                                   CountRingDrawable countRingDrawable, LoadingRingDrawable loadingRingDrawable) {
        super(context, innerDrawable, countRingDrawable, loadingRingDrawable);
        handler = new Handler(Looper.getMainLooper());
        // Timed end of an exposure: reports a natural end (false) to whatever callback start
        // stored, and does nothing if none was stored.
        endRunnable = new Runnable() {
            @Override
            public void run() {
                if (superNightExposureCallback != null) {
                    superNightExposureCallback.onExposureEnd(false);
                }
            }
        };
    }

    /**
     * Order matters here: the duration must be set before start, which reads it for postDelayed,
     * and manual stop is turned off first so start applies the half-opacity mid drawable. With
     * exposureTime 2.5, for example, the count ring runs 2500 ms.
     */
    public void start(ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback callback,
            float exposureTime) {
        setCurrentExposureTime(exposureTime);
        setCanStopManual(false);
        start(callback);
    }

    @Override
    public void start(ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback callback) {
        Logger.d(TAG, "start type :" + getType());
        // Any type other than 1 makes start a no-op, including type 2, so a second start during a
        // running exposure neither restarts the rings nor replaces the callback.
        if (getType() != 1) {
            return;
        }
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_START_AND_CALLBACK);
        super.onAnimtableAction(actionBuilder);
        if (!isSupportStop) {
            innerDrawable.getShownMidDrawable().setAlpha(128);
        }
        // count ring drawable begin to animate
        setDrawable(0, countRingDrawable);
        innerDrawable.start();
        countRingDrawable.start();
        // Stored before the end runnable is posted, so a timed end finds this exposure's callback.
        superNightExposureCallback = callback;
        // The end runnable is posted only for a counter-clockwise ring; with a clockwise ring,
        // stop is the only place in this class that reports the end.
        if (!countRingDrawable.getConfiguration().isClockwise()) {
            Logger.d(TAG, "postDelayed endRunnable after:" + countRingDrawable.getConfiguration().getDuration());
            handler.postDelayed(endRunnable, countRingDrawable.getConfiguration().getDuration());
        }

        updateTypeValue(2);
    }

    /**
     * Showing is refused while either ring is running, so an exposure or loading in progress is
     * not interrupted by the show action.
     */
    @Override
    public void show() {
        if (isRunning()) {
            Logger.e(TAG, "slow shutter button drawable is running.");
            return;
        }

        super.show();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // With isPortraitCounting false the method exits before even forwarding the stop action.
        if (!isPortraitCounting) {
            Logger.d(TAG, "do not need stop, return");
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        Logger.d(TAG, "stop type :" + getType());
        // Only an exposure that start moved to type 2 is ended; the pending endRunnable is removed
        // before the callback is told, so the timed false report cannot follow this manual true
        // one.
        if (getType() == 2) {
            // 退出
            countRingDrawable.stop();
            handler.removeCallbacks(endRunnable);
            if (superNightExposureCallback != null) {
                superNightExposureCallback.onExposureEnd(true);
            }
        }
    }

    @Override
    public void removeEndCallback() {
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_REMOVE_END_CALLBACK);
        super.onAnimtableAction(actionBuilder);
        // The check has to come before removal, since afterwards hasCallbacks would be false; only
        // an end that was still pending clears the lost-image record.
        if (handler.hasCallbacks(endRunnable)) {
            removeLostImageLogger();
        }
        handler.removeCallbacks(endRunnable);
    }

    /**
     * True while either the loading ring or the count ring animates; show uses this as its guard.
     */
    @Override
    public boolean isRunning() {
        return loadingRingDrawable.isRunning() || countRingDrawable.isRunning();
    }

    @Override
    public void setCanStopManual(boolean canStop) {
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_SET_CAN_STOP_MANUAL);
        ArrayList<Object> args = new ArrayList<>();
        args.add(canStop);
        actionBuilder.setParams(args);
        super.onAnimtableAction(actionBuilder);
        // The action is forwarded before the flag changes, and the flag only affects the next
        // start.
        isSupportStop = canStop;
    }

    @Override
    public void updateStopStatus(boolean stopStatus) {
        Logger.d(TAG, "updateStopStatus" + stopStatus);
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_UPDATE_STOP_STATUS);
        ArrayList<Object> args = new ArrayList<>();
        args.add(stopStatus);
        actionBuilder.setParams(args);
        super.onAnimtableAction(actionBuilder);
        // Read by stop; false turns later stop calls into no-ops.
        isPortraitCounting = stopStatus;
    }

    @Override
    public void setCurrentExposureTime(float currentExposureTime) {
        Logger.i(TAG, "setCurrentExposureTime :" + currentExposureTime);
        super.onAnimtableAction(ActionFactory.exposureTimeAction(currentExposureTime));
        // The value is treated as seconds and truncated to whole milliseconds: 2.5 gives 2500,
        // while 0.0004 gives 0.
        countRingDrawable.getConfiguration().setDuration((int) (currentExposureTime * 1000));
    }

    /**
     * Public entry to the inherited updateTypeValue, letting callers set the type, for example to
     * 1 so that start will proceed.
     */
    public void setType(int newValue) {
        updateTypeValue(newValue);
    }

    private void removeLostImageLogger() {
        String filePath = CaptureSessionManager.getInstance().getCurrentFileName();
        // A null or empty name from the capture session falls back to the current JPEG file name,
        // and the lost-image record for the chosen name is then set to null.
        if (TextUtils.isEmpty(filePath)) {
            filePath = JpegFileDataManager.instance().getCurrentJpegFileName();
        }
        CaptureSessionManager.getInstance().setLostImageRecord(filePath, null);
    }
}
