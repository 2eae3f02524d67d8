/*
 * Resolution-change listener whose only action is to tell the CameraApplication that a resolution
 * change is starting. The post-change and restart first-preview callbacks do nothing.
 */
package com.hihonor.camera.controller;

import android.content.Context;

import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.utils.AppUtil;

final class PreviewResolutionCallback extends ResolutionService.ResolutionCallback {
    @Override // com.hihonor.camera2.api.platform.service.ResolutionService.ResolutionCallback
    public final void onPostChangeResolution(String str, boolean z) {
    }

    PreviewResolutionCallback() {
    }

    @Override // com.hihonor.camera2.api.platform.service.ResolutionService.ResolutionCallback
    public final void onPreChangeResolution(String str, boolean z) {
        // The notification is skipped when the application context is not a CameraApplication.
        Context applicationContext = AppUtil.getApplicationContext();
        if (applicationContext instanceof com.hihonor.camera2.controller.CameraApplication) {
            ((com.hihonor.camera2.controller.CameraApplication) applicationContext).notifyResolutionChangeBegin();
        }
    }

    @Override // com.hihonor.camera2.api.platform.service.ResolutionService.ResolutionCallback
    public final void onRestartFirstPreviewArrived(boolean z) {
    }
}
