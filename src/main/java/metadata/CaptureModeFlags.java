package metadata;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor request key carrying the capture mode flag, named like the other vendor request keys
 * ("com.hihonor.camera.request." followed by its identifier in lower camel case).
 */
public final class CaptureModeFlags {
    public static final CaptureRequest.Key<Integer> CAPTURE_MODE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureModeFlag", Integer.class);

    private CaptureModeFlags() {
    }
}
