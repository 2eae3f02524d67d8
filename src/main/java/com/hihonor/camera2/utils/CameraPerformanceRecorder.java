/*
 * Keeps process-wide timestamps for camera launch and photo capture in two static long arrays
 * indexed by the constants below. Lifecycle and capture callbacks fill the arrays, and callers
 * read them back as copies. Launch type is decided by call order: onCreate marks a cold boot and
 * sets isInOnCreate, so the onResume that follows keeps that record, while an onResume without a
 * prior onCreate records a warm boot. Per-photo snapshots of the capture array can be stored under
 * a string tag and later fetched or removed.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Records launch and capture timestamps for performance statistics.
 */
public class CameraPerformanceRecorder {
    private static final String TAG = CameraPerformanceRecorder.class.getSimpleName();

    private static final int LAUNCH_INFO_INDEX_MAX = 10;

    private static final int LAUNCH_INFO_INDEX_CREATE_SESSION_TIME = 3;

    private static final int LAUNCH_INFO_INDEX_LAUNCH_TYPE = 0;

    private static final int LAUNCH_INFO_INDEX_LAUNCH_TIME = 1;

    private static final int LAUNCH_INFO_INDEX_SESSION_CONFIGURED_TIME = 4;

    private static final int OPEN_CAMERA_FROM_WARM_BOOT = 0;

    private static final int OPEN_CAMERA_FROM_COLD_BOOT = 1;

    private static final int OPEN_CAMERA_FROM_SWITCH_CAMERA = 2;

    public static final int CAPTURE_INFO_INDEX_MAX = 10;

    public static final int CAPTURE_INFO_INDEX_AF_FINISHED_TIME = 2;

    public static final int CAPTURE_INFO_INDEX_AE_FINISHED_TIME = 3;

    public static final int CAPTURE_INFO_INDEX_TOUCH_DOWN_TIME = 0;

    public static final int CAPTURE_INFO_INDEX_TOUCH_UP_TIME = 1;

    public static final int CAPTURE_INFO_INDEX_CAPTURE_ACTION_TIME = 4;

    public static final int CAPTURE_INFO_INDEX_CAPTURE_SENSOR_TIME = 5;

    /**
     * Set by onCreate and cleared by every onResume, so only the first onResume after onCreate
     * skips the warm-boot record.
     */
    private static boolean isInOnCreate = false;

    /**
     * 0:launch type (0 warm boot, 1 cold boot, 2 switch camera); 1:launch time;
     * 3:create session time; 4:session configured time.
     */
    private static long[] launchTimeInfo = new long[LAUNCH_INFO_INDEX_MAX];

    /**
     * take photo
     * 0:touch down time; 1:touch up time; 2:af finish time;
     * 3:ae end time; 4:start capture time; 5:capture sensor time.
     */
    private static long[] captureTimeInfo = new long[LAUNCH_INFO_INDEX_MAX];

    /**
     * Per-tag snapshots of captureTimeInfo. An entry stays until removeJpegTimeInfo is called with
     * the same tag, and putting an existing tag replaces its snapshot.
     */
    private static Map<String, long[]> jpegTimeInfoMap = new HashMap<>();

    private CameraPerformanceRecorder() {
    }

    public static void onAeFinished() {
        captureTimeInfo[CAPTURE_INFO_INDEX_AE_FINISHED_TIME] =
                System.currentTimeMillis();
    }

    public static void onAfFinished() {
        captureTimeInfo[CAPTURE_INFO_INDEX_AF_FINISHED_TIME]
                = System.currentTimeMillis();
    }

    public static void onCreateSession() {
        launchTimeInfo[LAUNCH_INFO_INDEX_CREATE_SESSION_TIME] =
                System.currentTimeMillis();
    }

    public static void onCreate() {
        isInOnCreate = true;
        // Example: onCreate at time 1000 stores type 1 and time 1000; the following onResume sees
        // isInOnCreate true, leaves both values, and clears the flag.
        launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TYPE] = OPEN_CAMERA_FROM_COLD_BOOT;
        launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TIME] = System.currentTimeMillis();
    }

    public static long getOnTouchUpTime() {
        return captureTimeInfo[CAPTURE_INFO_INDEX_TOUCH_UP_TIME];
    }

    public static long getOnTouchDownTime() {
        return captureTimeInfo[CAPTURE_INFO_INDEX_TOUCH_DOWN_TIME];
    }

    public static void onTouchDown() {
        captureTimeInfo[CAPTURE_INFO_INDEX_TOUCH_DOWN_TIME] = System.currentTimeMillis();
    }

    public static void onTouchUp() {
        captureTimeInfo[CAPTURE_INFO_INDEX_TOUCH_UP_TIME] = System.currentTimeMillis();
    }

    /**
     * when capture action
     */
    public static long onCaptureAction() {
        captureTimeInfo[CAPTURE_INFO_INDEX_CAPTURE_ACTION_TIME]
                = System.currentTimeMillis();
        // Returns the same wall-clock value just stored, so the caller and the array hold one
        // identical timestamp.
        return captureTimeInfo[CAPTURE_INFO_INDEX_CAPTURE_ACTION_TIME];
    }

    public static void onResume() {
        // Without a preceding onCreate, the resume is recorded as a warm boot at the current time.
        if (!isInOnCreate) {
            launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TYPE] = OPEN_CAMERA_FROM_WARM_BOOT;
            launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TIME] = System.currentTimeMillis();
        }
        isInOnCreate = false;
    }

    /**
     * switch camera
     */
    public static void onSwitchCamera() {
        launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TYPE] = OPEN_CAMERA_FROM_SWITCH_CAMERA;
        launchTimeInfo[LAUNCH_INFO_INDEX_LAUNCH_TIME] = System.currentTimeMillis();
    }

    public static void onSessionConfigured() {
        launchTimeInfo[LAUNCH_INFO_INDEX_SESSION_CONFIGURED_TIME] =
                System.currentTimeMillis();
    }

    public static void onSensorTime(long time) {
        // Unlike the other setters, this stores the caller's value as given rather than the
        // current wall-clock time, so its unit and time base are whatever the caller uses.
        captureTimeInfo[CAPTURE_INFO_INDEX_CAPTURE_SENSOR_TIME] = time;
    }

    public static long[] getLaunchTimeInfo() {
        Logger.d(TAG, "getLaunchTimeInfo: " + Arrays.toString(launchTimeInfo));
        // Returns a copy, so callers cannot change the recorded values through the result.
        return launchTimeInfo.clone();
    }

    public static long[] getCaptureTimeInfo() {
        Logger.d(TAG, "getCaptureTimeInfo: " + Arrays.toString(captureTimeInfo));
        return captureTimeInfo.clone();
    }

    /**
     * let jpeg set time info
     * @param tag tag
     */
    public static void setJpegTimeInfoMap(String tag) {
        ControllerLogger.log("setJpegTimeInfo: ", tag, TAG);
        // getCaptureTimeInfo yields a copy, so the stored snapshot is not affected by later
        // capture callbacks.
        jpegTimeInfoMap.put(tag, getCaptureTimeInfo());
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static long[] getJpegTimeInfo(String tag) {
        ControllerLogger.log("getJpegTimeInfo: ", tag, TAG);
        // Returns the stored array itself, not a copy, or null when the tag was never set or has
        // been removed.
        return jpegTimeInfoMap.get(tag) != null ? jpegTimeInfoMap.get(tag) : null;
    }

    /**
     * remove jpeg time info
     *
     * @param tag tag
     */
    public static void removeJpegTimeInfo(String tag) {
        Logger.d(TAG, "removeJpegTimeInfo");
        jpegTimeInfoMap.remove(tag);
    }
}
