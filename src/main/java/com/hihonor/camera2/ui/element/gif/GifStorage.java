package com.hihonor.camera2.ui.element.gif;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.utils.ApiHelper;
import com.hihonor.camera2.utils.DataBaseUtil;

/**
 * Writes generated GIF records into the media store.
 */
public class GifStorage {
    private static final String TAG = GifStorage.class.getSimpleName();
    private static final int DURATION_SECOND = 1000;
    /**
     * This is only a capacity hint. Up to 15 keys can be put, and ContentValues grows as needed.
     */
    private static final int CONTENT_VALUE_DEFAULT_SIZE = 14;

    private GifStorage() {
    }

    /**
     * add Gif To MediaStore
     *
     * @param contentResolver contentResolver
     * @param gifInfo gifInfo
     * @param captureModeType captureModeType
     * @return Uri
     */
    public static Uri addGifToMediaStore(ContentResolver contentResolver,
                                         @NonNull GifStorage.GifInfo gifInfo, final CaptureModeType captureModeType) {
        ContentValues values = new ContentValues(CONTENT_VALUE_DEFAULT_SIZE);
        values.put(MediaStore.Images.ImageColumns.TITLE, gifInfo.getTitle());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, gifInfo.getTitle());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, gifInfo.getDate());
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds. For example, 12_345
        // ms becomes 12 s.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, gifInfo.getDate() / DURATION_SECOND);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, gifInfo.getOrientation());
        Logger.i(TAG, "Storage addImageToMediaStore orientation = " + gifInfo.getOrientation());
        values.put(MediaStore.Images.ImageColumns.DATA, gifInfo.getPath());
        values.put(MediaStore.Images.ImageColumns.SIZE, gifInfo.getGifLength());

        // The column is written only for a nonzero type. GifGenerator passes 0, so its GIFs never
        // carry this key.
        if (gifInfo.getSpecialFileType() != 0) {
            values.put("special_file_type", gifInfo.getSpecialFileType());
        }

        // Adds a mode only for the four special capture types. TYPE_NORMAL, which GifGenerator
        // uses, adds nothing.
        setImageInfo(values, captureModeType);

        // Width and height are always written. GifGenerator passes 240 for both, whatever the real
        // frame size is.
        setImageSize(values, gifInfo.getWidth(), gifInfo.getHeight());
        // Only a positive rectify length is written. GifGenerator passes 0.
        if (gifInfo.getRectifyLength() > 0) {
            setImageRectify(values, gifInfo.getRectifyLength());
        }
        // Latitude and longitude are written only when a location is set. GifGenerator passes
        // null.
        if (gifInfo.getLocation() != null) {
            values.put(ImageColumns.LATITUDE, gifInfo.getLocation().getLatitude());
            values.put(ImageColumns.LONGITUDE, gifInfo.getLocation().getLongitude());
        }
        // The target collection is chosen from the volume name extracted from the stored path, so
        // the path and the table it lands in follow each other.
        Uri baseUri = Media.getContentUri(DataBaseUtil.extractVolumeName(gifInfo.getPath()));
        Logger.d(TAG, "imageUri is " + baseUri);

        // GifGenerator ignores the returned Uri.
        return DataBaseUtil.insert(contentResolver, baseUri, values, true);
    }

    /**
     * Writes hw_image_refocus only when ApiHelper reports the column and the type is refocus (1),
     * aperture (2), extended aperture (4) or fair light (6). For any other type the column is left
     * out.
     */
    private static void setImageInfo(ContentValues values, final CaptureModeType captureModeType) {
        Logger.d(TAG, "setImageInfo get captureModeType : " + captureModeType);
        int mode;
        if (captureModeType == CaptureModeType.TYPE_REFOCUS && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set refocus mode");
            mode = 1;
        } else if (captureModeType == CaptureModeType.TYPE_APERTURE && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set aperture mode");
            mode = 2;
        } else if (captureModeType == CaptureModeType.TYPE_EXTENED_APERTURE && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set extended aperture mode");
            mode = 4;
        } else if (captureModeType == CaptureModeType.TYPE_FAIR_LIGHT && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "CaptureModeType is TYPE_FAIR_LIGHT ");
            mode = 6;
        } else {
            Logger.i(TAG, "setImageInfo not set mode");
            return;
        }
        values.put("hw_image_refocus", mode);
    }

    /**
     * The offset is written only when ApiHelper reports the column, so on other builds the value
     * is silently dropped.
     */
    private static void setImageRectify(ContentValues values, final int rectify) {
        if (ApiHelper.IS_MEDIA_COLUMNS_HW_RECTIFY_OFFSET) {
            values.put("hw_rectify_offset", rectify);
        }
    }

    private static void setImageSize(ContentValues values, final int mWidth, final int height) {
        values.put(ImageColumns.WIDTH, mWidth);
        values.put(ImageColumns.HEIGHT, height);
    }

    /**
     * gif info
     */
    public static class GifInfo {

        /**
         * the title
         */
        private String title;

        /**
         * gif date
         */
        private long date;

        /**
         * the gif width
         */
        private int width;

        /**
         * the gif height
         */
        private int height;

        /**
         * the gif length
         */
        private int gifLength;

        /**
         * gif orientation
         */
        private int orientation;

        /**
         * gif path
         */
        private String path;

        /**
         * the location
         */
        private Location location;

        /**
         * the rectifyLength
         */
        private int rectifyLength;

        /**
         * the specialFileType
         */
        private int specialFileType;

        /**
         * get Gif date
         *
         * @return gif date
         */
        public long getDate() {
            return date;
        }

        /**
         * get Gif length
         *
         * @return gif length
         */
        public int getGifLength() {
            return gifLength;
        }

        /**
         * get gif height
         *
         * @return height of the gif
         */
        public int getHeight() {
            return height;
        }

        /**
         * get location of gif
         *
         * @return location
         */
        public Location getLocation() {
            return location;
        }

        /**
         * get orientation of gif
         *
         * @return orientation
         */
        public int getOrientation() {
            return orientation;
        }

        /**
         * get path of gif
         *
         * @return path
         */
        public String getPath() {
            return path;
        }

        /**
         * get rectify length of gif
         *
         * @return length
         */
        public int getRectifyLength() {
            return rectifyLength;
        }

        /**
         * get special file type of gif
         *
         * @return type
         */
        public int getSpecialFileType() {
            return specialFileType;
        }

        /**
         * get title of gif
         *
         * @return title
         */
        public String getTitle() {
            return title;
        }

        /**
         * get width of gif
         *
         * @return width
         */
        public int getWidth() {
            return width;
        }

        /**
         * set date of gif
         *
         * @param dataToken date
         * @return gifInfo
         */
        public GifInfo setDate(final long dataToken) {
            // Milliseconds. addGifToMediaStore divides this by 1000 for DATE_MODIFIED.
            this.date = dataToken;
            return this;
        }

        /**
         * set length of gif
         *
         * @param lenth length
         * @return info
         */
        public GifInfo setGifLength(final int lenth) {
            // GifGenerator passes the file size in bytes.
            this.gifLength = lenth;
            return this;
        }

        /**
         * set height of gif
         *
         * @param height height
         * @return info
         */
        public GifInfo setHeight(final int height) {
            this.height = height;
            return this;
        }

        /**
         * set location of gif
         *
         * @param location location
         * @return info
         */
        public GifInfo setLocation(final Location location) {
            this.location = location;
            return this;
        }

        /**
         * set orientation of gif
         *
         * @param orientation orientation
         * @return info
         */
        public GifInfo setOrientation(final int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * set path of gif
         *
         * @param path path
         * @return info
         */
        public GifInfo setPath(final String path) {
            this.path = path;
            return this;
        }

        /**
         * set rectify length of gif
         *
         * @param length length
         * @return info
         */
        public GifInfo setRectifyLength(final int length) {
            this.rectifyLength = length;
            return this;
        }

        /**
         * set special file type of gif
         *
         * @param specialFileType type
         * @return gif info
         */
        public GifInfo setSpecialFileType(final int specialFileType) {
            this.specialFileType = specialFileType;
            return this;
        }

        /**
         * set gif title
         *
         * @param title title
         * @return info
         */
        public GifInfo setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * set gif width
         *
         * @param width width
         * @return info
         */
        public GifInfo setWidth(final int width) {
            this.width = width;
            return this;
        }
    }
}
