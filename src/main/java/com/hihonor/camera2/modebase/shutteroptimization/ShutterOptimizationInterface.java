/*
 * Contract for each shutter optimization: init with the controller and context, isAvailable per
 * exposure type, start and stop around a capture, then deactive.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

import android.content.Context;

/**
 * shutter optimization interface
 *
 */
public interface ShutterOptimizationInterface {
    void deactive();

    void init(ShutterOptimizationController controller, Context context);

    boolean isAvailable(ShutterOptimizationType type);

    void startOptimizeAction(boolean isCapturing);

    void stopOptimizeAction(boolean isCapturing);
}
