/*
 * Runs a time-lapse video recording on top of VideoFlow. A capture request starts recording when
 * the flow is idle and queues a stop when it is recording. startRecording switches the preview
 * flow's TIME_LAPSE_RECORDING key on and may schedule an automatic stop after the configured
 * number of minutes. While recording, movement states from MovementDetectionService are sampled
 * into moving and still counts, and their ratio is attached to the capture parameters just before
 * recording stops. stop turns the key back off and cancels any pending timed stop; active
 * registers the movement listener and deactive unregisters it and resets the parameter manager.
 */
package com.hihonor.camera2.api.internal.timelapse;

import timelapsepro.TimeLapseProParamsManager;

import logging.LogFormatter;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.service.MovementDetectionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

import java.util.List;
import java.util.Locale;

import camerakeys.CaptureRequestKeys;

public class TimeLapseProLiteFlowImpl extends VideoFlow {
    private static final String TAG = "TimeLapseProLiteFlowImpl";

    private static final long DEFAULT_TIME = 0;
    /**
     * 1000000 / 30 truncates to 33333, one frame's presentation time at 30 fps; isVideoFileValid
     * measures recordings against it.
     */
    private static final int PRESENTATION_TIME_PER_FRAME = 1000000 / 30;//使用timelapse模式录制出来的帧率为30
    /**
     * Minimum gap in milliseconds between two counted movement samples, which limits how fast the
     * counts can grow.
     */
    private static final int MOVEMENT_DETECT_INTERVAL = 100;

    /**
     * Stays null until setTimeLapseProParamsManager is called; each of its readers checks for
     * null, and the interval and duration readers fall back to 0.
     */
    private TimeLapseProParamsManager timeLapseProParamsManager;//用于配置时间间隔和时长参数
    private int movingStateCount;   //运动状态计数
    private int stillStateCount;    //静止状态计数
    /**
     * Wall-clock millis of the last counted sample; the value 0 lets the next sample through the
     * interval check.
     */
    private long lastUpdateTime;
    /**
     * The same Runnable instance is posted by handleCapture and the duration timer, so
     * removeCallbacks in resetParams can cancel whichever is queued.
     */
    private Runnable stopTask = this::stopFlow;

    public TimeLapseProLiteFlowImpl(VideoFlowPro videoFlowPro, boolean isBackMode, boolean enableSmartVideo) {
        super(videoFlowPro, isBackMode, enableSmartVideo);
    }

    /**
     * Branches on recordState: RECORDING posts stopTask to the capture callback handler instead of
     * stopping inline, IDLE starts recording, and any other state is only logged.
     */
    private void handleCapture(CaptureParameter captureParameter) {
        if (recordState == RecordState.RECORDING) {
            Logger.d(TAG, "handleCapture, intent = stop");
            BaseFlow.getCaptureCallbackHandler().post(stopTask);
        } else if (recordState == RecordState.IDLE) {
            Logger.d(TAG, "handleCapture, intent = start");
            start(captureParameter);
        } else {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Current state is %s, handleCapture ignored", recordState.name()));
        }
    }

    private void stopFlow() {
        stop();
    }

    /**
     * Switches time-lapse recording off on the preview flow, then issues capture(null), and drops
     * a timed stop that is still queued.
     */
    private void resetParams() {
        previewFlow.setParameter(CaptureRequestKeys.TIME_LAPSE_RECORDING, (byte)0);
        previewFlow.capture(null);
        BaseFlow.getCaptureCallbackHandler().removeCallbacks(stopTask);
    }

    @Override
    public boolean active() {
        Logger.d(TAG, "active");
        // Base activation runs first, and then the key is forced to 0 so that preview starts
        // outside time-lapse recording.
        super.active();
        previewFlow.setParameter(CaptureRequestKeys.TIME_LAPSE_RECORDING, (byte)0);
        // 监听运动检测状态
        platformService.getService(MovementDetectionService.class).registerOnMovementListener(onMovementListener);
        return true;
    }

    @Override
    public int capture(CaptureParameter captureParameter) {
        handleCapture(captureParameter);
        return -1;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers, CaptureParameter captureParameter) {
        handleCapture(captureParameter);
        return -1;
    }

    @Override
    public void deactive() {
        Logger.d(TAG, "deactive");
        super.deactive();
        if (timeLapseProParamsManager != null) {
            timeLapseProParamsManager.reset();
        }
        platformService.getService(MovementDetectionService.class).unregisterOnMovementListener(onMovementListener);
    }

    @Override
    public int getTimeLapseInterval() {
        if (timeLapseProParamsManager == null) {
            return 0;
        }

        int interval = timeLapseProParamsManager.getIntervalSeconds();
        if (interval == 0) {
            interval = 15;
        }

        return interval;
    }

    @Override
    protected boolean isVideoFileValid() {
        // duration * 1000L is compared with PRESENTATION_TIME_PER_FRAME. A value of 33 gives 33000
        // < 33333, so the file is deleted and false is returned; a value of 34 gives 34000, and
        // the file is kept.
        int duration = Util.getVideDuration(outFile, null);
        if (duration * 1000L < PRESENTATION_TIME_PER_FRAME) {
            LogFormatter.logValue("the video file is invalid, duration:", duration, TAG);
            FileUtil.deleteFile(outFile);
            return false;
        }

        return true;
    }

    public void setTimeLapseProParamsManager(TimeLapseProParamsManager paramsManager) {
        timeLapseProParamsManager = paramsManager;
    }

    @Override
    protected void startRecording() {
        Log log = Log.begin(TAG, "startTimeLapseRecording");
        int duration = (timeLapseProParamsManager == null) ? 0 : timeLapseProParamsManager
                .getDurationMinutes();
        // With a duration of 2 minutes, stopTask runs after 60 * 1000 * 2 = 120000 ms. A duration
        // of 0 or less schedules nothing, and recording continues until a manual stop. The long
        // literal keeps the product in long.
        if (duration > DEFAULT_TIME) {
            Logger.d(TAG, "Timing recording task, duration: " + duration);
            BaseFlow.getCaptureCallbackHandler().postDelayed(stopTask, 60 * 1000L * duration);
        }
        // The key is turned on and sent before super.startRecording. The counters and
        // lastUpdateTime are cleared so samples from an earlier recording do not carry over.
        previewFlow.setParameter(CaptureRequestKeys.TIME_LAPSE_RECORDING, (byte)1);
        previewFlow.capture(null);
        movingStateCount = 0;
        stillStateCount = 0;
        lastUpdateTime = 0;
        super.startRecording();
        log.end();
    }

    @Override
    public boolean stop() {
        // Resets the key and cancels the timed stop before the base stop runs; when stopTask
        // itself triggered this call, removeCallbacks finds nothing left to remove.
        resetParams();
        return super.stop();
    }

    @Override
    protected void stopRecordingPreProcess() {
        // The ratio is skipped when no sample was counted, which avoids division by zero. For
        // example, 3 moving and 1 still sample add movingStateRatio "0.75".
        if (movingStateCount + stillStateCount != 0) {
            captureParameter.addParameter("movingStateRatio", String.valueOf
                    ((float) movingStateCount / (movingStateCount + stillStateCount)));
        }
        super.stopRecordingPreProcess();
    }

    private MovementDetectionService.OnMovementListener onMovementListener =
            new MovementDetectionService.OnMovementListener() {
                @Override
                public void onMovementStateReceived(int movementState) {
                    // States arriving outside RECORDING are dropped, so the counts cover only the
                    // recording.
                    if (recordState == RecordState.RECORDING) {
                        updateStateCount(movementState);
                    }
                }
            };

    private void updateStateCount(int movementState) {
        long time = System.currentTimeMillis();
        // Samples closer than MOVEMENT_DETECT_INTERVAL to the last counted one are ignored. With
        // lastUpdateTime 1000, a state at 1050 is skipped and a state at 1100 is counted.
        if (time - lastUpdateTime < MOVEMENT_DETECT_INTERVAL) {
            return;
        }
        lastUpdateTime = time;

        // Any state of 1 or more counts as moving; 0 and negative values count as still.
        if (movementState >= 1) {
            movingStateCount++;
        } else {
            stillStateCount++;
        }
    }
}
