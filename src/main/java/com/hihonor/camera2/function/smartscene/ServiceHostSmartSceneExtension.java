package com.hihonor.camera2.function.smartscene;

import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * The smart scene extension of the service-host (algorithm arch1) modes: it reads the hint mode
 * from the service host's preview results instead of the normal ones.
 */
public class ServiceHostSmartSceneExtension extends SmartSceneExtension {
    public ServiceHostSmartSceneExtension(FunctionConfiguration cfg) {
        super(null, cfg);
    }

    @Override
    protected int getSourceType() {
        return HnCaptureCallback.SOURCE_TYPE_SERVICE_HOST;
    }
}
