/*
 * Stands in for a service-host capture flow. Each method writes only its own name to Logger.d
 * under TAG, and nothing is stored or changed.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.core.ServiceHostCaptureFlowInterface;

/**
 * 内部中间态serviceHostCaptureflowImpl
 */
public class EmptyServiceHostCaptureFlowImpl implements ServiceHostCaptureFlowInterface {
    private static final String TAG = "EmptyServiceHostCaptureFlowImpl";

    @Override
    public void active() {
        Logger.d(TAG, "active");
    }

    @Override
    public <T> boolean setParameterInternal(CaptureRequest.Key<T> key, T value) {
        Logger.d(TAG, "setParameterInternal");
        // Returns false whatever key and value are given; neither one is read.
        return false;
    }

    @Override
    public void handleQuickThumbnail(CaptureRequestBuilder captureRequestBuilder) {
        Logger.d(TAG, "handleQuickThumbnail");
    }

    @Override
    public void registerPostViewThumbnailListener() {
        Logger.d(TAG, "registerPostViewThumbnailListener");
    }

    /**
     * Nothing is captured; the method only logs.
     */
    @Override
    public void capture() {
        Logger.d(TAG, "capture");
    }

    @Override
    public void notifyOnCaptureProcessFinished() {
        Logger.d(TAG, "notifyOnCaptureProcessFinished");
    }

    @Override
    public boolean isCaptureAvailable() {
        Logger.d(TAG, "isCaptureAvailable");
        // Returns true, so the flow reports capture as available even though capture() above only
        // logs.
        return true;
    }

    @Override
    public void processOnCaptureFailed() {
        // Nothing is undone or passed on; the failure is only logged.
        Logger.d(TAG, "processOnCaptureFailed");
    }

}
