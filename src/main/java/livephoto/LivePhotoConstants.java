package livephoto;

/**
 * Fixed values of Live Photo recording.
 */
public final class LivePhotoConstants {
    /**
     * Frame rate of the Live Photo video.
     */
    public static final int FPS = 30;

    private LivePhotoConstants() {
    }
}
