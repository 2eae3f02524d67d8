/*
 * Builds a picture-in-picture dual video mode under its own mode name, with its own video flow
 * implementation. init relies on the parent to create attributes before renaming the mode.
 * initVideoFlow lets the parent run first and then replaces its mode object with a
 * CompanionVideoModeImpl. That impl is built on a fresh VideoFlowPro wired to this mode's
 * services. The feature hooks extend the parent's results by adding a record-speed limit and
 * VARIABLE_FPS.
 */
package com.hihonor.camera2.mode.dualvideo

import android.content.Context
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.platform.CameraEnvironment
import com.hihonor.camera2.api.plugin.PluginManagerController
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.modebase.single.CompanionVideoModeImpl

class CompanionVideoMode(bundleContext: Context?) : DualVideoPicInPicMode(bundleContext) {

    override fun init(
        cameraEnvironment: CameraEnvironment,
        pluginManagerController: PluginManagerController
    ) {
        super.init(cameraEnvironment, pluginManagerController)
        // These values are written after super.init, so they override whatever the parent set for
        // the name and the switch target.
        attributes.apply {
            setModeName("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode")
            switchCustomizedMode = "com.hihonor.camera2.mode.video.SingleVideoMode"
        }
        isGuideSupported = false
    }

    override fun initVideoFlow() {
        super.initVideoFlow()
        // The flow shares this mode's context, services and bus, but is given no camera device
        // service.
        val proV2 = VideoFlowPro().apply {
            context = this@CompanionVideoMode.context
            cameraService = this@CompanionVideoMode.cameraService
            startPreviewInterface = this@CompanionVideoMode.startPreviewInterface
            cameraDeviceService = null
            bus = this@CompanionVideoMode.bus
            platformService = this@CompanionVideoMode.platformService
        }
        // This runs after super.initVideoFlow, so it replaces the mode object the parent created.
        mode = CompanionVideoModeImpl(proV2, platformService, this)
    }

    override fun getFeatureConflicts(env: FunctionEnvironmentInterface): Map<FeatureId, ConflictParamInterface?>? =
        super.getFeatureConflicts(env)?.apply {
            put(
                FeatureId.DYNAMIC_RECORD_SPEED,
                ConflictParam().setLimitedValueSet(
                    ValueSet().setValues(listOf("0.5", "1.0", "2.0", "4.0"))
                ))
        }

    override fun getSupportedFeatures(env: FunctionEnvironmentInterface): List<FeatureId> {
        // The parent list is copied into a mutable list so that VARIABLE_FPS can be appended after
        // the inherited features.
        val list = mutableListOf<FeatureId>().also {
            it.addAll(super.getSupportedFeatures(env))
        }
        list.add(FeatureId.VARIABLE_FPS)
        return list
    }
}
