package androidx.preference;

import android.graphics.Rect;

/**
 * The app's rect check; it is no part of the preference library.
 */
public final class RectUtil {
    private RectUtil() {
    }

    /**
     * Tells whether the rect is missing or encloses no area.
     */
    public static boolean isNullOrEmpty(Rect rect) {
        return rect == null || rect.isEmpty();
    }
}
