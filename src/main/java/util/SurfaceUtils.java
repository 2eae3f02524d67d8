package util;

import android.util.Size;
import android.view.Surface;

/**
 * Whether a preview surface can take frames.
 */
public final class SurfaceUtils {
    /**
     * The state of the preview surface last checked: 1 valid, 0 not.
     */
    public static volatile int status;

    private SurfaceUtils() {
    }

    /**
     * A surface that is still valid, for a size with both sides set.
     */
    public static boolean isValid(Surface surface, Size size) {
        boolean isValid = surface != null && surface.isValid() && size != null
                && size.getWidth() > 0 && size.getHeight() > 0;
        status = isValid ? 1 : 0;
        return isValid;
    }
}
