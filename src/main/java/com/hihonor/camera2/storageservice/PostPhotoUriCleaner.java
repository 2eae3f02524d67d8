/*
 * Clean-up callback for prepared uris. When the uri resolves to a file path, it drops that file's
 * quick thumbnail cache entry, and in either case it then deletes the uri through Storage.
 */
package com.hihonor.camera2.storageservice;

import android.content.Context;
import android.net.Uri;

import com.hihonor.camera2.utils.Util;

/**
 * thumbnail realease listener
 *
 */
public class PostPhotoUriCleaner implements UriPrepareThread.UriCleanUpListener {
    /**
     * Offset past the last '/', so the directory part keeps its trailing slash.
     */
    private static final int INDEX_NEXT = 1;

    private Context mContext;

    public PostPhotoUriCleaner(Context context) {
        mContext = context;
    }

    @Override
    public void deleteUri(Uri pendingUri) {
        if (mContext == null || pendingUri == null) {
            return;
        }
        String filePath = Util.picUri2Path(mContext.getContentResolver(), pendingUri);
        // With no path there is no cache key to clear, so only the uri is deleted.
        if (filePath == null) {
            Storage.deleteUri(mContext.getContentResolver(), pendingUri);
            return;
        }

        // Example: /a/DCIM/IMG_1.jpg splits into the directory /a/DCIM/ and the name IMG_1, with
        // the extension dropped.
        int splash = filePath.lastIndexOf('/');
        String filePathName = filePath.substring(0, splash + INDEX_NEXT);
        String fileName = filePath.substring(splash + INDEX_NEXT,
                filePath.lastIndexOf('.'));

        StorageQuickThumbnailManager.getInstance().deleteCache(filePathName, fileName);

        Storage.deleteUri(mContext.getContentResolver(), pendingUri);
    }
}
