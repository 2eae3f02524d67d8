package com.hihonor.camera2.function.zoom.controller;

import android.content.Context;
import android.util.Size;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.CameraUtil;

import zoomconfig.WideFullSizeSupportChecker;
import zoomratio.ZoomRatioThresholds;

/**
 * Predicts the capture size that a zoom change leads to, before the HAL reports the new surface.
 */
public final class ZoomCaptureSizePredictor {
    private static final int RATIO_4_TO_3_WIDTH = 4;

    private static final int RATIO_4_TO_3_HEIGHT = 3;

    private ZoomCaptureSizePredictor() {
    }

    /**
     * Leaving the wide full size range, the capture goes from the wide sensor's full size to its
     * 4:3 crop of the same height, e.g. 6000x4000 becomes 5333x4000. Null when the mode has no wide
     * full size, the ratio is still in its range or the sensor size is unknown.
     */
    public static Size predictCaptureSize(Context context, Mode mode, boolean isFrontCamera, float ratio) {
        if (!WideFullSizeSupportChecker.isSupported(mode, isFrontCamera) || ZoomRatioThresholds.isWideFullSizeRatio(ratio)) {
            return null;
        }
        Size sensorSize = CameraUtil.getWideSensorSize();
        if (sensorSize == null || sensorSize.getWidth() <= 0 || sensorSize.getHeight() <= 0) {
            return null;
        }
        int height = Math.min(sensorSize.getWidth(), sensorSize.getHeight());
        return new Size(height * RATIO_4_TO_3_WIDTH / RATIO_4_TO_3_HEIGHT, height);
    }
}
