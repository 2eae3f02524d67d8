package picture;

/**
 * What is known of the picture being saved, for the saved-picture report. Only the highlight state
 * is set (from the picture's own tags); type, scene, feature, algorithm and extra info stay unset.
 */
public final class PictureInfo {
    private static volatile int highlightState = 0;

    private PictureInfo() {
    }

    /**
     * Records the highlight state of the picture about to be saved: 1 manual, 2 automatic, 0 none.
     */
    public static void updateHighlightState(int state, byte[] jpeg) {
        highlightState = state;
    }

    public static int getPictureType() {
        return 0;
    }

    public static int getHighlightState() {
        return highlightState;
    }

    public static int getSceneMode() {
        return 0;
    }

    public static String getFeatureInfo() {
        return "";
    }

    public static String getAlgorithmInfo() {
        return "";
    }

    public static String getExtraInfo() {
        return "";
    }
}
