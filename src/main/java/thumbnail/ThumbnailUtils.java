package thumbnail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.storageservice.StorageUtil;

import java.io.File;

/**
 * Thumbnails of the photos and videos the camera saved: the newest of them as the media store
 * lists them under the camera's directory, or the one a media store cursor points at. The bundle
 * the callers pass is the camera's saved start state; it does not change the query.
 */
public final class ThumbnailUtils {
    private static final String TAG = "ThumbnailUtils";
    private static final int THUMBNAIL_SIZE = 512;
    private static final String IMAGE = "image/";
    private static final String VIDEO = "video/";
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE
    };

    private ThumbnailUtils() {
    }

    /**
     * The uri of the newest photo or video in the camera's directory, or null when there is none.
     */
    public static Uri queryLatestThumbnail(ContentResolver resolver, Context context, Bundle bundle) {
        try (Cursor cursor = queryNewest(resolver, context, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return ContentUris.withAppendedId(FILES_URI, cursor.getLong(0));
        }
    }

    /**
     * The thumbnail of the newest photo or video in the camera's directory, or null.
     */
    public static Bitmap getLatestThumbnail(ContentResolver resolver, Context context, Bundle bundle) {
        return newestThumbnail(resolver, context, null);
    }

    /**
     * The thumbnail of the newest video in the camera's directory, or null.
     */
    public static Bitmap getVideoThumbnail(ContentResolver resolver, Context context, Bundle bundle) {
        return newestThumbnail(resolver, context, VIDEO);
    }

    /**
     * A frame of the video file as its thumbnail, or null when the file gives none.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap createVideoThumbnail(String filePath) {
        return android.media.ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * The thumbnail of the file in the cursor's current row (its data and mime type columns): a
     * frame of a video, or the photo scaled down to about THUMBNAIL_SIZE. A relative path is taken
     * in the given directory. Null when the file is missing or cannot be read.
     */
    public static Bitmap createThumbnail(Cursor cursor, String directory) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        if (path == null || mimeType == null) {
            return null;
        }
        File file = path.startsWith(File.separator) ? new File(path) : new File(directory, path);
        if (!file.isFile()) {
            Logger.w(TAG, "createThumbnail: no file for the row");
            return null;
        }
        if (mimeType.startsWith(VIDEO)) {
            return createVideoThumbnail(file.getPath());
        }
        if (!mimeType.startsWith(IMAGE)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static Bitmap newestThumbnail(ContentResolver resolver, Context context, String mimePrefix) {
        try (Cursor cursor = queryNewest(resolver, context, mimePrefix)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return createThumbnail(cursor, StorageUtil.getInternalDirectory(context));
        }
    }

    /**
     * Photos and videos (or only the given mime type prefix) under the camera's directory, newest
     * taken first.
     */
    private static Cursor queryNewest(ContentResolver resolver, Context context, String mimePrefix) {
        String directory = StorageUtil.getInternalDirectory(context);
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ? AND ("
                + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? OR "
                + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?)";
        String[] args = mimePrefix == null
                ? new String[] {directory + "%", IMAGE + "%", VIDEO + "%"}
                : new String[] {directory + "%", mimePrefix + "%", mimePrefix + "%"};
        try {
            return resolver.query(FILES_URI, PROJECTION, selection, args,
                    MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.e(TAG, "queryNewest failed: " + e.getMessage());
            return null;
        }
    }
}
