package com.hihonor.camera2.utils;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

/**
 * PostProcess util class
 *
 */
public class PostProcessUtil {
    /**
     *  process mode closed
     */
    private static final int PROCESS_MODE_CLOSE = 0;

    /**
     *  process mode opened
     */
    private static final int PROCESS_MODE_OPEN = 1;

    private static final String TAG = PostProcessUtil.class.getSimpleName();

    private static final int POST_PROCESS_SUPPORTED = 1;

    private PostProcessUtil() {
        // private constructor for utility class.
    }

    /**
     * close image post process
     *
     * @param mode current mode
     */
    public static void closeImagePostProcess(@NonNull Mode mode) {
        Logger.i(TAG, "closeImagePostProcess");
        // Both flows get the same value so that captures match the preview. The preview capture is
        // issued only after both are set.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.IMAGE_POST_PROCESS_MODE, (byte) 0);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.IMAGE_POST_PROCESS_MODE, (byte) 0);
        mode.getPreviewFlow().capture(null);
    }

    /**
     * is post process supported
     *
     * @param cameraCharacteristics camera characteristics
     * @return true supported, false not supported
     */
    public static boolean isPostProcessSupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            return false;
        }
        // A missing key counts as unsupported. Only the value 1 means supported.
        Byte ret = cameraCharacteristics.get(CharacteristicKeys2.IMAGE_POST_PROCESS_SUPPORTED);
        return ret != null && ret.byteValue() == (byte) POST_PROCESS_SUPPORTED;
    }

    /**
     * open image post process
     *
     * @param mode current mode
     */
    public static void openImagePostProcess(@NonNull Mode mode) {
        Logger.i(TAG, "openImagePostProcess");
        // Same order as closing: set preview and capture, then issue one preview capture.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.IMAGE_POST_PROCESS_MODE, (byte) 1);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.IMAGE_POST_PROCESS_MODE, (byte) 1);
        mode.getPreviewFlow().capture(null);
    }
}
