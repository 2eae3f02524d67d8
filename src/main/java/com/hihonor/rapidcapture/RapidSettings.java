package com.hihonor.rapidcapture;

import com.hihonor.camera2.utils.Util;

/**
 * The timing of one rapid capture: when it started (the wake-up) and the seconds from then to
 * the capture, shown in the toast and handed to the launched camera.
 */
final class RapidSettings {
    private static volatile double elapsedTime = 0.0d;

    private RapidSettings() {
    }

    /**
     * The start of the rapid capture under way, in milliseconds.
     */
    static double getRapidStartTime() {
        return Util.getStartTime();
    }

    /**
     * Seconds from the start to the capture; 0 before a capture started.
     */
    static double getElapsedTime() {
        return elapsedTime;
    }

    /**
     * The capture started now: the seconds since the start are kept.
     */
    static void recordCaptureTime() {
        elapsedTime = (System.currentTimeMillis() - Util.getStartTime()) / 1000.0d;
    }

    static void reset() {
        elapsedTime = 0.0d;
    }
}
