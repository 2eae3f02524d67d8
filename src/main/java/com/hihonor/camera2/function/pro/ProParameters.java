package com.hihonor.camera2.function.pro;

import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.plugin.core.Mode;

import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureRequestKeys;

/**
 * The pro mode's mode checks, and the manual exposure values it writes to both flows of a mode.
 */
final class ProParameters {
    private static final String TAG = "ProParameters";

    private static final List<String> TIME_LAPSE_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    private ProParameters() {
    }

    static boolean isTimeLapseMode(Mode mode) {
        return mode != null && TIME_LAPSE_MODES.contains(mode.getModeName());
    }

    /**
     * A mode that records video frame by frame at its frame rate; time-lapse is not one.
     */
    static boolean isVideoMode(Mode mode) {
        return mode != null && !isTimeLapseMode(mode) && mode.getCaptureFlow() instanceof VideoFlow;
    }

    /**
     * Only the time-lapse modes capture at an interval.
     */
    static boolean supportsTimeLapseInterval(Mode mode) {
        return isTimeLapseMode(mode);
    }

    /**
     * The value is a count of the camera's compensation steps, such as "-3" or "0".
     */
    static void setEvValue(Mode mode, String value) {
        if (mode == null || value == null) {
            return;
        }
        try {
            setBoth(mode, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Logger.e(TAG, "ev value is not a step count: " + value);
        }
    }

    /**
     * AUTO (or an unknown shutter) sends 0, which leaves the exposure time to the camera.
     */
    static void setExposureTime(Mode mode, String value) {
        Integer exposureTime = value == null ? null : ScreenOffTask.getExposureTimeMap().get(value);
        setBoth(mode, CaptureRequestKeys.EXPOSURE_TIME, exposureTime == null ? 0 : exposureTime);
    }

    static void setMeteringMode(byte meteringMode, Mode mode) {
        setBoth(mode, CaptureRequestKeys.METERING_MODE, meteringMode);
    }

    /**
     * AUTO sends 0, which leaves the ISO to the camera.
     */
    static void setIso(Mode mode, String value) {
        int iso = 0;
        if (value != null && !"AUTO".equals(value)) {
            try {
                iso = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "iso value is not a number: " + value);
            }
        }
        setBoth(mode, CaptureRequestKeys.ISO, iso);
    }

    /**
     * Writes the value to both flows, then sends a preview request so it applies at once.
     */
    static <T> void setBoth(Mode mode, CaptureRequest.Key<T> key, T value) {
        if (mode == null) {
            return;
        }
        mode.getPreviewFlow().setParameter(key, value);
        mode.getCaptureFlow().setParameter(key, value);
        mode.getPreviewFlow().capture(null);
    }
}
