package readmode;

import android.content.Context;

import com.hihonor.camera.R;

/**
 * Texts that the screen reader speaks for values the camera shows.
 */
public final class ReadModeTextUtil {
    private ReadModeTextUtil() {
    }

    /**
     * The spoken text of a shutter time value: its name followed by the value as shown. The value
     * reads the same whichever way the bar lies.
     */
    public static String getReadText(Context context, String value, boolean horizontal) {
        return context.getString(R.string.accessibility_shutter_speed_tile) + " " + value;
    }
}
