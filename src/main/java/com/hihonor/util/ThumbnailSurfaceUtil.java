package com.hihonor.util;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.utils.SizeUtil;

import java.util.Collections;

import surface.SurfaceWrapper;

/**
 * The quick thumbnail's output: its size for a picture size and the reader the camera writes it
 * to.
 */
public final class ThumbnailSurfaceUtil {
    private static final String THUMBNAIL_SURFACE_NAME = "quick_thumbnail";
    private static final int SURFACE_TYPE_IMAGE_READER = 1;
    private static final int MAX_IMAGES = 2;

    private ThumbnailSurfaceUtil() {
    }

    /**
     * The camera's quick thumbnail size of the picture's ratio; the picture size itself where the
     * camera names none.
     */
    public static Size createThumbnailSize(Size pictureSize, CameraService cameraService) {
        double ratio = ((double) pictureSize.getWidth()) / pictureSize.getHeight();
        return SizeUtil.getHwCaptureSize(true, ratio,
                SizeUtil.getHwQuickThumbnail(cameraService.getCameraCharacteristics()), pictureSize, false);
    }

    /**
     * Gives the camera a new thumbnail reader of that size and adds its surface to the session.
     */
    public static void addSurface(Size thumbnailSize, CameraService cameraService) {
        ImageReader reader = ImageReader.newInstance(thumbnailSize.getWidth(), thumbnailSize.getHeight(),
                ImageFormat.YUV_420_888, MAX_IMAGES);
        cameraService.setThumbnailImageReader(reader);
        cameraService.addSurfaceWraps(Collections.singletonList(
                new SurfaceWrapper(reader.getSurface(), THUMBNAIL_SURFACE_NAME, SURFACE_TYPE_IMAGE_READER)));
    }
}
