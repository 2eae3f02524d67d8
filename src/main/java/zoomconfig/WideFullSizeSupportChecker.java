package zoomconfig;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Collections;
import java.util.List;

/**
 * Which lens range a physical camera serves (main, wide angle, tele or the physical back camera),
 * where the wide angle range ends, and whether a mode may show the wide sensor's full size.
 */
public final class WideFullSizeSupportChecker {
    /**
     * The main camera's range.
     */
    public static final int ZOOM_RANGE_MAIN = 0;

    /**
     * The range of a wide angle camera (back or front).
     */
    public static final int ZOOM_RANGE_WIDE = 1;

    /**
     * The range of a tele camera.
     */
    public static final int ZOOM_RANGE_TELE = 2;

    /**
     * The physical back camera's own range.
     */
    public static final int ZOOM_RANGE_PHYSICAL_BACK = 3;

    private static final float WIDE_ANGLE_MAX_ZOOM = 1.0f;

    private WideFullSizeSupportChecker() {
    }

    /**
     * The range the physical camera with this id serves; the main range for an unknown id.
     */
    public static int getZoomRangeType(String physicalId) {
        CameraController3 controller = CameraController3.getInstance();
        if (isSameCameraId(physicalId, controller.getWideAngleId())
                || isSameCameraId(physicalId, controller.getFrontWideAngleId())) {
            return ZOOM_RANGE_WIDE;
        }
        if (isSameCameraId(physicalId, controller.getPhysicalTeleId())
                || isSameCameraId(physicalId, controller.getFirstTeleId())
                || isSameCameraId(physicalId, controller.getSecondTeleId())) {
            return ZOOM_RANGE_TELE;
        }
        if (isSameCameraId(physicalId, controller.getPhysicalBackCameraId())) {
            return ZOOM_RANGE_PHYSICAL_BACK;
        }
        return ZOOM_RANGE_MAIN;
    }

    /**
     * Whether both ids name the same camera; an id that is missing names none.
     */
    public static boolean isSameCameraId(String cameraId, String otherCameraId) {
        if (cameraId == null || otherCameraId == null) {
            return false;
        }
        return cameraId.trim().equals(otherCameraId.trim());
    }

    /**
     * Whether the super resolution value applies again after leaving this range: it does after
     * the wide angle or tele cameras, whose pictures it was off for.
     */
    public static boolean shouldApplyValue(int leftZoomRangeType) {
        return leftZoomRangeType == ZOOM_RANGE_WIDE || leftZoomRangeType == ZOOM_RANGE_TELE;
    }

    /**
     * The zoom ratio where the wide angle range ends and the main camera's begins.
     */
    public static float getWideAngleMaxZoom() {
        return WIDE_ANGLE_MAX_ZOOM;
    }

    /**
     * The virtual zoom stops the device offers for the scene mode (negative for a stop shown
     * without its value); none where the device announces none.
     */
    public static List<Float> getVirtualZoomValues(int sceneModeId) {
        return Collections.emptyList();
    }

    /**
     * Whether the mode may show the wide sensor's full size: a back camera mode on a device whose
     * wide sensor offers a 3:2 or 16:9 full size.
     */
    public static boolean isSupported(Mode mode, boolean isFrontCamera) {
        if (mode == null || isFrontCamera) {
            return false;
        }
        return CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported();
    }
}
