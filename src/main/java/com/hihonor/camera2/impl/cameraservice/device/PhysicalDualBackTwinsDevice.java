package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.os.Handler;

/**
 * The dual back twins video camera: the second picture comes from the back physical camera used
 * last for twins video.
 */
public class PhysicalDualBackTwinsDevice extends PhysicalTwinsRealDevice {
    public PhysicalDualBackTwinsDevice(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock,
            String physicalTwinsCameraId) {
        super(context, backgroundHandler, captureSessionLock, physicalTwinsCameraId);
    }
}
