package com.hihonor.camera2.storageservice;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.camera.utils.Logger;

/**
 * The device gallery's own media library, beside the media store: its media and album tables, and
 * a request that it scans a file the camera has just written. Without the gallery's provider the
 * scan request is only logged.
 */
public final class GalleryMediaLibrary {
    private static final String TAG = "GalleryMediaLibrary";

    private static final Uri GALLERY_PROVIDER_URI = Uri.parse("content://com.hihonor.gallery.provider");

    private static final Uri GALLERY_URI = Uri.withAppendedPath(GALLERY_PROVIDER_URI, "gallery_media");

    private static final Uri GALLERY_ALBUM_URI = Uri.withAppendedPath(GALLERY_PROVIDER_URI, "gallery_album");

    private static final String METHOD_SCAN_SPECIAL_FILE = "scan_special_file";

    private GalleryMediaLibrary() {
    }

    public static Uri getGalleryURI() {
        return GALLERY_URI;
    }

    public static Uri getGalleryAlbumURI() {
        return GALLERY_ALBUM_URI;
    }

    /**
     * Asks the gallery to scan the file at the path at once, so that it shows the new picture.
     */
    public static void requestSpecialFileScan(ContentResolver cr, String path) {
        if (cr == null || path == null) {
            return;
        }
        try {
            cr.call(GALLERY_PROVIDER_URI, METHOD_SCAN_SPECIAL_FILE, path, (Bundle) null);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.w(TAG, "requestSpecialFileScan: no gallery provider, " + e.getMessage());
        }
    }
}
