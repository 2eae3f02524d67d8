/*
 * Runs a long-exposure photo mode on top of AbstractPhotoMode, with sub-modes chosen by the
 * LP_MODES_ENTRY value ("light" and "star") and a user-controlled focus lock. init fills the mode
 * attributes and fetches FocusService; active builds the shutter layout, registers the focus
 * callback, event bus, rotation sensor and post-capture handler; deactive undoes these in roughly
 * reverse order. During an exposure, onTimerStart chooses an open-ended timer or a fixed
 * countdown, and a shutter tap, shutter event or countdown finish calls stopDrawableElement.
 * Rotation-vector readings are pushed into preview requests and handed to the capture flow at
 * exposure end. The focus lock is persisted as a distance and an "x,y" point, then restored on the
 * first preview frame and when a slow-shutter capture starts or fails.
 */
package com.hihonor.camera2.mode.lightpainting;

import sound.BurstSoundUtil;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.FocusExecutor;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

import util.LightPaintingUtil;

public class LightPaintingMode extends AbstractPhotoMode {
    /**
     * Same value that readFocusDistance falls back to; refreshFocusLockedIndicator treats any
     * negative distance as "no lock stored".
     */
    public static final float DEFAULT_FOCUS_DISTANCE = -1.0f;

    private static final String TAG = "OSGI_NCAM_LightPaintingMode";

    /**
     * delay before unlocking focus, 3.0s.
     */
    private static final long UNLOCK_FOCUS_DELAY = 3000L;

    /**
     * milliseconds in one second
     */
    private static final long DURATION_SECOND = 1000L;

    /**
     * milliseconds in one hour
     */
    private static final long DURATION_HOUR = 1000 * 60 * 60L;

    /**
     * the unit is millis.
     */
    private static final long SHOW_TIMER_INTERVAL_SECOND = 100L;

    /**
     * the unit is millis.
     */
    private static final long SHOW_TIMER_INTERVAL_HOUR = 1000L;

    private static final long HIDE_DELAY_MS_TYPE_ONE = 1000L;

    /**
     * persist focus distance key
     */
    private static final String FOCUS_DISTANCE_KEY = "focus_distance";

    /**
     * The point is stored as an "x,y" string, and "0,0" is what clearing writes.
     */
    private static final String FOCUS_POINT_KEY = "focus_point";

    /**
     * Used both as a threshold in seconds and as a beep count: below 3 seconds left, three beeps
     * play per tick instead of one.
     */
    private static final int MIN_PLAY_SOUND_COUNT = 3;

    /**
     * Total window in milliseconds for one tick's beeps, split evenly between them; 3 beeps gives
     * 1000 / 3 = 333 ms pauses.
     */
    private static final int PLAY_SOUND_WAIT_TIME = 1000;

    /**
     * Switches the torch off on the preview flow; fireFlash posts it 1000 ms later, and the flash
     * timer's onCancel removes it if still pending.
     */
    private final Runnable closeFlashRunnable;

    private LightPaintingShuttingViewManager shuttingViewManager;

    private FocusLockIndicator focusLockIndicator;

    /**
     * Main-looper handler, used here only to delay closeFlashRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Toggled by touches on the lock indicator and reset to false whenever a new user focus with a
     * point starts.
     */
    private boolean isFocusLocked = false;

    /**
     * 3x3 row-major matrix refilled on every sensor event; the same array goes to the preview flow
     * each time and to the capture flow at exposure end, so it carries the latest reading.
     */
    private final float[] rotateMatrix = new float[9];

    /**
     * Last user focus point; it becomes null after clearFocusLock or a user focus start without a
     * point.
     */
    private Point currentPoint;

    private SensorManager sensorManager;

    private CountDownTimerImpl countDownTimer;

    private FocusService focusService;

    /**
     * Set on every focus start, user or not, so onFocused only reacts to user focus.
     */
    private boolean isFocusFromUser;

    /**
     * Set by onCameraPause and reset in active; deactive keeps the focus lock while this or
     * isEnterBlackScreen is true.
     */
    private boolean isFromPause;

    private boolean isEnterBlackScreen;

    /**
     * Registered in active and removed in deactive.
     */
    private final FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        public void onStart(Point point, boolean fromUser) {
            isFocusFromUser = fromUser;
            // Non-user focus, or focus before initShuttingLayout has created the indicator, leaves
            // the lock state untouched.
            if (focusLockIndicator == null || !fromUser) {
                return;
            }
            isFocusLocked = false;
            // A start without a point forgets the point but returns before the persisted lock
            // values are wiped.
            if (point == null) {
                currentPoint = null;
                return;
            }
            ((FocusExecutor) focusService).setUnlockable(true);
            clearFocusDistance();
            clearFocusPoint();
            currentPoint = point;
            focusLockIndicator.hideImmediately();
        }

        public boolean onFocused(boolean hasFocused, boolean success) {
            // A failed user focus shows the indicator in its unlock state at the tapped point;
            // returning false is passed back to the focus service.
            if (isFocusFromUser && !success) {
                focusLockIndicator.showUnlock(currentPoint);
            }
            return false;
        }

        public void onUnLocked() {
            focusLockIndicator.hideImmediately();
        }

        public void onManualFocusDistanceChanged(float focusDistance) {

        }

        public void onCancelled() {

        }

        public void onEnterMeteringSeparate(boolean isEnter) {

        }

        // Keeps the lock indicator aligned with the focus position, marshalled onto the UI thread
        // by the indicator.
        public void onFocusPositionChanged(Point point) {
            focusLockIndicator.setFocusPosOnUiThread(point);
        }

        public void onFocusModeChanged(FocusService.FocusMode focusMode) {

        }
    };

    /**
     * Rank 100 is what getRank reports to the capture flow; added in active and removed in
     * deactive.
     */
    private final Mode.CaptureFlow.PostCaptureHandler postCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        public int getRank() {
            return 100;
        }

        public void handle(@NonNull CaptureData photo, @NonNull Promise promise) {
            completeLoading();
            // In star mode, remaining captures are aborted once a photo arrives;
            // isIgnoreCaptureFail then treats the resulting flushed failures as ignorable.
            if (isCurrentModeStar()) {
                mode.getCaptureFlow().abortCaptures();
            }
            // The promise is always completed, so the capture flow continues whether or not
            // captures were aborted.
            promise.done();
        }
    };

    private final View.OnClickListener flashButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the "manual" light-painting flash mode reacts to this button; it fires one
            // torch burst and disables the button.
            String lpFlashValue = uiService.getFeatureValue(FeatureId.LP_FLASH, null);
            LightPaintingFlashMode lightPaintingFlashMode = LightPaintingShuttingViewManager
                    .getInstance().getFlashModeByName(lpFlashValue);
            if (lightPaintingFlashMode != null
                    && "manual".equals(lightPaintingFlashMode.getFlashMode())) {
                fireFlash();
                shuttingViewManager.setFlashButtonEnabled(false);
            }
        }
    };

    private final View.OnClickListener shutterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ends the exposure; the report says "manualFinishEarly" when a fixed-duration
            // countdown is still running and "manualFinish" otherwise.
            stopDrawableElement();
            LightPaintingReporterHelper.setEndCaptureMethod(countDownTimer != null && countDownTimer
                    .isCountingDown()
                    ? "manualFinishEarly" : "manualFinish");
        }
    };

    private final View.OnTouchListener shutterButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Haptic feedback only on press; returning false lets the click listener still run.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                VibrateUtil.doClick();
            }
            return false;
        }
    };

    /**
     * Attached to the flash timer in onExposureBegin, and only in light mode.
     */
    private final TimerImageView.TimerStatusListener timerStatusListener = new TimerImageView.TimerStatusListener() {
        @Override
        public void onCancel() {
            // Cancelling hides the flash button and drops any pending torch-off request.
            shuttingViewManager.setLightPaintFlashButtonVisibility(View.GONE);
            if (handler.hasCallbacks(closeFlashRunnable)) {
                handler.removeCallbacks(closeFlashRunnable);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            // When the flash timer runs out, the button is hidden and an automatic torch burst
            // fires.
            shuttingViewManager.setLightPaintFlashButtonVisibility(View.GONE);
            fireFlash();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onTime(int currTime, int orgTime) {
            // The first tick, where the current time equals the original, plays no sound.
            if (currTime == orgTime) {
                return;
            }

            // Beeps run on their own thread because the pauses between them use Thread.sleep and
            // would otherwise block the timer's caller.
            Thread playThread = new Thread(() -> {
                int playCount = playSoundCount(currTime);
                if (playCount <= 0) {
                    return;
                }

                for (int i = 0; i < playCount; i++) {
                    BurstSoundUtil.playSound(MediaActionSound.FOCUS_COMPLETE, context);
                    // Sleeps only between beeps, never after the last: 3 beeps means two 333 ms
                    // pauses.
                    if (playCount > 1 && i < playCount - 1) {
                        try {
                            Thread.sleep(PLAY_SOUND_WAIT_TIME / playCount);
                        } catch (InterruptedException e) {
                            // An interrupt stops the remaining beeps of this tick.
                            return;
                        }
                    }
                }
            }, "LightPainting");

            // Exceptions on the sound thread are only logged.
            playThread.setUncaughtExceptionHandler((thread, throwable) ->
                    Logger.logD(TAG, CameraUtil.getExceptionMessage(throwable)));
            playThread.start();
        }

        private int playSoundCount(int time) {
            // Example: time 5 gives 1 beep, time 2 gives 3 beeps.
            return time >= MIN_PLAY_SOUND_COUNT ? 1 : MIN_PLAY_SOUND_COUNT;
        }
    };

    private final SensorEventListener rotationListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each sensor event rebuilds the matrix from the rotation vector and sends a fresh
            // preview request, so preview requests follow the SENSOR_DELAY_NORMAL rate.
            SensorManager.getRotationMatrixFromVector(rotateMatrix, event.values);
            mode.getPreviewFlow().setParameter(CaptureKeys.ROTATION_MATRIX, rotateMatrix);
            mode.getPreviewFlow().capture(null);
        }
    };

    /**
     * LightPaintingMode init
     *
     * @param context android.content.Context
     */
    public LightPaintingMode(Context context) {
        super(context);
        // Assigned here rather than at the field so the final runnable can capture `mode` after
        // the superclass constructor has run.
        closeFlashRunnable = () -> {
            mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF);
            mode.getPreviewFlow().capture(null);
        };
    }

    /**
     * Drops the lock everywhere: focus service unlocked with no delay, stored point and distance
     * wiped, remembered point forgotten, and the mode's focus distance set to 0.
     */
    private void clearFocusLock() {
        if (focusService != null) {
            ((FocusExecutor) focusService).setUnlockable(true);
            ((FocusExecutor) focusService).unlockFocus(0L);
        }
        clearFocusPoint();
        currentPoint = null;
        clearFocusDistance();
        setFocusDistance(0.0f);
    }

    private void clearFocusDistance() {
        // Writes 0 rather than deleting the entry; 0 passes the distance check in
        // refreshFocusLockedIndicator, so the "0,0" point written by clearFocusPoint is what stops
        // a restore.
        persistFocusDistance(0.0f);
    }

    private void clearFocusPoint() {
        persistFocusPoint(null);
    }

    /**
     * Runs on the UI thread so hiding the full-screen view and clearing isCapturing happen
     * together with the shutter update.
     */
    private void completeLoading() {
        Logger.i(TAG, "completeLoading");
        ActivityUtil.runOnUiThread(context, () -> {
            if (uiController != null) {
                uiController.hideFullScreenView();
            }
            shutterOptCompleteLoading();
            isCapturing = false;
        });
    }

    private void fireFlash() {
        // Torch on, torch-off scheduled 1000 ms later, then the request is sent.
        mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        handler.postDelayed(closeFlashRunnable, 1000L);
        mode.getPreviewFlow().capture(null);
    }

    private void initFocusLock() {
        // Created once per layout inflation in initShuttingLayout; active adds it to the preview
        // area.
        focusLockIndicator = new FocusLockIndicator(context);
        focusLockIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, @NonNull MotionEvent event) {
                Logger.i(TAG, "focusLockIndicator onTouch...");
                // Only a press inside the indicator's bounds is consumed; every other touch
                // returns false and passes through.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && focusLockIndicator.touchInBounds(
                                (int) event.getX(),
                                (int) event.getY())) {
                    // Locking pins the focus service to the current distance, shows the indicator,
                    // and persists both distance and point so the lock survives pause and black
                    // screen.
                    if (!isFocusLocked) {
                        focusLockIndicator.showLock(currentPoint);
                        ((FocusExecutor) focusService).setUnlockable(false);
                        ((FocusExecutor) focusService).setFocusDistance(getFocusDistance());
                        ((FocusExecutor) focusService).showIndicatorAt(currentPoint, false);
                        persistFocusDistance(getFocusDistance());
                        persistFocusPoint(currentPoint);
                    } else {
                        //unlock
                        focusLockIndicator.showUnlock(currentPoint);
                        clearFocusDistance();
                        clearFocusPoint();
                        ((FocusExecutor) focusService).setUnlockable(true);
                        ((FocusExecutor) focusService).unlockFocusAsTaf(UNLOCK_FOCUS_DELAY);
                        ((FocusExecutor) focusService).showIndicatorAt(currentPoint, true);
                    }
                    // Toggled after either branch, so each in-bounds press alternates lock and
                    // unlock.
                    isFocusLocked = !isFocusLocked;
                    return true;
                }
                return false;
            }
        });
    }

    private void initShuttingLayout() {
        // The layout is inflated once; later active calls reuse it together with the indicator and
        // listeners created here.
        if (shuttingViewLayout != null) {
            return;
        }
        // The local variable shadows the field until it is assigned below.
        RelativeLayout shuttingViewLayout = (RelativeLayout) pluginContext.inflateLayout(
                -2046296063, null);
        shuttingViewManager.setShuttingViewLayout(shuttingViewLayout);
        this.shuttingViewLayout = shuttingViewLayout;
        shuttingViewManager.initFlashView(flashButtonClickListener);
        // The shutter view built by the manager becomes longExposureShutter, wired to the click
        // and haptic touch listeners above.
        longExposureShutter = shuttingViewManager.initShutter(shutterButtonClickListener,
                shutterButtonTouchListener);
        initFocusLock();
    }

    private boolean isCurrentModeLight() {
        // A missing feature value is passed as null, so neither "light" nor "star" matches and
        // both checks return false.
        String lightPaintMode = uiService.getFeatureValue(FeatureId.LP_MODES_ENTRY, null);
        return "light".equals(lightPaintMode);
    }

    private boolean isCurrentModeStar() {
        String lightPaintMode = uiService.getFeatureValue(FeatureId.LP_MODES_ENTRY, null);
        return "star".equals(lightPaintMode);
    }

    /**
     * Star mode reads the duration as hours, e.g. "0.5" gives 1,800,000 ms with 1000 ms ticks;
     * other modes read whole seconds, e.g. "30" gives 30,000 ms with 100 ms ticks.
     */
    private void onCountDownTimeStart(String duration) {
        if (isCurrentModeStar()) {
            long exposureTime = (long) (Float.parseFloat(duration) * DURATION_HOUR);
            countDownTimer = new CountDownTimerImpl(context, exposureTime, SHOW_TIMER_INTERVAL_HOUR,
                    TipType.COUNT_DOWN_TIME_HOUR);
        } else {
            long exposureTime = Long.parseLong(duration) * DURATION_SECOND;
            countDownTimer = new CountDownTimerImpl(context,
                    exposureTime, SHOW_TIMER_INTERVAL_SECOND,
                    TipType.COUNT_DOWN_TIME_SECOND);
        }
        // When the countdown finishes, the exposure ends and is reported as "autoFinish".
        countDownTimer.setTimerListener(new CountDownTimerImpl.OnTimerFinishListener() {
            public void onFinish() {
                stopDrawableElement();
                LightPaintingReporterHelper.setEndCaptureMethod("autoFinish");
            }
        });
        countDownTimer.start();
    }

    /**
     * The distance is saved as text under a "persist_on_awhile" entry scoped to this mode's
     * supported entry type.
     */
    private void persistFocusDistance(float focusDistance) {
        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType("persist_on_awhile");
        info.setName(FOCUS_DISTANCE_KEY);
        PreferencesUtil.writeString(preferences, info,
                2,
                attributes.getSupportedEntryType(), String.valueOf(focusDistance));
    }

    private void persistFocusPoint(Point point) {
        StringBuilder pointString = new StringBuilder(16);
        // A null point is written as "0,0", which readFocusPoint returns as (0, 0) and the restore
        // treats as no lock.
        if (point != null) {
            pointString.append(point.x);
            pointString.append(",");
            pointString.append(point.y);
        } else {
            pointString.append("0,0");
        }

        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType("persist_on_awhile");
        info.setName(FOCUS_POINT_KEY);
        PreferencesUtil.writeString(preferences, info,
                2,
                attributes.getSupportedEntryType(), pointString.toString());
    }

    private float readFocusDistance() {
        // Stays -1 when the stored text is missing (default "-1") or fails to parse.
        float focusDistance = -1f;
        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType("persist_on_awhile");
        info.setName(FOCUS_DISTANCE_KEY);
        try {
            focusDistance = Float.parseFloat(PreferencesUtil.readString(preferences, info,
                    2,
                    attributes.getSupportedEntryType(), "-1"));
            Logger.logD(TAG, "persistFocusDistance=" + focusDistance);
        } catch (NumberFormatException exception) {
            Logger.e(TAG, " float parse exception " + exception.getLocalizedMessage());
        }
        return focusDistance;
    }

    private Point readFocusPoint() {
        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType("persist_on_awhile");
        info.setName(FOCUS_POINT_KEY);
        // Any value that is not exactly two comma-separated integers falls through to (0, 0).
        String pos = PreferencesUtil.readString(preferences, info,
                2,
                attributes.getSupportedEntryType(), "0,0");
        if (pos != null) {
            String[] xy = pos.split(",");
            if (xy.length == 2) {
                try {
                    return new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } catch (NumberFormatException e) {
                    Logger.e(TAG, " int parse exception " + e.getLocalizedMessage());
                }
            }
        }
        return new Point(0, 0);
    }

    private void refreshFocusLockedIndicator() {
        // Runs on the main thread because it touches the indicator and focus service.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                float focusDistance = readFocusDistance();
                Point point = readFocusPoint();

                //if value is invalid, do not show focus indicator.
                if (focusDistance >= 0 && point.x != 0 && point.y != 0) {
                    if (focusService != null) {
                        ((FocusExecutor) focusService).setUnlockable(false);
                        ((FocusExecutor) focusService).setFocusDistance(focusDistance);
                        ((FocusExecutor) focusService).showIndicatorAt(point, false);
                    }
                    currentPoint = point;
                    focusLockIndicator.showLock(currentPoint);
                }
            }
        });
    }

    private void registerRotationSensor() {
        // The manager is kept so deactive can unregister; nothing is registered if the device has
        // no rotation-vector sensor.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(rotationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void active() {
        super.active();
        Logger.i(TAG, "enter active .. ");
        // Both flags are reset so a later deactive clears the lock unless a new pause or black
        // screen happens.
        isFromPause = false;
        isEnterBlackScreen = false;
        shuttingViewManager = LightPaintingShuttingViewManager.getInstance();
        shuttingViewManager.onActive(context, pluginContext, uiService);
        // Must run before addViewIn, because focusLockIndicator is created inside it.
        initShuttingLayout();

        uiService.addViewIn(focusLockIndicator, Location.PREVIEW_AREA);

        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }
        // Registering enables the @Subscribe handlers; with sticky subscriptions, the latest
        // sticky event of each type is delivered right away.
        bus.register(this);
        registerRotationSensor();
        // Try-AE is switched off on entry; onTryAeOn turns it on.
        mode.getPreviewFlow().setParameter(CaptureKeys.TRY_AE_ENABLE, (byte) 0);
        mode.getPreviewFlow().capture(null);
        mode.getCaptureFlow().addPostCaptureHandler(postCaptureHandler);
    }

    @Override
    protected void addReporterParameter(CaptureParameter parameter) {
        // A null parameter is passed to neither the reporter helper nor the superclass.
        if (parameter == null) {
            return;
        }
        LightPaintingReporterHelper.addReporterParameter(parameter);
        super.addReporterParameter(parameter);
    }

    @Override
    public void deactive() {
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }

        // When leaving because of a pause or black screen, the persisted lock is kept so the first
        // preview frame on return can restore it.
        if (!isFromPause && !isEnterBlackScreen) {
            clearFocusLock();
        }
        // Any running countdown or flash counter is cancelled before the views go away.
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
        shuttingViewManager.cancelFlashCounter();
        shuttingViewManager.onDeactive();
        mode.getCaptureFlow().removePostCaptureHandler(postCaptureHandler);
        focusLockIndicator.hideImmediately();

        bus.unregister(this);
        uiService.removeViewIn(focusLockIndicator, Location.PREVIEW_AREA);
        super.deactive();
    }

    @Override
    public Configuration getConfiguration() {
        Logger.logD(TAG, "enter get configuration...");
        Configuration configuration = super.getConfiguration();

        // Adds this mode's attributes, filled in init, to the base configuration.
        configuration.add(attributes);
        return configuration;
    }

    protected Integer getExposureTime(@NonNull TotalCaptureResult result) {
        // Exposure time is read from the CaptureResultKeys entry rather than a standard result
        // key.
        return result.get(CaptureResultKeys.EXPOSURE_TIME);
    }

    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        Map<FeatureId, ConflictParamInterface> map = new HashMap<>(16);
        // Mirror is disabled, with an explanatory string, only when the custom configuration
        // requires it for the current camera facing.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnvironment.isFrontCamera())) {
            map.put(FeatureId.MIRROR, new ConflictParam()
                    .disable(ResourceUtil.getStringId(context,
                            CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return map;
    }

    @NonNull
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Fixed list that is the same for every environment; the parameter is not consulted.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.LP_MODES_ENTRY,
                FeatureId.LP_FLASH,
                FeatureId.LP_SHUTTER_TIME,
                FeatureId.IMAGE_ADJUST,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP,
                FeatureId.TIME_WATERMARK,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.AUTO_WATERMARK,
                FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK,
                FeatureId.SMART_CAPTURE,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK
        );
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        // Called right after the base init and before the attributes are filled.
        initSlowFlow();

        Logger.i(TAG, "enter init .. ");
        // May be null; most uses below check it, except the direct casts in the touch handler and
        // onTryAeOn.
        focusService = platformService.getService(FocusService.class);

        attributes.setModeName(LightPaintingMode.class.getName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
                ResourceUtil.getStringId(context, "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());

        attributes.setShutterButtonDrawable(
                uiService.createAnimateDrawable(DrawableModeType.MODE_LIGHTPAINTING_CAPTURE));
        // The slow-shutter flow uses the same animated drawable as the shutter button.
        slowShutterCaptureDrawableElement = attributes.getShutterButtonDrawable();
    }

    public boolean isIgnoreCaptureFail(CaptureFailure captureFailure) {
        // Pairs with the abortCaptures call in postCaptureHandler: flushed failures are ignored
        // only in star mode.
        return isCurrentModeStar() && captureFailure.getReason() == CaptureFailure.REASON_FLUSHED;
    }

    @Override
    protected void onCameraPause() {
        super.onCameraPause();
        // Read by deactive so the focus lock survives the pause.
        isFromPause = true;
    }

    @Override
    protected void onEnterBlackScreen() {
        super.onEnterBlackScreen();
        isEnterBlackScreen = true;
    }

    @Override
    protected void onExposureBegin() {
        super.onExposureBegin();
        String lpFlashValue = uiService.getFeatureValue(FeatureId.LP_FLASH, null);
        LightPaintingFlashMode lightPaintingFlashMode = shuttingViewManager.getFlashModeByName(lpFlashValue);
        // Only light mode activates the flash timer for the chosen flash mode; every other
        // sub-mode hides the flash button.
        if (!isCurrentModeLight()) {
            shuttingViewManager.setLightPaintFlashButtonVisibility(View.GONE);
        } else {
            shuttingViewManager.setFlashTimeStatusListener(timerStatusListener);
            shuttingViewManager.activateFlashMode(lightPaintingFlashMode);
        }
    }

    @Override
    protected void onExposureEnd(boolean isSuccess) {
        // The end time is recorded for the reporter before the counters stop.
        LightPaintingReporterHelper.setCaptureEndTime(System.currentTimeMillis());
        shuttingViewManager.cancelFlashCounter();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
        // Try-AE is switched off again, and the latest rotation matrix is handed to the capture
        // flow before the base class finishes the exposure.
        mode.getPreviewFlow().setParameter(CaptureKeys.TRY_AE_ENABLE, (byte) 0);
        mode.getPreviewFlow().capture(null);
        mode.getCaptureFlow().setParameter(CaptureKeys.ROTATION_MATRIX, rotateMatrix);
        super.onExposureEnd(isSuccess);
    }

    @Override
    protected void onFirstPreviewFrame() {
        super.onFirstPreviewFrame();
        // Restores a persisted focus lock once preview frames are flowing.
        refreshFocusLockedIndicator();
    }

    protected void onFocusDistanceGet(Float focusDistance) {
        // Stores the distance the base class reports, through setFocusDistance.
        setFocusDistance(focusDistance);
    }

    @Subscribe(sticky = true)
    public void onFocusEvent(@NonNull CameraKeyEvent.FocusEvent event) {
        // A focus key event drops the lock completely, stored values included, and hides the
        // indicator.
        clearFocusLock();
        focusLockIndicator.hideImmediately();
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(
            @NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        Logger.logD(TAG, "onNavigationBarVisibilityChanged: "
                + event.getVisibility() + "statusChanged:" + event.isStatusChanged());
        // Realigns the bottom views to the shutter only when the event reports a status change.
        if (event.isStatusChanged()) {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
        }
    }

    /**
     * orientation change notify use case
     *
     * @param event orientation change event message
     */
    @Override
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        super.onOrientationChanged(event);
        // Forwards the mode's orientation field to the shutting views after the base handling has
        // run.
        shuttingViewManager.onOrientationChanged(orientation);
    }

    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        // Voice-triggered shutter events never end the exposure; any other trigger with state 0
        // does, reported in the same way as a shutter tap.
        if (!"voiceRecognition".equals(shutterEvent.getTrigger())
                && !"voiceLevel".equals(shutterEvent.getTrigger())
                && shutterEvent.getState() == 0) {
            stopDrawableElement();
            LightPaintingReporterHelper.setEndCaptureMethod(countDownTimer != null && countDownTimer
                    .isCountingDown()
                    ? "manualFinishEarly" : "manualFinish");
        }
    }

    protected void onSlowShutterCaptureFailed() {
        // Re-shows the persisted lock after a failed slow-shutter capture.
        refreshFocusLockedIndicator();
    }

    protected void onSlowShutterCaptureStarted() {
        // Re-shows the persisted lock once a slow-shutter capture starts.
        refreshFocusLockedIndicator();
    }

    @Override
    protected void onTimerStart() {
        // A null or "MANUAL" shutter time uses the base class timer; any other value starts a
        // fixed countdown. Start time and duration are recorded for reporting in both cases.
        String lightPaintMode = uiService.getFeatureValue(FeatureId.LP_MODES_ENTRY, null);
        String exposureDuration = LightPaintingUtil.getShutterTimeValueImpl(uiService.getFunctionEnvironment(),
                lightPaintMode);
        boolean isManuelDuration = "MANUAL".equals(exposureDuration);
        LightPaintingReporterHelper.setCaptureStartTime(System.currentTimeMillis());
        LightPaintingReporterHelper.setShutterDurationTime(exposureDuration);
        if (exposureDuration == null || isManuelDuration) {
            super.onTimerStart();
        } else {
            onCountDownTimeStart(exposureDuration);
        }
    }

    @Override
    protected void onTryAeEffected() {
        // The torch request is cleared on the preview flow once try-AE has taken effect.
        mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        super.onTryAeEffected();
    }

    @Override
    protected void onTryAeOn() {
        // Enables try-AE on preview, then hides both the platform focus indicator and the lock
        // indicator.
        mode.getPreviewFlow().setParameter(CaptureKeys.TRY_AE_ENABLE, (byte) 1);
        mode.getPreviewFlow().capture(null);
        super.onTryAeOn();
        ((FocusExecutor) focusService).hideIndicator();
        focusLockIndicator.hideImmediately();
    }


    @Override
    protected void playCaptureSoundAndAnimation() {
        super.playCaptureSoundAndAnimation();
    }

    protected void resetExposureModeValue() {
        // Exposure mode is reset to 0 on both the capture and preview flows.
        mode.getCaptureFlow().setParameter(CaptureKeys.EXPOSURE_MODE, (byte) 0);
        mode.getPreviewFlow().setParameter(CaptureKeys.EXPOSURE_MODE, (byte) 0);
    }

    @Override
    protected void resetParams() {
        // Flash and try-AE are always turned off; the light-mode flash key is cleared on both
        // flows only while the sub-mode is "light".
        mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        mode.getPreviewFlow().setParameter(CaptureKeys.TRY_AE_ENABLE, (byte) 0);
        if (isCurrentModeLight()) {
            mode.getPreviewFlow().setParameter(CaptureKeys.LIGHT_MODE_FLASH, (byte) 0);
            mode.getCaptureFlow().setParameter(CaptureKeys.LIGHT_MODE_FLASH, (byte) 0);
        }
        super.resetParams();
    }
}
