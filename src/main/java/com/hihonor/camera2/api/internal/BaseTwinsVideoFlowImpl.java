/*
 * Video flow for twins mode that adds no behaviour of its own: it hands the flow, platform service
 * and mode to BaseMultiFlow and logs its construction.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;

public class BaseTwinsVideoFlowImpl extends BaseMultiFlow {
    private static final String TAG = "BaseTwinsVideoFlowImpl";

    public BaseTwinsVideoFlowImpl(@NonNull VideoFlowPro flowPro, PlatformService platformService, ModePlugin mode) {
        super(flowPro, platformService, mode);
        Logger.i(TAG, "Base twins video flow");
    }
}
