/*
 * When started, registers the one-take gesture recognition plugin with the built-in plugin
 * register.
 */
package com.hihonor.camera2.function.onetakegesturerecognition

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister
import com.hihonor.camera2.api.builtin.PluginConfig
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration
import com.hihonor.camera2.functionbase.FunctionBase

class Activator : BuiltinPluginActivator {

	override fun start(register: BuiltinPluginRegister) {
		val pluginConfig = PluginConfig(
			"com.hihonor.camera2.function.onetakegesturerecognition",
			"1.0.0"
		)
		// The configuration limits the extension to five named camera modes: three WBTwinsVideo
		// modes, single video and companion dual video.
		val functionConfig = FunctionConfiguration.newInstance()
			.setName("onetake_gesture_recognition_extension")
			.setSpecificSupportedMode(
				arrayOf(
					"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
					"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
					"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",
					"com.hihonor.camera2.mode.video.SingleVideoMode",
					"com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
				)
			)
		// Each start makes two registrations: a FunctionBase holding this configuration under the
		// plugin config, then the recognition function on its own.
		register.registerFunction(FunctionBase(null, functionConfig), pluginConfig)
		register.registerFunction(OneTakeGestureRecognitionFunction())
	}
}
