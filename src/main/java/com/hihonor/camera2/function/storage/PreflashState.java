package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Promise;

/**
 * Photo storage of the post-processing modes: the image the camera hands back once its post
 * processing is done is saved like a normal photo; the
 * post view image shown before it is not saved.
 */
public class PreflashState extends DualRealDevice {
    public PreflashState(FunctionConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected void handleCapturedImage(@NonNull CaptureData captureData, @NonNull Promise promise) {
        if (!captureData.isInPostViewThumbnail()) {
            saveImage(captureData);
        }
        promise.done();
    }
}
