/*
 * Mode implementation holding a burst flow, a preview flow and an empty flow, and choosing at
 * activation which one handles captures. deactive, capture and getCaptureFlow all go to the chosen
 * flow, so active must be called first. The preview flow is fixed and independent of activation,
 * and dynamic mode groups and handler-list captures are ignored.
 */
package com.hihonor.camera2.mode.burst;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BurstFlowImpl;
import com.hihonor.camera2.api.internal.BurstPreviewFlowImpl;
import com.hihonor.camera2.api.internal.EmptyFlow;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.ModeNameSetter;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;

import java.util.List;

public class BurstModeImpl implements Mode, ModeNameSetter {
    private String modeName;
    private final Mode.CaptureFlow burstFlow;
    private final Mode.CaptureFlow previewFlow;
    private final Mode.CaptureFlow emptyFlow;
    /**
     * Starts as a separate EmptyFlow, so capture and getCaptureFlow have a non-null flow before
     * active runs.
     */
    private Mode.CaptureFlow burstFlowApplied;

    public BurstModeImpl(Context context, CameraService cameraService, TipConfiguration tipConfiguration,
        CameraEnvironment cfse, BurstFlowImpl.BurstCountListener burstCountListener) {
        burstFlow = new BurstFlowImpl(context, cameraService, tipConfiguration, cfse, burstCountListener);
        previewFlow = new BurstPreviewFlowImpl(cameraService, cfse.get(StartPreviewManager.class), 1);
        emptyFlow = new EmptyFlow();
        burstFlowApplied = new EmptyFlow();
    }

    @Override
    public String getModeName() {
        return modeName;
    }

    @Override
    public void setModeName(String newModeName) {
        this.modeName = newModeName;
    }

    @Override
    public DynamicModeGroup getDynamicModeGroup() {
        return null;
    }

    @Override
    public void setDynamicModeGroup(DynamicModeGroup dynamicModeGroup) {
        // Nothing to do
    }

    @Override
    public boolean isPhotoMode() {
        return true;
    }

    @Override
    public void active() {
        // Re-evaluated on each activation. When burstFlow.active() returns false, emptyFlow takes
        // captures instead.
        burstFlowApplied = burstFlow.active() ? burstFlow : emptyFlow;
    }

    @Override
    public void deactive() {
        // Only the applied flow is deactivated. When emptyFlow was chosen, burstFlow receives no
        // deactive call.
        burstFlowApplied.deactive();
    }

    @Override
    public void capture(CaptureParameter param) {
        burstFlowApplied.capture(param);
    }

    @Override
    public void capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers, CaptureParameter param) {
        // Nothing to do
    }

    @Override
    @NonNull
    public CaptureFlow getPreviewFlow() {
        return previewFlow;
    }

    @Override
    @NonNull
    public CaptureFlow getCaptureFlow() {
        return burstFlowApplied;
    }
}
