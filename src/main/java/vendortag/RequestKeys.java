package vendortag;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor beauty request key the beauty configuration sets, named like the other request
 * keys.
 */
public final class RequestKeys {
    public static final CaptureRequest.Key<byte[]> BEAUTY_PARAMETERS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.beautyParameters", byte[].class);

    private RequestKeys() {
    }
}
