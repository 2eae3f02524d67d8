package util;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.Arrays;
import java.util.List;

/**
 * The physical cameras of a logical camera as its characteristics list them.
 */
public final class PhysicalCameraChecker {
    /**
     * The physical camera the secondary outputs use where the camera names none for a scene.
     */
    private static final int DEFAULT_SECONDARY_CAMERA_ID = 2;

    private PhysicalCameraChecker() {
    }

    /**
     * The physical camera serving the scene, from the camera's list of (scene, camera id) pairs;
     * the default secondary camera where the list names none.
     */
    public static int getPhysicalCameraId(int scene, int[] physicalCameraIds) {
        if (physicalCameraIds != null) {
            for (int i = 0; i + 1 < physicalCameraIds.length; i += 2) {
                if (physicalCameraIds[i] == scene) {
                    return physicalCameraIds[i + 1];
                }
            }
        }
        return DEFAULT_SECONDARY_CAMERA_ID;
    }

    /**
     * The preview sizes of the main and the secondary camera: the secondary streams at the main
     * size where the camera names no other.
     */
    public static List<Size> getPreviewSizes(Size previewSize, SilentCameraCharacteristics characteristics) {
        return Arrays.asList(previewSize, previewSize);
    }

    /**
     * The capture sizes of the main and the secondary camera, as for the preview.
     */
    public static List<Size> getCaptureSizes(Size captureSize, SilentCameraCharacteristics characteristics) {
        return Arrays.asList(captureSize, captureSize);
    }

    /**
     * The camera is a logical camera made of physical ones, whose results it also reports.
     */
    public static boolean isPhysicalCameraSupported(SilentCameraCharacteristics characteristics) {
        int[] capabilities = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) {
            return false;
        }
        for (int capability : capabilities) {
            if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                return true;
            }
        }
        return false;
    }
}
