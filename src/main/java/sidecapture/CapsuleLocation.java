package sidecapture;

import android.content.Context;

/**
 * The side capture capsule's saved place is kept in pixels with the display density it was saved
 * under, so it can be scaled when the density changes.
 */
public final class CapsuleLocation {
    private CapsuleLocation() {
    }

    /**
     * The display's density now, pixels per dp.
     */
    public static float getDensityRatio(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
