/*
 * Checks that a scene mode counts as supported only when it is among the scene modes reported by
 * the camera characteristics. A null mode, or any mode on a camera reporting none, is never
 * supported.
 */
package scenemode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import camerakeys.CameraCharacteristicKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneModeCheckerTest {
    @Test
    public void aSceneModeIsSupportedOnlyWhereTheCameraReportsIt() {
        CameraCharacteristics reporting = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The shadow reports scene modes 3 and 14, so 14 is found and 7 is not.
        shadowOf(reporting).set(CameraCharacteristicKeys.SCENE_MODES, new int[] {3, 14});
        SilentCameraCharacteristics camera = new SilentCameraCharacteristics(reporting);

        assertTrue(SceneModeChecker.isSceneModeSupported(camera, 14));
        assertFalse(SceneModeChecker.isSceneModeSupported(camera, 7));
        // A mode without a scene mode is not run by the camera.
        assertFalse(SceneModeChecker.isSceneModeSupported(camera, null));
        // Neither is any mode on a camera that reports no scene modes.
        SilentCameraCharacteristics silent =
                new SilentCameraCharacteristics(ShadowCameraCharacteristics.newCameraCharacteristics());
        assertFalse(SceneModeChecker.isSceneModeSupported(silent, 14));
    }
}
