package exposure;

/**
 * Brings the exposure shown for the tracked objects up to date with the last tracking result.
 */
public interface ExposureUpdater {
    void update();
}
