package com.hihonor.camera2.function.resolution.uiservice;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.util.ThumbnailSurfaceUtil;

import java.util.Arrays;

import camerakeys.CaptureRequestKeys;
import helpers.StringFormatter;

/**
 * Applies a photo resolution to the mode: the size goes to both flows, is stored for the camera
 * when asked, and the preview restarts when its surface must change.
 */
public class PhotoResolutionRequest implements FunctionInterface.RequestInterface {
    private static final String KEY = "photo_resolution_extension";

    /**
     * A value that is no resolution is not handled.
     */
    @Override
    public boolean set(@NonNull FunctionEnvironmentInterface env, @NonNull String value, boolean isPersist,
            boolean isRequestCapture, boolean isResetStates) {
        ResDef resDef = ResDef.from(value);
        if (resDef == null) {
            return false;
        }
        Size size = resDef.getSize();
        Mode mode = env.getMode();
        // the capture flow takes the size for its JPEG output (Key.CONTROL_SIZE) and tells it the camera
        mode.getCaptureFlow().setParameter(Key.CONTROL_SIZE, size);
        // the preview streams at the camera's preview size of the picture's ratio (the screen and the
        // focus regions follow it)
        mode.getPreviewFlow().setParameter(Key.CONTROL_SIZE, SizeUtil.getOptimalPreviewSize(
                CameraUtil.getHwSupportedSizeListByFormat(env.getCharacteristics(), ImageFormat.PRIVATE),
                (double) size.getWidth() / size.getHeight(), env.getModeName(),
                new SizeUtil.PreviewSizeLimit(env.getContext(), false, false), false));
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.CAPTURE_SIZE, new int[]{size.getWidth(), size.getHeight()});
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.RESOLUTION_SIZE, new int[]{size.getWidth(), size.getHeight()});
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.RESOLUTION_SIZE, new int[]{size.getWidth(), size.getHeight()});
        if (isPersist) {
            PreferencesUtil.writeString("persist_forever", KEY, env.isFrontCamera() ? 1 : 2, 48, value);
        }
        if (isRequestCapture) {
            mode.getPreviewFlow().restartIfSurfaceChanged();
        }
        return true;
    }

    /**
     * Stores the back camera's choice without touching a camera.
     */
    void persistResolution(Context context, String value) {
        PreferencesUtil.writeString("persist_forever", KEY, 2, 48, value);
    }

    /**
     * The quick thumbnail follows the picture's ratio.
     */
    void updateThumbnailSize(Size pictureSize, FunctionEnvironmentInterface env) {
        CameraService cameraService = StringFormatter.getService(env, CameraService.class);
        if (cameraService == null || pictureSize == null) {
            return;
        }
        Size thumbSize = ThumbnailSurfaceUtil.createThumbnailSize(pictureSize, cameraService);
        int[] thumbnail = {thumbSize.getWidth(), thumbSize.getHeight()};
        env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.THUMBNAIL_SIZE, thumbnail);
        env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.THUMBNAIL_SIZE, thumbnail);
    }

    /**
     * Whether the camera captures JPEG at that size.
     */
    static boolean isSupportedSize(Size size, SilentCameraCharacteristics characteristics) {
        return size != null && Arrays.asList(CameraUtil.getCaptureSupports(characteristics)).contains(size);
    }

    /**
     * Whether the back camera switches to a wide-angle lens when zooming out.
     */
    static boolean isSupportZoomSwitch(FunctionEnvironmentInterface env) {
        return CameraController3.getInstance().getWideAngleId() != null;
    }
}
