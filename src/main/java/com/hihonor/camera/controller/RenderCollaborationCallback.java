/*
 * Render-service callback that passes a request to collaborate with another render process, given
 * as two strings, on to CameraApplication.notifyOtherRenderProcess.
 */
package com.hihonor.camera.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.GlRenderService;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.utils.AppUtil;

final class RenderCollaborationCallback implements GlRenderService.CollaborateRenderServiceCallback {
    RenderCollaborationCallback() {
    }

    @Override // com.hihonor.camera2.api.platform.service.GlRenderService.CollaborateRenderServiceCallback
    public final void handleCollaborateOtherRender(@NonNull String str, @NonNull String str2) {
        // Nothing is forwarded when the application context is not a CameraApplication.
        Context applicationContext = AppUtil.getApplicationContext();
        if (applicationContext instanceof CameraApplication) {
            ((CameraApplication) applicationContext).notifyOtherRenderProcess(str, str2);
        }
    }
}
