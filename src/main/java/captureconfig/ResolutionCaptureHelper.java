package captureconfig;

import android.util.Size;

import com.hihonor.camera2.utils.CameraUtil;

import java.util.List;

/**
 * Capture resolution facts the pro mode asks for.
 */
public final class ResolutionCaptureHelper {
    private ResolutionCaptureHelper() {
    }

    /**
     * The back camera's high-resolution (super-resolution) capture sizes; empty when it has none.
     */
    public static List<Size> getHighResolutionSizes() {
        return CameraUtil.getCaptureSupportsList(CameraUtil.getBackCameraCharacteristics());
    }
}
