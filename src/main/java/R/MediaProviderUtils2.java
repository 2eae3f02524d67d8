/*
 * Registers a saved JPEG in the system media store. insertImage packs the resolver, path, JPEG
 * MIME type, orientation, location and the image content URI for the file's volume into a
 * MediaInsertParams holder. It passes that holder to insertMediaByParams, which reads the image
 * size from the file header, builds a row of ContentValues and inserts it through DataBaseUtil.
 * Afterwards, if AppUtil judges the location invalid while location services are enabled, the new
 * row's URI is added to AppUtil's trace list.
 */
package R;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.File;

/**
 * 图片插入到文件系统
 *
 */
public final class MediaProviderUtils2 {
    /**
     * 把一张图片保存到系统媒体库
     *
     * @param resolver ContentResolver
     * @param filePath filePath
     * @param orientation 方向
     * @param location GPS信息
     */
    public static void insertImage(ContentResolver resolver, String filePath, int orientation,
                                   Location location) {
        MediaInsertParams params = new MediaInsertParams();
        params.setResolver(resolver);
        params.setFilePath(filePath);
        params.setJpegMimeType();
        params.setOrientation(orientation);
        params.setLocation(location);
        // The volume is derived from the path, so the row is inserted under the content URI of the
        // volume that holds the file.
        String volume = DataBaseUtil.extractVolumeName(filePath);
        Uri imageUri = MediaStore.Images.Media.getContentUri(volume);
        Logger.d("MediaProviderUtils", "imageUri is " + imageUri);
        params.setContentUri(imageUri);
        Uri newFileUri = insertMediaByParams(params);
        if (AppUtil.isLocationInvalid(location) && AppUtil.isLocationEnable()
                && AppUtil.isSysLocationEnable()) {
            // The trace flag is switched on once, before the first URI is queued, and is left on
            // for later entries.
            if (!AppUtil.isNeedTrace()) {
                AppUtil.setIsNeedTrace(true);
            }
            AppUtil.addNeedTraceList(newFileUri);
        }
    }

    /**
     * Builds the media-store row from params and inserts it. It returns null without inserting
     * when the resolver, path or MIME type is null. Otherwise it returns the URI that
     * DataBaseUtil.insert yields.
     */
    private static Uri insertMediaByParams(MediaInsertParams params) {
        if (params.getResolver() == null
                || params.getFilePath() == null
                || params.getMimeType() == null) {
            return null;
        }

        int orientationNumber = params.getOrientation();
        // Only 0, 90, 180 and 270 are kept. Any other value, for example 45 or 360, is stored as
        // 0.
        boolean isClockWise = orientationNumber == 0
                || orientationNumber == 90;
        boolean isCounterClockwise = orientationNumber == 180
                || orientationNumber == 270;
        if (!isCounterClockwise && !isClockWise) {
            orientationNumber = 0;
        }
        ContentValues values = new ContentValues(12);
        BitmapFactory.Options opt;
        int width;
        long start = System.currentTimeMillis();
        opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image header is parsed, and no bitmap is
        // allocated. When decoding fails, the out sizes are not positive, so the width and height
        // columns are left out.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params.getFilePath(), opt);
        width = opt.outWidth;
        if (width > 0 && opt.outHeight > 0) {
            values.put(Images.Media.WIDTH, width);
            values.put(Images.Media.HEIGHT, opt.outHeight);
        }
        Logger.d("MediaProviderUtils",
                "get picture size cost: " + (System.currentTimeMillis() - start));
        File saveFile = new File(params.getFilePath());
        String name = saveFile.getName();
        // The last four characters are cut off to drop an extension such as ".jpg". For example,
        // "IMG_1.jpg" gives the title "IMG_1". A name shorter than four characters would throw
        // StringIndexOutOfBoundsException.
        String title = name.substring(0, name.length() - 4);
        Long nowTakenTimeLong = System.currentTimeMillis();
        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.DISPLAY_NAME, name);
        // DATE_ADDED and DATE_MODIFIED are stored in seconds, while DATE_TAKEN keeps milliseconds.
        // For example, 12345 ms becomes 12 s in the first two columns.
        values.put(Images.Media.DATE_ADDED, (nowTakenTimeLong / 1000L));
        values.put(Images.Media.DATE_MODIFIED, (nowTakenTimeLong / 1000L));
        values.put(Images.Media.DATE_TAKEN, nowTakenTimeLong);
        values.put(Images.Media.MIME_TYPE, params.getMimeType());
        values.put(Images.ImageColumns.ORIENTATION, orientationNumber);
        values.put(ImageColumns.DATA, params.getFilePath());
        values.put(Images.Media.SIZE, saveFile.length());
        // Latitude and longitude columns are written only when a location was supplied.
        if (params.getLocation() != null) {
            values.put(Images.Media.LATITUDE, params.getLocation().getLatitude());
            values.put(Images.Media.LONGITUDE, params.getLocation().getLongitude());
        }
        Uri uri =
                DataBaseUtil.insert(params.getResolver(), params.getContentUri(), values, true);
        return uri;
    }

    /**
     * A mutable holder that carries the insert arguments from insertImage to insertMediaByParams.
     * The MIME type can only be set to "image/jpeg"; until that setter is called it stays null,
     * and insertMediaByParams then refuses to insert.
     */
    private static final class MediaInsertParams {
        private ContentResolver resolver;
        private String filePath;
        private String mimeType;
        private int orientation;
        private Location location;
        private Uri contentUri;

        MediaInsertParams() {
        }

        public final ContentResolver getResolver() {
            return resolver;
        }

        public final String getFilePath() {
            return filePath;
        }

        public final Location getLocation() {
            return location;
        }

        public final String getMimeType() {
            return mimeType;
        }

        public final int getOrientation() {
            return orientation;
        }

        public final Uri getContentUri() {
            return contentUri;
        }

        public final void setResolver(ContentResolver resolver) {
            this.resolver = resolver;
        }

        public final void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public final void setLocation(Location location) {
            this.location = location;
        }

        public final void setJpegMimeType() {
            this.mimeType = "image/jpeg";
        }

        public final void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public final void setContentUri(Uri contentUri) {
            this.contentUri = contentUri;
        }
    }
}
