package accessibility;

import android.content.Context;

import com.hihonor.camera.R;

import java.util.Locale;

/**
 * The light painting shutter time as the big text shows it: hours for star trails, seconds for
 * the other light painting modes.
 */
public final class AccessibilityTextHelper {
    private AccessibilityTextHelper() {
    }

    public static String formatText(Context context, String text, boolean isStars) {
        String format = context.getString(isStars ? R.string.big_text_h : R.string.big_text_s);
        return String.format(Locale.ROOT, format, text);
    }
}
