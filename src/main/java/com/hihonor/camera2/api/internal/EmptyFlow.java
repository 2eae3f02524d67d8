/*
 * Provides a capture flow with nothing behind it. restart, reset and onPreCaptureHandlersFinished
 * do nothing, getRequestBuilder returns null, and both capture overloads return -1 without running
 * any pre-capture handler. setParameter is the only method that leaves a trace: an info log with
 * the key name and value.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;

import java.util.List;

/**
 * 内部中间态flow
 */
@SuppressWarnings({"PMD.AvoidUncheckedExceptionsInSignatures", "PMD.MethodArgumentCouldBeFinal"})
public class EmptyFlow extends BaseFlow {
    @Override
    public void restart() {}

    @Override
    public void reset() {}

    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder captureRequestBuilder) {}

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return null;
    }

    @Override
    public <T> void setParameter(@NonNull CaptureRequest.Key<T> key, T value) {
        // key.getName() is read to build the message, so a null key throws NullPointerException at
        // run time despite the annotation. A null value is simply printed as "null".
        Logger.i("EmptyFlow", "setParameter : " + key.getName() + ", value : " + value);
    }

    @Override
    public int capture(CaptureParameter param) {
        return -1;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> handlers, CaptureParameter param) {
        return -1;
    }

    @Override
    public void blockCreateSession(boolean blockCreateSession) {
    }
}
