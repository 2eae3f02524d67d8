package sdcard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Facts about the removable SD card.
 */
public final class SdCardUtil {
    /**
     * The card identification register of the SD card slot, as the kernel shows it.
     */
    private static final String SD_CARD_CID_PATH = "/sys/block/mmcblk1/device/cid";

    private SdCardUtil() {
    }

    /**
     * The CID (card identification) of the inserted SD card, or null when there is no card or it
     * cannot be read.
     */
    public static String getSdCardCid() {
        File file = new File(SD_CARD_CID_PATH);
        if (!file.canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
