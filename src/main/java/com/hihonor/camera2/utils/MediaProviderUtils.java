/*
 * Registers a saved image file in the media store. addImageExternal wraps its arguments in an
 * ImageData holder, picks the images content URI for the storage volume taken from the path, and
 * passes the holder to addImage. addImage gathers title, name, times, MIME type, orientation,
 * path, size, optional pixel dimensions and location into ContentValues and inserts them. After
 * insertion, images saved without a valid location while location is enabled are queued for
 * tracing.
 */
package com.hihonor.camera2.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;

import java.io.File;
import java.util.Optional;

public class MediaProviderUtils {

    private static final String TAG = "MediaProviderUtils";
    private static final int TIME_UNIT = 1000;
    private static final int CONSTANT_VALUE = 12;

    private MediaProviderUtils() {
    }

    /**
     * Returns empty when the resolver, path or MIME type is null, or when the file name is shorter
     * than four characters. Otherwise it wraps whatever the insert returned.
     */
    private static Optional<Uri> addImage(ImageData data) {
        if (data == null || data.getCr() == null) {
            return Optional.empty();
        }

        if (data.getFilePath() == null || data.getMime() == null) {
            return Optional.empty();
        }
        ContentValues values = new ContentValues(CONSTANT_VALUE);

        // Only right-angle rotations are stored; anything else becomes 0
        int bits = data.getRotation();
        // Trace: 90 or 180 keeps its value, while 45 leaves orientation at 0 and bits becomes 0.
        int orientation = (bits != 0 && bits != 90) ? 0 : 1;
        if (orientation == 0 && (bits == 180 || bits == 270)) {
            orientation = 1;
        }
        if (orientation == 0) {
            bits = 0;
        }
        long time1 = System.currentTimeMillis();
        getPicSize(values, data);
        long timeSpan = System.currentTimeMillis() - time1;
        Logger.d(TAG, "get picture size cost: " + timeSpan);
        File file = new File(data.getFilePath());
        // time1 is taken after the size is read, so the stored dates describe when the row is
        // built.
        time1 = System.currentTimeMillis();
        String name = file.getName();
        int length = name.length();
        if (length < 4) {
            return Optional.empty();
        }
        // Drops the last four characters as the extension, so "IMG_x.jpg" gives the title "IMG_x".
        String title = name.substring(0, length - 4);
        values.put("title", title);
        values.put("_display_name", name);
        // date_added and date_modified are stored in seconds while datetaken keeps milliseconds.
        long secondValue = time1 / TIME_UNIT;
        values.put("date_added", secondValue);
        values.put("date_modified", secondValue);
        values.put("datetaken", time1);
        values.put("mime_type", data.getMime());
        values.put("orientation", bits);
        values.put("_data", data.getFilePath());
        values.put("_size", file.length());
        Location loc = data.getLocation();
        if (loc != null) {
            values.put("latitude", loc.getLatitude());
            values.put("longitude", loc.getLongitude());
        }
        Uri uri = DataBaseUtil.insert(data.getCr(), data.getStorageUri(), values, true);
        return Optional.ofNullable(uri);
    }

    public static Uri addImageExternal(ContentResolver cr, String filePath, String mime,
                                       int rotation, Location location) {
        ImageData imageData = new ImageData();
        imageData.setCr(cr);
        imageData.setFilePath(filePath);
        imageData.setMime(mime);
        imageData.setRotation(rotation);
        imageData.setLocation(location);
        Uri storage = MediaStore.Images.Media.getContentUri(DataBaseUtil.extractVolumeName(filePath));
        Logger.d(TAG, "imageUri is " + storage);
        imageData.setStorageUri(storage);
        Uri picUri = addImage(imageData).orElse(null);
        // Tracing applies only when the given location is invalid and location is enabled both in
        // the app and in the system. The trace flag is set once, and each such URI is added to the
        // list.
        if (AppUtil.isLocationInvalid(location) && AppUtil.isLocationEnable()) {
            if (AppUtil.isSysLocationEnable()) {
                if (!AppUtil.isNeedTrace()) {
                    AppUtil.setIsNeedTrace(true);
                }
                AppUtil.addNeedTraceList(picUri);
            }
        }
        return picUri;
    }

    private static void getPicSize(ContentValues values, ImageData data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header and fills outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data.getFilePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A failed decode leaves non-positive dimensions, so width and height are then omitted
        // rather than stored.
        if (width > 0 && height > 0) {
            values.put("width", width);
            values.put("height", height);
        }
    }

    /**
     * A parameter holder so addImage takes one argument. addImageExternal fills it through
     * setters, and only addImage and getPicSize read it.
     */
    private static class ImageData {
        private ContentResolver cr;
        private Uri storageUri;
        private String filePath;
        private String mime;
        private int rotation;
        private Location location;

        public ContentResolver getCr() {
            return cr;
        }

        public String getFilePath() {
            return filePath;
        }

        public Location getLocation() {
            return location;
        }

        public String getMime() {
            return mime;
        }

        public int getRotation() {
            return rotation;
        }

        public Uri getStorageUri() {
            return storageUri;
        }

        public void setCr(ContentResolver cr) {
            this.cr = cr;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setStorageUri(Uri storageUri) {
            this.storageUri = storageUri;
        }
    }
}
