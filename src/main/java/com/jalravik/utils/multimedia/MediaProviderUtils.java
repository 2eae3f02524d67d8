/*
 * Registers an image file that is already on disk with the Android MediaStore. addImageExternal
 * packs its arguments into an ImageData holder, derives the images content URI of the file's
 * storage volume, and hands the holder to addImage. addImage reads the pixel size from the file
 * header, fills a ContentValues row and inserts it through DataBaseUtil. After the insert, the
 * returned URI may be queued in AppUtil's trace list.
 */
package com.jalravik.utils.multimedia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.File;

/**
 * Provides convenient methods for insert media into MediaProvider.
 *
 */
public class MediaProviderUtils {

    private static final String TAG = "OSGI_NCAM_MediaProviderUtils";

    /**
     * Initial capacity hint for the ContentValues row; the row can hold up to thirteen keys when
     * size and location are both present, and ContentValues grows past the hint.
     */
    private static final int CONSTANT_VALUE = 12;

    /**
     * Divisor turning millisecond timestamps into the seconds used by DATE_ADDED and
     * DATE_MODIFIED; DATE_TAKEN keeps milliseconds, e.g. 5250 ms is stored as 5 and as 5250.
     */
    private static final int TIME_UNIT = 1000;

    private MediaProviderUtils() {
    }

    /**
     * Add image to media provider.
     *
     * @param imageData ImageData
     * @return URI of the inserted image.
     */
    private static Uri addImage(final ImageData imageData) {
        // A missing resolver, path or MIME type yields null without touching the database;
        // location and storage URI are not checked here.
        if (imageData == null || imageData.getCr() == null || imageData.getFilePath() == null
                || imageData.getMime() == null) {
            return null;
        }

        // Insert into MediaStore.
        ContentValues values = new ContentValues(CONSTANT_VALUE);
        // Check rotation
        int orientation = imageData.getRotation();
        // Only the four right-angle rotations are kept; any other value, e.g. 45 or -90, is stored
        // as 0.
        if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
            orientation = 0;
        }

        long start = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Header-only decode: no pixel buffer is allocated and only outWidth and outHeight are
        // filled. Both are written only when positive, so an unreadable file just leaves the size
        // columns out.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageData.getFilePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > 0 && height > 0) {
            values.put(MediaStore.Images.Media.WIDTH, width);
            values.put(MediaStore.Images.Media.HEIGHT, height);
        }
        Logger.d(TAG, "get picture size cost: " + (System.currentTimeMillis() - start));

        File file = new File(imageData.getFilePath());
        String title = file.getName();
        // Drops the last four characters as the extension, e.g. IMG_01.jpg gives the title IMG_01;
        // a name shorter than four characters makes substring throw.
        title = title.substring(0, title.length() - 4);

        long dateTaken = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / TIME_UNIT);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / TIME_UNIT);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, imageData.getMime());
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, imageData.getFilePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());

        // Add location
        if (null != imageData.getLocation()) {
            values.put(MediaStore.Images.Media.LATITUDE, imageData.getLocation().getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, imageData.getLocation().getLongitude());
        }

        // Inserts into the volume-specific URI chosen by addImageExternal and returns that result
        // as the new image's URI.
        return DataBaseUtil.insert(imageData.getCr(), imageData.getStorageUri(), values, true);
    }

    /**
     * Add external image to media provider.
     *
     * @param cr ContentResolver
     * @param filePath String
     * @param mime String
     * @param rotation int
     * @param location Location
     * @return URI of the inserted image.
     */
    public static Uri addImageExternal(ContentResolver cr, String filePath, String mime,
                                       int rotation, Location location) {
        // The holder carries every argument into addImage; its storage URI is filled in after the
        // volume lookup below.
        ImageData imageData = new ImageData();
        imageData.setCr(cr);
        imageData.setFilePath(filePath);
        imageData.setMime(mime);
        imageData.setRotation(rotation);
        imageData.setLocation(location);
        // The volume name taken from the path selects which volume's images table receives the
        // row.
        final String storagePath = DataBaseUtil.extractVolumeName(filePath);
        Uri imageUri = MediaStore.Images.Media.getContentUri(storagePath);
        Logger.d(TAG, "imageUri is " + imageUri);
        imageData.setStorageUri(imageUri);
        final Uri uri;
        uri = addImage(imageData);
        // Tracing is requested only when the given location is judged invalid and location is
        // enabled in both the app and the system; the trace flag is raised once and the new URI is
        // appended to the list.
        boolean needTrace =
                AppUtil.isLocationInvalid(location) && AppUtil.isLocationEnable();
        if (needTrace && AppUtil.isSysLocationEnable()) {
            if (!AppUtil.isNeedTrace()) {
                AppUtil.setIsNeedTrace(true);
            }
            AppUtil.addNeedTraceList(uri);
        }
        return uri;
    }

    /**
     * ImageData.
     */
    private static class ImageData {
        private ContentResolver cr;
        private String filePath;
        private String mime;
        private int rotation;
        private Location location;
        private Uri storageUri;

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
