/*
 * Stand-in for the device's camera service, for runs on Robolectric (the host): the device's cameras
 * (StandInCameras) are there from the start, and a test that adds a camera of the same id replaces it.
 */
package devicehost;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

@Implements(CameraManager.class)
public class ShadowStandInCameraManager extends ShadowCameraManager {
    @Override
    public void addCamera(String cameraId, CameraCharacteristics characteristics) {
        removeCamera(cameraId);
        super.addCamera(cameraId, characteristics);
    }
}
