/*
 * Bound Android service that saves captured media in the background: JPEG images, raw DNG captures
 * and recorded videos. Clients bind through LocalBinder, fetch the instance, and optionally set a
 * Listener that hears about queue fullness and each saved URI. Image saves run one at a time on a
 * private single-thread pool and are capped by the remainTasks counter. ImageSaveTask either fills
 * in a prepared storage URI or inserts a new one, and its onPostExecute delivers callbacks and
 * frees a slot. Raw and video saves run on a shared single-thread executor and are not counted.
 * For video, storeVideo inserts a MediaStore row, moves the temp file to the path the row names,
 * then updates the row.
 */
package com.hihonor.camera2.storageservice;

import capturesession.CaptureSessionManager;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.camera2.DngCreator;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureImage;
import com.hihonor.camera2.functionbase.OnUriGeneratedCallback;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PostPictureProcessNewCallback;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.TwoPicturesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.util.ShotReporter;

import picture.PictureInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RealStorageService extends Service {

    public static final int BURST_START_SAVE_TASK_LIMIT = 40;
    private static final String TAG = "StorageService";
    /**
     * Cap on pending image saves: once remainTasks reaches 100, isQueueFull is true and
     * addImageSaveTask refuses further requests.
     */
    private static final int SAVE_TASK_NUM_LIMIT = 100;
    /**
     * Returned from onStartCommand; the value 1 is the same as Service.START_STICKY.
     */
    private static final int TRACE_SUCCESS = 1;
    private static final int EHDREN_TAG_INT = 16384;
    /**
     * Static because the static storeVideo calls it after a successful temp-file rename; it runs
     * on the video worker thread.
     */
    public static VideoThumbnailSetCallback videoThumbnailSetCallback;
    /**
     * Appended straight onto the caller's path with no separator, so that path must end with one;
     * "/x/DCIM/" becomes "/x/DCIM/RAW".
     */
    private final String rawPhotoStorePath = "RAW";
    private final IBinder binder = new LocalBinder();
    /**
     * Map from filename to jpeg orientation.
     */
    private volatile WeakHashMap<String, Integer> jpegOrientationMap;
    /**
     * May be null; every notification checks it first. setListener is the only writer.
     */
    private Listener listener;
    /**
     * Number of image save tasks added but not yet through onPostExecute. Raw and video tasks are
     * not counted.
     */
    private int remainTasks;
    /**
     * Unbounded backing queue of executorService, so the pool itself never rejects work; the only
     * limit is the remainTasks check.
     */
    private LinkedBlockingQueue linkedBlockingQueue;
    /**
     * One worker thread, so image saves run strictly in submission order.
     */
    private ExecutorService executorService;
    /**
     * Written by the VideoSaveTask constructor on the caller's thread as soon as a video task is
     * created.
     */
    private String tempVideoFilePath;
    public RealStorageService() {
    }

    /**
     * Reports a video failure event and then deletes the given row. With a null resolver it
     * returns without reporting either.
     */
    private static void deleteUriWhenVideoFail(ContentResolver contentResolver, Uri uri, String errorEventId, String errorMessage) {
        if (contentResolver == null) {
            return;
        }
        CameraDftReporter.reportSaveVideoFailEvent(errorEventId, errorMessage);
        DataBaseUtil.delete(contentResolver, uri, null, null);
    }

    /**
     * Works on a copy of values, so the caller's ContentValues stay unchanged. Returns null for a
     * missing resolver, empty path or null values. Returns null when the temp file is gone or any
     * step throws, and in both cases deletes the inserted row. Otherwise it returns the new row's
     * URI.
     */
    private static Uri storeVideo(ContentResolver cr, String oldPath, ContentValues values,
                                  long calculatedDuration) {
        Uri uri = null;
        Uri table = null;
        if (cr == null || TextUtils.isEmpty(oldPath)) {
            return null;
        }

        if (values == null) {
            return null;
        }
        long beginTime = System.currentTimeMillis();
        ContentValues valuesClone = new ContentValues(values);
        File file = new File(oldPath);
        long fileLength = file.length();
        // The size is taken before the insert, so the row carries the temp file's length even if
        // the file is later renamed.
        valuesClone.put(MediaStore.Video.Media.SIZE, fileLength);

        // A zero or negative duration leaves DURATION out of the row rather than storing it.
        if (calculatedDuration > 0) {
            valuesClone.put(MediaStore.Video.Media.DURATION, calculatedDuration);
        }
        // Clears the MediaStore pending flag, so the item is published on insert instead of
        // staying hidden.
        valuesClone.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
        try {
            // The volume name is derived from the temp path, so the row goes into the video table
            // of the volume that holds the file.
            String volumeName = DataBaseUtil.extractVolumeName(oldPath);
            table = MediaStore.Video.Media.getContentUri(volumeName);
            Logger.d(TAG, "volumeName == " + volumeName + " videoTable == " + table);
            uri = DataBaseUtil.insert(cr, table, valuesClone, true);

            if (PreferencesUtil.isFreedomSlowCreation()) {
                DataBaseUtil.setContentValues(valuesClone);
            }

            // The destination path is read back from the clone's DATA column. If it is empty or
            // equals oldPath, no rename happens.
            String newPath = valuesClone.getAsString(MediaStore.Video.Media.DATA);
            //if save temp video file is not exist, delete and return null uri
            File videoFile = new File(oldPath);
            // Checked after the insert, so a vanished temp file does not leave an orphan row; the
            // row is deleted under event id "no_vdo_tmp_file".
            if (!videoFile.exists()) {
                deleteUriWhenVideoFail(cr, uri, "no_vdo_tmp_file",
                        "tmp video file " + videoFile.getPath() + " not exists");
                uri = null;
            } else {
                if (!TextUtils.isEmpty(newPath) && !oldPath.equals(newPath)) {
                    File afile = new File(newPath);
                    // If renameTo returns false, the file stays at oldPath, no path is recorded,
                    // no callback fires, and the row is still updated below.
                    boolean b = videoFile.renameTo(afile);
                    if (b) {
                        Logger.d(TAG, "video file rename success.");
                        //set temp video file after rename complete
                        MediaSaveManager.instance().setTempVideoFilePath(newPath);
                        if (videoThumbnailSetCallback != null) {
                            videoThumbnailSetCallback.onVideoThumbnailSet();
                        }
                    }
                }
                // update video record
                cr.update(uri, valuesClone, null, null);
            }

        } catch (Exception e) {
            // Any failure in insert, rename or update is logged, the row (possibly null) is handed
            // to deleteUriWhenVideoFail, and null is returned.
            Logger.e(TAG, "failed to add video to media store."
                    + CameraUtil.getExceptionMessage(e));
            deleteUriWhenVideoFail(cr, uri, "rename_vdo_fail",
                    CameraUtil.getExceptionMessage(e));
            uri = null;
        } finally {
            Logger.v(TAG, "Current video URI: " + uri);
        }
        // Elapsed time is logged on both the success and failure paths.
        Logger.i(TAG, Logger.Domain.WKF, "storeVideo cost " + (System.currentTimeMillis() - beginTime) + "ms");
        return uri;
    }

    /**
     * For a burst frame that has a tag, the first frame's EXIF orientation is cached under that
     * tag and reused for every later frame with the same tag, so the whole burst shares one
     * orientation. For example, frame A reads 90 and stores it, and frame B with the same tag gets
     * 90 even if its own EXIF says 0. Non-burst frames, or bursts without a tag, always read their
     * own EXIF.
     */
    private int getExifOrientationToUpdateImage(StorageUri storageUri, byte[] jpeg, Map<String,
            Integer> jpegOrientationMap) {
        int jpegOrientation;
        String burstPhotoTag = storageUri.getBurstPhotoTag();
        if (storageUri.isBurstPhoto() && burstPhotoTag != null) {
            // Lock on the service so the containsKey check and the put are one step across
            // threads; the map is a WeakHashMap, so an entry can drop once its tag key is no
            // longer referenced elsewhere.
            synchronized (this) {
                // Find out a new burst photo entry in the orientation map.
                // Orientation of a burst photo, including the burst leader, should be from Jpeg
                if (!jpegOrientationMap.containsKey(burstPhotoTag)) {
                    // Read jpeg exif orientation, then store it into map.
                    jpegOrientation = Exif.getOrientation(jpeg);
                    jpegOrientationMap.put(burstPhotoTag, jpegOrientation);
                    Logger.d(TAG, "updateImage: read jpeg orientation = " + jpegOrientation);
                } else {
                    // Get the jpeg orientation from map.
                    jpegOrientation = jpegOrientationMap.get(burstPhotoTag);
                    Logger.d(TAG, "updateImage: get jpeg orientation = " + jpegOrientation);
                }
            }
        } else {
            // Not burst photo, get orientation directly from jpeg.
            jpegOrientation = Exif.getOrientation(jpeg);
            Logger.d(TAG, "updateImage: non-burst photo orientation = " + jpegOrientation);
        }
        return jpegOrientation;
    }

    /**
     * Joins the parts with no separator, so filePath must end with one: "/dcim/" and "IMG_1" give
     * "/dcim/IMG_1.jpg". A null in either part gives null.
     */
    private String getPicturePath(String filePath, String fileName) {
        if (filePath == null || fileName == null) {
            return null;
        }
        return filePath + fileName + ".jpg";
    }

    /**
     * Null is invalid. A location with any provider counts as valid whatever its coordinates. Only
     * a provider-less location at exactly (0, 0) is invalid, so provider null with latitude 10 is
     * valid.
     */
    private boolean isLocationInvalid(Location location) {
        if (location == null) {
            return true;
        }
        if (location.getProvider() == null) {
            boolean invalid = location.getLatitude() == 0 && location.getLongitude() == 0;
            return invalid;
        }
        return false;
    }

    /**
     * Tells the listener the queue has room again (full = false).
     */
    private void onQueueAvailable() {
        if (listener != null) {
            listener.onQueueStatus(false);
        }
    }

    /**
     * Tells the listener the queue just became full (full = true).
     */
    private void onQueueFull() {
        if (listener != null) {
            listener.onQueueStatus(true);
        }
    }

    /**
     * Increments before submitting, so the request that takes the last slot fires onQueueFull at
     * once. For example, at 99 the call passes, the count becomes 100 and the listener hears
     * "full"; the next call at 100 is only logged and dropped, with no callback to the request.
     */
    public void addImageSaveTask(ImageSaveRequest imageSaveRequest) {
        Logger.d(TAG, "addImageSaveTask remainTasks = " + remainTasks);
        if (!isQueueFull()) {
            ImageSaveTask task = new ImageSaveTask(imageSaveRequest);
            remainTasks++;
            if (isQueueFull()) {
                onQueueFull();
            }
            // AsyncTask runs doInBackground on the pool's single worker and onPostExecute on the
            // main thread, where remainTasks is decremented.
            task.executeOnExecutor(executorService);
        } else {
            Logger.e(TAG, "Cannot add image when the queue is full");
        }

    }

    /**
     * Runs on the shared single-thread executor, not the image pool, and does not count toward
     * remainTasks or the queue limit.
     */
    public void addRawImageSaveTask(String filePath, String fileName, DngCreator dngCreator, CaptureImage raw,
                                    ImageSavedCallback imageSavedCallback) {
        new RawImageSaveTask(filePath, fileName, dngCreator, raw, imageSavedCallback)
                .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR);
    }

    /**
     * Also uses the shared single-thread executor. Building the task sets tempVideoFilePath right
     * away, before any saving starts.
     */
    public void addVideoSaveTask(String filePath, long calculatedDuration, ContentValues values,
                                 ContentResolver contentResolver, OnUriGeneratedCallback onUriGeneratedCallback) {
        new VideoSaveTask(filePath, calculatedDuration, values, contentResolver,
                onUriGeneratedCallback).executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR);
    }

    /**
     * Counts only pending image saves; raw and video tasks are not included.
     */
    public int getRemainSaveTaskCount() {
        return remainTasks;
    }

    public String getTempVideoFilePath() {
        return tempVideoFilePath;
    }

    public void setTempVideoFilePath(String tempVideoFilePath) {
        this.tempVideoFilePath = tempVideoFilePath;
    }

    /**
     * True from 100 pending image saves upward.
     */
    public boolean isQueueFull() {
        return remainTasks >= SAVE_TASK_NUM_LIMIT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the orientation map, counter and image pool. addImageSaveTask and onDestroy rely on
     * executorService existing, so both depend on this having run.
     */
    @Override
    public void onCreate() {
        Logger.v(TAG, "StorageService : onCreate");
        jpegOrientationMap = new WeakHashMap<>();
        remainTasks = 0;
        linkedBlockingQueue = new LinkedBlockingQueue();
        // Core and maximum size are both 1 with zero keep-alive and an unbounded queue, which
        // makes a single sequential worker.
        executorService = new ThreadPoolExecutor(1, 1,
                0, TimeUnit.MILLISECONDS, linkedBlockingQueue);

    }

    @Override
    public void onDestroy() {
        // shutdown lets already-queued image saves finish but accepts no new ones. The shared raw
        // and video executor is not touched here.
        UriPrepareThreadFactory.destroy();
        executorService.shutdown();
        Logger.v(TAG, "StorageService : onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ignores the intent and always returns the constant start mode.
        return TRACE_SUCCESS;
    }

    /**
     * Pushes the current full/not-full state at once, so a newly attached listener starts in step
     * with the counter. Passing null detaches the listener and sends nothing.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        listener.onQueueStatus(isQueueFull());
    }

    /**
     * Called from task onPostExecute methods, so on the main thread. onMediaSaved receives -1 as
     * the frame number for videos.
     */
    public interface Listener {

        void onMediaSaved(Uri uri, int frameNum);

        void onQueueStatus(boolean full);

        void onMagicMomentSaved(int currentPicIndex, int totalPictureCount, Uri uri);
    }

    /**
     * Metadata for one picture of a multi-picture set. When attached to a request, the task skips
     * URI preparation and also calls onMagicMomentSaved with the index and count.
     */
    public static class MagicMomentImageMessage {

        private int pictureIndex;
        private int count;
        private String title;
        private long photoTime;

        public int getCount() {
            return count;
        }

        public long getPhotoTime() {
            return photoTime;
        }

        public int getPictureIndex() {
            return pictureIndex;
        }

        public String getTitle() {
            return title;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPhotoTime(long photoTime) {
            this.photoTime = photoTime;
        }

        public void setPictureIndex(int pictureIndex) {
            this.pictureIndex = pictureIndex;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Fields are package-visible, and ImageSaveTask rewrites jpeg, jpegLength, width, height,
     * orientation, location and isInDocRecog in place while saving. Setters return this so calls
     * can be chained; frameNum is fixed when the request is built.
     */
    public static class ImageSaveRequest {

        /**
         * May be replaced by the post-process hook at the start of doInBackground. It must be
         * non-null there when width or height is 0, because its length is read for decoding.
         */
        byte[] jpeg;
        Location location;
        /**
         * Forced to match the actual array length after the post-process hook runs.
         */
        int jpegLength;
        /**
         * A width or height of 0 means unknown; both are then decoded from the JPEG header.
         */
        int width;
        int height;
        int orientation;
        String title;

        /**
         * TYPE_NORMAL_HDR writes IS_HDR 1 in the gallery table and TYPE_JPEG_HDR writes 2; other
         * types add no column.
         */
        CaptureModeType captureModeType;
        long date;
        ContentValues mediaStoreValues;
        boolean isAddToMediaStore;
        String isInDocRecog;
        ContentResolver cr;
        boolean isEhdrEnBytes;
        PictureSavedCallback pictureSavedCallback;
        /**
         * True selects the "IMG_" file prefix when asking for a prepared storage URI; false uses
         * an empty prefix.
         */
        boolean isThumbnailMatchJpeg;
        /**
         * Directory prefix joined with title to read the saved file when jpeg is null, and used as
         * a location source.
         */
        String savePath;
        int specialFileType;
        String captureName;
        MagicMomentImageMessage magicMomentInfo;
        /**
         * Passed to FrameNumberUtil and to onMediaSaved once the save finishes.
         */
        final int frameNum;

        public ImageSaveRequest(int frameNum) {
            this.frameNum = frameNum;
        }

        public CaptureModeType getCaptureModeType() {
            return captureModeType;
        }

        public ContentResolver getCr() {
            return cr;
        }

        public long getDate() {
            return date;
        }

        public int getFrameNum() {
            return frameNum;
        }

        public int getHeight() {
            return height;
        }

        public String getIsInDocRecog() {
            return isInDocRecog;
        }

        public byte[] getJpeg() {
            return jpeg;
        }

        public int getJpegLength() {
            return jpegLength;
        }

        public Location getLocation() {
            return location;
        }

        public MagicMomentImageMessage getMagicMomentInfo() {
            return magicMomentInfo;
        }

        public int getOrientation() {
            return orientation;
        }

        public PictureSavedCallback getPictureSavedCallback() {
            return pictureSavedCallback;
        }

        public String getSavePath() {
            return savePath;
        }

        public int getSpecialFileType() {
            return specialFileType;
        }

        public String getTitle() {
            return title;
        }

        public int getWidth() {
            return width;
        }

        public boolean isAddToMediaStore() {
            return isAddToMediaStore;
        }

        public ImageSaveRequest setAddToMediaStore(boolean addToMediaStore) {
            isAddToMediaStore = addToMediaStore;
            return this;
        }

        public ImageSaveRequest setCaptureModeType(
                CaptureModeType captureModeType) {
            this.captureModeType = captureModeType;
            return this;
        }

        public ImageSaveRequest setCr(ContentResolver cr) {
            this.cr = cr;
            return this;
        }

        public ImageSaveRequest setDate(long date) {
            this.date = date;
            return this;
        }

        public ImageSaveRequest setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageSaveRequest setIsEhdrEnBytes(boolean ehdrEnBytes) {
            isEhdrEnBytes = ehdrEnBytes;
            return this;
        }

        public ImageSaveRequest setIsInDocRecog(String isInDocRecog) {
            this.isInDocRecog = isInDocRecog;
            return this;
        }

        public ImageSaveRequest setJpeg(byte[] jpeg) {
            this.jpeg = jpeg;
            return this;
        }

        public ImageSaveRequest setJpegLength(int jpegLength) {
            this.jpegLength = jpegLength;
            return this;
        }

        public ImageSaveRequest setLocation(Location location) {
            this.location = location;
            return this;
        }

        public ImageSaveRequest setMagicMomentInfo(
                MagicMomentImageMessage magicMomentInfo) {
            this.magicMomentInfo = magicMomentInfo;
            return this;
        }

        public ImageSaveRequest setMediaStoreValues(
                ContentValues mediaStoreValues) {
            this.mediaStoreValues = mediaStoreValues;
            return this;
        }

        public ImageSaveRequest setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ImageSaveRequest setPictureSavedCallback(
                PictureSavedCallback pictureSavedCallback) {
            this.pictureSavedCallback = pictureSavedCallback;
            return this;
        }

        public ImageSaveRequest setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public ImageSaveRequest setSpecialFileType(int specialFileType) {
            this.specialFileType = specialFileType;
            return this;
        }

        public ImageSaveRequest setThumbnailMatchJpeg(boolean thumbnailMatchJpeg) {
            isThumbnailMatchJpeg = thumbnailMatchJpeg;
            return this;
        }

        public ImageSaveRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public ImageSaveRequest setWidth(int width) {
            this.width = width;
            return this;
        }

        public boolean isThumbnailMatchJpeg() {
            return isThumbnailMatchJpeg;
        }
    }

    /**
     * Returns the enclosing service object directly, so binding only works from the same process.
     */
    public class LocalBinder extends Binder {

        public RealStorageService getService() {
            return RealStorageService.this;
        }
    }

    /**
     * Saves one request on the image pool. doInBackground finalises the bytes and size, then
     * either updates a prepared storage URI or inserts a new row. onPostExecute fires callbacks
     * and releases the queue slot.
     */
    private class ImageSaveTask extends AsyncTask<Void, Void, PathMessage> {

        private ImageSaveRequest imageSaveRequest;

        ImageSaveTask(ImageSaveRequest imageSaveRequest) {
            this.imageSaveRequest = imageSaveRequest;
        }

        /**
         * Only non-post-burst images are stored. A post-burst image gets null and is not saved
         * here; storageUri is only logged. When location is enabled and the request's location is
         * invalid, it tries EXIF from the bytes (or from savePath + title + ".jpg" if the bytes
         * are null), then the file at savePath. It then sets orientation from the request's own
         * bytes and inserts through Storage.addImage.
         */
        private Uri addImgeInfoToStorage(StorageUri storageUri, boolean isPostPicture) {
            Logger.i(TAG, "Add image, storageUri " + (storageUri != null ? "is not" : "is") + " null.");
            if (!isPostPicture) {
                if (isLocationInvalid(imageSaveRequest.location) && AppUtil.isLocationEnable()) {
                    byte[] jpeg = imageSaveRequest.jpeg;
                    if (jpeg == null) {
                        jpeg = FileUtil.readBytes(
                                RealStorageService.this.getPicturePath(imageSaveRequest.savePath,
                                        imageSaveRequest.title));
                    }
                    imageSaveRequest.location = CameraUtil.getExifLocation(jpeg);
                    Logger.d(TAG, "imageSaveRequest location is null, read from jpeg success? " +
                            (imageSaveRequest.location != null));
                }
                // The second fallback runs only if the first still left an invalid location.
                if (isLocationInvalid(imageSaveRequest.location) && AppUtil.isLocationEnable()) {
                    imageSaveRequest.location = ExifUtil.getLocationFromPath(imageSaveRequest.savePath);
                    Logger.d(TAG, "imageSaveRequest location is null, read from jpeg success? " +
                            (imageSaveRequest.location != null));
                }
                imageSaveRequest.orientation = Exif.getOrientation(imageSaveRequest.jpeg);
                Uri uri = Storage.addImage(imageSaveRequest, false);
                Logger.d(TAG, "AddImage, uri=" + uri + ", orientation="
                        + imageSaveRequest.orientation);

                return uri;
            }
            Logger.i(TAG, "Storage uri is null, redundant burst images need not to store.");
            return null;
        }

        /**
         * Returns 1 for an explicit highlight picture, 2 for an auto highlight, 0 otherwise. The
         * explicit check runs first, so a JPEG matching both gets 1.
         */
        private int highlightPictureState(byte[] jpeg) {
            if (ExifUtil.isHighLightPicture(jpeg)) {
                return 1;
            } else if (ExifUtil.isAutoHighLightPicture(jpeg)) {
                return 2;
            } else {
                return 0;
            }
        }

        /**
         * Resolves the file path from the saved URI and returns early if either is null. It then
         * asks the gallery to scan that file and records the HDR type on the gallery row with the
         * same path.
         */
        private void updateGalleryMediaLibrary(ImageSaveRequest imageSaveRequest, final Uri uri) {
            String filePath = Util.picUri2Path(imageSaveRequest.cr, uri);
            if (uri == null || filePath == null) {
                Logger.d(TAG, "updateGalleryMediaLibrary: uri or savePath is null");
                return;
            }
            GalleryMediaLibrary.requestSpecialFileScan(imageSaveRequest.cr, filePath);
            updateHDRContentValuesInGallery(imageSaveRequest.cr, imageSaveRequest.captureModeType,
                    GalleryMediaLibrary.getGalleryURI(), filePath);
        }

        /**
         * Updates the gallery rows whose DATA column equals path and reports success only when
         * exactly one row changed. For example, TYPE_JPEG_HDR puts IS_HDR 2 before the update.
         */
        private void updateHDRContentValuesInGallery(ContentResolver cr, CaptureModeType captureModeType, Uri uri,
                                                     String path) {
            Log trace = Log.begin(TAG, "updateHDRContentValues");
            ContentValues cv = new ContentValues(1);
            if (captureModeType == CaptureModeType.TYPE_NORMAL_HDR) {
                cv.put("IS_HDR", 1);
            } else if (captureModeType == CaptureModeType.TYPE_JPEG_HDR) {
                cv.put("IS_HDR", 2);
            } else {
                Logger.d(TAG, "updateHDRContentValuesInGallery: picture is not HDR");
            }
            int rowChanged = cr.update(uri, cv, MediaStore.Images.ImageColumns.DATA + "= ?", new String[]{path});
            trace.end();
            Logger.d(TAG, rowChanged == 1 ?
                    "updateHDRContentValuesInGallery uri :success!" :
                    "updateHDRContentValuesInGallery uri :failed!");
        }

        /**
         * Update image info in storage for an image save request that already has a prepared storage uri.
         *
         * @param storageUri storage uri of image save request
         * @return the result uri for picture callback
         */
        private Uri updateImgeInfoToStorage(StorageUri storageUri) {
            // Burst-aware orientation comes first. Location and the doc-recognition flag are then
            // taken from the prepared StorageUri, replacing any values the request carried, before
            // Storage.updateImage writes them.
            imageSaveRequest.orientation = getExifOrientationToUpdateImage(storageUri, imageSaveRequest.jpeg,
                    jpegOrientationMap);
            Uri uri = storageUri.getUri();
            Logger.i(TAG, "uri is " + uri);
            imageSaveRequest.location = storageUri.getLocation();
            imageSaveRequest.isInDocRecog = storageUri.getIsInDocRecog();
            Logger.d(TAG, "Update image, isInDocRecog=" + imageSaveRequest.isInDocRecog);
            Uri result = Storage.updateImage(imageSaveRequest, storageUri);
            if (result == null) {
                CameraDftReporter.reportSavePictureFailedEvent(imageSaveRequest.title,
                        imageSaveRequest.savePath, 1, "Update image info "
                                + "to storage, uri is null");
            }
            Logger.d(TAG, "updateImage: " + result);
            return result;
        }

        /**
         * The order matters: the post-process hook runs first, so length, size, burst tag and
         * highlight state are all read from the final bytes. Two-picture wide photos return null
         * after a direct insert. Otherwise a prepared URI is updated or a new row added, then the
         * gallery is updated and the save reported.
         */
        @Override
        protected PathMessage doInBackground(Void... params) {

            Logger.Domain domain = Logger.Domain.WKF;
            imageSaveRequest.jpeg = PostPictureProcessNewCallback.getInstance()
                    .onJpegSavingData(imageSaveRequest.title, imageSaveRequest.jpeg);
            if (imageSaveRequest.jpeg != null && imageSaveRequest.jpegLength !=
                    imageSaveRequest.jpeg.length) {
                imageSaveRequest.jpegLength = imageSaveRequest.jpeg.length;
            }

            long startTime = System.currentTimeMillis();
            StorageUri storageUri = null;
            // inJustDecodeBounds reads only the header dimensions without allocating pixels; if
            // decoding fails, BitmapFactory leaves the out fields at -1.
            if (imageSaveRequest.width == 0 || imageSaveRequest.height == 0) {
                BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                sizeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageSaveRequest.jpeg, 0, imageSaveRequest.jpeg.length, sizeOptions);
                imageSaveRequest.width = sizeOptions.outWidth;
                imageSaveRequest.height = sizeOptions.outHeight;
            }

            // The post-burst tag decides two things: which prepared URI is requested, and whether
            // addImgeInfoToStorage stores the image at all.
            boolean isPostPicture = CameraUtil.isPostBurstPicture(imageSaveRequest.jpeg);
            Logger.i(TAG, "Image " + (isPostPicture ? "is" : "is not") + " post burst picture from jpeg" + " tag" +
                    ".");
            int highlightPictureState = highlightPictureState(imageSaveRequest.jpeg);
            Logger.d(TAG, "Image high light picture state: " + highlightPictureState);
            // The highlight state is put into PictureInfo here so the saved-picture report below
            // can read it.
            PictureInfo.updateHighlightState(highlightPictureState,
                    imageSaveRequest.jpeg);
            Log trace = Log.begin(TAG, "getUri");
            String title = imageSaveRequest.title;
            Logger.i(TAG, "Get uri to update image,title is " + title);
            CaptureSessionManager.getInstance().notifyImageSaving(title, null);

            // This path returns null, so onPostExecute skips path and URI callbacks but still runs
            // frame-number processing, frees the queue slot and skips the shot report.
            if (TwoPicturesUtil.isTwoPictureWidePhoto(imageSaveRequest)) {
                Logger.i(TAG, domain, "Saving two-pictures wide photo.");
                Storage.addImage(imageSaveRequest, false);
                Logger.i(TAG, domain, "ImageSaveTask cost: %d" + (System.currentTimeMillis() - startTime) + "ms");
                return null;
            }
            // Magic-moment pictures never ask for a prepared URI, so storageUri stays null and
            // they always take the insert path.
            if (imageSaveRequest.magicMomentInfo == null) {
                String filePrefix = imageSaveRequest.isThumbnailMatchJpeg ? "IMG_" : "";
                storageUri = UriPrepareThreadFactory.instance(filePrefix).getUri(isPostPicture, title);
            }
            trace.end();
            Uri uri = null;

            // An existing prepared URI is filled in; a missing StorageUri, or one with a null URI,
            // falls back to a fresh insert.
            if (storageUri != null && storageUri.getUri() != null) {
                uri = updateImgeInfoToStorage(storageUri);
            } else {
                uri = addImgeInfoToStorage(storageUri, isPostPicture);
            }

            // Called even when uri is null; the method returns early in that case.
            updateGalleryMediaLibrary(imageSaveRequest, uri);
            // The report keys the picture by the numeric row id parsed from the end of the URI.
            if (uri != null) {
                // Report information of picture saved.
                ReporterWrap.reportInfoOfPictureSaved(ContentUris.parseId(uri),
                        PictureInfo.getPictureType(),
                        PictureInfo.getHighlightState(),
                        PictureInfo.getSceneMode(),
                        PictureInfo.getFeatureInfo(),
                        PictureInfo.getAlgorithmInfo(),
                        PictureInfo.getExtraInfo());
            }

            Logger.i(TAG, domain, "ImageSaveTask cost: %d" + (System.currentTimeMillis() - startTime) + "ms");
            // With a null URI the path is null too, and onPostExecute then skips the
            // path-dependent callbacks.
            return new PathMessage(Util.picUri2Path(imageSaveRequest.cr, uri), uri);
        }

        @Override
        protected void onPostExecute(PathMessage pathMessage) {
            // Frame-number processing runs for every non-post-burst, non-magic-moment image, even
            // when the save failed.
            if (!CameraUtil.isPostBurstPicture(imageSaveRequest.jpeg)
                    && imageSaveRequest.magicMomentInfo == null) {
                Logger.d(TAG, "onPostExecute processJpegFrameNum, frameNum:" + imageSaveRequest.frameNum);
                FrameNumberUtil.processJpegFrameNum(imageSaveRequest.frameNum);
            }
            if (pathMessage != null) {
                if (pathMessage.path != null) {
                    PostPictureProcessNewCallback.getInstance().onJpegSaved(pathMessage.path);
                }
                if (listener != null && pathMessage.uri != null) {
                    // For magic-moment pictures, onMagicMomentSaved is called before the generic
                    // onMediaSaved.
                    if (imageSaveRequest.magicMomentInfo != null) {
                        listener.onMagicMomentSaved(imageSaveRequest.magicMomentInfo.getPictureIndex(),
                                imageSaveRequest.magicMomentInfo.getCount(), pathMessage.uri);
                    }
                    listener.onMediaSaved(pathMessage.uri, imageSaveRequest.frameNum);
                }
                Logger.d(TAG, "onPostExecute pictureSavedCallback:" + imageSaveRequest.pictureSavedCallback + ", path:" +
                        pathMessage.path);
                // The picture callback needs a resolved path; a URI alone is not enough.
                if (imageSaveRequest.pictureSavedCallback != null && pathMessage.path != null) {
                    imageSaveRequest.pictureSavedCallback.onPictureSaved(imageSaveRequest.title, pathMessage.uri,
                            pathMessage.path);
                }
            }

            // Fires onQueueAvailable only on the full-to-not-full transition. Going from 100 to 99
            // notifies once; going from 99 to 98 does not.
            boolean wasQueueFull = isQueueFull();
            remainTasks--;
            if (isQueueFull() != wasQueueFull) {
                onQueueAvailable();
            }

            // Two-picture wide photos are left out of the shot report.
            if (!TwoPicturesUtil.isTwoPictureWidePhoto(imageSaveRequest)) {
                ShotReporter.getInstance().reportImageSaved(imageSaveRequest.title);
            }
        }
    }

    /**
     * Carries the resolved file path and URI from doInBackground to onPostExecute. Its private
     * fields are readable by the enclosing class because it is nested.
     */
    public static class PathMessage {

        private String path;
        private Uri uri;

        public PathMessage(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }
    }

    /**
     * Writes a raw capture as title + ".dng" inside the "RAW" folder under path, then asks the
     * media scanner to index it. The result file is null on any failure.
     */
    public class RawImageSaveTask extends AsyncTask<Void, Void, File> {

        private String path;
        private String title;
        private DngCreator dngCreator;
        private ImageSavedCallback imageSavedCallback;
        private CaptureImage raw;

        public RawImageSaveTask(String path, String title, DngCreator dngCreator, CaptureImage raw,
                                ImageSavedCallback imageSavedCallback) {
            this.path = path;
            this.title = title;
            this.dngCreator = dngCreator;
            this.imageSavedCallback = imageSavedCallback;
            this.raw = raw;
        }

        /**
         * Makes sure the RAW folder exists. If a non-directory already holds that name, it is
         * renamed to "RAW_" plus the current milliseconds and a new directory is created. Failures
         * at each step are only logged.
         */
        private void checkFileState() {
            File dir = new File(path + rawPhotoStorePath);
            if (!dir.exists()) {
                Logger.i(TAG, "The raw photo store file does not exist and create here.");
                boolean isSuccessful = dir.mkdirs();
                if (!isSuccessful) {
                    Logger.i(TAG, "The raw photo store file create failed.");
                }
            } else {
                if (!dir.isDirectory()) {
                    Logger.i(TAG, "The raw photo store file exists but not a directory, we change" + " the name of " +
                            "RAW file to RAW_TEMP.");
                    //If the RAW dir is not a dir, rename it.
                    String rawFileName = rawPhotoStorePath + "_" + String.valueOf(System.currentTimeMillis());
                    boolean renameSuccess = dir.renameTo(new File(path + rawFileName));
                    if (!renameSuccess) {
                        Logger.i(TAG, "The raw photo store file rename failed.");
                    }
                    // dir still names the original path. If the rename worked there is nothing
                    // left to delete; if it failed, this removes the file so mkdirs can reuse the
                    // name.
                    boolean deleteSuccess = dir.delete();
                    if (!deleteSuccess) {
                        Logger.i(TAG, "The raw photo store file delete failed.");
                    }
                    boolean createSuccess = dir.mkdirs();
                    if (!createSuccess) {
                        Logger.i(TAG, "The raw photo store file create failed.");
                    }
                } else {
                    Logger.d(TAG, "raw dir is exist ");
                }
            }
        }

        /**
         * Close errors are logged rather than thrown, so calling this from a finally block cannot
         * mask the outcome.
         */
        private void closeOutput(OutputStream out) {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "closeOutput exception:" + e.getMessage());
            }
        }

        /**
         * A null or empty raw image returns null without touching the disk. On a write IOException
         * the file result becomes null and failure events are reported.
         */
        @Override
        protected File doInBackground(Void... params) {
            long beginTime = SystemClock.elapsedRealtime();
            Logger.d(TAG, "Store raw photo in background.");
            if (raw == null) {
                Logger.d(TAG, "raw is null");
                return null;
            }
            if (raw.getData().length == 0) {
                Logger.d(TAG, "raw.getData().length is 0");
                return null;
            }

            // init raw dir at first before save.
            checkFileState();
            OutputStream output = null;
            File file = new File(path + rawPhotoStorePath,
                    title + ".dng");
            try {
                output = new FileOutputStream(file);
                Log trace = Log.begin(TAG, "write raw to file");
                // Uses the raw image's own width and height, with offset 0. ByteBuffer.wrap shares
                // the data array rather than copying it.
                dngCreator.writeByteBuffer(output,
                        new Size(raw.getWidth(), raw.getHeight()),
                        ByteBuffer.wrap(raw.getData()), 0);
                trace.end();
            } catch (IOException ex) {
                Logger.e(TAG, "doInBackground writeByteBuffer exception:" + ex.getMessage());
                file = null;

                CameraDftReporter.reportSavePictureFailedEvent(title, path, 2,
                        CameraUtil.getExceptionMessage(ex));
                CameraBusinessRadar.saveRadarWithLog("103", "1101", "SS2013",
                        65, "save raw failed path(" + path + "),title(" + title + ")");
            } finally {
                // Always runs: the raw image is released and dropped even after a failed write,
                // and the stream is closed after that.
                raw.release();
                raw = null;
                closeOutput(output);
            }
            Logger.d(TAG, "doInBackground cost " + (SystemClock.elapsedRealtime() - beginTime)
                    + "ms");
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            String fileName = "null";
            String canonicalPath = null;
            try {
                if (file != null) {
                    canonicalPath = file.getCanonicalPath();
                    fileName = canonicalPath;
                }
                Logger.d(TAG, "onPostExecute file is " + fileName);
            } catch (IOException e) {
                Logger.w(TAG, "get canonical path failed");
            }

            if (file != null) {
                // Reached only for a written file, and imageSavedCallback is dereferenced without
                // a check, so callers must supply one.
                imageSavedCallback.onImageSaved();
                // Null MIME types let the scanner infer the type from the .dng extension; the
                // client callbacks only log the result.
                MediaScannerConnection.scanFile(RealStorageService.this.getApplicationContext(),
                        new String[]{file.getPath()}, null,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {

                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger.i(TAG, "Scanned " + path + ":");
                                Logger.i(TAG, "-> uri=" + uri);
                            }
                        });
            }
        }
    }

    /**
     * Moves a recorded temp video into MediaStore on the shared single-thread executor. The
     * listener and URI callback get the new URI, or null on failure.
     */
    public class VideoSaveTask extends AsyncTask<Void, Void, Uri> {

        private String path;
        private ContentValues values;
        private long duration;
        private ContentResolver resolver;
        private OnUriGeneratedCallback uriGeneratedCallback = null;

        public VideoSaveTask(String path, long duration, ContentValues values, ContentResolver resolver,
                             OnUriGeneratedCallback uriGeneratedCallback) {
            this.path = path;
            this.duration = duration;
            // The values are copied so changes the caller makes after submitting do not affect the
            // saved row.
            this.values = new ContentValues(values);
            this.resolver = resolver;
            tempVideoFilePath = path;
            this.uriGeneratedCallback = uriGeneratedCallback;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            Logger.d(TAG, "Store video in background.");
            if (duration > 0) {
                int bmpDuration = Util.getVideDuration(path, null);
                if (bmpDuration > 0) {
                    duration = bmpDuration;
                }
            }
            Uri uri = storeVideo(resolver, path, values, duration);
            // Tracing requires both the app-level and system-level location switches. The URI is
            // added to the trace list even when it is null.
            boolean isNeedTrace = AppUtil.isLocationEnable() && AppUtil.isSysLocationEnable();
            Logger.d(TAG, "isLocationEnable: " + isNeedTrace);
            if (isNeedTrace) {
                if (!AppUtil.isNeedTrace()) {
                    AppUtil.setIsNeedTrace(true);
                }
                AppUtil.addNeedTraceList(uri);
            }

            if (uri != null) {
                // Report information of video saved.
                ReporterWrap.reportInfoOfVideoSaved(ContentUris.parseId(uri));
            }
            return uri;
        }

        /**
         * Runs on the main thread. The listener gets frame number -1 to mark a video, and both
         * receivers get null when storeVideo failed.
         */
        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) {
                listener.onMediaSaved(uri, -1);
            }
            if (uriGeneratedCallback != null) {
                uriGeneratedCallback.onUriGenerated(uri);
            }
        }
    }

    /**
     * Called on the main thread once a DNG file has been written.
     */
    public interface ImageSavedCallback {

        void onImageSaved();
    }

    /**
     * Called only when both the URI and its resolved file path exist.
     */
    public interface PictureSavedCallback {

        void onPictureSaved(String title, Uri uri, String path);
    }

    /**
     * Called from storeVideo on the video worker thread after the temp file has been renamed into
     * place.
     */
    public interface VideoThumbnailSetCallback {

        void onVideoThumbnailSet();
    }
}
