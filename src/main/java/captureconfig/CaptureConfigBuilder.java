package captureconfig;

import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * Where a mode's photo resolution is stored for one camera: under the persist prefix (normally
 * "persist_forever"), the resolution function's key, the camera (front or back) and the main entry.
 * Another prefix reads and writes apart from the stored choice, so a reader with a prefix nothing
 * writes gets its default.
 */
public final class CaptureConfigBuilder {
    private static final String PERSIST_PREFIX = "persist_forever";

    private static final String KEY = "photo_resolution_extension";

    private static final int MAIN_ENTRY = 48;

    private final int cameraLevel;

    private String prefix = PERSIST_PREFIX;

    CaptureConfigBuilder(boolean isFrontCamera) {
        this.cameraLevel = isFrontCamera ? 1 : 2;
    }

    /**
     * Back to the stored choice.
     */
    public void reset() {
        prefix = PERSIST_PREFIX;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? PERSIST_PREFIX : prefix;
    }

    String read(String defaultValue) {
        return PreferencesUtil.readString(prefix, KEY, cameraLevel, MAIN_ENTRY, defaultValue);
    }

    void write(String value) {
        PreferencesUtil.writeString(prefix, KEY, cameraLevel, MAIN_ENTRY, value);
    }
}
