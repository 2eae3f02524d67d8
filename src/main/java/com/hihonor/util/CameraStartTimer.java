package com.hihonor.util;

import com.hihonor.camera.utils.Logger;

/**
 * The start the camera is making and when it began: a hard start (a new process), a cold start
 * (a new screen) or a hot start (the screen back in front), each flag cleared once its cost is
 * reported; and when the shutter was last released, for the shot-to-see time.
 */
public final class CameraStartTimer {
    private static final String TAG = "CameraStartTimer";
    private static volatile long startTime;
    private static volatile long shotTime;
    private static volatile boolean isHardStart;
    private static volatile boolean isColdStart;
    private static volatile boolean isHotStart;

    private CameraStartTimer() {
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static long getShotTime() {
        return shotTime;
    }

    public static void setShotTime(long time) {
        shotTime = time;
    }

    public static boolean isHardStart() {
        return isHardStart;
    }

    public static void setHardStart(boolean hardStart) {
        isHardStart = hardStart;
    }

    public static boolean isColdStart() {
        return isColdStart;
    }

    public static void setColdStart(boolean coldStart) {
        isColdStart = coldStart;
    }

    public static boolean isHotStart() {
        return isHotStart;
    }

    public static void setHotStart(boolean hotStart) {
        isHotStart = hotStart;
    }

    /**
     * Logs the time from the start to the first preview frame.
     */
    public static void markFirstFrame() {
        Logger.d(TAG, "first preview frame " + (System.currentTimeMillis() - startTime) + "ms after start");
    }
}
