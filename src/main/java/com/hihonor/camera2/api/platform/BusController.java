package com.hihonor.camera2.api.platform;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * BusController.
 */
public interface BusController {
    /**
     * Get bus.
     *
     * @return the bus.
     */
    Bus getBus();

    /**
     * Get camera environment.
     *
     * @return the camera environment.
     */
    CameraEnvironment getCameraEnvironment();

    /**
     * Get function environment.
     *
     * @return the function environment.
     */
    FunctionEnvironmentInterface getFunctionEnvironment();
}
