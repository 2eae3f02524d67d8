/*
 * Gives empty bodies for the capture-process callback stages, so a subclass overrides only the
 * stages it needs and inherits no-ops for the rest.
 */
package com.hihonor.camera2.api.plugin.core;

import android.hardware.camera2.TotalCaptureResult;

/**
 * 拍摄流程回调，用适配器的形式处理
 *
 */
public class CameraCaptureProcessCallback implements Mode.CaptureFlow.CaptureProcessCallback {
    @Override
    public void onCaptureProcessPrepare() {
    }

    @Override
    public void onCaptureProcessPrepareFailed() {
    }

    @Override
    public void onCaptureProcessStarted(Mode.UserEventType cause) {
    }

    @Override
    public void onCaptureProcessConfirmed() {
    }

    @Override
    public void onCaptureProcessCanceled() {
    }

    @Override
    public void onCapturePostProcessCompleted() {
    }

    @Override
    public void onCapturePostProcessCanceled() {
    }

    @Override
    public void onCaptureProcessFinished() {
    }

    /**
     * Receives the capture parameters and the Camera2 TotalCaptureResult; the default ignores
     * both.
     */
    @Override
    public void onCaptureProcessCompleted(
            CaptureParameter parameter, TotalCaptureResult totalCaptureResult) {
    }

    /**
     * By default the failure and its reason code are dropped unless a subclass overrides this.
     */
    @Override
    public void onCaptureProcessFailed(CaptureFailure failure) {
    }
}
