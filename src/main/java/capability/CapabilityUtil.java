package capability;

import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JPEG sizes a camera offers, and whether a size is a JPEG-L one: one of the back camera's
 * super-resolution sizes.
 */
public final class CapabilityUtil {
    private CapabilityUtil() {
    }

    /**
     * The camera's JPEG sizes followed by its super-resolution sizes.
     */
    public static List<Size> getSupportedJpegSizes(SilentCameraCharacteristics characteristics) {
        List<Size> sizes = new ArrayList<>(Arrays.asList(CameraUtil.getCaptureSupports(characteristics)));
        sizes.addAll(CameraUtil.getCaptureSupportsList(characteristics));
        return sizes;
    }

    /**
     * Whether the size, written "WIDTHxHEIGHT", is one of the back camera's super-resolution sizes.
     */
    public static boolean isJpegLSize(String size) {
        if (size == null) {
            return false;
        }
        for (Size superResolutionSize : CameraUtil.getCaptureSupportsList(CameraUtil.getBackCameraCharacteristics())) {
            if (size.equals(superResolutionSize.toString())) {
                return true;
            }
        }
        return false;
    }
}
