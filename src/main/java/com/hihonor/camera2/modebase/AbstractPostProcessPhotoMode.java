/*
 * Template base for photo modes that post-process captured raw data. Each lifecycle call runs the
 * base behaviour and an abstract subclass hook, and one raw-data handler routes every captured
 * image to onCameraPostProcess. The handler is added to the capture flow when the camera opens and
 * removed again on deactivation.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.core.CaptureImage;
import com.hihonor.camera2.api.plugin.core.Mode;

/**
 * Abstract mode.
 *
 */
public abstract class AbstractPostProcessPhotoMode extends AbstractPhotoMode {
    /**
     * Kept as a single field so deactive removes exactly the instance that onCameraOpened added;
     * the boolean result of onCameraPostProcess is discarded.
     */
    Mode.CaptureFlow.RawDataPostProcessHandler rawDataPostProcessHandler =
            new Mode.CaptureFlow.RawDataPostProcessHandler() {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("UCF_USELESS_CONTROL_FLOW")
        @Override
        public void handle(@NonNull CaptureImage captureElement) {
            onCameraPostProcess(captureElement);
        }
    };

    public AbstractPostProcessPhotoMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        // Base activation runs before the subclass hook, while deactive and destroy run the hook
        // before the base, so subclass setup sits inside the base lifecycle.
        super.active();
        modeActive();
    }

    @Override
    public void deactive() {
        // The handler is detached first, before the subclass and base tear down.
        mode.getCaptureFlow().removeRawDataProcessHandler(rawDataPostProcessHandler);
        modeDeactive();
        super.deactive();
    }

    @Override
    public void destroy() {
        modeDestroy();
        super.destroy();
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        modeInit();
    }

    protected abstract void modeActive();

    protected abstract void modeDeactive();

    protected abstract void modeDestroy();

    protected abstract void modeInit();

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
        // Added after the base handling, with true and a null second argument, to the capture flow
        // of the current mode implementation.
        mode.getCaptureFlow().addRawDataProcessHandler(true, null, rawDataPostProcessHandler);
    }

    protected abstract boolean onCameraPostProcess(CaptureImage captureImage);
}
