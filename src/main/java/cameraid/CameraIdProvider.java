package cameraid;

/**
 * The id of the camera last opened (or prepared), for readers without the camera environment.
 */
public final class CameraIdProvider {
    private static volatile String currentCameraId;

    private CameraIdProvider() {
    }

    public static void recordCameraId(String cameraId) {
        currentCameraId = cameraId;
    }

    /**
     * Null until a camera has been recorded.
     */
    public static String getCurrentCameraId() {
        return currentCameraId;
    }
}
