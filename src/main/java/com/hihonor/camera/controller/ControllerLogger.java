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
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void debug(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logString(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logText(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logWithTag(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logWithValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logConcat(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void concatAndLog(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logBuilder(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /**
     * Same as {@link #appendAndLog(StringBuilder, Object, String)}.
     */
    public static void appendIntAndLog(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    /**
     * Same as {@link #appendAndLog(StringBuilder, Object, String)}.
     */
    public static void logAppendInt(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    /**
     * Same as {@link #appendAndLog(StringBuilder, Object, String)}.
     */
    public static void b(StringBuilder builder, Object value, String tag) {
        appendAndLog(builder, value, tag);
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
     * Same as {@link #exists(String)}.
     */
    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /**
     * Same as {@link #exists(String)}.
     */
    public static boolean isPathExist(String path) {
        return exists(path);
    }

    /**
     * Tells whether the path names an existing plain file.
     */
    public static boolean isValidPath(String path) {
        return new File(path).isFile();
    }
}
