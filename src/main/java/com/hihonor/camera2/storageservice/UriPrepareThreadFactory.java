/*
 * Picks the UriPrepareThread singleton for a capture and keeps the last choice so destroy can
 * discard its queued work.
 */
package com.hihonor.camera2.storageservice;

import android.text.TextUtils;

public class UriPrepareThreadFactory {
    private static UriPrepareThread instance;

    private UriPrepareThreadFactory() {
    }

    /**
     * A non-empty, not all-digit key starting with "IMG_" (e.g. "IMG_1") selects the thumbnail
     * variant; "123", "" or null select the normal one.
     */
    public static UriPrepareThread instance(String arcSoftKey) {
        if (!TextUtils.isEmpty(arcSoftKey) && !TextUtils.isDigitsOnly(arcSoftKey)
                && arcSoftKey.startsWith("IMG_")) {
            instance = ThumbnailUriPrepareThread.instance();
        } else {
            instance = NormalUriPrepareThread.instance();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.onDestory();
        }
    }
}
