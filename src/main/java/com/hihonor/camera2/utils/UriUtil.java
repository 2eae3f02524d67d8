/*
 * Holds three pieces of shared capture state: a small map from file names to inserted media URIs,
 * the most recent URI, and a photo-saving flag that clears itself on the main thread.
 * setPhotoSaving arms the reset timer, and getTempUniqueId reads the map to pull the last path
 * segment of a stored URI.
 */
package com.hihonor.camera2.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriUtil {
    private static final long DELAY_TIME = 300;
    private static final int MAX_SIZE_INSERT_URI = 10;
    private static final String PATH_ITALIC = "/";
    private static final String POINT_SPLIT_RULE = ".";
    private static final Runnable RESET_RUNNABLE = new ResetPhotoSavingRunnable();
    private static volatile boolean isPhotoSaving = false;
    private static Uri sLatestUri;
    /**
     * This insertion-ordered map drops its eldest entry once its size passes 10, so only the ten
     * most recently added distinct keys are kept. Putting an existing key replaces its value
     * without moving it.
     */
    private static LinkedHashMap<String, String> insertUriList = new LinkedHashMap<String, String>() {
        private static final long serialVersionUID = 1;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> entry) {
            return size() > 10;
        }
    };

    private static class ResetPhotoSavingRunnable implements Runnable {
        private ResetPhotoSavingRunnable() {
        }

        @Override
        public void run() {
            UriUtil.clearPhotoSaving();
        }
    }

    private UriUtil() {
    }

    public static void resetPhotoSaving() {
        clearPhotoSaving();
    }

    public static String getInsertUri(String str) {
        return insertUriList.get(str);
    }

    public static synchronized Uri getLatestUri() {
        return sLatestUri;
    }

    /**
     * Strips the extension at the last dot, looks up the stored URI for that base name, and
     * returns the text after its last slash. Example: "IMG_1.jpg" finds key "IMG_1", and a stored
     * "a/b/42" yields "42". Empty input, no dot, no entry, no slash or a trailing slash each give
     * "".
     */
    public static String getTempUniqueId(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int lastIndexOf = str.lastIndexOf(POINT_SPLIT_RULE);
        if (lastIndexOf < 0) {
            return "";
        }
        String insertUri = getInsertUri(str.substring(0, lastIndexOf));
        if (TextUtils.isEmpty(insertUri)) {
            return "";
        }
        int lastIndexOf2 = insertUri.lastIndexOf(PATH_ITALIC);
        if (lastIndexOf2 < 0) {
            return "";
        }
        int i = lastIndexOf2 + 1;
        if (insertUri.length() <= i) {
            return "";
        }
        return insertUri.substring(i);
    }

    public static boolean isPhotoSaving() {
        return isPhotoSaving;
    }

    private static void clearPhotoSaving() {
        isPhotoSaving = false;
    }

    public static void putInsertUri(String str, Uri uri) {
        if (!TextUtils.isEmpty(str) && uri != null) {
            insertUriList.put(str, uri.toString());
        }
    }

    public static synchronized void setLatestUri(Uri uri) {
        sLatestUri = uri;
    }

    /**
     * Any pending reset is cancelled first, so repeated true calls restart the 300 ms window.
     * Passing false clears the flag and leaves no reset queued.
     */
    public static void setPhotoSaving(boolean z) {
        isPhotoSaving = z;
        HandlerThreadUtil.removeCallbacksOnMainHandler(RESET_RUNNABLE);
        if (z) {
            HandlerThreadUtil.runOnMainThreadDelay(RESET_RUNNABLE, DELAY_TIME);
        }
    }
}
