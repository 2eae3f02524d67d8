/*
 * Every public report method ends in reportPerformanceRadar, which looks up the event's int id as
 * a static field of android.util.JlogConstants by the event name, passes id and text to Jlog.d
 * through ReflectMethod, then writes the same pair to Logger. Plain events send their own name as
 * the text. The three cost events send "cost N", where N is milliseconds since the matching begin
 * call. The begin times live in two static fields shared by all callers, so a begin call must come
 * first; without one the field still holds 0 and N is the whole time since boot.
 */
package com.hihonor.camera2.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;

/**
 * Reports the camera's performance events (start, shot to see, mode switch) to the device's
 * performance radar, android.util.Jlog, found by reflection; each event is named by its
 * JlogConstants field. On a device without Jlog the events are only logged.
 */
public final class CameraPerformanceRadar {
    private static final String TAG = "CameraPerformanceRadar";

    private static final ReflectMethod JLOG_D =
            new ReflectMethod(new ReflectClass("android.util.Jlog"), "d", int.class, String.class);

    private static final ReflectClass JLOG_CONSTANTS = new ReflectClass("android.util.JlogConstants");

    private static long shot2SeeBeginTime;

    private static long switchModeBeginTime;

    private CameraPerformanceRadar() {
    }

    /**
     * An empty or null type or text returns at once, with neither Jlog nor a log line.
     */
    public static void reportPerformanceRadar(String type, String report) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(report)) {
            return;
        }
        // A field that is missing or not an int yields no Integer, so Jlog is skipped, but the
        // Logger line below still runs.
        Object id = JLOG_CONSTANTS.getStaticField(type);
        if (id instanceof Integer) {
            JLOG_D.invokeS(id, report);
        }
        Logger.i(TAG, type + " : " + report);
    }

    public static void reportCameraApplicationOnCreate() {
        report("JLID_CAMERA_APPLICATION_ONCREATE");
    }

    public static void reportCameraColdStartBegin() {
        report("JLID_CAMERA_COLD_START_BEGIN");
    }

    public static void reportCameraColdStartEnd() {
        report("JLID_CAMERA_COLD_START_END");
    }

    public static void reportCameraHardStartBegin() {
        report("JLID_CAMERA_HARD_START_BEGIN");
    }

    public static void reportCameraHardStartEnd() {
        report("JLID_CAMERA_HARD_START_END");
    }

    public static void reportCameraHotStartBegin() {
        report("JLID_CAMERA_HOT_START_BEGIN");
    }

    public static void reportCameraHotStartEnd() {
        report("JLID_CAMERA_HOT_START_END");
    }

    public static void reportCameraOnResume() {
        report("JLID_CAMERA_ONRESUME");
    }

    public static void reportShot2SeeBegin() {
        shot2SeeBeginTime = SystemClock.elapsedRealtime();
        report("JLID_CAMERA_SHOT2SEE_BEGIN");
    }

    public static void reportRearShot2See() {
        // Example: begin at 10 000 ms of elapsed realtime and this call at 10 450 ms send "cost
        // 450". Rear and front both read the one begin time.
        reportPerformanceRadar("JLID_CAMERA_REAR_SHOT2SEE", "cost " + (SystemClock.elapsedRealtime() - shot2SeeBeginTime));
    }

    public static void reportFrontShot2See() {
        reportPerformanceRadar("JLID_CAMERA_FRONT_SHOT2SEE", "cost " + (SystemClock.elapsedRealtime() - shot2SeeBeginTime));
    }

    public static void reportShot2SeeEnd() {
        report("JLID_CAMERA_SHOT2SEE_END");
    }

    public static void reportSwitchModeStart() {
        switchModeBeginTime = SystemClock.elapsedRealtime();
        report("JLID_CAMERA_SWITCH_MODE_BEGIN");
    }

    public static void reportSwitchModeEnd() {
        reportPerformanceRadar("JLID_CAMERA_SWITCH_MODE_END", "cost " + (SystemClock.elapsedRealtime() - switchModeBeginTime));
    }

    private static void report(String type) {
        reportPerformanceRadar(type, type);
    }
}
