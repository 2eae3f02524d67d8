package platform;

import com.hihonor.camera2.utils.PropertiesUtil;

/**
 * What the device's chip platform can do, as its properties tell.
 */
public final class PlatformCapability {
    private PlatformCapability() {
    }

    /**
     * Whether the platform zooms smoothly frame by frame; off where the device does not say so.
     */
    public static boolean isSmoothZoomCapable() {
        return PropertiesUtil.getBoolean("msc.camera.smooth_zoom_capable", false);
    }
}
