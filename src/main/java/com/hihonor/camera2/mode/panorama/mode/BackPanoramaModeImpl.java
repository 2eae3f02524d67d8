/*
 * Builds the rear panorama mode from a preview flow and a capture flow that share the same camera
 * service and start-preview interface. Both flows read the same configuration flag to choose their
 * behaviour.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

public class BackPanoramaModeImpl extends BaseMode {

  public BackPanoramaModeImpl(Context mContext,
      PanoramaModeContextInterface modeContextInterface, CameraService CameraService,
      StartPreviewInterface startPreviewInterface) {
    previewFlow = new BackPanoramoPreviewFlowImpl(CameraService, startPreviewInterface, 1);
    captureFlow = new BackPanoramaCaptureFlowImpl(mContext, modeContextInterface, CameraService, startPreviewInterface);

  }
}
