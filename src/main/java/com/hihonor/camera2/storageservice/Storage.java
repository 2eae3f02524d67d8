/*
 * Writes camera JPEG bytes to disk and registers or updates the matching MediaStore image rows,
 * then patches EXIF and location data afterwards. New captures go through addImage, which writes
 * the file, falling back to an internal-storage path when an external write fails and there is
 * room. It then hands a rebuilt request to addImageToMediaStore for the insert, EXIF date fill and
 * media scan. Existing rows are filled in by updateImage, which rewrites the file through a .tmp
 * copy and then calls updateUri; if the row has vanished, burst frames are resaved and other
 * images are saved under a fresh title. Photos saved without a valid location have their uri
 * queued by setNeedTraceTag, and traceLocation later writes GPS EXIF into recent JPEGs and shifts
 * their rectify offset, retrying a bounded number of times. All members are static, so the
 * file-write callback and the burst-deleted flag are shared by every caller.
 */
package com.hihonor.camera2.storageservice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ApiHelper;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.ImageChecksumUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.exif.Rational;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;
import com.jalravik.utils.multimedia.JpegHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * message for storage
 *
 */
public class Storage {

    /**
     * Pattern for the EXIF GPS date stamp, for example 2 digits of month and day separated by
     * colons; prepareGpsInfo reuses it.
     */
    private static final String GPS_DATE_FORMAT_STR = "yyyy:MM:dd";

    private static final String TAG = "Storage";

    /**
     * Calendar fixed to the UTC zone, held once for the class.
     */
    private static final Calendar GPS_TIME_STAMP_CALENDAR = Calendar.getInstance(TimeZone.getTimeZone(
            "UTC"));

    /**
     * Formatter built from GPS_DATE_FORMAT_STR. SimpleDateFormat keeps mutable state, so sharing
     * one static instance across threads needs outside coordination.
     */
    private static final DateFormat GPS_DATE_STAMP_FORMAT = new SimpleDateFormat(GPS_DATE_FORMAT_STR);

    /**
     * Factors used by toExifLatLong to split decimal degrees into degrees, minutes and hundredths
     * of a second.
     */
    private static final int DEGREE_60 = 60;

    private static final int DEGREE_6000 = 6000;

    private static final int DEGREE_1 = 1;

    private static final int DEGREE_100 = 100;

    /**
     * Initial capacity hint for the ContentValues built for an image row; ContentValues grows past
     * it if more columns are put.
     */
    private static final int IMG_CONTENT_VALUES_SIZE = 14;

    /**
     * Divisor that turns a millisecond time into the seconds stored in DATE_MODIFIED.
     */
    private static final int INT_1000 = 1000;

    /**
     * Marker inside a title that identifies a burst frame; titles containing it skip the
     * unique-name check on insert and are split on it when rebuilding earlier frame titles.
     */
    private static final String BURST = "_BURST";

    private static final int SIZE_2 = 2;

    /**
     * Number of trailing title characters parsed as the burst frame index in
     * rescanRecentSavedFiles.
     */
    private static final int BURST_INDEX_COUNT = 3;

    /**
     * Maximum number of earlier burst frames handed to the media scanner when a burst row is found
     * missing.
     */
    private static final int RESCAN_RECENT_FILE_DEPTH = 5;

    /**
     * Time the first missing-burst recovery sleeps on the calling thread before rescanning.
     */
    private static final long WAIT_MEDIA_SCANNER_CLEAN_MS = 3 * 1000;

    /**
     * Only rows whose DATE_TAKEN falls within this many milliseconds (two minutes) of now get
     * their location traced.
     */
    private static final long MAX_TRACE_TIME = 120000;

    /**
     * traceLocation stops recursing once retryTimes reaches this count, so a first call with 0
     * allows up to five further passes.
     */
    private static final int MAX_RETRY_TIMES = 5;

    /**
     * Milliseconds slept between traceLocation passes.
     */
    private static final int RETRY_INTERVAL = 300;

    /**
     * Result codes of updateLocationInfo: drop the id, retry it on the next pass, or count it as
     * traced.
     */
    private static final int NO_NEED_TRACE_AGAIN = -1;

    private static final int NEED_TRACE_AGAIN = 0;

    private static final int TRACE_SUCCESS = 1;

    /**
     * Set the first time a burst row is found missing; once true, later recoveries skip the wait
     * and the rescan of earlier frames.
     */
    private static boolean sEncounterBurstUriDeleted = false;

    /**
     * rapid default FrameNumber
     */
    private static final int FRAME_NUMBER_DEFAULT = -1;

    /**
     * for file write callback
     */
    private static StorageWriteFileCallback fileWriteCb = null;

    // Rectify tag legth is 20
    private static final int RECTIFY_TAG_LENGTH = 20;

    /**
     * Holds only static helpers, so instances are not created.
     */
    private Storage() {
    }

    /**
     * on rescan recent saved files completed
     * 
     * @param uri rescan uri
     * @param path rescan path
     */
    public static void onRescanRecentSavedFilesCompleted(Uri uri, String path) {
        // Completion hook for the media scan started by rescanRecentSavedFiles; it only logs the
        // scanned path and uri.
        Logger.i(TAG, "rescanRecentSavedFiles completed uri=" + uri + ", path=" + path);
    }

    /**
     * Fills EXIF DateTimeOriginal from the given time only when the file lacks it, so a value
     * written by the camera pipeline is never overwritten. A null path or a zero time skips the
     * work, and an IOException from reading or saving is logged, not thrown.
     */
    private static void addDatetakenInExif(String savePath, long dateTaken) {
        if (savePath == null || dateTaken == 0) {
            return;
        }

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(savePath);
            String originalDateTimeStr = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (originalDateTimeStr != null) {
                return;
            }

            String updatedDateTimeStr =
                    android.text.format.DateFormat.format("yyyy:MM:dd kk:mm:ss", dateTaken)
                            .toString();

            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, updatedDateTimeStr);

            exif.saveAttributes();
            Logger.d(TAG, "add datetaken exif in saved photo,path = " + savePath);
        } catch (IOException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "add datetaken exif got exception : %s",
                    CameraUtil.getExceptionMessage(e)));
        }
    }

    /**
     * add image
     * 
     * @param isFromRapid is from rapid
     * @param request image save request
     * @return uri
     */
    public static Uri addImage(RealStorageService.ImageSaveRequest request, boolean isFromRapid) {
        // A null request yields null, the same value returned for every failure and for saves that
        // skip MediaStore.
        if (request == null) {
            return null;
        }

        ContentResolver cr = request.cr;
        String title = request.title;
        String path = request.savePath;
        byte[] data = request.jpeg;
        boolean addToMediaStore = request.isAddToMediaStore;
        Logger.v(TAG, "add image");
        // The raw directory is kept because generateFilepath concatenates strings and never yields
        // null, so only the original value shows whether a path was supplied.
        String pathBackup = path;
        path = generateFilepath(title, path);
        if (pathBackup == null) {
            return null;
        }

        // For a directory ending in .burst the bytes go to a .tmp sibling first and are renamed
        // into place, so the final name only appears once the write succeeded. With null data no
        // file is written and the flow goes on to MediaStore.
        if (pathBackup.endsWith(".burst")) {
            String tmpPathBackup = path + ".tmp";
            if (data != null && !FileUtil.writeFileWithCheck(data, tmpPathBackup, 1)) {
                return null;
            }

            if ((data != null) && !new File(tmpPathBackup).renameTo(new File(path))) {
                return null;
            }
        } else {
            // For other paths writeFileAndSaveRadar may hand back the internal-storage path after
            // an external write fails, and that path is what gets registered below.
            path = writeFileAndSaveRadar(data, path, title);
            if (path == null) {
                return null;
            }
        }

        // Beta builds record checksum information for the written bytes; this needs the final
        // path, which is why it follows the write.
        if (data != null && CustomConfigurationUtil.isBetaVersion()) {
            ImageChecksumUtil.saveNewInfoToProvider(cr, path, data);
        }

        // When isAddToMediaStore is false the file is left on disk without a row or a scan, and
        // null is returned as on failure.
        if (!addToMediaStore) {
            return null; // we don't add to media store(database or fs scan)
        }

        // The request is rebuilt so the MediaStore insert uses the final path, which may differ
        // from request.savePath after an internal fallback.
        RealStorageService.ImageSaveRequest imageSaveRequest = getImageSaveRequest(request, cr, title, data, path);
        return addImageToMediaStore(imageSaveRequest, 0, isFromRapid);
    }

    /**
     * add image to media store
     * 
     * @param isFromRapid is from rapid
     * @param request image save request
     * @return Uri
     */
    public static Uri addImageToMediaStore(RealStorageService.ImageSaveRequest request,
            int frameNumber, boolean isFromRapid) {
        // Builds one ContentValues row from the request, inserts it, then queues location tracing,
        // fills the EXIF date and asks the media scanner to scan the file. frameNumber is accepted
        // but not read here.
        if (request == null) {
            return null;
        }

        String title = request.title;
        long date = request.date;
        int width;
        int height;
        long startTime = System.currentTimeMillis();
        ContentValues values = new ContentValues(IMG_CONTENT_VALUES_SIZE);
        ContentValues cacheMediaStoreValues = request.mediaStoreValues;
        // Cached values go in first so that every column put below overrides a cached entry of the
        // same name.
        if (cacheMediaStoreValues != null) {
            values.putAll(cacheMediaStoreValues);
        }

        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        // DATE_TAKEN stays in milliseconds while DATE_MODIFIED is stored in seconds; for example a
        // date of 5250 ms gives DATE_MODIFIED 5.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date / INT_1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        int orientation = request.orientation;
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put("is_from_rapid", isFromRapid);
        Logger.d(TAG, "Storage addImageToMediaStore orientation = " + orientation);
        int jpegLength = request.jpegLength;
        String path = request.savePath;
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);
        width = request.width;
        height = request.height;
        int specialFileType = request.specialFileType;
        CaptureModeType captureModeType = request.captureModeType;
        // A zero special file type means no special column is written.
        if (specialFileType != 0) {
            values.put("special_file_type", specialFileType);
        }

        setImageInfo(values, captureModeType);
        setImageSize(values, width, height);
        Location loc = request.location;
        if (loc != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }

        Logger.i(TAG, Logger.Domain.WKF,
                "addImageToMediaStore cost=" + (System.currentTimeMillis() - startTime) + "ms");

        ContentResolver cr = request.cr;
        Uri result;
        // Burst frames, video-buffer snapshots and magic-moment saves are inserted without the
        // unique check passed to DataBaseUtil.insert; every other photo is inserted with it.
        boolean checkUnique = !title.contains(BURST)
                && request.captureModeType != CaptureModeType.TYPE_VIDEO_BUFFER_SNAPSHOT
                && request.magicMomentInfo == null;
        // The content uri is chosen from the volume name found in the file path, so files under
        // other volumes land in that volume's table.
        Uri originUri = MediaStore.Images.Media.getContentUri(
                DataBaseUtil.extractVolumeName(path));
        Logger.d(TAG, "imageUri is " + originUri);
        result = DataBaseUtil.insert(cr, originUri, values, checkUnique);
        // These run after the insert because tracing needs the new uri and the scan should see the
        // EXIF date written by addDatetakenInExif.
        setNeedTraceTag(loc, result);
        addDatetakenInExif(path, date);
        rescanNotUpdataedPhoto(new String[]{path});

        return result;
    }

    /**
     * on rescan not updataed photo completed
     * 
     * @param uri rescan uri
     * @param path rescan path
     */
    public static void onRescanNotUpdataedPhotoCompleted(Uri uri, String path) {
        // Completion hook for rescanNotUpdataedPhoto; it only logs the scanned path and uri.
        Logger.i(TAG, "rescanNotUpdataedPhoto completed uri=" + uri + ", path=" + path);
    }

    /**
     * Cleanup after a failed row update: the file on disk, the MediaStore row with a radar report,
     * and the quick thumbnail cached under the title are all removed, in that order.
     */
    private static void deleteFileInformation(Uri uri, ContentResolver cr, String title,
                                              String path, String errMsg) {
        Logger.e(TAG, errMsg);
        /* delete local file */
        FileUtil.deleteFile(path);
        /* delete invalid uri & radar */
        handImageSaveFailed(uri, cr, errMsg);
        /* delete thumbnail cache */
        StorageQuickThumbnailManager.getInstance().deleteCache(title);
    }

    /**
     * delete uri
     * 
     * @param cr content resolver
     * @param uri uri
     */
    public static void deleteUri(ContentResolver cr, Uri uri) {
        // Deletes the row with no selection, so the uri alone picks the rows removed.
        DataBaseUtil.delete(cr, uri, null, null);
    }

    /**
     * Used when a row no longer resolves to a file path: reports it, deletes the row when the uri
     * is non-null, and drops the thumbnail cache when the title is non-empty.
     */
    private static void deleteUriAndCache(ContentResolver cr, Uri uri, String title) {
        Logger.e(TAG, "updateImage path not Available, uri:" + uri);
        CameraBusinessRadar.saveRadarWithLog("100", "1101", 65,
                "query uri failed:" + title + " uri:" + uri);
        if (uri != null) {
            deleteUri(cr, uri);
        }

        if (!StringUtil.isEmptyString(title)) {
            StorageQuickThumbnailManager.getInstance().deleteCache(title);
        }
    }

    /**
     * Plain concatenation, so the directory is expected to end with a separator; "/dir/" and "IMG"
     * give "/dir/IMG.jpg". A null path becomes the text "null" rather than null.
     */
    private static String generateFilepath(String title, String path) {
        return path + title + ".jpg";
    }

    /**
     * get image save request
     * 
     * @param request image save request
     * @param cr content resolver
     * @param title the title
     * @param data the data
     * @return image save request
     */
    public static RealStorageService.ImageSaveRequest getImageSaveRequest(
                                                          RealStorageService.ImageSaveRequest request,
                                                          ContentResolver cr,
                                                          String title,
                                                          byte[] data,
                                                          String savePath) {
        // Copies the capture metadata of the original request but swaps in the given resolver,
        // title, bytes and final path and forces addToMediaStore on, with no saved callback or
        // document-recognition flag.
        return new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT).setCr(cr)
                .setThumbnailMatchJpeg(false).setTitle(title).setSavePath(savePath).setDate(request.date)
                .setLocation(request.location).setOrientation(request.orientation).setJpeg(data)
                .setWidth(request.width).setHeight(request.height).setAddToMediaStore(true)
                .setPictureSavedCallback(null).setSpecialFileType(request.specialFileType)
                .setJpegLength(request.jpegLength).setCaptureModeType(request.captureModeType)
                .setIsInDocRecog(null).setMagicMomentInfo(request.magicMomentInfo)
                .setMediaStoreValues(request.mediaStoreValues);
    }

    /**
     * Resaves the bytes to internal storage under a fresh title when the given path is external
     * and internal storage has room; otherwise it returns null without saving.
     */
    @Nullable
    private static Uri getImgUri(String savePath, RealStorageService.ImageSaveRequest request) {
        if (request == null) {
            return null;
        }

        String path = request.savePath;
        Uri uri = null;
        Location loc = request.location;
        int orientation = request.orientation;
        byte[] jpeg = request.jpeg;
        int width = request.width;
        int height = request.height;
        int specialFileType = request.specialFileType;
        int jpegLength = request.jpegLength;
        CaptureModeType captureModeType = request.captureModeType;
        // The check uses the savePath argument while the internal path is built from
        // request.savePath; updateImage passes the same path for both.
        if (isValidPathAndSpace(savePath)) {
            if (fileWriteCb != null) {
                fileWriteCb.onWriteFileToExternalFail();
            }

            // save to internal storage when writing to external failed
            long date = System.currentTimeMillis();
            // A new title from the current time keeps the resaved copy from reusing the old title.
            String internalTitle = StorageUtil.getPhotoTitle(date);
            String internalSavePath = StorageUtil.generateInternalStoragePath(path);
            uri = addImage(new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT)
                    .setThumbnailMatchJpeg(false).setTitle(internalTitle).setSavePath(internalSavePath)
                    .setDate(date).setLocation(loc).setOrientation(orientation).setJpeg(jpeg)
                    .setWidth(width).setHeight(height).setAddToMediaStore(true)
                    .setPictureSavedCallback(null).setSpecialFileType(specialFileType)
                    .setJpegLength(jpegLength).setCaptureModeType(captureModeType)
                    .setIsInDocRecog(null), false);
            if (uri == null) {
                // A null uri from addImage here means the internal resave failed too, so only a
                // radar entry is left; on success the callback is told.
                CameraBusinessRadar.saveRadarWithLog("100", "1101", "SS2012", 65,
                        "resave to internal failed, path(" +
                                StorageUtil.generateInternalStoragePath(path)
                                + "), title(" + request.title + ")");
            } else if (fileWriteCb != null) {
                fileWriteCb.onResaveToInternalSuccess();
            }
        }

        return uri;
    }

    private static RealStorageService.ImageSaveRequest getSaveRequest(ContentResolver cr,
                                                   RealStorageService.ImageSaveRequest request,
                                                   String savePath,
                                                   String saveTitle) {
        // Request used only to update an existing row: no bytes, date 0 and addToMediaStore false,
        // but it keeps the document-recognition flag that saveImageInfoInContentValue reads.
        return new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT).setCr(cr)
                .setThumbnailMatchJpeg(false).setTitle(saveTitle).setSavePath(savePath).setDate(0).setLocation(request.location)
                .setOrientation(request.orientation).setJpeg(null).setWidth(request.width)
                .setHeight(request.height).setAddToMediaStore(false).setPictureSavedCallback(null)
                .setSpecialFileType(request.specialFileType).setJpegLength(request.jpegLength)
                .setCaptureModeType(request.captureModeType).setIsInDocRecog(request.isInDocRecog);
    }

    private static RealStorageService.ImageSaveRequest getSaveRequestWrap(ContentResolver cr,
                                                       RealStorageService.ImageSaveRequest request,
                                                       byte[] data, String saveTitle) {
        // Carries the bytes and the original savePath for the internal-resave path in getImgUri;
        // addToMediaStore is false here, but getImgUri builds its own request with it set.
        return new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT).setCr(cr)
                .setThumbnailMatchJpeg(false).setTitle(saveTitle).setSavePath(request.savePath).setDate(0).setLocation(request.location)
                .setOrientation(request.orientation).setJpeg(data).setWidth(request.width)
                .setHeight(request.height).setAddToMediaStore(false).setPictureSavedCallback(null)
                .setSpecialFileType(request.specialFileType).setJpegLength(request.jpegLength)
                .setCaptureModeType(request.captureModeType)
                .setIsInDocRecog(null);
    }

    private static RealStorageService.ImageSaveRequest getTempImageSaveRequest(ContentResolver cr,
                                                            RealStorageService.ImageSaveRequest request,
                                                            byte[] data) {
        // Gives the replacement image a fresh title and time, used when the original row no longer
        // has a file path.
        long date = System.currentTimeMillis();
        String title = StorageUtil.getPhotoTitle(date);
        return new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT).setCr(cr)
                .setThumbnailMatchJpeg(false).setTitle(title).setSavePath(request.savePath)
                .setDate(date).setLocation(request.location).setOrientation(request.orientation)
                .setJpeg(data).setWidth(request.width).setHeight(request.height)
                .setAddToMediaStore(true).setPictureSavedCallback(null)
                .setSpecialFileType(request.specialFileType).setJpegLength(request.jpegLength)
                .setCaptureModeType(request.captureModeType).setIsInDocRecog(null);
    }

    /**
     * Deletes the row before reporting; deleteUri passes the uri straight to DataBaseUtil.delete
     * without a null check.
     */
    private static void handImageSaveFailed(Uri uri, ContentResolver cr, String errMsg) {
        deleteUri(cr, uri);
        CameraBusinessRadar.saveRadarWithLog("100", "1101", 65, errMsg);
    }

    /**
     * True only when the path is on external storage and internal storage still has enough space,
     * which is the condition for trying an internal resave.
     */
    private static boolean isValidPathAndSpace(String path) {
        return StorageUtil.isExternalStoragePath(path)
                && StorageUtil.isInternalStorageHasEnoughStorageSpace();
    }

    /**
     * insert image and return uri
     * 
     * @param cr content resolver
     * @param thumbnail PendingProcessThumbnail
     * @return uri
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
    public static Uri newImage(ContentResolver cr, PendingProcessThumbnail thumbnail) {
        // Inserts a row describing an image before its bytes are written: time, path, title,
        // optional location and size, but no MIME type, orientation or file size. Burst titles
        // skip the unique check.
        if (thumbnail == null) {
            return null;
        }

        String title = thumbnail.getTitle();
        String path = thumbnail.getSavePath();
        long date = thumbnail.getDataTaken();
        int width = thumbnail.getWidth();
        int height = thumbnail.getHeight();
        Location loc = thumbnail.getLocation();
        Logger.d(TAG,
                "newImage, title: " + title + " savePath: " + path + " width: " + width
                        + " height: " + height + " date: " + date + " location = null: "
                        + (loc == null));
        // The stored DATA path is the directory plus title plus ".jpg", the same form addImage
        // writes to.
        path = generateFilepath(title, path);

        ContentValues values = new ContentValues(IMG_CONTENT_VALUES_SIZE);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date / INT_1000);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        if (loc != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }
        setImageSize(values, width, height);
        Uri originUri = MediaStore.Images.Media.getContentUri(DataBaseUtil
                .extractVolumeName(path));
        Logger.d(TAG, "imageUri is " + originUri);
        return DataBaseUtil.insert(cr, originUri, values, !title.contains(BURST));
    }

    // returns the time stamp (HH:mm:ss) and the date stamp (yyyy:MM:dd) shifted to UTC
    private static List<String> prepareGpsInfo(long duration) {
        // Shifts the instant back by the default zone and daylight offsets so that formatting in
        // the default zone prints UTC wall time; at UTC+8 a local 20:00:00 becomes 12:00:00. The
        // list holds the time at index 0 and the date at index 1, the order writeExifInfo reads.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(duration);
        int zoneOffset = c.get(Calendar.ZONE_OFFSET);
        int dstOffset = c.get(Calendar.DST_OFFSET);
        c.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("HH:mm:ss");
        ArrayList<String> list = new ArrayList<String>();
        list.add(simpleDateFormat.format(c.getTime()));
        simpleDateFormat.applyPattern(GPS_DATE_FORMAT_STR);
        list.add(simpleDateFormat.format(c.getTime()));
        return list;
    }

    // scan all not scanned photo
    private static void rescanNotUpdataedPhoto(String[] paths) {
        // Passes the paths to the media scanner with no MIME types, so the scanner infers them;
        // completion is only logged.
        MediaScannerConnection.scanFile(AppUtil.getApplicationContext(), paths, null,
                (scannedPath, scannedUri) -> onRescanNotUpdataedPhotoCompleted(scannedUri, scannedPath));
    }

    // rescan most RESCAN_RECENT_FILE_DEPTH pictures before uri
    private static void rescanRecentSavedFiles(StorageUri uri) {
        // The last three title characters are parsed as the burst index; for an index of 7 the
        // loop runs i from 2 to 6 and asks getBurstPhotoTitle for indices 1 to 5, the five earlier
        // frames. An index of 1 or less scans nothing.
        String title = uri.getFileName();
        String burstPart = title.substring(title.length() - BURST_INDEX_COUNT);
        int index = SecurityUtil.parseInt(burstPart);

        // burst index start at 1
        if (index > 1) {
            ArrayList<String> paths = new ArrayList<String>();

            // The lower bound is clamped to 1 so early frames never produce a zero or negative
            // index; for index 3 the loop runs i = 1 and 2.
            for (int i = Math.max(index - RESCAN_RECENT_FILE_DEPTH, 1); (i < index) && (i > 0); i++) {
                // The base title is everything before the last burst marker, so the frame suffix
                // is cut before the earlier titles are built.
                String burstTitle = title
                        .substring(0, title.lastIndexOf(BURST));
                String path = generateFilepath(
                        StorageUtil.getBurstPhotoTitle(burstTitle, i - 1),
                        uri.getSavePath());
                paths.add(path);
            }

            String[] pathArray = new String[paths.size()];
            paths.toArray(pathArray);
            Logger.d(TAG, "rescanRecentSavedFiles " + Arrays.toString(pathArray));
            MediaScannerConnection.scanFile(AppUtil.getApplicationContext(), pathArray, null,
                    (scannedPath, scannedUri) -> onRescanRecentSavedFilesCompleted(scannedUri, scannedPath));
        }
    }

    /**
     * When the burst stream is continuously saved, if a burst stream cannot be
     * found in the provider, the corrupted burst stream is attempted to be saved
     * again.
     */
    private static Uri saveBurstWhenUriDeleted(RealStorageService.ImageSaveRequest request,
                                               StorageUri uri) {
        // Only burst photos are resaved; any other uri returns null so the caller falls back to
        // its own handling.
        if (!uri.isBurstPhoto()) {
            return null;
        }

        // The first missing burst row blocks the calling thread for three seconds, then asks the
        // scanner to rescan up to five earlier frames.
        if (!sEncounterBurstUriDeleted) {
            sEncounterBurstUriDeleted = true;

            Log log = Log.begin(TAG, "saveBurstWhenUriDeleted, wait mediascanner clean finish");
            try {
                Thread.sleep(WAIT_MEDIA_SCANNER_CLEAN_MS);
            } catch (final InterruptedException e) {
                Logger.w(TAG, "wait mediascanner clean finish interrupted.");
            }
            log.end();
            rescanRecentSavedFiles(uri);
        }

        long dateTaken = uri.getDateTaken();
        String title = uri.getFileName();
        String path = uri.getSavePath();

        Logger.i(TAG, "saveBurstWhenUriDeleted, title=" + title);

        // The frame is saved again under its original title, path and date taken, with the bytes
        // and metadata of the current request, and addImage inserts a new row.
        RealStorageService.ImageSaveRequest imageSaveRequest = new RealStorageService.ImageSaveRequest(FRAME_NUMBER_DEFAULT)
                .setCr(request.cr).setThumbnailMatchJpeg(false).setTitle(title).setSavePath(path).setDate(dateTaken)
                .setLocation(request.location).setOrientation(request.orientation).setJpeg(request.jpeg)
                .setWidth(request.width).setHeight(request.height).setAddToMediaStore(true)
                .setPictureSavedCallback(null).setSpecialFileType(request.specialFileType)
                .setJpegLength(request.jpegLength).setCaptureModeType(request.captureModeType)
                .setIsInDocRecog(null);
        return addImage(imageSaveRequest, false);
    }

    private static void saveImageInfoInContentValue(ContentValues values,
                                                    RealStorageService.ImageSaveRequest request) {
        // Fills the update columns shared by every updateUri call; null values or request leave
        // the map untouched.
        if (values == null || request == null) {
            return;
        }

        // For document-recognition shots the rectify offset is the JPEG length minus
        // RECTIFY_TAG_LENGTH; a length of 2000000 gives 1999980.
        if ("true".equals(request.isInDocRecog)) {
            Logger.d(TAG, "updateUri: isInDocRecog!");
            setImageRectify(values, request.jpegLength - RECTIFY_TAG_LENGTH);
        }
        // DATE_MODIFIED uses the time of the update, not the capture time.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis()
                / INT_1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        int orientation = request.orientation;
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        int jpegLength = request.jpegLength;
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);
        /* clear the flag of pending */
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);

        /* update the location info */
        Location loc = request.location;
        // A coordinate of exactly 0.0 in either axis is treated as no location, so both columns
        // are skipped.
        if (loc != null && loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }
        int specialFileType = request.specialFileType;
        if (specialFileType != 0) {
            values.put("special_file_type", specialFileType);
        }
        // Size and mode columns go last; setImageInfo writes nothing for modes it does not map.
        setImageSize(values, request.width, request.height);
        setImageInfo(values, request.captureModeType);
    }

    /**
     * set file write callback
     * 
     * @param cb StorageWriteFileCallback
     */
    public static void setFileWriteCallback(StorageWriteFileCallback cb) {
        // Stored statically, so one callback serves every save and replaces the previous one; null
        // stops the notifications.
        fileWriteCb = cb;
    }

    /**
     * Maps a capture mode to the hw_image_refocus column code, each listed mode having its own
     * value. Nothing is written when the device flag IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS is off or
     * the mode is not listed, so the column then keeps whatever the row already had.
     */
    private static void setImageInfo(ContentValues values, CaptureModeType capturemodetype) {
        Logger.d(TAG, "setImageInfo get captureModeType : "
                + capturemodetype);

        int refocusmode = 0;
        if ((capturemodetype == CaptureModeType.TYPE_BEAUTY_FAIR_LIGHT) &&
                ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            refocusmode = 9;
        }
        else if (capturemodetype == CaptureModeType.TYPE_REFOCUS
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set refocus mode");
            refocusmode = 1;
        } else if ((capturemodetype == CaptureModeType.TYPE_APERTURE)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set aperture mode");
            refocusmode = 2;
        } else if ((capturemodetype == CaptureModeType.TYPE_EXTENED_APERTURE)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set extended aperture mode");
            refocusmode = 4;
        } else if ((capturemodetype == CaptureModeType.TYPE_EXTENED_WESTALGO_APERTURE)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "set extended WestAlgo_aperture mode");
            refocusmode = 8;
        } else if ((capturemodetype == CaptureModeType.TYPE_FAIR_LIGHT)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "CaptureModeType is TYPE_FAIR_LIGHT ");
            refocusmode = 6;
        } else if ((capturemodetype == CaptureModeType.TYPE_VIDEO_BOKEH_SPOT_SHAPE)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "CaptureModeType is TYPE_VIDEO_BOKEH_SPOT_SHAPE ");
            refocusmode = 7;
        } else if ((capturemodetype == CaptureModeType.TYPE_FAIR_V2_OR_FOTO_LIGHT)
                && ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS) {
            Logger.i(TAG, "CaptureModeType is TYPE_FAIR_V2_OR_FOTO_LIGHT ");
            refocusmode = 12;
        } else {
            Logger.d(TAG, "invalid capture mode type is "
                    + capturemodetype);
            return;
        }

        values.put("hw_image_refocus", refocusmode);
    }

    /**
     * Writes the rectify offset only when the device reports the hw_rectify_offset column; a null
     * map is ignored.
     */
    private static void setImageRectify(ContentValues values, int offset) {
        if (ApiHelper.IS_MEDIA_COLUMNS_HW_RECTIFY_OFFSET) {
            Logger.d(TAG, "setImageRectify " + offset);
            if (values != null) {
                values.put("hw_rectify_offset", offset);
            }
        }
    }

    /**
     * Width and height are stored as given, with no swap for orientation.
     */
    private static void setImageSize(ContentValues values, int width, int height) {
        if (values != null) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
    }

    /**
     * When the photo has no valid location but both app and system location are enabled, the uri
     * is queued so a later traceLocation pass can add coordinates.
     */
    private static void setNeedTraceTag(Location loc, Uri uri) {
        if (AppUtil.isLocationInvalid(loc) && AppUtil.isLocationEnable()
                && AppUtil.isSysLocationEnable()) {
            if (!AppUtil.isNeedTrace()) {
                AppUtil.setIsNeedTrace(true);
            }
            AppUtil.addNeedTraceList(uri);
        }
    }

    /**
     * Splits decimal degrees into degrees/1, minutes/1 and seconds in hundredths; 37.5 gives 37/1,
     * 30/1 and 0/100. The sign is dropped by Math.abs, so the N/S or E/W reference must come from
     * elsewhere, and seconds are truncated, not rounded.
     */
    private static Rational[] toExifLatLong(double latitude) {
        // convert to the format dd/1 mm/1 ssss/100
        latitude = Math.abs(latitude);
        int degree = (int) latitude;
        latitude *= DEGREE_60;
        latitude -= (degree * DEGREE_60);
        int minute = (int) latitude;
        latitude *= DEGREE_60;
        latitude -= (minute * DEGREE_60);
        int second = (int) (latitude * DEGREE_100);

        return new Rational[]{
                new Rational(degree, DEGREE_1), new Rational(minute, DEGREE_1),
                new Rational(second, DEGREE_100)
        };
    }

    /**
     * trace location
     * 
     * @param cr content resolver
     * @param traceArray long list
     * @param location location
     */
    public static void traceLocation(@NonNull ContentResolver cr, @NonNull List<Long> traceArray,
            @NonNull Location location, int retryTimes) {
        // Each pass walks the ids from last to first. Successes are counted, NEED_TRACE_AGAIN ids
        // are collected, and any collected ids are retried after RETRY_INTERVAL with retryTimes
        // increased by one.
        int index;

        Logger.i(TAG, "traceLocation: retryTimes=" + retryTimes);

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        int traceCount = 0;
        int traceResult = 0;

        List<Long> retraceArray = new ArrayList<>(10);
        try {
            for (index = traceArray.size() - 1; index >= 0; index--) {
                traceResult = updateLocationInfo(cr, traceArray.get(index), location, uri,
                        projection);
                if (traceResult == TRACE_SUCCESS) {
                    traceCount++;
                }

                if (traceResult == NEED_TRACE_AGAIN) {
                    retraceArray.add(traceArray.get(index));
                }
            }

            if (!retraceArray.isEmpty()) {
                // Once retryTimes reaches MAX_RETRY_TIMES, ids still pending are dropped and the
                // success log is skipped.
                if (retryTimes >= MAX_RETRY_TIMES) {
                    return;
                }
                Thread.sleep(RETRY_INTERVAL);
                traceLocation(cr, retraceArray, location, retryTimes + 1);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException : " + CameraUtil.getExceptionMessage(e));
            return;
        } catch (InterruptedException e) {
            Logger.e(TAG, "InterruptedException : " + CameraUtil.getExceptionMessage(e));
            return;
        } catch (Exception e) {
            Logger.e(TAG, "trace location got exception : " + CameraUtil.getExceptionMessage(e));
            return;
        } finally {
            Logger.d(TAG, "totalCount = " + traceArray.size() + " traceCount = " + traceCount);
            FileUtil.closeSilently(null);
        }

        Logger.i(TAG, "traceLocation success");
    }

    /**
     * update image
     * 
     * @param request image save request
     * @param uri uri
     * @return uri
     */
    public static Uri updateImage(RealStorageService.ImageSaveRequest request, StorageUri uri) {
        // Rewrites the bytes of an existing row and refreshes its columns. The outcomes are the
        // same uri, a new uri from a resave, or null.
        if (request == null || uri == null) {
            return null;
        }

        ContentResolver cr = request.cr;
        byte[] data = request.jpeg;
        Uri u = uri.getUri();
        long startTime = System.currentTimeMillis();
        Logger.d(TAG, "updateImage, api2, uri: " + u);
        // An empty path means the row no longer resolves to a file: burst frames are resaved,
        // other images get their row and cache removed and are saved again under a fresh title.
        String path = Util.picUri2Path(cr, u);
        String title = Util.getTitleFromPicPath(path);
        if (StringUtil.isEmptyString(path)) {
            Uri retuUri = saveBurstWhenUriDeleted(request, uri);
            if (retuUri != null) {
                return retuUri;
            }

            deleteUriAndCache(cr, u, title);
            return addImage(getTempImageSaveRequest(cr, request, data), false);
        }

        String tmpPathbackup = path + ".tmp";
        // The bytes go to a .tmp file and are renamed over the final path; with null data both
        // steps are skipped and only the row is updated.
        if (data != null && (!FileUtil.writeFileWithCheck(data, tmpPathbackup, 1)
                || !FileUtil.rename(tmpPathbackup, path))) {
            Logger.e(TAG, Logger.Domain.WKF, "Image save Failed, path=" + tmpPathbackup);
            String errMsg = "save image failed:" + title + " path:" + path;
            // On a write or rename failure the row is deleted first, then getImgUri may resave the
            // bytes to internal storage under a new title.
            handImageSaveFailed(u, cr, errMsg);
            RealStorageService.ImageSaveRequest saveRequest = getSaveRequestWrap(cr, request, data, title);
            return getImgUri(path, saveRequest);
        }

        RealStorageService.ImageSaveRequest imageSaveRequest = getSaveRequest(cr, request, path, title);
        // The update request carries no bytes, so only the columns change; if the update fails,
        // burst frames are resaved and other images return null.
        if (!updateImageUri(imageSaveRequest, path, u, data, startTime)) {
            return saveBurstWhenUriDeleted(request, uri);
        }

        return u;
    }

    /**
     * Returns true only when the row update succeeded. updateUri reports failure as true, which is
     * why that result is negated here.
     */
    private static boolean updateImageUri(RealStorageService.ImageSaveRequest imageSaveRequest, String path, Uri uri,
                                          byte[] data, long startTime) {
        Log log;
        log = Log.begin(TAG, "updateImage, update to MediaStore");
        if (imageSaveRequest == null) {
            return false;
        }

        if (updateUri(imageSaveRequest, uri)) {
            return false;
        }

        // Beta builds record checksum information only after a successful row update, and only
        // when bytes were written.
        if (CustomConfigurationUtil.isBetaVersion()) {
            if (data != null) {
                ImageChecksumUtil.saveNewInfoToProvider(imageSaveRequest.cr, path, data);
            } else {
                Logger.w(TAG,
                        "jpeg is null, so ImageChecksumUtil.saveNewInfoToProvider is not executed");
            }
        }

        Logger.i(TAG, Logger.Domain.WKF,
                "updateImage cost=" + (System.currentTimeMillis() - startTime)
                        + "ms, orientation=" + imageSaveRequest.orientation);
        log.end();
        return true;
    }

    /**
     * update location content values
     * 
     * @param cr content resolver
     * @param uri uri
     * @param location location
     * @param path path
     * @return int value
     */
    private static int updateLocationContentValues(ContentResolver cr, Uri uri, Location location,
            String path) {
        // Writes latitude and longitude to the rows whose DATA matches the path, and returns the
        // number of rows updated, or 0 when the location is null or invalid.
        Log log = Log.begin(TAG, "updateLocationContentValues");
        int updateResult = 0;
        // update LATITUDE and LONGITUDE
        if (location != null && !AppUtil.isLocationInvalid(location)) {
            ContentValues latlongValues = new ContentValues(SIZE_2);
            latlongValues.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            latlongValues.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());

            String where = MediaStore.Images.ImageColumns.DATA + "= ?";
            String[] selectionArgs = new String[]{
                    path
            };
            updateResult = cr.update(uri, latlongValues, where, selectionArgs);
        }
        log.end();
        return updateResult;
    }

    /**
     * Decides the fate of one traced id: a failed query, a missing row, a DATE_TAKEN older than
     * MAX_TRACE_TIME or a failed EXIF write all return NO_NEED_TRACE_AGAIN. Non-JPEG rows return
     * TRACE_SUCCESS with no change.
     */
    private static int updateLocationInfo(ContentResolver cr, long traceLocationId,
                                          Location location, Uri uri, String[] selectProjction) {
        long currentTimeMillis = System.currentTimeMillis();
        Uri traceLocationIdUri = ContentUris.withAppendedId(uri, traceLocationId);
        Cursor cursor = null;
        try {
            cursor = cr.query(traceLocationIdUri, selectProjction, null, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "query error");
        }

        if (cursor == null) {
            return NO_NEED_TRACE_AGAIN;
        }

        if (!cursor.moveToFirst()) {
            FileUtil.closeSilently(cursor);
            return NO_NEED_TRACE_AGAIN;
        }

        long datetaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        if (datetaken <= (currentTimeMillis - MAX_TRACE_TIME)) {
            FileUtil.closeSilently(cursor);
            return NO_NEED_TRACE_AGAIN;
        }

        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        long jpegLength;
        // The file size is measured before and after the EXIF write because adding GPS tags can
        // change the length, and the stored rectify offset must move by that difference.
        if ("image/jpeg".equals(mimeType)) {
            jpegLength = FileUtil.getFileSize(dataPath);
            boolean writeSuccess = writeExifInfo(cursor, location);
            if (!writeSuccess) {
                FileUtil.closeSilently(cursor);
                return NO_NEED_TRACE_AGAIN;
            }
            long finalJpegLength = FileUtil.getFileSize(dataPath);
            // With a stored offset of 5000 and a file that grows by 300 bytes, the new offset is
            // 5300.
            updateRectOffSet(cr, traceLocationIdUri, queryRectifyOffset(cr, traceLocationIdUri),
                    finalJpegLength - jpegLength, dataPath);
            rescanNotUpdataedPhoto(new String[]{dataPath});
        }

        FileUtil.closeSilently(cursor);
        return TRACE_SUCCESS;
    }

    /**
     * A zero offset means the row has none, so nothing is updated. Otherwise the new offset is
     * written both to the media row and to the gallery library row matched by path.
     */
    private static void updateRectOffSet(ContentResolver cr, Uri uri, long rectifyOffset,
            long jpegLength, String path) {
        if (rectifyOffset != 0) {
            ContentValues rectifyValues = new ContentValues(1);
            long offset = rectifyOffset + jpegLength;
            rectifyValues.put("hw_rectify_offset", offset);
            cr.update(uri, rectifyValues, null, null);
            updateReticifyContentValuesInGallery(cr, rectifyValues,
                    GalleryMediaLibrary.getGalleryURI(), path);
        }
    }

    /**
     * Returns 0 when the device lacks the rectify column, the query fails or no row is found,
     * which makes updateRectOffSet skip the update.
     */
    private static long queryRectifyOffset(ContentResolver cr, Uri uri) {
        if (!ApiHelper.IS_MEDIA_COLUMNS_HW_RECTIFY_OFFSET) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, new String[]{"hw_rectify_offset"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "query rectify offset error");
        } finally {
            FileUtil.closeSilently(cursor);
        }
        return 0;
    }

    /**
     * Updates gallery rows whose DATA equals the path; exactly one updated row is logged as
     * success and any other count as failure.
     */
    private static void updateReticifyContentValuesInGallery(ContentResolver cr,
            ContentValues values,
            Uri uri, String path) {
        Log log = Log.begin(TAG, "updateReticifyContentValues");
        String where = MediaStore.Images.ImageColumns.DATA + "= ?";
        String[] selectionArgs = new String[]{
                path
        };
        int updateResult = cr.update(uri, values, where, selectionArgs);
        log.end();
        if (1 == updateResult) {
            Logger.d(TAG, "updateReticifyContentValuesInGallery uri :success!");
        } else {
            Logger.d(TAG, "updateReticifyContentValuesInGallery uri :failed!");
        }
    }

    /**
     * update uri
     * 
     * @param request image save request
     * @param uri uri
     * @return boolean
     */
    public static boolean updateUri(RealStorageService.ImageSaveRequest request, Uri uri) {
        // Returns false on success and true on failure, the reverse of updateImageUri. A null
        // request counts as failure without touching anything.
        if (request == null) {
            return true;
        }

        ContentResolver cr = request.cr;
        String title = request.title;
        int orientation = request.orientation;
        int jpegLength = request.jpegLength;
        String savePath = request.savePath;
        int specialFileType = request.specialFileType;
        CaptureModeType captureModeType = request.captureModeType;
        String isInDocRecog = request.isInDocRecog;
        ContentValues values = new ContentValues(IMG_CONTENT_VALUES_SIZE);
        String[] selectProjction = new String[] {
                MediaStore.Files.FileColumns.DATE_TAKEN,
        };
        Cursor cursor = null;

        String dataTaken = null;
        try {
            // The existing DATE_TAKEN is read back and written again as a string, so the update
            // keeps the capture time already stored in the row.
            cursor = cr.query(uri, selectProjction, null, null, null);
            if (cursor != null) {
                int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN);
                cursor.moveToFirst();
                if (dateTakenIndex < cursor.getColumnCount()) {
                    dataTaken = cursor.getString(dateTakenIndex);
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                            cursor.getString(dateTakenIndex));
                }
            }
            Logger.i(TAG,
                    "updateImage,title: " + title + " savePath: " + savePath + " width: "
                            + request.width + " height: " + request.height + " length: "
                            + jpegLength + " date: " + dataTaken + " orientation: "
                            + orientation
                            + " captureModeType: " + captureModeType
                            + " specialFileType:" + specialFileType
                            + " isInDocRecog"
                            + isInDocRecog);

            saveImageInfoInContentValue(values, request);
            Log updateLog = Log.begin(TAG, "update by uri");
            // The update has no selection, so the uri alone decides the rows changed; queuing
            // location tracing follows so the queued uri refers to an updated row.
            cr.update(uri, values, null, null);
            updateLog.end();
            setNeedTraceTag(request.location, uri);
        } catch (IllegalArgumentException e) {
            // An exception anywhere in the query or update removes the file, the row and the
            // cached thumbnail through deleteFileInformation before failure is reported.
            String errMsg = "IllegalArgumentException : " + CameraUtil.getExceptionMessage(e);
            deleteFileInformation(uri, cr, title, savePath, errMsg);
            return true;
        } catch (Exception e) {
            String errMsg = "update uri got exception : " + CameraUtil.getExceptionMessage(e);
            deleteFileInformation(uri, cr, title, savePath, errMsg);
            return true;
        } finally {
            FileUtil.closeSilently(cursor);
        }
        // After a successful update the quick thumbnail cached under the title is dropped.
        StorageQuickThumbnailManager.getInstance().deleteCache(title);
        return false;
    }

    /**
     * Reads the file path and date taken from the cursor's current row and writes GPS position,
     * reference letters and UTC date and time stamps into the file's EXIF. A null cursor or
     * location, or any exception while writing, yields false.
     */
    public static boolean writeExifInfo(Cursor c, Location loc) {
        if (c == null || loc == null) {
            return false;
        }

        String savePath = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        long dateTaken = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        Logger.i(TAG, "write gps exif info to " + savePath);

        String latValue = JpegHandler.locationValueToString(loc.getLatitude());
        String lngValue = JpegHandler.locationValueToString(loc.getLongitude());
        // Only strictly positive values get N or E, so a coordinate of exactly 0 is tagged S or W.
        String latRefValue = loc.getLatitude() > 0 ? "N" : "S";
        String lngRefValue = loc.getLongitude() > 0 ? "E" : "W";

        try {
            ExifInterface exif = new ExifInterface(savePath);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latValue);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRefValue);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lngValue);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRefValue);

            List<String> prepareGpsInfo = prepareGpsInfo(dateTaken);
            // prepareGpsInfo puts the time first and the date second, so index 1 is the date stamp
            // and index 0 the time stamp.
            if (prepareGpsInfo.size() > 1) {
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, prepareGpsInfo.get(1));
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, prepareGpsInfo.get(0));
            }
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "trace location got exception : %s",
                    CameraUtil.getExceptionMessage(e)));
        } catch (Exception e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "trace location got exception : %s",
                    CameraUtil.getExceptionMessage(e)));
        }
        return false;
    }

    /**
     * Writes the row's DATE_TAKEN into all three EXIF date tags, overwriting any values already
     * there, unlike addDatetakenInExif which keeps an existing original date. A null cursor or any
     * exception yields false.
     */
    public static boolean writeExifInfoDateTaken(Cursor c) {
        if (c == null) {
            return false;
        }

        String savePath = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        long dateTaken = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        Logger.i(TAG, "write datetaken exif info to " + savePath);

        String updatedDateTimeStr =
                android.text.format.DateFormat.format("yyyy:MM:dd kk:mm:ss", dateTaken).toString();

        try {
            ExifInterface exif = new ExifInterface(savePath);
            exif.setAttribute(ExifInterface.TAG_DATETIME, updatedDateTimeStr);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, updatedDateTimeStr);
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, updatedDateTimeStr);
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "trace dataTaken got exception : %s",
                    CameraUtil.getExceptionMessage(e)));
        } catch (Exception e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "trace dataTaken got exception : %s",
                    CameraUtil.getExceptionMessage(e)));
        }
        return false;
    }

    /**
     * write file and save radar
     * 
     * @param data jpeg data
     * @param path save path
     * @param title title
     * @return the path the file was written to (the internal one after a retry), null on failure
     */
    private static String writeFileAndSaveRadar(byte[] data, String path, String title) {
        // Null data, or a successful write, returns the given path unchanged.
        if (data != null && !FileUtil.writeFileWithCheck(data, path, 1)) {
            // A failed external write is retried once on internal storage when there is room; a
            // failed non-external write, or no internal room, returns null.
            if (isValidPathAndSpace(path)) {
                if (fileWriteCb != null) {
                    fileWriteCb.onWriteFileToExternalFail();
                }

                /*
                 * try to save the jpeg data to internal storage
                 */
                String internalSavePath = StorageUtil.generateInternalStoragePath(path);
                if (!FileUtil.writeFileWithCheck(data, internalSavePath, 1)) {
                    // The logged path applies generateInternalStoragePath to the already-internal
                    // path, so the text may differ from internalSavePath.
                    CameraBusinessRadar.saveRadarWithLog("100", "1101", "SS2012", 65,
                            "resave to internal failed, path(" +
                                    StorageUtil.generateInternalStoragePath(internalSavePath)
                                    + "), title(" + title + ")");
                    return null;
                } else if (fileWriteCb != null) {
                    fileWriteCb.onResaveToInternalSuccess();
                }
                return internalSavePath;
            } else {
                return null;
            }
        }
        return path;
    }

    /**
     * for storage file write callback
     */
    public interface StorageWriteFileCallback {

        /**
         * on write file to external fail
         */
        void onWriteFileToExternalFail();

        /**
         * on resave to internal success
         */
        void onResaveToInternalSuccess();

    }
}
