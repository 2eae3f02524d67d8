package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.os.Handler;

import com.hihonor.camera.utils.Logger;

/**
 * The logical camera that films the twins videos by itself: its session feeds both pictures.
 * Whether the device's back and front logical cameras can do this is told at creation.
 */
public class RealDeviceTwins extends SingleRealDevice {
    private static final String TAG = "RealDeviceTwins";

    public RealDeviceTwins(Context context, Handler backgroundHandler, CaptureModeFlags captureModeFlags,
            boolean isBackLogicalSupported, boolean isFrontLogicalSupported) {
        super(context, backgroundHandler, captureModeFlags, true);
        Logger.i(TAG, "back logical " + isBackLogicalSupported + ", front logical " + isFrontLogicalSupported);
    }
}
