package support;

/**
 * Device state checks of the flip products.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Whether the camera runs as the flip's wallpaper. No file shows how that mode is entered, so
     * this answers as a flip without it does.
     */
    public static boolean isFlipWallpaper() {
        return false;
    }
}
