package com.hihonor.camera2.function.resolution.uiservice;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolutions that go with video effects: the slow motion resolution, kept as its index among
 * the sizes the slow motion camera records at the stored frame rate, and the sizes the normal
 * filter can record at.
 */
public final class EffectResolutionProvider {
    private static final String TAG = EffectResolutionProvider.class.getSimpleName();

    /**
     * The normal filter renders each frame, so it records at most at full HD.
     */
    private static final int FILTER_MAX_WIDTH = 1920;

    private static final int FILTER_MAX_HEIGHT = 1080;

    /**
     * The index of the stored slow motion resolution among the sizes the slow motion camera records
     * at the stored frame rate; 0, the first of them, by default.
     */
    public static int resolutionIndex;

    private EffectResolutionProvider() {
    }

    /**
     * Goes back to the first slow motion resolution.
     */
    public static void reset() {
        resolutionIndex = 0;
    }

    /**
     * Reads the stored slow motion frame rate and resolution again and finds the resolution's
     * index among the sizes the slow motion camera records at that rate; the first when it is not
     * among them.
     */
    public static void refreshResolution() {
        int fps = SecurityUtil.parseInt(PreferencesUtil.readString("persist_on_awhile",
            "high_speed_slow_motion_fps", ""));
        String resolution = PreferencesUtil.readString("persist_on_awhile",
            "high_speed_video_resolution_extension", 2, 48, null);
        List<String> sizes = getSlowMotionResolutions(SlowmotionUtil.getSlowMotionCharacteristics(), fps);
        resolutionIndex = Math.max(sizes.indexOf(resolution), 0);
        Logger.d(TAG, "refreshResolution: " + resolution + " at " + fps + " fps, index " + resolutionIndex);
    }

    /**
     * The video sizes, as "WxH", the normal filter can record at on this camera: those the
     * recorder takes up to full HD; null when the camera gives no stream configuration.
     *
     * @param characteristics the camera's characteristics
     * @return the sizes, or null
     */
    public static String[] getSupportedResolutions(SilentCameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics == null ? null
            : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(MediaRecorder.class);
        if (sizes == null) {
            return null;
        }
        List<String> resolutions = new ArrayList<>(sizes.length);
        for (Size size : sizes) {
            if (size.getWidth() <= FILTER_MAX_WIDTH && size.getHeight() <= FILTER_MAX_HEIGHT) {
                resolutions.add(size.getWidth() + "x" + size.getHeight());
            }
        }
        return resolutions.toArray(new String[0]);
    }

    static List<String> getSlowMotionResolutions(SilentCameraCharacteristics characteristics, int fps) {
        List<String> resolutions = new ArrayList<>();
        StreamConfigurationMap map = characteristics == null ? null
            : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return resolutions;
        }
        for (Size size : map.getHighSpeedVideoSizes()) {
            for (Range<Integer> range : map.getHighSpeedVideoFpsRangesFor(size)) {
                if (range.getUpper() == fps) {
                    resolutions.add(size.getWidth() + "x" + size.getHeight());
                    break;
                }
            }
        }
        return resolutions;
    }
}
