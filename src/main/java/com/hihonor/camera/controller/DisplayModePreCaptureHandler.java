/*
 * Adds the current screen display mode to every capture request, plus fold state and stent
 * readings when the device configuration supports them, and then completes the promise so the
 * capture flow can continue.
 */
package com.hihonor.camera.controller;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Display mode pre capture handler.
 */
final class DisplayModePreCaptureHandler extends Mode.CaptureFlow.PreCaptureHandler {
    @Override
    public final int getRank() {
        // Constant rank, the same on every call; this class places no other meaning on it.
        return 115;
    }

    @Override
    public final void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
        // Every value is passed as its decimal text. The two optional groups depend only on
        // configuration flags, and promise.done() is reached on every path.
        captureParameter.addParameter("displayMode", String.valueOf(AppUtil.getDisplayMode()));
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            captureParameter.addParameter("foldState", String.valueOf(AppUtil.getFoldState()));
        }
        if (CustomConfigurationUtil.isStentStateSupported()) {
            UiDataModel dataModel = UiDataModel.getInstance();
            captureParameter.addParameter("stentAspect", String.valueOf(dataModel.getReportedStentsType()));
            captureParameter.addParameter("foldAngle", String.valueOf(dataModel.getReportedSensorValue()));
        }
        promise.done();
    }
}
