package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.os.Handler;

import com.hihonor.camera.utils.Logger;

/**
 * The logical camera that films the twins videos by itself: its session feeds both pictures, and
 * its requests carry a builder for each picture. Whether the device's back and front logical
 * cameras can do this is told at creation.
 */
public class RealDeviceTwins extends DualRealDevice {
    private static final String TAG = "RealDeviceTwins";

    public RealDeviceTwins(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock,
            boolean isBackLogicalSupported, boolean isFrontLogicalSupported) {
        super(context, backgroundHandler, captureSessionLock);
        Logger.i(TAG, "back logical " + isBackLogicalSupported + ", front logical " + isFrontLogicalSupported);
    }
}
