package androidx.preference;

import android.graphics.Rect;

/**
 * The app's rect check; it is no part of the preference library.
 */
public final class j_2 {
    private j_2() {
    }

    /**
     * Tells whether the rect is missing or encloses no area.
     */
    public static boolean g(Rect rect) {
        return rect == null || rect.isEmpty();
    }
}
