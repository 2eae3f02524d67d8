/*
 * Records a time-lapse by firing a capture request on a timer and feeding each YUV frame from an
 * ImageReader into the base class's frame queue. On start, the pre-capture handler may hold the
 * capture open until preview results report that the try-AE pass is done.
 * onPreCaptureHandlersFinished then adds the capture surface and rebuilds the session, and that
 * session's onConfigured callback starts the repeating capture. Preview results also push the
 * interval and preview-type values the camera reports into both requests. Stopping cancels try-AE
 * if it is pending; otherwise it resets the vendor keys, stops the timer and removes the capture
 * surface on a background thread.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import timelapsepro.TimeLapseProParamsManager;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;

import androidx.annotation.NonNull;

import surface.SurfaceWrapper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;

import java.util.Collections;
import java.util.concurrent.Semaphore;

import surfacechange.SurfacesChangeParams;
import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

public class TimeLapseProFlowImpl extends TimeLapseFlowBase {
    private static final String TAG = TimeLapseProFlowImpl.class.getSimpleName();
    private static final int MSG_STOP_RECORD = 0;
    private static final int MSG_START_RECORD = 1;
    /**
     * Read once in the static initializer from the custom configuration; used whenever no positive
     * interval is computed, and restored after every reset.
     */
    private static final int INTERVAL_TIME_DEFAULT;
    /**
     * Milliseconds removeCaptureSurface waits for the session reconfiguration before it carries on
     * anyway.
     */
    private static final int SESSION_TIMEOUT = 1000;
    /**
     * Starts open; removeCaptureSurface closes it before asking for the reconfiguration, and each
     * of that request's session callbacks reopens it.
     */
    private final ConditionVariable waitSessionConfigCondition = new ConditionVariable(true);
    private TimeLapseProParamsManager timeLapseProParamsManager;
    private boolean isSettingTryAe;
    /**
     * A single permit used as a mutex around preHandlerPromise, which the pre-capture handler
     * writes and the try-AE done and cancel paths complete.
     */
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Promise of the pending pre-capture step while try-AE runs; onTryAeDone completes it or
     * cancelPromise cancels it, and then it is set to null so it is finished only once.
     */
    private Promise preHandlerPromise;
    private TryAeStateListener tryAeStateListener;
    /**
     * Compared with tryAeOffReturnSequenceId in the pre-capture handler, which refuses a capture
     * while the returned id is below it; active zeroes both.
     */
    private int tryAeOffSequenceId;
    /**
     * Sequence id of the latest preview capture result, written by previewCallback.
     */
    private int tryAeOffReturnSequenceId;
    private int jpegOrientation;
    private SurfaceWrapper previewSurface;
    /**
     * Runs on the looper of the thread that constructs this flow; MSG_START_RECORD captures once
     * and reposts itself after frameInterval ms until MSG_STOP_RECORD clears the queue.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.d(TAG, "Handle message: " + msg.what);
            switch (msg.what) {
                case MSG_STOP_RECORD:
                    handler.removeMessages(MSG_STOP_RECORD);
                    handler.removeMessages(MSG_START_RECORD);
                    break;
                case MSG_START_RECORD:
                    // Pending copies are dropped before reposting, so at most one capture message
                    // is ever scheduled.
                    handler.removeMessages(MSG_START_RECORD);
                    doCapture();
                    handler.sendEmptyMessageDelayed(MSG_START_RECORD, frameInterval);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posted by startTimeLapse when a duration is set, and removed in resetParams.
     */
    private Runnable stopTask = () -> stop();
    /**
     * Preview type reported by capture results. When it equals 1, the preview surface is taken off
     * the preview request during recording and put back in removeCaptureSurface.
     */
    private byte previewType = 2;
    /**
     * Set by onTryAeCancel before its session rebuild; while it is set, handleCapture only reports
     * a cancel.
     */
    private boolean isOnCaptureAborting = false;
    private ImageReader captureImageReader;
    private SurfaceWrapper captureSurface;
    private Size realVideoSize;
    /**
     * Runs on the base class's image callback handler. The reader holds one image, so each image
     * is closed in finally before the next can be acquired. The first frame (frameCount 0) is
     * queued twice. The count and the record time advance on every callback, including one where
     * acquiring failed.
     */
    private ImageReader.OnImageAvailableListener onImageAvailableListener = (reader) -> {
        Logger.d(TAG, "On image available.");
        Image image = null;

        try {
            image = reader.acquireNextImage();
            queueOneFrame(image);
            if (frameCount == 0) {
                queueOneFrame(image);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "Illegal state exception: " + CameraUtil.getExceptionMessage(e));
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "Close image IllegalStateException: " + CameraUtil.getExceptionMessage(e));
                } catch (Exception e) {
                    Logger.e(TAG, "Close image exception: " + CameraUtil.getExceptionMessage(e));
                }
            }
        }
        ++frameCount;
        updateRecordTime();
    };

    /**
     * When try-AE is enabled, this handler turns it on and leaves the promise open. onTryAeDone
     * finishes it when a preview result reports done, or resetParams cancels it.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 85;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            Logger.d(TAG, "tryAeOffReturnSequenceId=" + tryAeOffReturnSequenceId + ",tryAeOffSequenceId=" + tryAeOffSequenceId);
            // Refuses the capture while the last preview result's sequence id is still below the
            // id recorded for try-AE off.
            if (tryAeOffReturnSequenceId < tryAeOffSequenceId) {
                Logger.e(TAG, "return for try ae off has not return");
                promise.cancel();
                return;
            }
            // With no params manager, or with try-AE disabled, the capture proceeds at once.
            if (timeLapseProParamsManager == null || !timeLapseProParamsManager.isTryAeEnabled()) {
                Logger.d(TAG, "pro function parameter is manual, cancel try ae.");
                promise.done();
                return;
            }

            onTryAeOn();
            // promise.done() will be called in previewCallback work done.
            try {
                // The promise is stored under the semaphore, so onTryAeDone and cancelPromise see
                // either null or this promise.
                semaphore.acquire();
                preHandlerPromise = promise;
            } catch (InterruptedException e) {
                Logger.e(TAG, "semaphore InterruptedException:" + e.getMessage());
            } finally {
                releaseLock();
            }
        }
    };

    /**
     * Callback for the session rebuilt by addCaptureSurface: a cancelled or failed rebuild resets
     * the vendor keys, and a configured one starts recording.
     */
    private HnCallback.HnCaptureSessionStateCallback sessionStateCallback = new HnCallback.HnCaptureSessionStateCallback() {
        @Override
        public void onCanceled() {
            Logger.d(TAG, "Session canceled.");
            resetParams();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Logger.d(TAG, "Session configure failed.");
            resetParams();
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Logger.d(TAG, "Session configured.");
            // The preview surface is fetched again after the rebuild and targeted by the
            // time-lapse request, so each time-lapse capture also draws to it.
            previewSurface = cameraService.getPreviewSurface();
            if (previewSurface != null) {
                request.addTarget(previewSurface);
                Logger.d(TAG, "Add preview surface to capture request.");
            }
            // With preview type 1, only the time-lapse request feeds the preview surface until
            // removeCaptureSurface adds it back.
            if (previewType == 1) {
                CaptureRequestBuilder requestBuilder = previewFlow.getRequestBuilder();
                if (requestBuilder != null) {
                    Logger.d(TAG, "Remove preview surface.");
                    requestBuilder.removeTarget(previewSurface);
                }
                startPreviewInterface.onStartPreviewFinish(true);
            }
            startTimeLapse(recorderParams, jpegOrientation);
        }
    };

    /**
     * Registered on the preview flow in active. Each result updates the returned sequence id and
     * adopts the preview type and interval the camera reports; while try-AE is pending, it also
     * relays the hint and the completion.
     */
    private HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            tryAeOffReturnSequenceId = result.getSequenceId();
            Byte result1 = result.get(CaptureResultKeys.PREVIEW_TYPE_RESULT);
            if (result1 != null && result1 != previewType) {
                previewType = result1;
                Logger.d(TAG, "Preview type from capture result: " + previewType);
            }
            Integer interval = result.get(CaptureResultKeys.INTERVAL_RESULT);
            // A changed interval is written to both requests and sent at once with a preview
            // capture. frameInterval then sets the spacing of the next timer messages; for
            // example, a result of 100 while frameInterval is 66 spaces later frames 100 ms apart.
            if (interval != null && interval != frameInterval) {
                previewFlow.setParameter(CaptureKeys.INTERVAL_KEY, interval);
                setParameter(CaptureKeys.INTERVAL_KEY, interval);
                previewFlow.capture(null);
                frameInterval = interval;
                Logger.d(TAG, "Interval value from capture result: " + frameInterval);
            }

            // Hint and done values are ignored unless onTryAeOn has marked try-AE as pending.
            if (TimeLapseProFlowImpl.this.isSettingTryAe) {
                Byte tryAeHint = result.get(CaptureResultKeys.TRY_AE_HINT_RESULT);
                if (tryAeHint != null && tryAeHint == (byte) 1 && tryAeStateListener != null) {
                    Logger.d(TAG, "Try ae hint tag from capture result: " + tryAeHint);
                    tryAeStateListener.onTryAeEffected();
                }
                Byte tryAeDone = result.get(CaptureResultKeys.TRY_AE_DONE_RESULT);
                if (tryAeDone != null && tryAeDone == (byte) 1) {
                    Logger.d(TAG, "Try ae done from capture result: " + tryAeDone);
                    onTryAeDone();
                }
            }
        }
    };

    static {
        INTERVAL_TIME_DEFAULT = CustomConfigurationUtil.getTimeLapseDefaultInterval();
    }

    public TimeLapseProFlowImpl(Mode.CaptureFlow previewFlow, CameraService cameraService,
                                Bus bus, UiController uiController,
                                StartPreviewInterface startPreviewInterface,
                                Context context) {
        super(previewFlow, cameraService, bus, uiController, context);
        // frameInterval holds the configured default until start computes one.
        frameInterval = INTERVAL_TIME_DEFAULT;
        this.startPreviewInterface = startPreviewInterface;
    }

    /**
     * Writes only to this flow's own request. A key the camera rejects with
     * IllegalArgumentException is logged and skipped, so one unsupported key does not stop the
     * others from being set.
     */
    @Override
    public <T> void setParameter(@NonNull CaptureRequest.Key<T> key, T value) {
        Logger.d(TAG, Logger.Domain.SET, "setParameter [" + key.getName() + ", " + value + "]");
        try {
            request.set(key, value);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value
                    + ") " + "IllegalArgumentException: " + e.getMessage());
        }
    }

    /**
     * Kept so addCaptureSurface can size its ImageReader to the video size.
     */
    @Override
    public void setVideoSize(Size videoSize, int displayOrientation, int x, int y) {
        this.realVideoSize = videoSize;
        super.setVideoSize(videoSize, displayOrientation, x, y);
    }

    @Override
    public boolean start(CaptureParameter parameter) {
        // Integer milliseconds per frame: the interval in seconds times 1000, divided by 30. For
        // example, 2 s gives 2000/30 = 66; a null manager or 0 s gives 0, and the default is used.
        int interval = timeLapseProParamsManager == null ? 0 : timeLapseProParamsManager.getIntervalSeconds() * 1000 / 30;
        Logger.d(TAG, "Interval time: " + interval);
        // A positive interval goes into frameInterval and the time-lapse key. Otherwise
        // frameInterval keeps its current value (the default after a reset) and the key gets the
        // default.
        if (interval > 0) {
            frameInterval = interval;
            previewFlow.setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, interval);
            setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, frameInterval);
        } else {
            previewFlow.setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, INTERVAL_TIME_DEFAULT);
            setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, INTERVAL_TIME_DEFAULT);
        }
        // INTERVAL_KEY carries frameInterval on both requests in either case.
        previewFlow.setParameter(CaptureKeys.INTERVAL_KEY, frameInterval);
        setParameter(CaptureKeys.INTERVAL_KEY, frameInterval);
        return super.start(parameter);
    }

    @Override
    public boolean active() {
        Logger.d(TAG, "active");
        // Builds this flow's own request first; if that fails, nothing is registered and the flow
        // stays inactive.
        request = cameraService.initCaptureRequest(2);
        if (request == null) {
            Logger.e(TAG, "flow active failed, preview request can not be null.");
            return false;
        }
        super.active();

        // Zeroing both ids lets the first pre-capture pass the sequence check.
        tryAeOffSequenceId = 0;
        tryAeOffReturnSequenceId = 0;

        previewFlow.addCaptureCallback(previewCallback);
        addPreCaptureHandler(preCaptureHandler);
        // The capture-surface flag starts cleared on both requests; addCaptureSurface sets it when
        // recording begins.
        previewFlow.setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 0);
        setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 0);
        return true;
    }

    /**
     * Removes what active registered and resets all vendor keys, which also cancels any pending
     * try-AE promise.
     */
    @Override
    public void deactive() {
        Logger.d(TAG, "deactive");
        super.deactive();
        if (timeLapseProParamsManager != null) {
            timeLapseProParamsManager.reset();
        }
        previewFlow.removeCaptureCallback(previewCallback);
        removePreCaptureHandler(preCaptureHandler);
        resetParams();
    }

    public void setTryAeStateListener(TryAeStateListener tryAeStateListener) {
        this.tryAeStateListener = tryAeStateListener;
    }

    public void setTimeLapseProParamsManager(TimeLapseProParamsManager timeLapseParamsManager) {
        this.timeLapseProParamsManager = timeLapseParamsManager;
    }

    /**
     * Computes the recording orientation from the current device orientation, then adds the
     * capture surface, whose session callback goes on to call startTimeLapse.
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder result) {
        recorderOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
        addCaptureSurface();
    }

    /**
     * Called from onConfigured once the capture surface is in the session.
     */
    @Override
    protected void startTimeLapse(RecorderParams recorderParams, int videoOrientation) {
        Log log = Log.begin(TAG, "startTimeLapse");
        int duration = timeLapseProParamsManager == null ? 0 : timeLapseProParamsManager.getDurationMinutes();
        // A positive duration in minutes schedules stop(); for example, 5 minutes posts stopTask
        // after 5*60*1000 = 300000 ms.
        if (duration > 0) {
            Logger.d(TAG, "Timing recording task, duration: " + duration);
            handler.postDelayed(stopTask, duration * 60 * 1000);
        }

        // The first frame is captured at once and the rest every frameInterval ms from the
        // handler.
        doCapture();
        handler.sendEmptyMessageDelayed(MSG_START_RECORD, frameInterval);
        super.startTimeLapse(this.recorderParams, videoOrientation);
        log.end();
    }

    @Override
    public boolean stop() {
        Log log = Log.begin(TAG, "stop");
        // While try-AE is pending, a stop only cancels it and returns true without reaching
        // super.stop.
        if (isSettingTryAe) {
            onTryAeCancel();
            return true;
        }
        resetParams();
        // MSG_STOP_RECORD clears the pending capture messages on the handler's looper.
        handler.sendEmptyMessage(MSG_STOP_RECORD);
        // Removing the surface blocks for up to SESSION_TIMEOUT ms, so it runs on a single
        // background thread rather than the caller's.
        if (captureState == CaptureState.CAPTURING) {
            HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(
                    () -> TimeLapseProFlowImpl.this.removeCaptureSurface()
            );
        }
        boolean success = super.stop();
        log.end();
        return success;
    }

    /**
     * Sends one capture of this flow's request with no capture callback; used for the first frame
     * and then by each MSG_START_RECORD.
     */
    public void doCapture() {
        Logger.d(TAG, "Do capture.");
        cameraService.capture(request, null);
    }

    /**
     * A capture during a cancel-abort only notifies the listener, and one during a pending try-AE
     * pre-capture cancels try-AE; anything else goes to the base class.
     */
    @Override
    protected void handleCapture(CaptureParameter parameter) {
        if (isOnCaptureAborting) {
            Logger.d(TAG, "On capture aborting, return.");
            if (tryAeStateListener != null) {
                tryAeStateListener.onTryAeCancel();
            }
        } else if (captureState == CaptureState.PRE_CAPTURE && isSettingTryAe) {
            Logger.d(TAG, "On try ae, cancel.");
            onTryAeCancel();
        } else {
            super.handleCapture(parameter);
        }
    }

    /**
     * Returns this flow's own request, so callers change the time-lapse request, not the preview
     * one.
     */
    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return request;
    }

    /**
     * Sets the vendor flags, preview type and orientation on both requests, makes a YUV reader of
     * the video size, registers its surface and rebuilds the session; sessionStateCallback
     * continues from there.
     */
    private void addCaptureSurface() {
        Logger.d(TAG, "Add capture surface.");
        jpegOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
        previewFlow.setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 1);
        setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 1);
        setParameter(CaptureKeys.CAPTURE_FLAG_KEY, (byte) 0);
        previewFlow.setParameter(CaptureKeys.PREVIEW_TYPE_KEY, previewType);
        setParameter(CaptureKeys.PREVIEW_TYPE_KEY, previewType);
        previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
        setParameter(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
        // An old reader is closed before it is replaced; without a video size, the previous
        // reader, if any, is reused.
        if (realVideoSize != null) {
            if (captureImageReader != null) {
                captureImageReader.close();
            }
            // At most one image at a time, so the listener must close each image before the next
            // is delivered.
            captureImageReader = ImageReader.newInstance(realVideoSize.getWidth(), realVideoSize.getHeight(), ImageFormat.YUV_420_888, 1);
        }
        if (captureImageReader != null) {
            captureImageReader.setOnImageAvailableListener(onImageAvailableListener, BaseFlow.getImageCallbackHandler());
            captureSurface = new SurfaceWrapper(captureImageReader.getSurface(), "normal_capture", 2);
        }
        if (captureSurface != null) {
            cameraService.addSurfaceWraps(Collections.singletonList(captureSurface));
        }
        cameraService.forceCreateSession();
        SurfacesChangeParams params = new SurfacesChangeParams();
        params.setEnabled(true);
        params.setSessionCallback(sessionStateCallback);
        params.setUpdateUi(false);
        params.setKeepPreview(false);
        params.setWaitFirstFrame(false);
        params.setStartPreviewType(StartPreviewInterface.StartPreviewType.PREVIEW);
        startPreviewInterface.applySurfacesChange(params);
    }

    /**
     * Undoes addCaptureSurface: drops the capture surface, detaches the listener so no late frame
     * is queued, and gives the preview surface back to the preview request when the preview type
     * is 1. It then rebuilds the session and waits for it.
     */
    private void removeCaptureSurface() {
        Log log = Log.begin(TAG, "Remove capture surface.");
        if (captureSurface != null) {
            cameraService.removeSurfaceWraps(Collections.singletonList(captureSurface));
        }
        request.removeTarget(captureSurface);
        if (captureImageReader != null) {
            captureImageReader.setOnImageAvailableListener(null, null);
        }
        Logger.d(TAG, "Remove preview surface from capture request.");
        request.removeTarget(previewSurface);
        if (previewType == 1) {
            CaptureRequestBuilder requestBuilder = previewFlow.getRequestBuilder();
            if (requestBuilder != null && previewSurface != null) {
                Logger.d(TAG, "Add preview surface.");
                requestBuilder.addTarget(previewSurface);
            }
        }
        // Closed before the rebuild, so block waits for this rebuild's callback instead of
        // returning at once.
        waitSessionConfigCondition.close();
        HnCallback.HnCaptureSessionStateCallback sessionStateCallback = new HnCallback.HnCaptureSessionStateCallback() {
            @Override
            public void onCanceled() {
                Logger.d(TAG, "Stop session on canceled.");
                waitSessionConfigCondition.open();
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                Logger.d(TAG, "Stop session on configure failed.");
                waitSessionConfigCondition.open();
            }

            @Override
            public void onConfigured(CameraCaptureSession session) {
                Logger.d(TAG, "Stop session on configured.");
                waitSessionConfigCondition.open();
            }
        };
        SurfacesChangeParams params = new SurfacesChangeParams();
        params.setEnabled(true);
        params.setSessionCallback(sessionStateCallback);
        params.setUpdateUi(false);
        params.setKeepPreview(false);
        params.setWaitFirstFrame(false);
        params.setStartPreviewType(StartPreviewInterface.StartPreviewType.PREVIEW);
        startPreviewInterface.applySurfacesChange(params);

        Logger.i(TAG, "Thread is blocked");
        // Returns on any of the three callbacks or after SESSION_TIMEOUT ms, whichever comes
        // first; preview finish is signalled either way.
        waitSessionConfigCondition.block(SESSION_TIMEOUT);
        startPreviewInterface.onStartPreviewFinish(true);
        log.end();
    }

    /**
     * Sets the try-AE key only on the preview request and sends it with one preview capture, then
     * marks try-AE as pending so previewCallback starts watching for the hint and done values.
     */
    private void onTryAeOn() {
        Log log = Log.begin(TAG, "On try ae on");
        previewFlow.setParameter(CaptureKeys.TRY_AE_KEY, (byte) 1);
        previewFlow.capture(null);
        if (tryAeStateListener != null) {
            tryAeStateListener.onTryAeOn();
        }
        this.isSettingTryAe = true;
        log.end();
    }

    /**
     * Clears the pending flag first, so later results cannot call this twice. It then turns the
     * key off on the preview request and completes and clears the stored pre-capture promise under
     * the semaphore.
     */
    private void onTryAeDone() {
        Log log = Log.begin(TAG, "On try ae done");
        this.isSettingTryAe = false;
        previewFlow.setParameter(CaptureKeys.TRY_AE_KEY, (byte) 0);
        previewFlow.capture(null);
        if (tryAeStateListener != null) {
            tryAeStateListener.onTryAeDone();
        }
        try {
            semaphore.acquire();
            if (preHandlerPromise != null) {
                preHandlerPromise.done();
                preHandlerPromise = null;
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "On capture completed exception." + e.getLocalizedMessage());
        } finally {
            releaseLock();
        }
        log.end();
    }

    /**
     * Requests a session rebuild whose callbacks clear isOnCaptureAborting on any outcome. It then
     * resets the keys (which cancels the stored promise), notifies the listener and sets
     * captureState back to IDLE.
     */
    private void onTryAeCancel() {
        Log log = Log.begin(TAG, "On try ae cancel");
        if (cameraService != null) {
            Logger.d(TAG, "on try ae cancel, abort captures");
            isOnCaptureAborting = true;
            cameraService.forceCreateSession();
            HnCallback.HnCaptureSessionStateCallback abortCallback = new HnCallback.HnCaptureSessionStateCallback() {
                @Override
                public void onCanceled() {
                    isOnCaptureAborting = false;
                    Logger.d(TAG, "onCanceled");
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    isOnCaptureAborting = false;
                    Logger.d(TAG, "onConfigureFailed");
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    isOnCaptureAborting = false;
                    Logger.d(TAG, "onConfigured");
                }
            };
            SurfacesChangeParams params = new SurfacesChangeParams();
            params.setEnabled(true);
            params.setSessionCallback(abortCallback);
            params.setUpdateUi(false);
            params.setKeepPreview(false);
            params.setWaitFirstFrame(false);
            params.setStartPreviewType(StartPreviewInterface.StartPreviewType.PREVIEW);
            startPreviewInterface.applySurfacesChange(params);
        }

        resetParams();
        if (tryAeStateListener != null) {
            tryAeStateListener.onTryAeCancel();
        }
        captureState = CaptureState.IDLE;
        log.end();
    }

    /**
     * Restores the defaults on both requests and sends them with one preview capture; TRY_AE_KEY
     * is cleared only on the preview request. It also cancels any pending promise and the
     * scheduled stop task.
     */
    private void resetParams() {
        this.isOnCaptureAborting = false;
        this.isSettingTryAe = false;
        this.frameInterval = INTERVAL_TIME_DEFAULT;
        previewFlow.setParameter(CaptureKeys.INTERVAL_KEY, 0);
        setParameter(CaptureKeys.INTERVAL_KEY, 0);
        previewFlow.setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, 0);
        setParameter(CaptureKeys.TIME_LAPSE_INTERVAL_KEY, 0);
        previewFlow.setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 0);
        setParameter(CaptureKeys.CAPTURE_SURFACE_FLAG, (byte) 0);
        previewFlow.setParameter(CaptureKeys.TRY_AE_KEY, (byte) 0);
        previewFlow.capture(null);
        cancelPromise();
        if (handler != null) {
            handler.removeCallbacks(stopTask);
        }
    }

    /**
     * Releases only when no permit is free, so the count never rises above one, even when called
     * after an interrupted acquire.
     */
    private void releaseLock() {
        if (semaphore != null && semaphore.availablePermits() < 1) {
            semaphore.release();
        }
    }

    /**
     * Cancels and forgets the stored pre-capture promise under the semaphore; does nothing if none
     * is stored.
     */
    private void cancelPromise() {
        try {
            semaphore.acquire();
            if (preHandlerPromise != null) {
                preHandlerPromise.cancel();
                preHandlerPromise = null;
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "On cancel exception." + e.getMessage());
        } finally {
            releaseLock();
        }
    }

    /**
     * Receives try-AE progress: onTryAeOn when it starts, onTryAeEffected for each pending result
     * with the hint set, onTryAeDone when done is reported, and onTryAeCancel when it is cancelled
     * or a capture arrives during an abort.
     */
    public interface TryAeStateListener {
        void onTryAeOn();

        void onTryAeEffected();

        void onTryAeDone();

        void onTryAeCancel();
    }
}
