package com.hihonor.camera2.function.highvideofps;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.util.Objects;

import camerakeys.CaptureRequestKeys;

/**
 * Follows the video frame rate the user picked (24, 30 or 60 fps): the video preview flow is told
 * the rate, and the footer bars hear of each change so they can set up their buttons for it.
 */
public class HighVideoFpsExtension extends FunctionBase {
    private static final String TAG = "HighVideoFpsExtension";

    private String currentFps;

    private final UiServiceInterface.OnFeatureValueChangedListener fpsListener = (newValue, showHighlight) -> {
        if (!isDetach) {
            applyFps(newValue);
        }
    };

    public HighVideoFpsExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        currentFps = null;
        if (uiService != null) {
            applyFps(uiService.getFeatureValue(FeatureId.VIDEO_FPS, fpsListener));
        }
    }

    private void applyFps(String value) {
        if (Objects.equals(value, currentFps)) {
            return;
        }
        currentFps = value;
        Integer fps = null;
        try {
            fps = value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            Logger.w(TAG, "not a frame rate: " + value);
        }
        // A missing rate tells the flow to record at the default 30 fps.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_FPS, fps);
        if (bus != null) {
            bus.post(new GlobalChangeEvent.VideoFpsChangeEvent());
        }
    }
}
