package com.hihonor.camera2.function.smartcapturescene;

import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;

/**
 * The smart capture scene function on a product with post-process modes: when the photo mode runs
 * in the service host, the scene hint comes with the service host's preview results.
 */
public class PostProcessSceneFunction extends SmartCaptureSceneFunction {
    @Override
    protected int getSourceType() {
        return GlobalSessionCamera.isModeSupported("com.hihonor.camera2.mode.photo.PhotoMode", true)
                ? HnCaptureCallback.SOURCE_TYPE_SERVICE_HOST : HnCaptureCallback.SOURCE_TYPE_NORMAL;
    }
}
