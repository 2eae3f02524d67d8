package util;

/**
 * Orientation types of the watermark lists are bit sets: 1 follows the device rotation, 16 never
 * rotates.
 */
public final class OrientationUtil {
    private OrientationUtil() {
    }

    /**
     * Tells whether the orientation type carries the flag.
     */
    public static boolean hasFlag(int orientationType, int flag) {
        return (orientationType & flag) != 0;
    }
}
