// Stand-in for the device's camera service host class com.hihonor.servicehost.ServiceHostMetadata:
// copies vendor metadata of a result into a request; this device's results carry none, so the
// request is left as it is.

package com.hihonor.servicehost;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

public class ServiceHostMetadata {
    public static void updateToCaptureRequest(CaptureRequest.Builder builder, CaptureResult result) {
    }
}
