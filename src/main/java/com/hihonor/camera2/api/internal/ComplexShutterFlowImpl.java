/*
 * Runs a capture flow with two paths chosen by the slow-shutter flag. With the flag off it defers
 * to the parent flow, but holds the parent's pre-capture completion until the shutter optimization
 * controller reports its parameters ready. With the flag on, onPreCaptureHandlersFinished attaches
 * the image listener, tells every callback the process has started, inserts a key-event barrier
 * and stores the request builder. A later doCapture then removes that barrier and captures with
 * the stored builder. The slow path therefore needs onPreCaptureHandlersFinished to run before
 * doCapture.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionExecutor;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.utils.Log;

import capturesession.CaptureSessionManager;

/**
 * ComplexShutterFlow
 */
public class ComplexShutterFlowImpl extends CaptureFlowImpl {
    private static final String TAG = ComplexShutterFlowImpl.class.getSimpleName();

    /**
     * Set only by onCaptureProcessStarted and read by the slow-path doCapture; it stays null until
     * a slow capture process has started.
     */
    private CaptureRequestBuilder builder;
    /**
     * Selects the slow path in every overridden method here; it is changed only through
     * setSlowShutter.
     */
    private boolean isSlowShutter = false;
    /**
     * Inserted when a slow capture process starts and removed just before the capture request is
     * sent, so it is in force only between those two steps.
     */
    private UserActionBarrier barrierKeyEventExceptShutter = new UserActionBarrier(UserActionBarrier.Type.KEY_EVENT_EXCEPT_SHUTTER);

    public ComplexShutterFlowImpl(@NonNull Context context, @NonNull CameraService cameraService,
                                  StartPreviewInterface startPreviewInterface, @NonNull CameraEnvironment environment) {
        super(context, cameraService, startPreviewInterface, environment);
    }

    @Override
    protected void checkBufferedCaptureCommandOnImageAvailable() {
        // In slow mode the parent's buffered-capture check on image arrival is skipped entirely.
        if (!isSlowShutter) {
            super.checkBufferedCaptureCommandOnImageAvailable();
        }
    }

    @Override
    public synchronized void doCapture() {
        if (!isSlowShutter) {
            super.doCapture();
            return;
        }

        Log log = Log.begin(TAG, "CaptureSession.capture");
        // The field is copied to a local so the null check and the call use the same reference
        // even if the field changes meanwhile.
        UserActionExecutor userActionService = this.userActionService;
        if(null != userActionService) {
            userActionService.removeBarrier(barrierKeyEventExceptShutter);
        }
        // Uses the builder stored by onCaptureProcessStarted, not one passed in, which is why the
        // start step must come first.
        int result = cameraService.capture(builder, captureCallback);
        // A result of -1 marks failure: the picture is reported as failed, each callback gets
        // onCaptureProcessFailed(null), and the in-processing flag is cleared; the barrier stays
        // removed.
        if (result == -1) {
            Logger.w(TAG, "capture image method returns wrong state.");
            CaptureSessionManager.getInstance().onPictureCaptureError(getCurrentPicName()); // remove it
            // notify all callbacks of CaptureProcess
            for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
                captureProcessCallback.onCaptureProcessFailed(null);
            }

            isInCaptureProcessing = false;
        }
        log.end();
        Logger.i(TAG, "doCapture end");
    }

    public boolean isSlowShutterFlow() {
        return isSlowShutter;
    }

    /**
     * Each callback is told to disable swipe, the barrier is inserted, and the builder is kept for
     * doCapture.
     */
    protected void onCaptureProcessStarted(CaptureRequestBuilder captureRequestBuilder) {
        for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
            captureProcessCallback.onCaptureProcessStarted(Mode.UserEventType.DisableSwipe);
        }
        UserActionExecutor userActionService = this.userActionService;
        if(null != userActionService) {
            userActionService.insertBarrier(barrierKeyEventExceptShutter);
        }
        this.builder = captureRequestBuilder;
    }

    @Override
    protected synchronized void onPreCaptureHandlersFinished(final CaptureRequestBuilder builder) {
        if (!isSlowShutter) {
            Logger.i(TAG,"onPreCaptureHandlersFinished");
            ShutterOptimizationController shutterOptimizationController = this.shutterOptimizationController;
            // With no controller, or with parameters already ready, the parent runs at once;
            // otherwise the parent call is deferred into a callback that fires when the parameters
            // arrive.
            if (shutterOptimizationController == null || shutterOptimizationController.isGetShutterParamsReady()) {
                super.onPreCaptureHandlersFinished(builder);
            } else {
                this.shutterOptimizationController.setShutterParamsCallBack(new ShutterOptimizationController.ShutterParamsCallBack() {
                    @Override
                    public void shutterParamsGetDone() {
                        Logger.i(TAG,"shutterParamsGetDone");
                        // The callback calls the parent method directly, so it does not pass
                        // through this override's slow-shutter check again.
                        ComplexShutterFlowImpl.super.onPreCaptureHandlersFinished(builder);
                    }
                });
            }
            return;
        }

        // Without a capture image reader the slow path stops here, so no builder is stored and no
        // barrier is inserted.
        if (cameraService.getCaptureImageReader() == null) {
            Logger.e(TAG, "onPreCaptureHandlersFinished,capture image reader is null.");
            return;
        }
        // Image events are delivered on the capture callback handler.
        cameraService.getCaptureImageReader()
                .setOnImageAvailableListener(imageAvailableListener, getCaptureCallbackHandler());

        this.onCaptureProcessStarted(builder);
    }


    /**
     * set slow shutter open or not
     *
     * @param isSlowShutter isSlowShutter
     */
    public void setSlowShutter(boolean isSlowShutter) {
        // Turning slow shutter on drops the storage, device and thumbnail services; turning it off
        // sets the flag back but does not restore them.
        this.isSlowShutter = isSlowShutter;
        if (isSlowShutter) {
            mStorageService = null;
            cameraDeviceService = null;
            thumbnailService = null;
        }
    }

}
