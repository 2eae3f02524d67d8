package androidx.appcompat.app;

import android.graphics.Rect;
import android.util.Log;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

/**
 * The app's shared helpers for short log texts and a layout info made from a rect; it is no part
 * of the appcompat library.
 */
public final class LogAndLayoutInfoHelper {
    private LogAndLayoutInfoHelper() {
    }

    /**
     * Returns a new layout info holding the rect.
     */
    public static ViewLayoutInfo layoutInfoOf(Rect rect) {
        return new ViewLayoutInfo().setRect(rect);
    }

    /**
     * Returns the text followed by the value.
     */
    public static String concat(String text, Object value) {
        return text + value;
    }

    /**
     * Logs first, firstValue, second and secondValue joined in that order at debug level.
     */
    public static void logTwoValues(String first, Object firstValue, String second,
            Object secondValue, String tag) {
        Log.d(tag, first + firstValue + second + secondValue);
    }

    /**
     * Logs the two parts joined at debug level.
     */
    public static void logJoined(Object first, Object second, String tag) {
        Log.d(tag, String.valueOf(first) + second);
    }
}
