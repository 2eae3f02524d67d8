package params;

/**
 * What a predefined camera id is looked up by (the scene mode and the video frame rate), and the
 * camera id a row of the table gives with how well the row matched.
 */
public class CameraParams {
    private static final int NO_CAMERA_ID = -1;

    private final int sceneMode;

    private int videoFps;

    private int matchLevel;

    private int cameraId = NO_CAMERA_ID;

    public CameraParams(int sceneMode) {
        this.sceneMode = sceneMode;
    }

    public int getSceneMode() {
        return sceneMode;
    }

    /**
     * 0 when no frame rate is asked for, so only rows for any frame rate (-1) match.
     */
    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Forgets the match: no level and no camera id.
     */
    public void reset() {
        matchLevel = 0;
        cameraId = NO_CAMERA_ID;
    }
}
