package com.hihonor.camera2.function.storage;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Photo storage of the refocus mode where the algorithm platform runs it: the platform hands back
 * one finished image, saved like a normal photo.
 */
public class AlgoRefocusStorageFunction extends PhotoStorageFunction {
    public AlgoRefocusStorageFunction(FunctionConfiguration configuration) {
        super(configuration);
    }
}
