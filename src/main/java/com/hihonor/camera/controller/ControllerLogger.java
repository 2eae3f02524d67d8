package com.hihonor.camera.controller;

import android.util.Log;

import java.io.File;

/**
 * Logs a text followed by one value at debug level, and checks whether a file path exists.
 */
public final class ControllerLogger {
    private ControllerLogger() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(CharSequence text, Object value, String tag) {
        Log.d(tag, text.toString() + value);
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /**
     * Logs that the location provider changed to the given state, e.g. "gps enabled".
     */
    public static void logProviderState(String provider, String state, String tag) {
        Log.d(tag, provider + " " + state);
    }

    /**
     * Tells whether a file or folder exists at the path.
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Tells whether the path names an existing plain file.
     */
    public static boolean isValidPath(String path) {
        return new File(path).isFile();
    }
}
