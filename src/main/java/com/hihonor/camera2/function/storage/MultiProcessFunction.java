package com.hihonor.camera2.function.storage;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Photo storage of the super camera mode: its finished pictures are saved like normal photos.
 */
public class MultiProcessFunction extends PhotoStorageFunction {
    public MultiProcessFunction(FunctionConfiguration configuration) {
        super(configuration);
    }
}
