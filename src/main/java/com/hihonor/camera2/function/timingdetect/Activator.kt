/*
 * Registers the timing detect function with the builtin plugin framework, binding it to a service
 * class name and version string. Support is limited to the single video track mode.
 */
package com.hihonor.camera2.function.timingdetect

import timing.TimingDetectFunction

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister
import com.hihonor.camera2.api.builtin.PluginConfig
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration

/**
 * Activator of TimingDetect Function for plugin framework of TimingDetect Function
 *
 */
class Activator : BuiltinPluginActivator {
    override fun start(register: BuiltinPluginRegister) {
        val pluginConfig = PluginConfig(
            "com.hihonor.camera2.function.timingdetect.TimingDetectService",
            "1.0.0"
        )

        // The function takes its name and allowed mode from this configuration; the register
        // receives the function and plugin config together.
        val functionConfiguration = FunctionConfiguration.newInstance()
            .setName("timing_detect_extension")
            .setSpecificSupportedMode(arrayOf(
                "com.hihonor.camera2.mode.videotrack.VideoTrackMode"))

        register.registerFunction(TimingDetectFunction(functionConfiguration), pluginConfig)
    }
}
