package com.hihonor.util;

/**
 * Whether a video is being recorded, set by the video flow as recording starts and ends.
 */
public final class RecordingStateUtil {
    private static volatile boolean isRecording = false;

    private RecordingStateUtil() {
    }

    public static boolean isRecording() {
        return isRecording;
    }

    public static void setRecording(boolean recording) {
        isRecording = recording;
    }
}
