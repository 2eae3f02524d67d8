/*
 * Pairs each live-photo capture's JPEG with its separately encoded MP4 clip, matching them by
 * title, and merges the two into one file. createSaveImageInfo queues a JpegData task and starts a
 * timeout. The JPEG arrives through onJpegPreprocessed or saveJpegToLivePhoto, and the clip path
 * arrives through onFinish; whichever comes second lets combineFile run. combineFile writes the
 * JPEG to a temporary file, appends the clip bytes and fixed-width text trailers, renames the
 * file, then registers it with the media store and refreshes the thumbnail. All access to the task
 * list goes through the shared lock, and timeouts drop tasks whose JPEG or encoder never
 * delivered.
 */
package com.hihonor.camera2.mode.livephoto;

import sound.BurstSoundUtil;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.Storage;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;
import com.hihonor.camera2.storageservice.StorageUri;
import com.hihonor.camera2.storageservice.UriPrepareThread;
import com.hihonor.camera2.storageservice.UriPrepareThreadFactory;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileInputStream;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the timeout callback of its own TaskTimeOutDetector and as a callback for the JPEG
 * preprocess barrier.
 */
class LivePhotoStorage implements TaskTimeOutDetectorCallback<String>,
    JpegPreprocessBarrierService.JpegPreprocessBarrierCallback {
    /**
     * Frame number given to every JPEG that enters through saveJpegToLivePhoto; combineFile later
     * passes it to FrameNumberUtil.processJpegFrameNum.
     */
    private static final int FRAME_NUM = 20;

    /**
     * Special file type recorded in the media store when combineFile decides the clip was
     * appended; otherwise 0 is recorded.
     */
    private static final int LIVE_PHOTO_SPECIAL_PHOTO_TYPE = 50;

    private static final String TAG = "LVP-LivePhotoStorage";

    /**
     * Width in characters that each text trailer is padded to with spaces; the padding loops only
     * add spaces, so a longer string is written at its full length.
     */
    private static final int TAG_LENGTH = 20;

    /**
     * Read chunk size used when copying the clip into the JPEG file.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1048576;

    /**
     * Wait limit passed to the timeout detector for each task created in createSaveImageInfo.
     */
    private static final int JEPG_TIMEOUT = 60000;

    private static final int THUMBNAIL_WIDTH = 540;

    /**
     * Pending capture tasks in creation order, one per createSaveImageInfo call; every read and
     * write is done while holding lock.
     */
    private final List<JpegData> dataTaskList = new ArrayList<>(10);

    /**
     * Guards dataTaskList and the task fields that several callbacks change, such as data,
     * mp4Path, mTaskState and combining.
     */
    private final Object lock = new Object();

    private Context context;

    private TaskTimeOutDetector taskTimeOutDetector;

    private StorageService storageService;

    private PlatformService platformService;

    /**
     * Set only by saveJpegToLivePhoto; combineFile asks it to refresh the thumbnail when it is a
     * BestMomentCaptureFlowImpl.
     */
    private Mode.CaptureFlow captureFlow;

    /**
     * The storage service is later cast to StorageExecutor in combineFile and
     * getLivePhotoDirectory.
     */
    LivePhotoStorage(Context context, PlatformService platformService) {
        this.context = context;
        this.taskTimeOutDetector = new TaskTimeOutDetector(this);
        this.storageService = platformService.getService(StorageService.class);
        this.platformService = platformService;
    }

    /**
     * Size trailer, for example totalSize 2000020 gives "LIVE_2000020" followed by 8 spaces, for
     * 20 characters in all.
     */
    private static String getTag(long totalSize) {
        String tag = "LIVE_" + Long.toString(totalSize);
        StringBuffer buffer = new StringBuffer(TAG_LENGTH);
        buffer.append(tag);
        int remainder = TAG_LENGTH - buffer.length();
        for (int i = 0; i < remainder; i++) {
            buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Timing trailer taken from the encoder's start and duration, for example 1500 and 3000 give
     * "1500:3000" followed by 11 spaces.
     */
    private static String getTime(JpegData jpegData) {
        StringBuffer buffer = new StringBuffer(TAG_LENGTH);
        Logger.i(TAG, "getTime start =  " + jpegData.start + ", duration = " + jpegData.duration);
        buffer.append(Long.toString(jpegData.start));
        buffer.append(":");
        buffer.append(Long.toString(jpegData.duration));
        int remainder = TAG_LENGTH - buffer.length();
        for (int i = 0; i < remainder; i++) {
            buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Version trailer holding the JPEG frame position, padded to two digits: 7 gives "v2_f07" and
     * 12 gives "v2_f12", each then filled with spaces to 20 characters.
     */
    private static String getVersionPositionTag(JpegData jpegData) {
        StringBuffer buffer = new StringBuffer(TAG_LENGTH);
        Logger.i(TAG, "getVersion = v2, jpeg frame position:" + jpegData.jpegPosition);
        buffer.append("v2_f");
        String position =
            jpegData.jpegPosition < 10 ? "0" + jpegData.jpegPosition : String.valueOf(jpegData.jpegPosition);
        buffer.append(position);
        int remainder = TAG_LENGTH - buffer.length();
        for (int i = 0; i < remainder; i++) {
            buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Appends the clip and its trailers to the end of the JPEG file. The result is laid out as
     * JPEG, clip, optional version tag, time tag, size tag. Returns the bytes written by this
     * call, which exclude the JPEG already in the file; the result is 0 when the JPEG path is
     * empty or an exception occurs before the count is taken.
     */
    private static long copyMp4(JpegData jpegData, String jpegFileName, String videoFileName) {
        if (StringUtil.isEmptyString(jpegFileName)) {
            Logger.e(TAG, "cannot copy voice file because of the jpeg path is null");
            return 0;
        }
        ExternalStorageFile mmPtsFile = new File(videoFileName);
        BufferedInputStream bi = null;
        DataOutputStream jdo = null;
        long fileSize = 0L;
        try {
            bi = new BufferedInputStream(new FileInputStream(videoFileName));
            // Opened in append mode, so the JPEG already written to this file is kept and the clip
            // follows it.
            jdo = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(jpegFileName, true)));
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int size = -1;
            while ((size = bi.read(buffer)) != -1) {
                jdo.write(buffer, 0, size);
            }
            // The size trailer starts from the clip's length on disk.
            long mmPtsFileSize = mmPtsFile.length();
            // The version tag is written only when both the front and the back camera report
            // best-moment support.
            if (CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getFrontCameraCharacteristics())
                && CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getBackCameraCharacteristics())) {
                jdo.write(getVersionPositionTag(jpegData).getBytes("utf-8"));
                // Counts the version tag in the size trailer as well, so a 2000000-byte clip gives
                // "LIVE_2000020".
                mmPtsFileSize += TAG_LENGTH;
            }
            jdo.write(getTime(jpegData).getBytes("utf-8"));
            jdo.write(getTag(mmPtsFileSize).getBytes("utf-8"));
            jdo.flush();
            // DataOutputStream.size counts only the bytes written through this stream: the clip
            // plus its 40 or 60 trailer bytes.
            fileSize = jdo.size();
        } catch (IOException e) {
            Logger.w(TAG, "Failed to copyMp4 : " + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.w(TAG, "Fail copyMp4 : " + CameraUtil.getExceptionMessage(e));
        } finally {
            FileUtil.closeSilently(bi);
            FileUtil.closeSilently(jdo);
            // The clip file is deleted whether or not the copy succeeded.
            if (!mmPtsFile.delete()) {
                Logger.w(TAG, "Fail delete mp4 file");
            }
        }

        return fileSize;
    }

    /**
     * Runs only when both the JPEG and the clip path are present and no other caller has claimed
     * the task. Setting combining under the lock lets exactly one of the racing callers, onFinish
     * or a JPEG callback, do the merge. Returns true once the merge and cleanup are done.
     */
    private boolean combineFile(JpegData jd) {
        synchronized (lock) {
            if (jd.data == null || jd.mp4Path == null || jd.combining) {
                Logger.i(TAG, "jpeg is not coming, or mp4 is not ready, just return and wait");
                return false;
            }
            jd.combining = true;
        }

        Logger.e(TAG, "ingore combine");
        boolean hasMoreInfos = false;

        // Fills the task's uri, location and save path before the final file name is built.
        getUriData(jd);
        // With no place to write, the task is dropped and the merge gives up.
        if (StringUtil.isEmptyString(jd.mSavePath)) {
            synchronized (lock) {
                Logger.i(TAG, "combineFile fail, mSavePath isEmptyString" + jd.title);
                dataTaskList.remove(jd);
            }
            return false;
        }
        // The merged file is first built under a .tmp name and renamed only after the clip has
        // been appended, so the final name appears with the complete content.
        String filePath = jd.mSavePath + jd.title + ".jpg";
        Logger.i(TAG, "combineFile process : " + jd.title);
        String tempfilePath = filePath + ".tmp";
        FileUtil.writeFileWithCheck(jd.data, tempfilePath, 1);
        int size = jd.data.length; // JpgFile length
        long movSize = copyMp4(jd, tempfilePath, jd.mp4Path);
        FileUtil.rename(tempfilePath, filePath);
        // Total size of the final file, for example a 3000000-byte JPEG plus 2000060 appended
        // bytes gives 5000060.
        int fileSize = (int)(size + movSize);

        // Counts as a live photo only if copyMp4 added bytes and the encoder reported a positive
        // duration; otherwise it is stored with special type 0, as a plain photo.
        hasMoreInfos = fileSize > jd.data.length && jd.duration > 0;
        Logger.i(TAG, "combineFile isCombineSuccess : " + hasMoreInfos);
        FrameNumberUtil.processJpegFrameNum(jd.mFrameNum);
        // hasMoreInfos livePhoto convert has succeed.
        // true means livePhoto convert success.
        handleMediaStore(jd, filePath, fileSize, hasMoreInfos);
        ((StorageExecutor) storageService).updateStorageSpace(null);
        // The thumbnail shows the saved picture, as after a plain photo.
        ThumbnailService thumbnailService = platformService.getService(ThumbnailService.class);
        if (thumbnailService != null) {
            thumbnailService.updateThumbnail(Util.makeBitmap(jd.data, THUMBNAIL_WIDTH, ExifUtil.getOrientation(jd.data)));
        }
        // The task leaves the list only after the media store and the thumbnail have been updated.
        synchronized (lock) {
            Logger.i(TAG, "combineFile finish, remove it : " + jd.title);
            dataTaskList.remove(jd);
        }
        if (captureFlow instanceof BestMomentCaptureFlowImpl) {
            // thumbnail should be updated along with one combine file complete
            BestMomentCaptureFlowImpl captureFlow = (BestMomentCaptureFlowImpl) this.captureFlow;
            captureFlow.handleThumbnail();
        } else {
            Logger.e(TAG, "captureFlow is null or not in best moment flow");
        }
        return true;
    }

    /**
     * Attaches the JPEG and its name to the first task whose title matches. Returns null when no
     * task matches.
     */
    private JpegData getJpegDataByTitle(byte[] buffer, String name, String title) {
        JpegData targetJD = null;
        synchronized (lock) {
            if (dataTaskList.size() == 0) {
                return targetJD;
            }
            int len = this.dataTaskList.size();
            for (int i = 0; i < len; i++) {
                if (dataTaskList.get(i).title.equals(title)) {
                    Logger.i(TAG, "onJpegPreprocessed find empty data in task list, choose it : " + title);
                    targetJD = dataTaskList.get(i);
                    targetJD.data = buffer;
                    targetJD.name = name;
                    break;
                }
            }
        }
        return targetJD;
    }

    /**
     * Attaches the JPEG to the oldest task that has no JPEG yet, so without a title, JPEGs are
     * matched to tasks in creation order. Returns null when every task already has data.
     */
    private JpegData getJpegDataBySequence(byte[] buffer) {
        JpegData targetJD = null;
        synchronized (lock) {
            if (dataTaskList.size() == 0) {
                return targetJD;
            }
            int len = dataTaskList.size();
            for (int i = 0; i < len; i++) {
                if (dataTaskList.get(i).data == null) {
                    targetJD = dataTaskList.get(i);
                    targetJD.data = buffer;
                    Logger.i(TAG, "onJpegPreprocessed find empty data in task list, choose it : "
                        + dataTaskList.get(i).title);
                    break;
                }
            }
        }
        return targetJD;
    }

    /**
     * Uses the preferred camera storage path and falls back to the internal storage path when that
     * is null.
     */
    private String getLivePhotoDirectory(StorageService storageService) {
        String directory = ((StorageExecutor)storageService).getCameraPreferStoragePath();
        if (directory == null) {
            Logger.d(TAG, "save image,storage prefer path is null");
            directory = ((StorageExecutor)storageService).getCameraInternalStoragePath();
        }

        return directory;
    }

    /**
     * Takes the uri, location and save path from the URI prepared for this capture when one
     * exists; otherwise the location is read from the JPEG's EXIF data. The save path then falls
     * back in turn to the preferred or internal storage path, then to the quick-thumbnail internal
     * path. The location is copied into a new Location object.
     */
    private void getUriData(JpegData jd) {
        Logger.i(TAG, "getUriData : " + jd.title);
        UriPrepareThread uriPrepareThread = UriPrepareThreadFactory.instance(jd.name);
        StorageUri storageUri = uriPrepareThread.getUri(false, jd.title);
        Location loc = null;
        if (storageUri != null && storageUri.getUri() != null) {
            Uri imageUri = storageUri.getUri();
            loc = storageUri.getLocation();
            Logger.i(TAG, "Update image, uri=" + imageUri);
            jd.uri = imageUri;
            jd.mSavePath = storageUri.getSavePath();
        } else {
            loc = CameraUtil.getExifLocation(jd.data);
            Logger.d(TAG, "location is null, so read from jpeg success? " + (loc != null));
        }
        if (loc != null) {
            jd.location = new Location(loc);
        }

        if (StringUtil.isEmptyString(jd.mSavePath)) {
            jd.mSavePath = getLivePhotoDirectory(storageService);
        }
        if (StringUtil.isEmptyString(jd.mSavePath)) {
            jd.mSavePath = StorageQuickThumbnailManager.getInstance().getInternalPath();
        }
    }

    /**
     * Adds a new media store entry stamped with the current time when no uri was prepared;
     * otherwise it updates the prepared uri, passing date 0.
     */
    private void handleMediaStore(JpegData jd, String path, int fileSize, boolean hasMoreInfos) {
        if (jd.uri == null) {
            Storage.addImageToMediaStore(new RealStorageService.ImageSaveRequest(-1)
                .setCr(AppUtil.getApplicationContext().getContentResolver()).setThumbnailMatchJpeg(false)
                .setTitle(jd.title).setSavePath(path).setDate(System.currentTimeMillis())
                .setLocation(jd.location).setOrientation(0).setJpeg(null).setWidth(jd.width).setHeight(jd.height)
                .setAddToMediaStore(false).setPictureSavedCallback(null)
                .setSpecialFileType(hasMoreInfos ? LIVE_PHOTO_SPECIAL_PHOTO_TYPE : 0)
                .setJpegLength(fileSize).setCaptureModeType(CaptureModeType.TYPE_NORMAL).setIsInDocRecog(null), 0, false);
        } else {
            Storage.updateUri(new RealStorageService.ImageSaveRequest(-1)
                .setCr(AppUtil.getApplicationContext().getContentResolver()).setThumbnailMatchJpeg(false)
                .setTitle(jd.title).setSavePath(path).setDate(0L)
                .setLocation(jd.location).setOrientation(0).setJpeg(null).setWidth(jd.width).setHeight(jd.height)
                .setAddToMediaStore(false).setPictureSavedCallback(null)
                .setSpecialFileType(hasMoreInfos ? LIVE_PHOTO_SPECIAL_PHOTO_TYPE : 0)
                .setJpegLength(fileSize).setCaptureModeType(CaptureModeType.TYPE_NORMAL)
                .setIsInDocRecog(null), jd.uri);
        }
    }

    /**
     * Plays the capture sound only when no task is still below TASK_STATE_ENCODE_DATA_READY; an
     * empty list also counts as finished.
     */
    private void playSound() {
        boolean isTasksFinish = true;
        synchronized (lock) {
            int len = dataTaskList.size();
            for (int i = 0; i < len; i++) {
                JpegData tempJd = dataTaskList.get(i);
                if (tempJd.mTaskState < JpegData.TASK_STATE_ENCODE_DATA_READY) {
                    isTasksFinish = false;
                    Logger.e(TAG, "Encode not Finished, title = " + tempJd.title);
                    break;
                }
            }
        }
        if (isTasksFinish) {
            BurstSoundUtil.play(5, context);
        }
    }

    /**
     * Derives a title from the quick-thumbnail name; an empty title, for example from the empty
     * name that saveJpegToLivePhoto passes, falls back to matching by order.
     */
    private JpegData processData(byte[] buffer, String name) {
        String title = FrameNumberUtil.getQuickThumbnailFileTitle(name);
        return TextUtils.isEmpty(title) ? getJpegDataBySequence(buffer) : getJpegDataByTitle(buffer, name, title);
    }

    private void saveRadarWithLog(String exceptionLog) {
        CameraBusinessRadar.saveRadarWithLog("103", "1108", "SS2007", 65, exceptionLog);
    }

    /**
     * Removes only tasks still in TASK_STATE_PREPARING; tasks already encoding or later stay, so
     * their merge can still finish.
     */
    public void clearPreparingWhenDeactive() {
        synchronized (lock) {
            Logger.i(TAG, "clearPreparingWhenDeactive begin : " + dataTaskList.size());
            for (Iterator<JpegData> it = this.dataTaskList.iterator(); it.hasNext(); ) {
                JpegData tempJd = it.next();
                if (tempJd.mTaskState == JpegData.TASK_STATE_PREPARING) {
                    Logger.i(TAG, "clearPreparingWhenDeactive needDelete : " + tempJd.title);
                    it.remove();
                }
            }
            Logger.i(TAG, "clearPreparingWhenDeactive end : " + dataTaskList.size());
        }
    }

    /**
     * A new task starts in PREPARING with no JPEG and no clip, and its timeout starts counting
     * here. Duplicate titles are not rejected; later lookups take the first match.
     */
    void createSaveImageInfo(String title) {
        Logger.i(TAG, "createSaveImageInfo : " + title);
        JpegData jd = new JpegData();
        jd.title = title;
        synchronized (lock) {
            dataTaskList.add(jd);
        }
        taskTimeOutDetector.addTaskDetect(title, JEPG_TIMEOUT);
    }

    /**
     * Returns the earliest task still in PREPARING, or null if none.
     */
    public String getFirstPreparingTaskTitle() {
        synchronized (lock) {
            int size = dataTaskList.size();
            for (JpegData jd : dataTaskList) {
                Logger.i(TAG, "getFirstPreparingTaskTitle all : " + jd.title);
                if (jd.mTaskState == JpegData.TASK_STATE_PREPARING) {
                    return jd.title;
                }
            }
            return null;
        }
    }

    int getTasksSize() {
        synchronized (lock) {
            int size = dataTaskList.size();
            Logger.i(TAG, "isCaptureAvailable lps task size : " + size);
            return size;
        }
    }

    /**
     * Marks the first task with this title as ENCODE_DATA_READY. The sound check runs unless mute
     * is supported, even when no task matched.
     */
    public void onDataCollectionFinish(String title) {
        if (StringUtil.isEmptyString(title)) {
            return;
        }
        synchronized (lock) {
            int len = dataTaskList.size();
            for (int i = 0; i < len; i++) {
                JpegData tempJd = dataTaskList.get(i);
                if (title.equals(tempJd.title)) {
                    Logger.i(TAG, "onDataCollectionFinish find title = " + title);
                    tempJd.mTaskState = JpegData.TASK_STATE_ENCODE_DATA_READY;
                    break;
                }
            }
        }
        if (!CustomConfigurationUtil.isMuteSupported(context)) {
            playSound();
        }
    }

    public void onEncoderTimeOut(String title) {
        Logger.i(TAG, "onEncoderTimeOut : " + title);
        // An encoder that never collected its data never finishes, so its task is dropped even
        // with its JPEG. removeTask keeps other tasks whose JPEG has already arrived, as their
        // quit encoder still finishes and the combine runs.
        synchronized (lock) {
            // Only the tasks with this title that have not reached ENCODE_DATA_READY are removed
            // here.
            dataTaskList.removeIf(jd -> title.equals(jd.title) && jd.mTaskState < JpegData.TASK_STATE_ENCODE_DATA_READY);
        }
        removeTask(title);
        saveRadarWithLog("LivePhoto capture onEncoderTimeOut : " + title);
    }

    /**
     * Records the clip location as outputFile + "/" + title; for example "cache" and "IMG_1" give
     * "cache/IMG_1". It also records the timing and moves the task to ENCODE_FINISHED. combineFile
     * returns false when the JPEG has not arrived yet, and the JPEG callback then does the merge.
     */
    public void onFinish(String outputFile, String title, long start, long duration) {
        Logger.i(TAG, "onFinish begin: " + title + ", start : " + start + ", duration : " + duration);
        if (outputFile == null || title == null) {
            return;
        }
        JpegData jd = null;
        synchronized (lock) {
            int len = dataTaskList.size();
            for (int i = 0; i < len; i++) {
                JpegData tempJd = dataTaskList.get(i);
                if (title.equals(tempJd.title)) {
                    Logger.i(TAG, "onFinish find empty data in task list, choose it");
                    jd = dataTaskList.get(i);
                    jd.mp4Path = outputFile + "/" + title;
                    jd.start = start;
                    jd.duration = duration;
                    jd.mTaskState = JpegData.TASK_STATE_ENCODE_FINISHED;
                    break;
                }
            }
        }
        if (jd == null) {
            Logger.w(TAG, "onFinish jd == null, there must be wrong");
            return;
        }
        combineFile(jd);
        Logger.i(TAG, "onFinish end: " + title);
    }

    /**
     * Ignores every preprocess type other than live photo and returns false when no task takes the
     * JPEG. Otherwise it fills in the frame number and size, tries the merge, and stops the task's
     * timeout whether or not the merge ran yet.
     */
    public boolean onJpegPreprocessed(JpegPreprocessBarrierService.JpegData jpegData) {
        if (jpegData.jpegPreProcessType != JpegPreprocessBarrierService.JpegPreProcessType.TYPE_LIVE_PHOTO) {
            return false;
        }
        JpegData jd = processData(jpegData.jpeg, jpegData.quickThumbnailFileName);
        if (jd == null) {
            return false;
        }
        Logger.i(TAG, "onJpegPreprocessed : " + jpegData.quickThumbnailFileName);
        jd.mFrameNum = jpegData.frameNum;
        jd.width = jpegData.width;
        jd.height = jpegData.height;
        combineFile(jd);
        taskTimeOutDetector.removeTaskDetect(jd.title);
        return true;
    }

    /**
     * Called by the detector when a task's wait limit passes; removeTask drops the task only if
     * its JPEG is still missing.
     */
    @Override
    public void onTimeOut(String title) {
        Logger.w(TAG, "onTimeOut : " + title);
        removeTask(title);
        saveRadarWithLog("LivePhoto capture Jpeg onTimeOut : " + title);
    }

    /**
     * Removes the first task with this title that has no JPEG yet; a task whose JPEG arrived is
     * kept so it can still be merged.
     */
    public void removeTask(String title) {
        synchronized (lock) {
            int len = dataTaskList.size();
            JpegData removeItem = null;
            for (int i = 0; i < len; i++) {
                JpegData jd = dataTaskList.get(i);
                if (jd.title.equals(title) && jd.data == null) {
                    removeItem = jd;
                    break;
                }
            }
            if (removeItem != null) {
                Logger.w(TAG, "removeTask : " + removeItem.title);
                dataTaskList.remove(removeItem);
            }
        }
    }

    /**
     * Receives a JPEG with no name, so it goes to the oldest task without data. The capture flow
     * is stored before combineFile runs so the merge can refresh that flow's thumbnail.
     */
    public boolean saveJpegToLivePhoto(byte[] jpegBuffer, int width, int height, int position, Mode.CaptureFlow flow) {
        Logger.i(TAG, "saveJpegToLivePhoto");
        JpegData jd = processData(jpegBuffer, "");
        if (jd == null) {
            return false;
        }
        jd.jpegPosition = position;
        jd.mFrameNum = FRAME_NUM;
        jd.width = width;
        jd.height = height;
        this.captureFlow = flow;
        combineFile(jd);
        taskTimeOutDetector.removeTaskDetect(jd.title);
        return true;
    }

    /**
     * Moves the first task with this title to ENCODING; a title that is not found is ignored.
     */
    public void setEncodingTaskState(String title) {
        synchronized (lock) {
            for (JpegData jd : dataTaskList) {
                if (jd.title.equals(title)) {
                    Logger.i(TAG, "start for encoding : " + title);
                    jd.mTaskState = JpegData.TASK_STATE_ENCODING;
                    break;
                }
            }
        }
    }

    /**
     * Per-capture task state. The state values increase in order, PREPARING 0, ENCODING 1,
     * ENCODE_DATA_READY 2, ENCODE_FINISHED 3, so checks such as "below ENCODE_DATA_READY" use a
     * plain less-than comparison.
     */
    static class JpegData {
        static final int TASK_STATE_ENCODE_DATA_READY = 2;

        static final int TASK_STATE_ENCODE_FINISHED = 3;

        static final int TASK_STATE_ENCODING = 1;

        static final int TASK_STATE_PREPARING = 0;

        byte[] data = null;
        String name = null;
        String title = null;
        Uri uri = null;
        String mp4Path = null;
        String mSavePath = null;
        Location location = null;
        int height;
        int width;
        int mFrameNum;
        /**
         * start and duration come from onFinish and feed the timing trailer; a duration of 0 or
         * less makes the file count as a plain photo.
         */
        private long start;
        private long duration;
        /**
         * Set only by saveJpegToLivePhoto and written into the version trailer.
         */
        private int jpegPosition;
        private int mTaskState = TASK_STATE_PREPARING;
        /**
         * Becomes true when combineFile claims the task and never returns to false.
         */
        private boolean combining = false;
    }
}
