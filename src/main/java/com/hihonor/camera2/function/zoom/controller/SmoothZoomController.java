/*
 * Paces queued zoom values so that one is applied per fixed interval on a dedicated HandlerThread,
 * about 33.333 ms by default. Callers push values with offerZoomValue into a deque that holds 10,
 * and start posts a loop that runs until stop clears isStarted. On each tick the loop runs the
 * tick callback, polls one value into currentZoomValue and runs the zoom callback, unless the
 * capture request queue is backed up. Activity pause and destroy call stop, and destroy also quits
 * the looper.
 */
package com.hihonor.camera2.function.zoom.controller;

import logging.LogFormatter;
import filterDirectory.LogMessageBuilder;
import androidx.constraintlayout.core.LogAndTextHelper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.concurrent.LinkedBlockingDeque;

public final class SmoothZoomController {
    public static final int INITIAL_VALUE = 0;

    private static final String TAG = "SmoothZoomController";

    /**
     * This value is static, so setZoomIntervalNanos changes the pacing for every instance,
     * including a loop that is already running.
     */
    private static double zoomIntervalMs = 33.333;

    /**
     * This is volatile because stop writes it from the caller's thread, while the zoom thread
     * reads it on every spin of the loop.
     */
    private volatile boolean isStarted;

    private Handler handler;

    private Looper looper;

    private Runnable tickCallback;

    private Runnable zoomCallback;

    private double nextTickTime;

    private double lastTickTime;

    private double timeError;

    /**
     * Holds the value polled for the current tick, or null when the queue is empty.
     */
    private Float currentZoomValue;

    /**
     * Holds the last value passed to the zoom callback, or the blended value while the capture
     * queue is full.
     */
    private float lastZoomValue;

    private boolean isCaptureQueueFull = false;

    /**
     * Holds at most 10 values, so add throws once 10 values are still pending.
     */
    private LinkedBlockingDeque<Float> zoomValueQueue = new LinkedBlockingDeque<>(10);

    private Runnable zoomTickRunnable = () -> runZoomTask(this);

    /**
     * 监听activity生命周期，暂停时停止变焦
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
                @Override
                public void onResume() {

                }

                @Override
                public void onPause() {
                    Logger.d(TAG, "[Smooth Zoom] Activity on pause.");
                    stop();
                }

                @Override
                public void onDestroy() {
                    stop();
                    // Setting the looper to null makes the next start create a fresh
                    // HandlerThread.
                    if (looper != null) {
                        looper.quitSafely();
                        looper = null;
                    }
                }

                @Override
                public void onWindowFocusChanged(boolean hasWindowFocus) {

                }
            };

    /**
     * The lifecycle callback is registered only when the environment, the platform service and the
     * lifecycle service all resolve; otherwise pause and destroy do not stop zooming.
     */
    public SmoothZoomController(Context context) {
        CameraEnvironment env = ActivityUtil.getCameraEnvironment(context);
        PlatformService serviceManager = null;
        ActivityLifeCycleService activityLifeCycleService = null;
        if (env != null) {
            serviceManager = env.get(PlatformService.class);
        }
        if (serviceManager != null) {
            activityLifeCycleService = serviceManager.getService(ActivityLifeCycleService.class);
        }
        if (activityLifeCycleService != null) {
            activityLifeCycleService.addCallback(lifeCycleCallback);
        }
    }

    /**
     * 设置zoom interval
     */
    public static void setZoomIntervalNanos(Long timestampNs) {
        // Converts nanoseconds to milliseconds, for example 16,666,667 ns becomes about 16.667 ms.
        zoomIntervalMs = timestampNs / 1000000.0;
    }

    /**
     * 开始执行变焦任务
     */
    public static void runZoomTask(SmoothZoomController smoothZoomController) {
        smoothZoomController.timeError = 0;
        smoothZoomController.lastTickTime = System.currentTimeMillis();
        smoothZoomController.nextTickTime = System.currentTimeMillis();
        String message = "[Smooth Zoom] Zoom task start.";
        outer:
        while (true) {
            Logger.d(TAG, message);
            while (smoothZoomController.isStarted) {
                // This is a busy wait that spins without sleeping, and it blocks the looper thread
                // until isStarted turns false.
                if (System.currentTimeMillis() - smoothZoomController.nextTickTime
                        < zoomIntervalMs - smoothZoomController.timeError) {
                    continue;
                }
                if (smoothZoomController.tickCallback != null) {
                    smoothZoomController.tickCallback.run();
                }
                smoothZoomController.currentZoomValue = smoothZoomController.zoomValueQueue.poll();
                if (smoothZoomController.currentZoomValue == null) {
                    message = "[Smooth Zoom] Current queue is empty.";
                    // An empty tick still advances the schedule, but it leaves timeError
                    // unchanged; the outer loop logs the message and then resumes waiting.
                    smoothZoomController.nextTickTime += zoomIntervalMs;
                    smoothZoomController.lastTickTime = System.currentTimeMillis();
                    continue outer;
                } else {
                    int captureQueueSize = CapturePreviewUtil.getRequestQueueSize();
                    // When fewer than 3 capture requests are pending, the value is applied. If the
                    // previous tick was skipped, the value is averaged with the blended last value
                    // first. For example, with last 1.5 and a new value of 2.2, the zoom applied
                    // is 1.85.
                    if (captureQueueSize < 3) {
                        if (smoothZoomController.isCaptureQueueFull) {
                            smoothZoomController.isCaptureQueueFull = false;
                            smoothZoomController.currentZoomValue =
                                    (smoothZoomController.currentZoomValue + smoothZoomController.lastZoomValue) / 2;
                        }
                        // isStarted is checked again so that a stop made during the tick callback
                        // does not apply a zoom.
                        if (smoothZoomController.zoomCallback != null && smoothZoomController.isStarted) {
                            smoothZoomController.zoomCallback.run();
                        }
                        smoothZoomController.lastZoomValue = smoothZoomController.currentZoomValue;
                    } else {
                        LogFormatter.logWithValue("[Smooth Zoom] Capture queue is full, size : ", captureQueueSize,
                                TAG);
                        // The skipped value still moves lastZoomValue halfway toward it. For
                        // example, last 1.0 and skipped 2.0 give 1.5.
                        smoothZoomController.isCaptureQueueFull = true;
                        smoothZoomController.lastZoomValue =
                                (smoothZoomController.currentZoomValue + smoothZoomController.lastZoomValue) / 2;
                    }
                    // Lateness builds up over the ticks and shortens the next wait. For example, a
                    // tick handled 40 ms after the previous one, with an error of 0, gives an
                    // error of 6.667, so the next tick fires 26.666 ms past nextTickTime.
                    smoothZoomController.timeError = System.currentTimeMillis() - smoothZoomController.lastTickTime
                            + smoothZoomController.timeError - zoomIntervalMs;
                    smoothZoomController.nextTickTime += zoomIntervalMs;
                    smoothZoomController.lastTickTime = System.currentTimeMillis();
                }
            }
            // Values left over from this session are dropped so they are not replayed when start
            // is called again.
            smoothZoomController.zoomValueQueue.clear();
            smoothZoomController.isCaptureQueueFull = false;
            Logger.d(TAG, "[Smooth Zoom] Zoom task end.");
            return;
        }
    }

    /**
     * 存放变焦数值
     */
    public void offerZoomValue(Float zoomValue) {
        Logger.d(TAG, "[Smooth Zoom] Produce zoom value: " + zoomValue);
        try {
            // When the deque is full, the value is dropped and the failure is only logged.
            zoomValueQueue.add(zoomValue);
        } catch (IllegalStateException e) {
            Logger.e(TAG, LogMessageBuilder
                    .builderOf("Produce zoom value, IllegalStateException")
                    .append(CameraUtil.getExceptionMessage(e)).toString());
        }
    }

    /**
     * 开始变焦任务
     */
    public void start(Runnable tick, Runnable zoom) {
        Logger.d(TAG, "[Smooth Zoom] Start.");
        // The looper is kept across start and stop calls and is quit only on destroy.
        if (looper == null) {
            HandlerThread handlerThread = new HandlerThread("ZoomThread");
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        handler = new Handler(looper);
        tickCallback = tick;
        zoomCallback = zoom;
        isStarted = true;
        // The loop occupies the looper, so a second post runs only after the current loop has
        // exited.
        handler.post(zoomTickRunnable);
    }

    /**
     * 结束变焦任务
     */
    public void stop() {
        LogAndTextHelper.appendAndLog(LogMessageBuilder.builderOf("[Smooth Zoom] Stop, isStarted: "), isStarted, TAG);
        if (isStarted) {
            isStarted = false;
        }
        // Removing callbacks discards a zoomTickRunnable that was posted but has not started yet.
        // A loop that is already running ends on its next check of isStarted.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface ZoomStopListener {
        /**
         * 变焦停止时调用
         */
        void onZoomStop();
    }
}
