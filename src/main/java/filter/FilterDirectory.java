package filter;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.effect.constantvalue.EffectConstantValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The directory of the device's filter files and the version of the filters it holds.
 */
public final class FilterDirectory {
    private static final String TAG = FilterDirectory.class.getSimpleName();

    private static final String VERSION_FILE_NAME = "version";

    private FilterDirectory() {
    }

    /**
     * The version of the filter files: the first line of the directory's version file, or null
     * when the directory has none or it cannot be read.
     *
     * @return the filter version
     */
    public static String getVersion() {
        File versionFile = new File(EffectConstantValue.filterDirectory, VERSION_FILE_NAME);
        if (!versionFile.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(versionFile), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            Logger.e(TAG, "read filter version failed: " + e.getMessage());
            return null;
        }
    }
}
