/*
 * Preview flow whose setParameter writes a capture key either to one physical camera or to the
 * logical request. A non-empty physicalId targets that physical camera, and an empty one falls
 * back to the plain request. Keys rejected with IllegalArgumentException are logged and dropped
 * rather than thrown.
 */
package com.hihonor.camera2.api.internal

import android.hardware.camera2.CaptureRequest
import android.text.TextUtils
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface
import logging.DebugLogger

class DualBackPreviewFlowImpl(cameraService: CameraService?, startPreviewInterface: StartPreviewInterface?,
                              templateType: Int) : PreviewFlowImpl(cameraService, startPreviewInterface,
        templateType) {
    override fun <T : Any?> setParameter(key: CaptureRequest.Key<T>?, value: T, physicalId: String) {
        try {
            Logger.d(TAG, "setParameter [" + key?.name + ", value = " + value + ", physicalID = " + physicalId + "]")
            if (!TextUtils.isEmpty(physicalId)) {
                request.set(key, value, physicalId)
            } else {
                request[key] = value
            }
        } catch (e: IllegalArgumentException) {
            // A null key is appended as the text "null", so the log still records the rejected
            // value.
            DebugLogger.logException(e, StringBuilder("[HAL unsupport]set parameter(").append(key?.name ?: null)
                    .append(", ").append(value).append(") IllegalArgumentException: "), TAG)
        }
    }

    companion object {
        private const val TAG = "DualBackPreviewFlowImpl"
    }
}
