/*
 * Registers the slow-motion plugin with the built-in plugin service. The mode is registered under
 * a config keyed by its class name with version "1.0.0", followed by two front-camera slow-motion
 * UI functions, and a debug line is logged once registration finishes.
 */
package com.hihonor.camera2.mode.slowmotion;

import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.function.resolution.uiservice.FrontBeautySlowMotionUiFunction;
import com.hihonor.camera2.function.resolution.uiservice.FrontSlowMotionResolutionFunction;

public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "SlowMotionActivator";

    @Override
    public void start(@NonNull final BuiltinPluginRegister service) {
        final PluginConfig config = new PluginConfig(SlowMotionMode.class.getName(), "1.0.0");
        service.registerMode(new SlowMotionMode(null), config);
        service.registerFunction(new FrontBeautySlowMotionUiFunction());
        service.registerFunction(new FrontSlowMotionResolutionFunction());
        Log.d(TAG, "start: ");
    }

}
