package com.hihonor.camera2.function.zoom;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * The zoom function of the twins video modes: the normal video zoom over the camera's range.
 */
public class TwinsVideoZoomExtension extends CommonZoomExtension {
    TwinsVideoZoomExtension(FunctionConfiguration functionConfiguration, PreviewStateBroadcaster previewStateBroadCaster) {
        super(functionConfiguration, ZoomConstant$ZoomType.NORMAL_VIDEO, previewStateBroadCaster, false);
    }
}
