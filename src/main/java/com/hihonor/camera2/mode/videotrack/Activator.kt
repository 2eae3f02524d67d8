/*
 * Registers the video track plugin at startup: four function objects (tracking, closeup, closeup
 * storage and closeup orientation), then a VideoTrackMode built with a null context, which is
 * registered under a PluginConfig that names the mode class and its version.
 */
package com.hihonor.camera2.mode.videotrack

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister
import com.hihonor.camera2.api.builtin.PluginConfig
import com.hihonor.camera2.mode.videotrack.function.CloseupFunction
import com.hihonor.camera2.mode.videotrack.function.CloseupOrientationFunction
import com.hihonor.camera2.mode.videotrack.function.StorageCloseupFunction
import com.hihonor.camera2.mode.videotrack.function.TrackingFunction

class Activator : BuiltinPluginActivator {
    override fun start(register: BuiltinPluginRegister) {
        val config = PluginConfig("com.hihonor.camera2.mode.videotrack.VideoTrackMode", "1.0.0")
        register.registerFunction(TrackingFunction())
        register.registerFunction(CloseupFunction())
        register.registerFunction(StorageCloseupFunction())
        register.registerFunction(CloseupOrientationFunction())
        // The config is used only for this mode registration, and the functions are all registered
        // before the mode.
        register.registerMode(VideoTrackMode(null), config)
    }
}
