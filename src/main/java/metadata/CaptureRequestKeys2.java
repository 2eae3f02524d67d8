/*
 * Declares vendor capture request keys as constants. Each key is identified by its string name
 * together with its value class, so a request must use exactly that type for the key.
 */
package metadata;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor zoom request keys the zoom extension sets, named like the other request keys.
 */
public final class CaptureRequestKeys2 {
    public static final CaptureRequest.Key<Integer> IN_SENSOR_ZOOM_SWITCH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.inSensorZoomSwitch", Integer.class);

    public static final CaptureRequest.Key<Integer> IN_SENSOR_ZOOM_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.inSensorZoomMode", Integer.class);

    public static final CaptureRequest.Key<Integer> REMOSAIC_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.remosaicEnable", Integer.class);

    /**
     * Unlike the Integer keys, this one carries a float array.
     */
    public static final CaptureRequest.Key<float[]> SMOOTH_ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smoothZoomRatio", float[].class);

    /**
     * Carries a Byte, not an Integer, so callers must box a byte value when setting it.
     */
    public static final CaptureRequest.Key<Byte> TWO_PICTURES_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.twoPicturesEnable", Byte.class);

    private CaptureRequestKeys2() {
    }
}
