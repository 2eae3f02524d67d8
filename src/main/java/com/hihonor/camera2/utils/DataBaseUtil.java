/*
 * Static helpers wrap ContentResolver insert, query and delete so that a failure is logged and
 * returned as null or -1 rather than thrown. Each media insert also records the latest inserted
 * uri through UriUtil. A rapid-capture insert and a later updateFromRapid call are paired: the
 * shared static uri and a ConditionVariable carry the new row from the inserting thread to the
 * updating one. In security-camera mode, the id of each inserted row is remembered, and queries
 * can be narrowed to those ids merged with ids that a gallery provider reports. The class also
 * builds raw INSERT OR REPLACE statements for a SQLiteDatabase and derives a volume name from a
 * storage path.
 */
package com.hihonor.camera2.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ConditionVariable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataBaseUtil {
    /**
     * isGalleryHasSecurityCameraLauncherTimeColumn queries this uri and treats any returned row as
     * support for the launcher-time column.
     */
    private static final String GALLERY_PROVIDER_FOR_SECURITY_CAMERA =
            "content://com.hihonor.gallery.provider.GalleryProviderForCamera/supportSecurityCameraLauncherTime";

    private static final String GALLERY_PROVIDER_CAMERA_CAPTURED_IDS_IN_SECURITY_CAMERA =
            "content://com.hihonor.gallery.provider/open_api/share_preference/security_camera_captured_ids";

    /**
     * Computed once, when the class loads, by looking the field up through reflection. The
     * rapid-capture path, shouldInsertSecurityParameter and the security-camera branch of the
     * timed query are all skipped when it is false.
     */
    public static final boolean IS_MEDIA_COLUMNS_SECURITY_CAMERA_LAUNCHER_TIME =
            hasField("com.hihonor.android.provider.MediaStoreEx$MediaColumns", "SECURITY_CAMERA_LAUNCHER_TIME");

    /**
     * Upper bound, in milliseconds, that updateFromRapid waits for a pending rapid-capture insert
     * before it gives up.
     */
    private static final int RAPID_CAPTURE_BLOCK_TIME = 3000;

    private static final String SPLIT = ",";

    private static final String TAG = "DataBaseUtil";

    private static final String INSERT = "insert: ";

    private static final String UPDATE_FROM_RAPID = "updateFromRapid: ";

    private static final String EXTERNAL = "external";

    // ids of the media captured in security camera
    private static ArrayList<String> securityCameraCapturedIds = new ArrayList<>();

    private static ContentValues contentValues;

    /**
     * Closed when a rapid-capture insert begins and reopened once the provider call returns or
     * throws, so updateFromRapid blocks only while that insert is in flight.
     */
    private static final ConditionVariable WAIT_URI_INSERT_IN_RAPID_CAPTURE = new ConditionVariable();

    /**
     * Row uri produced by the last rapid-capture insert, handed to updateFromRapid. setUri and
     * getUri both lock on DataBaseUtil.class, so reads and writes share one monitor.
     */
    private static Uri uri = null;

    private static final Pattern PATTERN_VOLUME_NAME_FAT_SD = Pattern.compile("[a-zA-Z0-9]{4}\\-[a-zA-Z0-9]{4}");

    private static final Pattern PATTERN_VOLUME_NAME_NTFS_SD = Pattern.compile("[a-zA-Z0-9]{16}");

    /**
     * Whole-string match, so only trimmed, all-digit ids such as "42" are kept as media ids.
     */
    private static final Pattern PATTERN_MEDIA_ID = Pattern.compile("\\d+");

    private static final Pattern PATTERN_VOLUME_NAME_CAPTURE = Pattern.compile(
            "(?i)^/storage/" // storage path
                    + "([^/]+)"); // volume name

    private DataBaseUtil() {
    }

    // inserts the values into the media provider and records the latest uri
    public static Uri insert(ContentResolver contentResolver, Uri contentUri, ContentValues contentValues,
                             boolean updateLatestUri) {
        Log beginScope = Log.begin(TAG, INSERT);
        // The log scope opened above is ended only on the normal path further down.
        if (contentResolver == null || contentValues == null) {
            Logger.e(TAG, "Failed to insert cause resolver is null, return null");
            return null;
        }
        boolean isFromRapidCaptureInsert = false;
        // The rapid path needs all three conditions: the key is present, its value is true, and
        // the platform declares the launcher-time column.
        if (contentValues.containsKey("is_from_rapid") && contentValues.getAsBoolean("is_from_rapid")
                && IS_MEDIA_COLUMNS_SECURITY_CAMERA_LAUNCHER_TIME) {
            isFromRapidCaptureInsert = true;
            // record the rapid capture time before inserting
            long currentTime = System.currentTimeMillis();
            // The time is stored before the insert so that updateFromRapid sees a non-empty time
            // string and knows an insert is pending.
            AppUtil.setRapidServiceTimeString(String.valueOf(currentTime));
            // Closing here makes any updateFromRapid call wait until insertAndBackUri opens the
            // condition again.
            WAIT_URI_INSERT_IN_RAPID_CAPTURE.close();
            Logger.d(TAG, "insert: close!");
            Logger.d(TAG, INSERT + "IS_FROM_RAPID" + currentTime);
        } else if (shouldInsertSecurityParameter(contentValues)) {
            Logger.d(TAG, INSERT + AppUtil.getSecurityCameraString());
        } else {
            Logger.d(TAG, "no need to insert media provider");
        }

        // Both keys are read only for the checks above. They are removed from the caller's
        // ContentValues before it reaches the provider, so the caller's object is changed by this
        // call.
        if (contentValues.containsKey("start_recording_time")) {
            contentValues.remove("start_recording_time");
            Logger.d(TAG, "insert: remove START_RECORDING_TIME");
        }

        if (contentValues.containsKey("is_from_rapid")) {
            contentValues.remove("is_from_rapid");
            Logger.d(TAG, "insert: remove IS_FROM_RAPID");
        }

        Uri uri = insertAndBackUri(isFromRapidCaptureInsert, contentResolver, contentUri, contentValues);
        if (AppUtil.isInSecurityCamera() && uri != null) {
            // The last path segment of a media row uri is the row id, later used to narrow
            // security-camera queries.
            addSecurityCameraCapturedId(uri.getLastPathSegment());
        }
        String uriPath = "";
        if (uri != null) {
            uriPath = uri.toString();
        }
        Logger.logD(TAG, "insert uri=" + StringUtil.desensitizeText(uriPath, "URI")
                + ", title=" + contentValues.get(MediaStore.Images.ImageColumns.TITLE)
                + ", isUpdateLatestUri=" + updateLatestUri
                + (AppUtil.isInSecurityCamera() && (uri != null)
                ?  ", addSecurityCameraCapturedId=" + uri.getLastPathSegment() : ""));

        if (updateLatestUri && uri != null) {
            Matcher matcherFat = PATTERN_VOLUME_NAME_FAT_SD.matcher(uri.toString());
            Matcher matcherNtfs = PATTERN_VOLUME_NAME_NTFS_SD.matcher(uri.toString());
            String latestUri;
            if (matcherFat.find()) {
                latestUri = matcherFat.replaceFirst(EXTERNAL);
                UriUtil.setLatestUri(Uri.parse(latestUri));
            } else if (matcherNtfs.find()) {
                latestUri = matcherNtfs.replaceFirst(EXTERNAL);
                UriUtil.setLatestUri(Uri.parse(latestUri));
            } else {
                UriUtil.setLatestUri(uri);
            }
        } else {
            // The latest uri is cleared when the caller opts out or the insert failed, so a stale
            // uri is not left behind.
            UriUtil.setLatestUri(null);
        }

        beginScope.end();

        // Maps the title to the inserted uri, storing null when the insert failed, as long as the
        // title is a String.
        Object title = contentValues.get(MediaStore.Images.ImageColumns.TITLE);
        if (title instanceof String) {
            UriUtil.putInsertUri((String) title, uri);
        }

        return uri;
    }

    /**
     * Returns null on any exception; callers must handle a null cursor as well as an empty one.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String orderBy) {
        try {
            return contentResolver.query(uri, projection, selection, selectionArgs, orderBy);
        } catch (SQLiteException e) {
            Logger.e(TAG, "fail to query by exception: " + uri + ", " + selection);
            return null;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException error = " + e.getMessage());
            return null;
        } catch (Exception e) {
            Logger.e(TAG, "fail to query of " + uri);
            return null;
        }
    }

    /**
     * Returns true only when the provider returns a cursor with at least one row. A null resolver,
     * a null or empty cursor, or any exception gives false. The cursor is closed in every case.
     */
    public static boolean isGalleryHasSecurityCameraLauncherTimeColumn(ContentResolver contentResolver) {
        if (contentResolver == null) {
            return false;
        }
        Cursor cursor = null;
        Uri uri = Uri.parse(GALLERY_PROVIDER_FOR_SECURITY_CAMERA);
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                Logger.d(TAG, "isGalleryHasSecurityCameraLauncherTimeColumn: true!");
                return true;
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "isGalleryHasSecurityCameraLauncherTimeColumn Exception " + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "isGalleryHasSecurityCameraLauncherTimeColumn: Exception" + CameraUtil.getExceptionMessage(e));
        } finally {
            FileUtil.closeSilently(cursor);
        }
        Logger.d(TAG, "isGalleryHasSecurityCameraLauncherTimeColumn: false!");
        return false;
    }

    private static void setUri(Uri uri) {
        synchronized (DataBaseUtil.class) {
            DataBaseUtil.uri = uri;
            Logger.d(TAG, "setUri: " + DataBaseUtil.uri);
        }
    }

    private static synchronized Uri getUri() {
        Logger.d(TAG, "getUri: " + DataBaseUtil.uri);
        return DataBaseUtil.uri;
    }

    /**
     * The result is false when the column is unsupported or the app is not in security camera.
     * Otherwise the capture time must be strictly later than the security camera start time. With
     * a start time of 1000 and a datetaken of 1500 it returns true, and with 1000 it returns
     * false. A video's start_recording_time takes precedence over datetaken.
     */
    private static boolean shouldInsertSecurityParameter(ContentValues values) {
        boolean insertSuccess = false;
        if (!IS_MEDIA_COLUMNS_SECURITY_CAMERA_LAUNCHER_TIME) {
            Logger.d(TAG, "shouldInsertSecurityParameter: error ,no columns! ");
            return false;
        } else if (AppUtil.isInSecurityCamera() && values != null) {
            if (values.containsKey("start_recording_time")) {
                insertSuccess = values.getAsLong("start_recording_time") > AppUtil.getSecurityCameraStartTime();
                Logger.d(TAG, "shouldInsertSecurityParameter in video: " + insertSuccess);
            } else if (values.containsKey("datetaken")) {
                insertSuccess = values.getAsLong("datetaken") > AppUtil.getSecurityCameraStartTime();
                Logger.d(TAG, "shouldInsertSecurityParameter: " + insertSuccess);
            } else {
                Logger.d(TAG, "values no not contain date_taken! ");
                // Values that carry neither timestamp are accepted.
                return true;
            }
            return insertSuccess;
        } else {
            return false;
        }
    }

    /**
     * For a rapid-capture insert, the condition is opened on both the success and the exception
     * path. This ensures updateFromRapid never waits the full block time because an insert failed.
     */
    private static Uri insertAndBackUri(boolean isRapidCaptureInsert, ContentResolver contentResolver, Uri contentUri,
                                        ContentValues contentValues) {
        Uri uri = null;
        try {
            uri = contentResolver.insert(contentUri, contentValues);
            if (isRapidCaptureInsert) {
                // The uri is stored before the condition opens, so a woken updateFromRapid reads
                // the new row and not an older one.
                setUri(uri);
                WAIT_URI_INSERT_IN_RAPID_CAPTURE.open();
                Logger.d(TAG, "insert: open!");
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Failed to insert uri ");
            rapidCaptureSetUri(isRapidCaptureInsert);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to insert uri");
            rapidCaptureSetUri(isRapidCaptureInsert);
        }
        return uri;
    }

    private static void rapidCaptureSetUri(boolean isRapidCaptureInsert) {
        if (isRapidCaptureInsert) {
            setUri(null);
            WAIT_URI_INSERT_IN_RAPID_CAPTURE.open();
            Logger.e(TAG, "insert: open in exception!");
        }
    }

    /**
     * Returns the deleted-row count, or -1 when the resolver or uri is null or the delete throws.
     */
    public static int delete(ContentResolver contentResolver, Uri contentUri, String whereClause, String[] args) {
        if (contentResolver == null || contentUri == null) {
            return -1;
        }
        try {
            int result = contentResolver.delete(contentUri, whereClause, args);
            // After any successful delete the latest uri is cleared, whichever rows were removed.
            UriUtil.setLatestUri(null);
            return result;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Failed to delete uri: " + contentUri);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to delete uri: " + contentUri);
        }
        return -1;
    }

    /**
     * The id list is guarded by its own monitor. clearSecurityCameraCapturedIds and
     * addExternalSqlForSecurityCamera lock the same object.
     */
    private static void addSecurityCameraCapturedId(String id) {
        synchronized (securityCameraCapturedIds) {
            securityCameraCapturedIds.add(id);
        }
    }

    public static void clearSecurityCameraCapturedIds() {
        synchronized (securityCameraCapturedIds) {
            securityCameraCapturedIds.clear();
        }
    }

    /**
     * Builds a clause appended to a selection. It queries the provider with the security camera
     * string as a parameter, reads its comma-separated id column, and merges those ids with the
     * locally recorded ones. A null cursor yields an empty string, which leaves the selection
     * unchanged.
     */
    private static String addExternalSqlForSecurityCamera(ContentResolver contentResolver) {
        Uri uri = Uri.parse(GALLERY_PROVIDER_CAMERA_CAPTURED_IDS_IN_SECURITY_CAMERA);
        String securityCameraTimeString = AppUtil.getSecurityCameraString();
        uri = uri.buildUpon().appendQueryParameter("security_camera_captured_ids", securityCameraTimeString).build();
        Cursor cursor = contentResolver.query(uri, null, null, null);
        String addExternalSql = "";
        try {
            if (cursor == null) {
                Logger.d(TAG, "getGallery cursor is null, uri is" + uri);
            } else {
                cursor.moveToFirst();
                String galleryGivenIds = cursor
                        .getString(cursor.getColumnIndexOrThrow("security_camera_captured_ids"));
                // A LinkedHashSet removes duplicates while keeping local ids first, in capture
                // order, followed by new gallery ids.
                LinkedHashSet<String> allGivenIds = new LinkedHashSet<>();
                synchronized (securityCameraCapturedIds) {
                    addMediaIds(allGivenIds, getSecurityCameraCapturedIds());
                }
                if (!StringUtil.isEmptyString(galleryGivenIds)) {
                    addMediaIds(allGivenIds, Arrays.asList(galleryGivenIds.split(SPLIT)));
                }
                String joinedIds = String.join(SPLIT, allGivenIds);
                // For local ids [12, 15] and a gallery value "15, 20,x", the clause is " AND _id
                // IN (12,15,20)". The duplicate 15 and the non-numeric "x" are dropped.
                addExternalSql = String.format(Locale.ENGLISH, " AND _id IN (%s)", joinedIds);
            }
        } finally {
            FileUtil.closeSilently(cursor);
        }
        return addExternalSql;
    }

    /**
     * Null entries are skipped, and each id is trimmed before the digit check, so " 20" is stored
     * as "20".
     */
    private static void addMediaIds(LinkedHashSet<String> target, Iterable<String> ids) {
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            String trimmedId = id.trim();
            if (PATTERN_MEDIA_ID.matcher(trimmedId).matches()) {
                target.add(trimmedId);
            }
        }
    }

    /**
     * Returns the shared list itself, so a caller reading it should hold the list's monitor, as
     * addExternalSqlForSecurityCamera does.
     */
    public static ArrayList<String> getSecurityCameraCapturedIds() {
        return securityCameraCapturedIds;
    }

    /**
     * Runs the query on a fresh single-thread executor and waits at most queryInfo's timeout in
     * milliseconds. It returns null on timeout, interruption or failure. When the caller asks for
     * security camera and the platform and provider both support the launcher-time column, the
     * selection is narrowed to the captured ids.
     */
    public static Cursor query(Boolean isQueryInSecurityCamera, @NonNull ContentResolver contentResolver,
                               @NonNull Uri uri, @NonNull String[] projection, @NonNull QueryInfo queryInfo) {
        long time = System.currentTimeMillis();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final AtomicBoolean isTimedOut = new AtomicBoolean(false);
        final AtomicReference<Cursor> lateCursor = new AtomicReference<>();
        FutureTask<Cursor> future = new FutureTask<>(() -> {
            Cursor result = null;
            try {
                if (isQueryInSecurityCamera && IS_MEDIA_COLUMNS_SECURITY_CAMERA_LAUNCHER_TIME
                        && isGalleryHasSecurityCameraLauncherTimeColumn(contentResolver)) {
                    // limit the query to the ids captured in security camera
                    String addExternalSql = addExternalSqlForSecurityCamera(contentResolver);
                    // The selection is bound with the single argument "0", so QueryInfo's
                    // selection needs one ? placeholder. The appended id clause adds literal
                    // values only.
                    result = contentResolver.query(uri, projection,
                            queryInfo.getSelection() + addExternalSql,
                            new String[]{Long.toString(0)}, queryInfo.getOrderBy());
                    Logger.d(TAG, "inSecurityCamera: ");
                } else {
                    result = contentResolver.query(uri, projection, queryInfo.getSelection(),
                            new String[]{Long.toString(0)}, queryInfo.getOrderBy());
                }
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "query Exception " + CameraUtil.getExceptionMessage(e));
            } catch (Exception e) {
                Logger.e(TAG, "query: Exception" + CameraUtil.getExceptionMessage(e));
            }
            Logger.d(TAG, String.format(Locale.ENGLISH, "FutureTask query DB cost: %d ms",
                    (System.currentTimeMillis() - time)));
            // Publishing the cursor before reading the flag pairs with the timeout handler, which
            // sets the flag before taking the cursor. Between them, exactly one side closes a
            // cursor that arrives after the deadline.
            lateCursor.set(result);
            if (isTimedOut.get()) {
                FileUtil.closeSilently(lateCursor.getAndSet(null));
                return null;
            }
            return result;
        });
        executor.execute(future);
        Cursor cursor = null;
        try {
            cursor = future.get(queryInfo.getTimeOut(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            future.cancel(true);
            Logger.e(TAG, "FutureTask to qurey DB InterruptedException");
        } catch (ExecutionException e) {
            future.cancel(true);
            Logger.e(TAG, "FutureTask to qurey DB ExecutionException");
        } catch (TimeoutException e) {
            // Setting the flag before taking the cursor is what lets the worker close a cursor it
            // produces later. getAndSet(null) prevents both sides from closing the same cursor.
            isTimedOut.set(true);
            future.cancel(true);
            FileUtil.closeSilently(lateCursor.getAndSet(null));
            Logger.e(TAG, "FutureTask to qurey DB TimeoutException");
        } finally {
            // Shutdown lets a still-running query finish without blocking this thread. The
            // executor thread ends once that query completes.
            executor.shutdown();
        }
        Logger.d(TAG, "query timeout was set: " + queryInfo.getTimeOut()
                + String.format(Locale.ENGLISH, "ms, query function total cost: %d ms",
                (System.currentTimeMillis() - time)));
        return cursor;
    }

    /**
     * Immutable holder for the selection, sort order and timeout in milliseconds used by the timed
     * query.
     */
    public static class QueryInfo {
        private String selection;
        private String orderBy;

        private long timeOut;

        public QueryInfo(String selection, String orderBy, long timeOut) {
            this.selection = selection;
            this.orderBy = orderBy;
            this.timeOut = timeOut;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public String getSelection() {
            return selection;
        }

        public long getTimeOut() {
            return timeOut;
        }
    }

    /**
     * Builds and runs one INSERT OR REPLACE statement from the values. For {name="it's", n=2} it
     * produces INSERT OR REPLACE INTO t(name,n) VALUES('it''s',2). Nothing runs when the values
     * are empty or either argument is null, and an SQLException is only logged.
     */
    public static void insert(SQLiteDatabase db, String tableName, ContentValues cv) {
        StringBuffer sb = new StringBuffer();
        StringBuffer sbCacheName = new StringBuffer();
        StringBuffer sbCacheValue = new StringBuffer();
        if (cv != null && db != null) {
            Iterator<Map.Entry<String, Object>> iterator = cv.valueSet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry == null) {
                    continue;
                }
                Object valueObj = null;
                sbCacheName.append(",").append(entry.getKey());
                valueObj = entry.getValue();
                if (valueObj instanceof String) {
                    // Strings are quoted, and each embedded single quote is doubled, so the value
                    // stays one SQL literal.
                    sbCacheValue.append(",'")
                            .append(((String) valueObj).replace("'", "''")).append("'");
                } else {
                    // Non-string values are appended through their text form; a null value becomes
                    // the SQL keyword null.
                    sbCacheValue.append(",").append(valueObj);
                }
            }
            if (sbCacheName.length() > 0 && sbCacheValue.length() > 0) {
                sb.append("INSERT OR REPLACE INTO ").append(tableName).append("(");
                // substring(1) drops the leading comma that each append puts before its item.
                sb.append(sbCacheName.substring(1)).append(")");
                sb.append(" VALUES").append("(").append(sbCacheValue.substring(1)).append(")");
                try {
                    db.execSQL(sb.toString());
                } catch (SQLException ex) {
                    Logger.e(TAG, "insert failed " + CameraUtil.getExceptionMessage(ex));
                }
            }
        }
    }

    /**
     * Takes the first path segment after /storage/, matched case-insensitively.
     * "/storage/emulated/0/a.jpg" gives "external", "/storage/1A2B-3C4D/DCIM" gives "1a2b-3c4d",
     * and a path outside /storage gives null.
     */
    public static String extractVolumeName(String data) {
        String volumeName = null;
        Matcher matcher = PATTERN_VOLUME_NAME_CAPTURE.matcher(data);
        if (matcher.find()) {
            volumeName = matcher.group(1);
            if (volumeName == null) {
                Logger.d(TAG, "volumeName is null");
                return null;
            } else if (volumeName.equals("emulated")) {
                volumeName = EXTERNAL;
            } else {
                volumeName = volumeName.toLowerCase(Locale.ROOT);
            }
        }
        return volumeName;
    }

    public static ContentValues getContentValues() {
        return contentValues;
    }

    /**
     * Returns true only when the class loads and declares the field. A missing class or field
     * gives false.
     */
    private static boolean hasField(String className, String fieldName) {
        try {
            Class<?> clz = Class.forName(className);
            clz.getDeclaredField(fieldName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Plain static holder with no locking; getContentValues returns whatever was set last.
     */
    public static void setContentValues(ContentValues contentValues) {
        Logger.d(TAG, "setContentValues: ");
        DataBaseUtil.contentValues = contentValues;
    }

    /**
     * Closing the condition makes the next updateFromRapid wait until a rapid-capture insert opens
     * it again.
     */
    public static void resetConditionStatus() {
        WAIT_URI_INSERT_IN_RAPID_CAPTURE.close();
    }

    /**
     * Waits up to RAPID_CAPTURE_BLOCK_TIME ms for a pending rapid-capture insert, then runs update
     * on the stored uri and clears that uri. res stays 0 when there is no resolver, no stored uri,
     * or the update throws.
     */
    public static void updateFromRapid(Context context) {
        Log beginScope = Log.begin(TAG, DataBaseUtil.UPDATE_FROM_RAPID);

        // An empty time string means no rapid-capture insert has started, so there is nothing to
        // wait for.
        if ("".equals(AppUtil.getRapidServiceTimeString())) {
            Logger.d(TAG, "updateFromRapid: rapid capture uri has not insert,don't need update now");
            return;
        }
        ContentResolver contentResolver = null;
        int res = 0;
        if (context != null) {
            contentResolver = context.getContentResolver();
        }

        ContentValues contentValues = new ContentValues();
        long time1 = System.currentTimeMillis();
        // block returns as soon as the condition is open, or after 3000 ms; after a timeout, a
        // null stored uri skips the update.
        WAIT_URI_INSERT_IN_RAPID_CAPTURE.block(RAPID_CAPTURE_BLOCK_TIME);
        Logger.d(TAG, "updateFromRapid: wait time = " + (System.currentTimeMillis() - time1));
        if (contentResolver != null && getUri() != null) {
            Logger.d(TAG, DataBaseUtil.UPDATE_FROM_RAPID + AppUtil.getRapidServiceTimeString());
            try {
                // The update passes the ContentValues created above, to which no values are added.
                res = contentResolver.update(getUri(), contentValues, null, null);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, DataBaseUtil.UPDATE_FROM_RAPID + CameraUtil.getExceptionMessage(e));
            } catch (Exception e) {
                Logger.e(TAG, DataBaseUtil.UPDATE_FROM_RAPID + CameraUtil.getExceptionMessage(e));
            } finally {
                // The stored uri is cleared whether the update succeeds or throws, so a later call
                // cannot update the same row again.
                setUri(null);
            }
        }
        Logger.i(TAG, "result=" + res);
        beginScope.end();
    }
}
