package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.os.Handler;

import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;

/**
 * The front-back twins video camera: the second picture comes from the physical camera the
 * dependency names for twins video.
 */
public class PhysicalFrontBackTwinsDevice extends PhysicalTwinsRealDevice {
    public PhysicalFrontBackTwinsDevice(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock,
            CameraDependencyInterface dependency) {
        super(context, backgroundHandler, captureSessionLock, dependency == null ? null : dependency.getPhysicalTwinsCameraId());
    }
}
