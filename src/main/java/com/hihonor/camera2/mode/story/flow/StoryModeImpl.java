/*
 * Builds the story mode's preview and capture flows from services looked up in the context's
 * camera environment. The preview flow is created first because the VideoFlowPro holding the
 * capture settings is handed that same preview flow, so preview and recording share it. The
 * VideoFlowPro is then wrapped in StoryVideoFlowImpl as the capture flow.
 */
package com.hihonor.camera2.mode.story.flow;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.utils.ActivityUtil;

public class StoryModeImpl extends BaseMode {

    public StoryModeImpl(Context context) {
        // Each lookup goes through ActivityUtil with the same context, so all services come from
        // one environment.
        CameraService cameraService = ActivityUtil.getCameraEnvironment(context).get(CameraService.class);
        StartPreviewInterface startPreviewManager = ActivityUtil.getCameraEnvironment(context).get(StartPreviewManager.class);
        super.previewFlow = new VideoPreviewFlowImpl(cameraService, startPreviewManager, false, 3);

        // create video flow
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewManager);
        videoFlowPro.setBus(ActivityUtil.getBus(context));
        // The camera device service is fetched from the same PlatformService type that is also set
        // on the flow.
        videoFlowPro.setCameraDeviceService(ActivityUtil.getCameraEnvironment(context).get(PlatformService.class)
                .<CameraDeviceService>getService(CameraDeviceService.class));
        videoFlowPro.setPreviewFlow(super.previewFlow);
        videoFlowPro.setPlatformService(ActivityUtil.getCameraEnvironment(context).get(PlatformService.class));
        super.captureFlow = new StoryVideoFlowImpl(videoFlowPro);
    }
}
