package vendortag;

/**
 * Values of the vendor request keys on MTK platforms.
 */
public final class MtkConfigs {
    /**
     * The face detect tag that tells the algorithm to leave face detection off.
     */
    public static final int[] CLOSE_FACE_DETECT_TAG = new int[] {1};

    private MtkConfigs() {
    }
}
