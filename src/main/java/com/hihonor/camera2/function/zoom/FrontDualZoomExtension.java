package com.hihonor.camera2.function.zoom;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * The zoom function of the front camera's dual-camera beauty modes: a zoom of its zoom type whose
 * type the front dual camera's listener may change.
 */
public class FrontDualZoomExtension extends CommonZoomExtension {
    FrontDualZoomExtension(FunctionConfiguration functionConfiguration, ZoomConstant$ZoomType zoomType,
            PreviewStateBroadcaster previewStateBroadCaster, FrontDualZoomTypeListener frontDualZoomTypeListener) {
        super(functionConfiguration, zoomType, previewStateBroadCaster, ZoomConstant$LossyThresholdType.COMMON,
                frontDualZoomTypeListener);
    }
}
