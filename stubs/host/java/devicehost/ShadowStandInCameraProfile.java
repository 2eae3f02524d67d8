/*
 * Stand-in for the device's camera profiles, for runs on Robolectric (the host), which has none: each camera
 * encodes JPEG at three quality levels (low, medium, high).
 */
package devicehost;

import android.media.CameraProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraProfile.class)
public class ShadowStandInCameraProfile {
    private static final int[] JPEG_QUALITY_LEVELS = {60, 80, 95};

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
        return JPEG_QUALITY_LEVELS.length;
    }

    @Implementation
    protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
        return JPEG_QUALITY_LEVELS[index];
    }
}
