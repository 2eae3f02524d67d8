package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.util.Locale;

/**
 * Logs the app's access to private data (location, microphone, photos): the event and the message
 * made from a HiLog format, whose "%{public}s" marks a value shown as is.
 */
public final class ReporterHiLog {
    private ReporterHiLog() {
    }

    public static void printfHiLogInfo(String tag, String event, String format, Object... args) {
        String message;
        try {
            message = String.format(Locale.ENGLISH, format.replace("%{public}", "%"), args);
        } catch (java.util.IllegalFormatException | NullPointerException e) {
            message = String.valueOf(format);
        }
        Logger.i(tag, event + ": " + message);
    }
}
