package com.hihonor.camera2.function.storage;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Photo storage of the modes whose pictures the service host post-processes on its own: as in the
 * other post-processing modes, the processed image it hands back is saved, the post view image
 * shown before it is not.
 */
public class ServiceHostStorageFunction extends PostProcessStorageFunction {
    public ServiceHostStorageFunction(FunctionConfiguration configuration) {
        super(configuration);
    }
}
