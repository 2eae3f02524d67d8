package shutter;

/**
 * The shutter time recommended for each light painting sub-mode, in the units the mode reads:
 * whole seconds, and fractional hours for star trails.
 */
public final class ShutterTimeUtil {
    private ShutterTimeUtil() {
    }

    /**
     * The recommended shutter time of a light painting sub-mode ("car", "light", "water" or "star");
     * "" for any other sub-mode, which has no recommendation.
     *
     * @param subMode the light painting sub-mode
     * @return the recommended shutter time, never null
     */
    public static String recommendedShutterTime(String subMode) {
        if (subMode == null) {
            return "";
        }
        switch (subMode) {
            case "car":
                // Traffic trails: long enough for the lights to cross the frame.
                return "15";
            case "light":
                // Light graffiti: time to draw a figure.
                return "10";
            case "water":
                // Silky water: a few seconds smooth the flow.
                return "5";
            case "star":
                // Star trails: half an hour.
                return "0.5";
            default:
                return "";
        }
    }
}
