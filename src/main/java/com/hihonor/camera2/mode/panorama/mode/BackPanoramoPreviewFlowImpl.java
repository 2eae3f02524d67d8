/*
 * Preview flow for rear panorama that, when isSupportArcsoftPanorama is set, resets the camera
 * service's capture size and format to JPEG before every restart. Without the flag a restart is
 * exactly the superclass one.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.graphics.ImageFormat;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class BackPanoramoPreviewFlowImpl extends PreviewFlowImpl {
  private boolean isSupportArcsoftPanorama = false;

  public BackPanoramoPreviewFlowImpl(CameraService cameraService,
      StartPreviewInterface startPreviewInterface, int pictureType) {
    super(cameraService, startPreviewInterface, pictureType);
    isSupportArcsoftPanorama = CustomConfigurationUtil.isSupportArcsoftPanorama();
  }

  @Override
  public void restart() {
    if (isSupportArcsoftPanorama) {
        // Called before super.restart so the restarted preview picks up the JPEG setting; the null
        // size is passed to CameraService as is.
        cameraService.setCaptureSize(null, ImageFormat.JPEG);
    }
    super.restart();
  }
}
