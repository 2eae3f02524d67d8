/*
 * Base for camera modes that hold a preview flow and a capture flow, plus the mode's name, dynamic
 * group and photo flag. active swaps each flow for an empty flow when that flow's activation
 * returns false. capture, deactive and the getters all work on these applied flows rather than the
 * raw fields. Subclasses must assign previewFlow and captureFlow before active, since active calls
 * them directly.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.ModeNameSetter;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

import java.util.List;

public abstract class BaseMode implements Mode, ModeNameSetter {
    /**
     * Both applied flows start as empty flows, so the getters, capture and deactive have a
     * non-null target before the first active.
     */
    protected CaptureFlow previewFlowApplied = new EmptyFlow();

    protected CaptureFlow captureFlowApplied = new EmptyFlow();

    protected CaptureFlow previewFlow;

    protected CaptureFlow captureFlow;

    private String modeName;

    private DynamicModeGroup dynamicModeGroup;

    private boolean isPhotoMode;

    @Override
    public void active() {
        // A flow whose active() returns false is swapped for an empty flow. previewFlow and
        // captureFlow must be set before active is called. The capture methods use the applied
        // capture flow.
        previewFlowApplied = previewFlow.active() ? previewFlow : new EmptyFlow();
        captureFlowApplied = captureFlow.active() ? captureFlow : new EmptyFlow();
    }

    @Override
    public void capture(CaptureParameter captureParameter) {
        captureFlowApplied.capture(captureParameter);
    }

    @Override
    public void capture(List<CaptureFlow.PreCaptureHandler> preCaptureHandlers,
                        CaptureParameter captureParameter) {
        captureFlowApplied.capture(preCaptureHandlers, captureParameter);
    }

    @Override
    public void deactive() {
        // The capture flow is deactivated before the preview flow, the reverse of activation
        // order. The applied fields are not reset here, so the getters keep returning the same
        // flows after deactivation.
        captureFlowApplied.deactive();
        previewFlowApplied.deactive();
    }

    @NonNull
    @Override
    public CaptureFlow getPreviewFlow() {
        return previewFlowApplied;
    }

    @NonNull
    @Override
    public CaptureFlow getCaptureFlow() {
        return captureFlowApplied;
    }

    @Override
    public DynamicModeGroup getDynamicModeGroup() {
        return dynamicModeGroup;
    }

    @Override
    public boolean isPhotoMode() {
        return isPhotoMode;
    }

    @Override
    public String getModeName() {
        return modeName;
    }

    @Override
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    @Override
    public void setDynamicModeGroup(DynamicModeGroup dynamicModeGroup) {
        this.dynamicModeGroup = dynamicModeGroup;
    }

    @Override
    public void setPhotoMode(boolean photoMode) {
        this.isPhotoMode = photoMode;
    }
}
