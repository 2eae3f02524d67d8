/*
 * Builds lightweight item records for recent photos and videos in the camera folder, deletes such
 * items, and forwards last-thumbnail requests. The batch queries run in two stages. First they
 * collect candidate ids from the platform media store: newest first, camera folder only, burst
 * frames left out when their cover exists. Those ids then drive a query against the gallery
 * provider, ordered by showDateToken. The analyzeCursor helpers turn each row into a
 * LiteItemDataDB with an aspect ratio, an optional thumbnail and a video rotation. Each public
 * operation is queued on one shared single-thread executor, so they run one at a time in
 * submission order. Most results reach callers on the main thread.
 */
package com.hihonor.camera2.ui.gallery.repository;

import thumbnail.ThumbnailUtils;

import logging.DebugLog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.thumbnail.UpdateLastThumbnailTask;
import com.hihonor.camera2.storageservice.GalleryMediaLibrary;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.gallery.app.ICameraInteractService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * 快速同步相机数据库实现类
 */
public class LiteGalleryRepositoryImpl implements LiteGalleryRepository {
    /**
     * Length of the three-digit frame number plus "_COVER.JPG", the suffix matched by the cover
     * regex. Stripping it from "IMG_1_BURST001_COVER.JPG" leaves "IMG_1_BURST". That is the same
     * stem MP_SEARCH_CLAUSE derives from a frame such as "IMG_1_BURST001.JPG" by dropping
     * "001.JPG", so the two keys can be compared.
     */
    public static final int COVER_TAG_LENGTH = 13;

    /**
     * Match code returned by uriMatcher for single-image media URIs. Only the video code changes
     * behaviour in the item lookups; this code and NO_MATCH both fall through to the image table.
     */
    public static final int IMAGE_URI_CODE_MATCH = 1;

    /**
     * UriMatcher path under the "media" authority, where "#" matches a numeric row id.
     */
    public static final String STRING_URI_MATCH_IMAGE = "external/images/media/#";

    /**
     * Match code for single-video URIs; it makes queryLiteItem and queryLiteItemAsync query the
     * video table instead of the image table.
     */
    public static final int VIDEO_URI_CODE_MATCH = 2;

    public static final String STRING_URI_MATCH_VIDEO = "external/video/media/#";

    /**
     * Cap on rows read from any listing cursor. It is also sent as the sizeLimit URI parameter,
     * embedded in DEFAULT_ORDER_BY, and used to size the LIMIT window in queryLiteMoreAsync.
     */
    private static final int QUERY_MAX_NUMBER = 200;

    /**
     * Cap on items kept by the batch and paging queries, and on burst cover rows read when
     * building the exclusion list.
     */
    private static final int FILTER_MAX_NUMBER = 51;

    private static final String TAG = "LiteGalleryRepositoryImpl";

    /**
     * Static, so every instance shares one worker thread and all repository operations run
     * strictly one after another.
     */
    private static final Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String IMAGE = "image/";

    private static final String VIDEO = "video/";

    /**
     * Appended to a column name to form an equality test bound to a selection argument.
     */
    private static final String CLAUSE_QUESTION = "=?";

    private static final String LIMIT_ONE = "1";

    /**
     * Gallery column holding the media-store id of a row; the gallery-based items use it as their
     * unique id.
     */
    private static String LOCAL_MEDIA_ID = "local_media_id";

    /**
     * Closes a LIKE pattern with a trailing wildcard and the closing quote.
     */
    private static final String CLAUSE_WILDCARD = "%'";

    /**
     * Album-table column compared against GALLERY_COUUMNS_LPATH to find the camera album.
     */
    private static final String LPATH = "lPath";

    private static final String RELATIV_EBUCKET_ID = "relativeBucketId";

    /**
     * Burst cover suffix. The comparisons that use it are case-sensitive, so a name ending in
     * ".JPG" does not count as a cover in deleteLiteItem.
     */
    private static final String CLAUSE_COVER = "_COVER.jpg";

    private static final String CLAUSE_LIKE = " LIKE '";

    /**
     * Marker in burst file names. deleteLiteItem splits on it to get the shared prefix, and the
     * no-split query uses it to spot frames.
     */
    private static final String CLAUSE_BURST = "_BURST";

    private static final String DESC_ORDER_BY = " DESC";

    /**
     * Passed as the sort order but carries the SQL LIMIT as well, so the gallery query returns at
     * most 200 rows.
     */
    private static final String DEFAULT_ORDER_BY = "showDateToken DESC LIMIT 200";

    /**
     * Media-store relative_path form of the camera folder: no leading slash, trailing slash
     * required for the equality match.
     */
    private static final String MEDIA_COUUMNS_LPATH = "DCIM/Camera/";

    /**
     * The same folder in the gallery album table's lPath form, with a leading slash and no
     * trailing slash.
     */
    private static final String GALLERY_COUUMNS_LPATH = "/DCIM/Camera";

    private static final String SPLIT_RULE = "/";

    /**
     * Takes the relative path as its bound argument. Keeps every row whose upper-cased name is not
     * a burst frame. Keeps a burst frame only when bucket_id plus its name without "000.JPG" is
     * absent from the %s list of cover keys, so frames whose cover exists are hidden. Also
     * restricts to the primary external volume and excludes id -1.
     */
    private static final String MP_SEARCH_CLAUSE =
            "relative_path = ? AND (upper(_display_name) NOT REGEXP"
                    + " '(([^/]*)_BURST)(\\d{3}).JPG$' OR  (upper(_display_name) REGEXP "
                    + "'(([^/]*)_BURST)(\\d{3}).JPG$'  AND bucket_id||substr(_display_name, 1, "
                    + "length(_display_name) - length('000.JPG'))  NOT IN  ( %s ) ) )"
                    + " AND (1=1) AND _id != -1 AND (volume_name IN ('external_primary')) ";

    /**
     * Filled with the quoted, comma-separated id list from queryMPData; it links gallery rows back
     * to media-store rows.
     */
    private static final String MP_NEW_SEARCH_CLAUSE =
            "local_media_id IN ( %s )";

    /**
     * Selects burst cover files in the camera folder; the upper-cased name must end in "_BURST",
     * three digits and "_COVER.JPG".
     */
    private static final String MP_BURST_COVER_SEARCH_CLAUSE =
            "upper(_display_name) REGEXP '([^/]*)_BURST(\\d{3})_COVER.JPG$' AND "
                    + " relative_path = 'DCIM/Camera/'";

    /**
     * Appended to the formatted search clause. It keeps any image MIME type but only MP4 videos
     * whose upper-cased name ends in "MP4".
     */
    private static final String FILTER_MIME_TYPE_MP_SEARCH =
            " AND (mime_type like 'image/%' OR (mime_type like 'video/mp4' AND upper(_display_name) "
                    + "like '%MP4'))";

    /**
     * Bound to the changed row id and MEDIA_COUUMNS_LPATH, in that order, by both single-item
     * lookups.
     */
    private static final String QUERY_LITE_ITEM_SELECTION = "_id=? AND relative_path=?";

    private final String[] QUERY_PROJECTIONS = {
            RELATIV_EBUCKET_ID, LPATH
    };

    /**
     * Only ids are needed from the media store; they become the IN list for the gallery query.
     */
    private final String[] MP_SELECTION_PROJECTIONS_MEDIA = {
            MediaStore.MediaColumns._ID
    };

    /**
     * Columns read by both gallery analyzers. They are fetched by name, so order does not matter,
     * but LOCAL_MEDIA_ID must stay because the analyzers require it.
     */
    private final String[] SELECTION_PROJECTIONS_GALLERY = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            LOCAL_MEDIA_ID,
    };

    /**
     * Media-store columns for analyzeCursorFromMedia. There is no local_media_id here, so the item
     * id is the media-store _ID.
     */
    private final String[] SELECTION_PROJECTIONS_MEDIA = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
    };

    /**
     * Maps a changed-content URI string to IMAGE_URI_CODE_MATCH, VIDEO_URI_CODE_MATCH or NO_MATCH.
     */
    private final UriMatcher uriMatcher;

    /**
     * Owned per instance and used only by requireThumbnail.
     */
    private final UpdateLastThumbnailTask updateLastThumbnailTask;

    public LiteGalleryRepositoryImpl() {
        // Any URI not registered below resolves to NO_MATCH, which callers treat like an image.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("media", STRING_URI_MATCH_IMAGE,
                IMAGE_URI_CODE_MATCH);
        uriMatcher.addURI("media", STRING_URI_MATCH_VIDEO,
                VIDEO_URI_CODE_MATCH);
        updateLastThumbnailTask = new UpdateLastThumbnailTask();
    }

    /**
     * Reads the row at the cursor's current position; the caller must have moved the cursor first.
     * Only video rows get a generated thumbnail, so image items leave here without a bitmap.
     * Missing columns throw from getColumnIndexOrThrow.
     */
    private LiteItemDataDB analyzeCursorFromGallery(Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(LOCAL_MEDIA_ID));
        String mimeType =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        String data =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        int width =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
        int height =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
        String title = cursor
                .getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        long dataTaken =
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN));
        int orientation =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.ORIENTATION));
        LiteItemDataDB resultItemData = new LiteItemDataDB();
        float ratio;
        // Rotated images swap the axes: a 4000x3000 image at orientation 90 gives 3000/4000 =
        // 0.75, while at orientation 0 it gives 1.333. Videos always use width/height. Float
        // division means a zero dimension yields Infinity or NaN instead of throwing.
        if (mimeType.startsWith(IMAGE) && (orientation == 90 || orientation == 270)) {
            ratio = (float) height / width;
        } else {
            if (mimeType.startsWith(VIDEO)) {
                Log log = Log.begin(TAG, "Generate video thumbnails");
                // The thumbnail may be null. Callers of this analyzer drop video items whose
                // bitmap is null.
                Bitmap bitmap = ThumbnailUtils.createThumbnail(cursor, StorageUtil.getInternalDirectory(context));

                if (bitmap != null) {
                    Logger.i(TAG, "video bitmap memory: " + bitmap.getByteCount());
                }
                resultItemData.setBitmap(bitmap);
                log.end();
            }
            ratio = (float) width / height;
        }

        // The item id is the media-store id taken from local_media_id, not the gallery row's own
        // _id, so it matches ids used by the media-store lookups.
        resultItemData.setUniqueId(String.valueOf(id));
        resultItemData.setData(data);
        resultItemData.setMimeType(mimeType);
        resultItemData.setWidth(width);
        resultItemData.setHeight(height);
        resultItemData.setTitle(title);
        resultItemData.setOrientation(orientation);
        resultItemData.setRatio(ratio);
        resultItemData.setDataTaken(dataTaken);

        // Rotation comes from the video file's metadata and falls back to 0; image items never set
        // it.
        if (mimeType.startsWith(VIDEO)) {
            resultItemData.setContentRotation(getVideoRotation(data));
        }
        Logger.logD(TAG, "analyzeCursorFromGallery " + resultItemData.toString());
        return resultItemData;
    }

    /**
     * Same row mapping as analyzeCursorFromGallery, except a thumbnail is generated for every row,
     * images included. The ratio is computed before the thumbnail, and the rotation is read for
     * videos only.
     */
    private LiteItemDataDB analyzeCursorFromGalleryWithBitmap(Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(LOCAL_MEDIA_ID));
        String mimeType =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        String data =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        int width =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
        int height =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
        String title = cursor
                .getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        long dataTaken =
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN));
        int orientation =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.ORIENTATION));
        float ratio;
        if (mimeType.startsWith(IMAGE) && (orientation == 90 || orientation == 270)) {
            ratio = (float) height / width;
        } else {
            ratio = (float) width / height;
        }
        LiteItemDataDB resultItemData = new LiteItemDataDB();
        resultItemData.setUniqueId(String.valueOf(id));
        resultItemData.setData(data);
        resultItemData.setMimeType(mimeType);
        resultItemData.setWidth(width);
        resultItemData.setHeight(height);
        resultItemData.setTitle(title);
        resultItemData.setOrientation(orientation);
        resultItemData.setRatio(ratio);
        Bitmap bitmap = ThumbnailUtils.createThumbnail(cursor, StorageUtil.getInternalDirectory(context));
        if (mimeType.startsWith(VIDEO)) {
            resultItemData.setContentRotation(getVideoRotation(data));
        }
        resultItemData.setBitmap(bitmap);
        resultItemData.setDataTaken(dataTaken);
        Logger.i(TAG, "analyzeCursorFromGallery " + resultItemData.toString());
        return resultItemData;
    }

    /**
     * Maps a media-store image or video row at the current cursor position into an item, always
     * generating a thumbnail. The id comes from _ID, since this projection has no local_media_id
     * column.
     */
    private LiteItemDataDB analyzeCursorFromMedia(Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
        String mimeType = cursor
                .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
        String data =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
        int width =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
        int height =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
        String title = cursor
                .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        long dataTaken = cursor
                .getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
        int orientation =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
        float ratio;
        if (mimeType.startsWith(IMAGE) && (orientation == 90 || orientation == 270)) {
            ratio = (float) height / width;
        } else {
            ratio = (float) width / height;
        }
        LiteItemDataDB resultItemData = new LiteItemDataDB();
        resultItemData.setUniqueId(String.valueOf(id));
        resultItemData.setData(data);
        resultItemData.setMimeType(mimeType);
        resultItemData.setWidth(width);
        resultItemData.setHeight(height);
        resultItemData.setTitle(title);
        resultItemData.setOrientation(orientation);
        resultItemData.setRatio(ratio);
        Bitmap bitmap = ThumbnailUtils.createThumbnail(cursor,
                StorageUtil.getInternalDirectory(context));
        resultItemData.setBitmap(bitmap);
        resultItemData.setDataTaken(dataTaken);
        if (mimeType.startsWith(VIDEO)) {
            resultItemData.setContentRotation(getVideoRotation(data));
        }
        Logger.i(TAG, "analyzeCursorFromMedia " + resultItemData.toString());
        return resultItemData;
    }

    /**
     * Public entry that hands a thumbnail to the callback; requireThumbnail calls it after
     * switching to the main thread.
     */
    public static void onThumbnailReady(OnThumbnailCallback callback, Bitmap bitmap) {
        notifyThumbnail(callback, bitmap);
    }

    /**
     * Returns true when the item lacks a width or a height. queryLiteItemAsync sends no result at
     * all in that case.
     */
    private boolean checkLiteItemDB(LiteItemDataDB dataItem) {
        int widthNum = dataItem.getWidth();
        int heightNum = dataItem.getHeight();
        return widthNum == 0 || heightNum == 0;
    }

    /**
     * Paths that no longer exist are skipped; the outcome of each delete call is ignored.
     */
    private void deleteFile(ArrayList<String> filePathList) {
        for (String filePath : filePathList) {
            ExternalStorageFile srcFile = new File(filePath);
            if (!srcFile.exists()) {
                continue;
            }
            srcFile.delete();
        }
    }

    private void executeOnMainThread(Runnable runnable) {
        HandlerThreadUtil.runOnMainThread(runnable);
    }

    /**
     * Reads one page of up to countNum rows starting at position curPage * 10, which assumes the
     * caller's page size of 10. For example page 2 with countNum 3 reads positions 20 to 22.
     * videoList is the caller's running result list: items flushed here are appended to it
     * directly, and the returned remainder is added by the caller.
     */
    private List<LiteItemDataDB> getPageDataItems(Context context, int curPage, Cursor cursor,
                                                  int countNum, LiteGalleryOperationCallback<List<LiteItemDataDB>> callback, List<LiteItemDataDB> videoList) {
        ArrayList<LiteItemDataDB> cache = new ArrayList<>();
        for (int count = 0; count < countNum; count++) {
            // Counts both the already-accepted items and this page's pending ones, so the caller's
            // total never passes 51.
            if (videoList.size() + cache.size() >= FILTER_MAX_NUMBER) {
                return cache;
            }
            int nextCount = curPage * 10 + count;
            cursor.moveToPosition(nextCount);
            DebugLog.logValue("getPageDataItems count: ", nextCount, TAG);
            LiteItemDataDB curItemData = analyzeCursorFromGallery(context, cursor);
            // Videos whose thumbnail could not be created are not shown and do not count toward
            // the limit.
            if (curItemData.getMimeType().startsWith(VIDEO) && curItemData.getBitmap() == null) {
                continue;
            }
            cache.add(curItemData);
            // a video item flushes the items collected so far as progress
            if (curItemData.getMimeType() != null && curItemData.getMimeType().startsWith(VIDEO)) {
                videoList.addAll(cache);
                callback.onProgress(cache);
                cache.clear();
            }
        }
        return cache;
    }

    /**
     * Scans the gallery album table for the row whose lPath is exactly "/DCIM/Camera" and returns
     * its relativeBucketId. It returns "" when the cursor is null, nothing matches, or any
     * exception is thrown. Callers only test the result for emptiness.
     */
    private String getRelativeBucketId(Context applicationContext) {
        String relativeBucketId = "";
        Uri queryUri = GalleryMediaLibrary.getGalleryAlbumURI();
        Cursor queryCursor = null;
        try {
            queryCursor = applicationContext.getContentResolver().query(
                    queryUri, QUERY_PROJECTIONS, null, null, null, null);
            if (queryCursor == null) {
                return relativeBucketId;
            }
            if (queryCursor.getCount() > 0) {
                for (int i = 0; i < queryCursor.getCount(); i++) {
                    queryCursor.moveToPosition(i);
                    String lPath =
                            queryCursor.getString(queryCursor.getColumnIndexOrThrow(LPATH));
                    if (!TextUtils.isEmpty(lPath) && lPath.equals(GALLERY_COUUMNS_LPATH)) {
                        relativeBucketId = queryCursor.getString(
                                queryCursor.getColumnIndexOrThrow(RELATIV_EBUCKET_ID));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRelativeBucketId Exception " + e.toString());
        } finally {
            FileUtil.closeSilently(queryCursor);
        }
        return relativeBucketId;
    }

    /**
     * Returns the rotation stored in the video's metadata, or 0 for an empty path or when the
     * retriever throws. The retriever is released in the finally block, and an exception raised
     * while releasing is swallowed.
     */
    private int getVideoRotation(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = null;
        int customRotation = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            customRotation = SecurityUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            Logger.d(TAG, "Video custom rotation :" + customRotation);
        } catch (IllegalArgumentException ex) {
            Logger.d(TAG, "IllegalArgumentException");
        } catch (RuntimeException ex) {
            Logger.d(TAG, "RuntimeException");
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception exception) {
                    Logger.d(TAG, "retriever release exception");
                }
            }
        }

        return customRotation;
    }

    /**
     * Invokes the callback on whatever thread calls this; requireThumbnail makes that the main
     * thread.
     */
    private static void notifyThumbnail(OnThumbnailCallback callback, Bitmap bitmap) {
        Logger.i(TAG, "post refresh thumbnail");
        callback.onThumbnail(bitmap);
    }

    /**
     * Builds the SQL list of burst cover keys that MP_SEARCH_CLAUSE uses to hide covered frames,
     * reading at most 51 covers, newest first. Bucket "12" with cover "IMG_1_BURST001_COVER.JPG"
     * gives the key "12IMG_1_BURST". The result looks like "'12IMG_1_BURST' ,'12IMG_2_BURST' ". An
     * SQLException posts onError to the main thread and returns "".
     */
    private String queryMPBurstCoverData(Context applicationContext, String timeOrder, Uri qUri,
                                         LiteGalleryOperationCallback<List<LiteItemDataDB>> callback) {
        String burstCoverSelectionStr = MP_BURST_COVER_SEARCH_CLAUSE;
        String[] projections = {MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DISPLAY_NAME};
        StringBuilder burstCoverSb = new StringBuilder();
        Cursor burstCoverCursor = null;
        try {
            burstCoverCursor = applicationContext.getContentResolver().query(qUri, projections,
                    burstCoverSelectionStr, null, timeOrder, null);
            if (burstCoverCursor != null) {
                int rangeValue = Math.min(burstCoverCursor.getCount(), FILTER_MAX_NUMBER);
                if (burstCoverCursor.getCount() > 0) {
                    for (int i = 0; i < rangeValue; i++) {
                        burstCoverCursor.moveToPosition(i);
                        String coverData = burstCoverCursor.getString(
                                burstCoverCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                        String burstKey = burstCoverCursor.getString(
                                burstCoverCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID))
                                + coverData.substring(0, coverData.length() - COVER_TAG_LENGTH);
                        // Single quotes are doubled so the key stays a valid SQL string literal
                        // inside the IN list.
                        burstCoverSb.append("'" + burstKey.replace("'", "''") + "' ,");
                    }
                }
                String burstCoverIdString = "";
                if (burstCoverSb.length() > 0) {
                    // Removes only the final comma; the trailing space is harmless inside the IN
                    // list.
                    burstCoverIdString = burstCoverSb.substring(0, burstCoverSb.length() - 1);
                }
                return burstCoverIdString;
            } else {
                // A null cursor yields an empty list and no error callback.
                Logger.e(TAG, "query mp burst cover data is null");
                return "";
            }
        } catch (SQLException e) {
            Logger.e(TAG, "Query media provider burst cover Exception " + CameraUtil.getExceptionMessage(e));
            executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError("Query media provider burst cover Exception");
                }
            });
        } finally {
            FileUtil.closeSilently(burstCoverCursor);
        }
        return "";
    }

    /**
     * Returns the quoted, comma-separated media-store ids of camera-folder images and MP4 videos,
     * newest first by DATE_TAKEN, at most 200 of them. Burst frames whose cover exists are
     * excluded. The result is written into MP_NEW_SEARCH_CLAUSE by every batch and paging query.
     * An error or a null cursor gives "".
     */
    private String queryMPData(Context applicationContext,
                               LiteGalleryOperationCallback<List<LiteItemDataDB>> callback) {
        Uri qUri = MediaStore.Files.getContentUri("external").buildUpon()
                .appendQueryParameter("android.intent.extra.sizeLimit",
                        String.valueOf(QUERY_MAX_NUMBER))
                .build();
        String filterMpTimeOut = MediaStore.MediaColumns.DATE_TAKEN + DESC_ORDER_BY;
        Cursor queryCursor = null;
        StringBuilder mpIdSb = new StringBuilder();
        try {
            // The cover list is built first because its keys are formatted into the main
            // selection. If that query fails, onError is posted and this query still runs with an
            // empty list.
            String burstCoverIdString = queryMPBurstCoverData(applicationContext, filterMpTimeOut, qUri, callback);
            String selectionStr = String.format(Locale.ENGLISH, MP_SEARCH_CLAUSE, burstCoverIdString);
            String filterMimeTypeSelection = selectionStr + FILTER_MIME_TYPE_MP_SEARCH;
            queryCursor = applicationContext.getContentResolver().query(qUri, MP_SELECTION_PROJECTIONS_MEDIA,
                    filterMimeTypeSelection, new String[]{MEDIA_COUUMNS_LPATH}, filterMpTimeOut, null);
            if (queryCursor != null) {
                // Reads at most 200 ids even if the provider returns more rows.
                int rangeValue = Math.min(queryCursor.getCount(), QUERY_MAX_NUMBER);
                if (queryCursor.getCount() > 0) {
                    for (int i = 0; i < rangeValue; i++) {
                        queryCursor.moveToPosition(i);
                        // Each id is quoted like a string, for example "'15' ,'9' " after
                        // trimming.
                        mpIdSb.append("'"
                                + queryCursor.getString(queryCursor
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)) + "' ,");
                    }
                }
                String fileName = "";
                if (mpIdSb.length() > 0) {
                    fileName = mpIdSb.substring(0, mpIdSb.length() - 1);
                }
                return fileName;
            } else {
                Logger.e("TAG", "queryCursor is null");
                return "";
            }
        } catch (SQLException e) {
            Logger.e(TAG, "Query media provider data Exception " + CameraUtil.getExceptionMessage(e));
            executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError("Query media provider data Exception");
                }
            });
        } finally {
            FileUtil.closeSilently(queryCursor);
        }
        return "";
    }

    /**
     * Runs on the shared executor. An empty or missing path returns without any callback. A burst
     * cover path removes every frame of that burst from the gallery and image tables and from
     * disk. Any other path is removed by its exact _data value from the gallery, image and video
     * tables, then from disk. Completion is posted to the main thread with a null result.
     */
    @Override
    public void deleteLiteItem(Context applicationContext, String curDataPath,
                               LiteGalleryOperationCallback<LiteItemDataDB> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(curDataPath)) {
                    Logger.e(TAG,
                            "don't deleteLiteItem, file saved: " + curDataPath);
                    return;
                }
                if (!FileUtil.isFileExist(curDataPath)) {
                    Logger.e(TAG,
                            "don't deleteLiteItem, file saved: " + curDataPath);
                    return;
                }
                ArrayList<String> filePathList = new ArrayList<>();
                Uri uri = GalleryMediaLibrary.getGalleryURI();
                // Only names ending in "_COVER.jpg" with this exact case take the burst branch.
                boolean isBurstCover = curDataPath.endsWith(CLAUSE_COVER);
                ContentResolver creator = applicationContext.getContentResolver();
                if (isBurstCover) {
                    // For "/a/DCIM/Camera/IMG_1_BURST001_COVER.jpg" the name is
                    // "IMG_1_BURST001_COVER.jpg" and the prefix is "IMG_1". The selection becomes
                    // _display_name LIKE 'IMG_1_BURST%' AND _data LIKE
                    // '/a/DCIM/Camera/IMG_1_BURST%', with quotes doubled for SQL.
                    String[] filePathArray = curDataPath.split(SPLIT_RULE);
                    String lastName = filePathArray[filePathArray.length - 1];
                    String burstPrefix = lastName.split(CLAUSE_BURST)[0];
                    String burstSelection = MediaStore.MediaColumns.DISPLAY_NAME + CLAUSE_LIKE
                            + (burstPrefix + CLAUSE_BURST).replace("'", "''") + CLAUSE_WILDCARD
                            + " AND " + MediaStore.MediaColumns.DATA + CLAUSE_LIKE
                            + (curDataPath.substring(0, curDataPath.length() - lastName.length())
                            + burstPrefix + CLAUSE_BURST).replace("'", "''") + CLAUSE_WILDCARD;
                    Cursor burstCursor = null;
                    try {
                        burstCursor = applicationContext.getContentResolver().query(uri,
                                new String[]{MediaStore.MediaColumns.DATA}, burstSelection, null, null, null);
                        // Rows are deleted only when the query found matches, and paths are
                        // collected before the rows are removed so the files can still be deleted
                        // afterwards.
                        if (burstCursor != null && burstCursor.getCount() > 0) {
                            for (int i = 0; i < burstCursor.getCount(); i++) {
                                burstCursor.moveToPosition(i);
                                int dataIndex =
                                        burstCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                                Logger.d(TAG,
                                        "delete burst data: " + burstCursor.getString(dataIndex));
                                filePathList.add(burstCursor.getString(dataIndex));
                            }
                            DataBaseUtil.delete(creator, uri, burstSelection, null);
                            DataBaseUtil.delete(creator,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, burstSelection,
                                    null);
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "query exception: " + e.toString());
                    } finally {
                        FileUtil.closeSilently(burstCursor);
                    }
                } else {
                    filePathList.add(curDataPath);
                    String[] selectArgs = {curDataPath};
                    DataBaseUtil.delete(creator, uri, MediaStore.MediaColumns.DATA + CLAUSE_QUESTION, selectArgs);
                    DataBaseUtil.delete(creator,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns.DATA + CLAUSE_QUESTION, selectArgs);
                    DataBaseUtil.delete(creator,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns.DATA + CLAUSE_QUESTION, selectArgs);
                }
                // Files go after the database rows, in both branches.
                deleteFile(filePathList);
                executeOnMainThread(() -> callback.onComplete(null));
            }
        });
    }

    /**
     * Asks the gallery service exposed by CameraActivity to delete the item, and posts the boolean
     * result to the main thread. A context that is not a CameraActivity, or an absent service,
     * returns with no callback. A RemoteException or an id that does not parse as a long posts
     * onError.
     */
    @Override
    public void deleteLiteItemToRecycler(Context applicationContext,
                                         ItemData itemData, LiteGalleryDeleteCallback callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!(applicationContext instanceof CameraActivity)) {
                        return;
                    }
                    Optional<ICameraInteractService> interactService =
                            ((CameraActivity) applicationContext).getGalleryInteractService();
                    if (interactService.isPresent()) {
                        // Item type 1 is sent as file type 3; every other type is sent as 1.
                        int fileType = 1;
                        if (itemData.getType() == 1) {
                            fileType = 3;
                        }
                        boolean deleteStatus = interactService.get().deleteFile(
                                Long.parseLong(itemData.getUniqueId().get()), fileType, null);
                        HandlerThreadUtil.runOnMainThread(() -> callback.onResult(deleteStatus));
                    }
                } catch (RemoteException | NumberFormatException e) {
                    Logger.w(TAG, "deleteData error " + itemData.getUniqueId());

                    HandlerThreadUtil.runOnMainThread(() -> callback.onError("deleteData error"));
                }
            }
        });
    }

    /**
     * Loads up to 51 recent camera items in pages of 10, reporting each accepted batch through
     * onProgress and the full list through onComplete on the main thread. A null gallery cursor
     * gives onError, and an empty one gives onNotFind.
     */
    @Override
    public void queryLiteBatchAsync(Context applicationContext,
                                    LiteGalleryOperationCallback<List<LiteItemDataDB>> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String relativeBucketIdResult = getRelativeBucketId(applicationContext);
                // An empty bucket id posts onError, but the method does not return here, so the
                // same callback can later also receive progress and completion.
                if (TextUtils.isEmpty(relativeBucketIdResult)) {
                    HandlerThreadUtil.runOnMainThread(() -> callback.onError("relativeBucketId is empty"));
                }
                Uri queryUri = GalleryMediaLibrary.getGalleryURI();
                Cursor queryCursor = null;
                try {
                    String mpPrvBackUp = queryMPData(applicationContext, callback);
                    String filterMpTimeOut = DEFAULT_ORDER_BY;
                    String formatStr = MP_NEW_SEARCH_CLAUSE;
                    // The id list from the media store becomes the IN list, so only gallery rows
                    // for those ids are returned.
                    String selectionStr = String.format(Locale.ENGLISH, formatStr, mpPrvBackUp);
                    queryCursor = applicationContext.getContentResolver().query(queryUri,
                            SELECTION_PROJECTIONS_GALLERY, selectionStr, null, filterMpTimeOut, null);
                    if (queryCursor == null) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onError("queryCursor is empty"));
                        return;
                    } else if (queryCursor.getCount() == 0) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onNotFind("queryCursor is empty"));
                        return;
                    }

                    Logger.d(TAG, "cursor count: " + queryCursor.getCount());
                    // The row count is capped at 200 as a second guard beside the LIMIT inside
                    // DEFAULT_ORDER_BY.
                    int cursorCount = Math.min(queryCursor.getCount(), QUERY_MAX_NUMBER);
                    List<LiteItemDataDB> liteItemDataDBS = new ArrayList<>(cursorCount);

                    // calculate the page number of cursor
                    int countPage = cursorCount % 10;
                    int pageNum = (countPage == 0) ? cursorCount / 10 :
                            cursorCount / 10 + 1;
                    for (int curPage = 0; curPage < pageNum; curPage++) {

                        // filter the number of data that is >= FILTER_MAX_NUMBER
                        if (liteItemDataDBS.size() >= FILTER_MAX_NUMBER) {
                            break;
                        }
                        int countNum = 10;

                        // calculate the last page
                        if (curPage == pageNum - 1) {
                            countNum = countPage == 0 ? 10 : countPage;
                        }
                        List<LiteItemDataDB> cache =
                                getPageDataItems(applicationContext, curPage, queryCursor, countNum, callback,
                                        liteItemDataDBS);
                        liteItemDataDBS.addAll(cache);
                        // Reports the page remainder on the executor thread, even when it is
                        // empty; items flushed inside getPageDataItems were already reported
                        // there.
                        callback.onProgress(cache);
                    }
                    HandlerThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(liteItemDataDBS);
                        }
                    });
                } catch (SQLException e) {
                    Logger.e(TAG, "getMediaProviderFileName Exception "
                            + CameraUtil.getExceptionMessage(e));
                    executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("getMediaProviderFileName Exception");
                        }
                    });
                } finally {
                    FileUtil.closeSilently(queryCursor);
                }
            }
        });
    }

    /**
     * Reloads camera items newer than currentTime by showDateToken, with thumbnails for every row.
     * It drops burst frames that are not covers and videos without thumbnails, keeps up to 51
     * items, then sorts newest first. It compares the result with the ids the caller already shows
     * and sends only the single new item when that is enough, otherwise the whole list.
     */
    @Override
    public void queryLiteBatchNoSplitAsync(Context applicationContext, List<String> thumbnails,
                                           long currentTime, LiteGalleryOperationCallback<List<LiteItemDataDB>> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String relativeBucketIdResult = getRelativeBucketId(applicationContext);
                if (TextUtils.isEmpty(relativeBucketIdResult)) {
                    HandlerThreadUtil.runOnMainThread(() -> callback.onError("relativeBucketId is empty"));
                }
                Uri queryUri = GalleryMediaLibrary.getGalleryURI();
                Cursor queryCursor = null;
                try {
                    String mpPrvBackUp = queryMPData(applicationContext, callback);
                    String formatStr = MP_NEW_SEARCH_CLAUSE;
                    // currentTime is concatenated straight into the SQL as a numeric literal.
                    String selectionStr = String.format(Locale.ENGLISH, formatStr, mpPrvBackUp)
                            + " and showDateToken > " + currentTime;
                    queryCursor = applicationContext.getContentResolver().query(queryUri,
                            SELECTION_PROJECTIONS_GALLERY, selectionStr, null, DEFAULT_ORDER_BY, null);
                    if (queryCursor == null) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onError("queryCursor is empty"));
                        return;
                    } else if (queryCursor.getCount() == 0) {
                        HandlerThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNotFind(null);
                            }
                        });
                        return;
                    }

                    Logger.d(TAG, "cursor count: " + queryCursor.getCount());
                    int cursorCount = Math.min(queryCursor.getCount(), QUERY_MAX_NUMBER);
                    List<LiteItemDataDB> newDatas = new ArrayList<>(cursorCount);
                    LiteItemDataDB curItemData;
                    if (queryCursor.getCount() > 0) {
                        for (int curPage = 0; curPage < cursorCount; curPage++) {
                            queryCursor.moveToPosition(curPage);
                            curItemData = analyzeCursorFromGalleryWithBitmap(applicationContext, queryCursor);
                            String title = curItemData.getTitle();
                            // A name containing "_BURST" is kept only when it also contains
                            // "_COVER.jpg" in that exact case.
                            if (title.contains(CLAUSE_BURST) && !title.contains(CLAUSE_COVER)) {
                                continue;
                            }
                            if (curItemData.getMimeType().startsWith(VIDEO)
                                    && curItemData.getBitmap() == null) {
                                Logger.i(TAG, "Failed to get video cover, not displayed.");
                                continue;
                            }
                            newDatas.add(curItemData);
                            if (newDatas.size() >= FILTER_MAX_NUMBER) {
                                break;
                            }
                        }
                    }
                    // The provider orders by showDateToken, but the UI order is imposed here by
                    // date taken, then title, then id.
                    newDatas.sort(new LiteItemDataDBComparator());
                    List<LiteItemDataDB> collectList = newDatas.stream()
                            .filter(item -> !thumbnails.contains(item.getUniqueId())).collect(Collectors.toList());
                    Logger.i(TAG, "collectList size " + collectList.size());
                    // Sends only the new item when the caller already has thumbnails, exactly one
                    // loaded item is unknown, and the first known id is now second. For example
                    // known ["7","6"] and loaded ["9","7","6"] send onProgress(["9"]). Known ["7"]
                    // with loaded ["9","8","7"] gives two unknown items, so onComplete receives
                    // all three.
                    if (thumbnails.isEmpty() || newDatas.size() <= 1 || collectList.size() != 1
                            || !TextUtils.equals(thumbnails.get(0), newDatas.get(1).getUniqueId())) {
                        HandlerThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, "runOnMainThread onComplete  " + newDatas.size());
                                callback.onComplete(newDatas);
                            }
                        });
                    } else {
                        HandlerThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, "runOnMainThread onProgress  " + collectList.size());
                                callback.onProgress(collectList);
                            }
                        });
                    }
                } catch (SQLException e) {
                    Logger.e(TAG, "getMediaProviderFileName Exception "
                            + CameraUtil.getExceptionMessage(e));
                    executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("getMediaProviderFileName Exception");
                        }
                    });
                } finally {
                    FileUtil.closeSilently(queryCursor);
                }
            }
        });
    }

    /**
     * Sorts newest first by date taken. Equal dates fall back to title in descending order, then
     * unique id in descending order. Ids are compared as strings, so "9" sorts before "10".
     */
    private static class LiteItemDataDBComparator implements Comparator<LiteItemDataDB> {
        @Override
        public int compare(LiteItemDataDB first, LiteItemDataDB second) {
            if (second.getDataTaken() > first.getDataTaken()) {
                return 1;
            } else if (second.getDataTaken() == first.getDataTaken()) {
                String str1;
                String str2;
                if (second.getTitle().compareTo(first.getTitle()) == 0) {
                    str1 = second.getUniqueId();
                    str2 = first.getUniqueId();
                } else {
                    str1 = second.getTitle();
                    str2 = first.getTitle();
                }

                return str1.compareTo(str2);
            } else {
                return -1;
            }
        }
    }

    /**
     * Looks up one changed media row by id in the camera folder, taken after
     * entrySecureCameraTime, and posts its display name through onComplete. No rows gives
     * onNotFind with the id. A null cursor returns with no callback, and any exception posts
     * onError.
     */
    @Override
    public void queryLiteItem(Context applicationContext, String changeId, String strUri, long entrySecureCameraTime,
                              LiteGalleryOperationCallback<String> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A video URI selects the video table; image URIs and unmatched strings both query
                // the image table.
                int matchCode = uriMatcher.match(Uri.parse(strUri));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (matchCode == VIDEO_URI_CODE_MATCH) {
                    baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                Uri queryUri = baseUri.buildUpon()
                        .appendQueryParameter("android.intent.extra.sizeLimit", LIMIT_ONE)
                        .build();
                // Only rows taken after the given time qualify; the time is concatenated as a
                // number while the id and path are bound arguments.
                String selection = QUERY_LITE_ITEM_SELECTION + " and datetaken > " + entrySecureCameraTime;
                String[] selectionArgs = new String[] {changeId, MEDIA_COUUMNS_LPATH};
                String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + DESC_ORDER_BY;
                Cursor queryCursor = null;
                try {
                    queryCursor = applicationContext.getContentResolver().query(queryUri,
                            new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, selection, selectionArgs, sortOrder);
                    if (queryCursor == null) {
                        return;
                    }
                    Logger.i(TAG, "MediaStoreChangeObserver onchange count "
                            + queryCursor.getCount());
                    if (queryCursor.getCount() == 0) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onNotFind(changeId));
                        return;
                    }
                    queryCursor.moveToFirst();
                    String _display_name = queryCursor.getString(queryCursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DISPLAY_NAME));
                    HandlerThreadUtil.runOnMainThread(() -> callback.onComplete(_display_name));
                } catch (Exception e) {
                    Logger.e(TAG, "queryLiteItemAsync Exception "
                            + CameraUtil.getExceptionMessage(e));
                    executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("queryLiteItem");
                        }
                    });
                } finally {
                    FileUtil.closeSilently(queryCursor);
                }
            }
        });
    }
    /**
     * Same lookup as queryLiteItem, but it builds a full item with a thumbnail from the
     * media-store row. onComplete is sent only when both width and height are non-zero. Otherwise,
     * as with a null cursor, the callback hears nothing.
     */
    @Override
    public void queryLiteItemAsync(Context applicationContext, String changeId, String strUri,
                                   long entrySecureCameraTime, LiteGalleryOperationCallback<LiteItemDataDB> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int matchCode = uriMatcher.match(Uri.parse(strUri));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (matchCode == VIDEO_URI_CODE_MATCH) {
                    baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                Uri queryUri = baseUri.buildUpon()
                        .appendQueryParameter("android.intent.extra.sizeLimit", LIMIT_ONE)
                        .build();
                String selection = QUERY_LITE_ITEM_SELECTION + " and datetaken > " + entrySecureCameraTime;
                String[] selectionArgs = new String[] {changeId, MEDIA_COUUMNS_LPATH};
                String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + DESC_ORDER_BY;
                Cursor queryCursor = null;
                try {
                    queryCursor = applicationContext.getContentResolver().query(queryUri,
                            SELECTION_PROJECTIONS_MEDIA, selection, selectionArgs, sortOrder);
                    if (queryCursor == null) {
                        return;
                    }
                    Logger.i(TAG, "MediaStoreChangeObserver onchange count "
                            + queryCursor.getCount());
                    if (queryCursor.getCount() == 0) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onNotFind(changeId));
                        return;
                    }
                    queryCursor.moveToFirst();
                    // The cursor has just been moved to the first row, which
                    // analyzeCursorFromMedia requires.
                    LiteItemDataDB liteItemDataDB = analyzeCursorFromMedia(applicationContext, queryCursor);
                    boolean isPass = checkLiteItemDB(liteItemDataDB);
                    if (!isPass) {
                        HandlerThreadUtil.runOnMainThread(() -> callback.onComplete(liteItemDataDB));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "queryLiteItemAsync Exception "
                            + CameraUtil.getExceptionMessage(e));
                    executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("queryLiteItemAsync");
                        }
                    });
                } finally {
                    FileUtil.closeSilently(queryCursor);
                }
            }
        });
    }

    /**
     * Fetches the next slice of camera items after the first offset rows, for rows newer than
     * entrySecureCameraTime. Items are taken until the running total offset plus new items reaches
     * 51. A null cursor gives no callback.
     */
    @Override
    public void queryLiteMoreAsync(Context applicationContext, long entrySecureCameraTime, int offset,
                                   LiteGalleryOperationCallback<List<LiteItemDataDB>> callback) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "queryLiteMoreAsync time: " + entrySecureCameraTime);
                Uri queryUri = GalleryMediaLibrary.getGalleryURI();
                Cursor queryCursor = null;
                // Its result is ignored here, so an empty bucket id does not stop this query or
                // raise an error.
                getRelativeBucketId(applicationContext);
                try {
                    String mpPrvBackUp = queryMPData(applicationContext, callback);
                    // With offset 20 this becomes "showDateToken DESC LIMIT 20, 180": skip 20 rows
                    // and read at most the rest of the 200-row window.
                    String filterMpTimeOut = "showDateToken DESC LIMIT " + offset + ", " + (QUERY_MAX_NUMBER - offset);
                    String formatStr = MP_NEW_SEARCH_CLAUSE;
                    String selectionStr = String.format(Locale.ENGLISH, formatStr, mpPrvBackUp)
                            + " and showDateToken > " + entrySecureCameraTime;
                    queryCursor = applicationContext.getContentResolver().query(queryUri, SELECTION_PROJECTIONS_GALLERY,
                            selectionStr, null, filterMpTimeOut, null);
                    if (queryCursor != null) {
                        int count = queryCursor.getCount();
                        if (count <= 0) {
                            HandlerThreadUtil.runOnMainThread(() -> callback.onNotFind(null));
                            return;
                        }
                        List<LiteItemDataDB> newDatas = new ArrayList<>(count);
                        LiteItemDataDB curItemData;
                        for (int curCount = 0; curCount < count; curCount++) {
                            queryCursor.moveToPosition(curCount);
                            curItemData = analyzeCursorFromGallery(applicationContext, queryCursor);
                            if (curItemData.getMimeType().startsWith(VIDEO)
                                    && curItemData.getBitmap() == null) {
                                continue;
                            }
                            newDatas.add(curItemData);
                            // With offset 40 at most 11 items are added, so the caller's combined
                            // list stops at 51.
                            if ((offset + newDatas.size()) >= FILTER_MAX_NUMBER) {
                                break;
                            }
                        }
                        HandlerThreadUtil.runOnMainThread(() -> callback.onComplete(newDatas));
                    }
                } catch (SQLException e) {
                    Logger.e(TAG, "queryLiteMoreAsync");
                    HandlerThreadUtil.runOnMainThread(() -> callback.onError("queryLiteMoreAsync"));
                } finally {
                    if (queryCursor != null) {
                        queryCursor.close();
                    }
                }
            }
        });
    }

    /**
     * Delegates to the shared thumbnail task and hops its bitmap, which may be null, onto the main
     * thread before calling back.
     */
    @Override
    public void requireThumbnail(Context applicationContext, OnThumbnailCallback callback) {
        updateLastThumbnailTask.requireThumbnail(applicationContext,
                bitmap -> HandlerThreadUtil.runOnMainThread(() -> onThumbnailReady(callback, bitmap)));
    }

}
