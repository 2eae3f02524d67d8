package storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The title of a picture from the time it was taken: "IMG_" and the local date and time,
 * "IMG_20260101_120000".
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long timeMillis) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.ROOT).format(new Date(timeMillis));
    }
}
