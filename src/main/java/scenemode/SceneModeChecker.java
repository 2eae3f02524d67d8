package scenemode;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import camerakeys.CameraCharacteristicKeys;

/**
 * Whether the camera runs a mode's scene mode itself: the scene modes the device reports
 * (CameraCharacteristicKeys.SCENE_MODES) hold it.
 */
public final class SceneModeChecker {
    private SceneModeChecker() {
    }

    /**
     * A mode without a scene mode, or a camera that reports none, is not supported.
     *
     * @param characteristics the camera's characteristics
     * @param sceneMode the mode's scene mode, or null
     * @return whether the camera reports the scene mode
     */
    public static boolean isSceneModeSupported(SilentCameraCharacteristics characteristics, Integer sceneMode) {
        if (characteristics == null || sceneMode == null) {
            return false;
        }
        int[] scenes = characteristics.get(CameraCharacteristicKeys.SCENE_MODES);
        if (scenes == null) {
            return false;
        }
        for (int scene : scenes) {
            if (scene == sceneMode) {
                return true;
            }
        }
        return false;
    }
}
