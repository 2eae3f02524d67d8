/*
 * Static helpers that find where camera photos are stored, classify JPEG captures by their EXIF
 * tags, and pass save requests to the media-save manager. Storage roots come from the platform
 * StorageManager volume list, read by reflection. The primary volume counts as internal storage,
 * and its path is cached in a static field after the first lookup. A removable, mounted volume
 * with a UUID counts as external storage, and internal storage is used when there is none. The
 * saveImage overloads work out a title, special file type, HDR type and capture mode, then build a
 * fresh ImageSaveRequest and queue it asynchronously with MediaSaveManager, whose service
 * startService binds and endService unbinds. Other helpers append the device model, build version
 * and debug bytes, or a text tag, to the end of a file that has already been saved.
 */
package com.hihonor.camera2.storageservice;

import android.content.Context;
import android.hardware.camera2.DngCreator;
import android.location.Location;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.appcompat.app.LogAndLayoutInfoHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureImage;
import com.hihonor.camera2.storageservice.RealStorageService.ImageSaveRequest;
import com.hihonor.camera2.storageservice.RealStorageService.ImageSavedCallback;
import com.hihonor.camera2.storageservice.RealStorageService.MagicMomentImageMessage;
import com.hihonor.camera2.storageservice.RealStorageService.PictureSavedCallback;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.exif.ExifInterface;

import filterDirectory.LogMessageBuilder;

import logging.DebugLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageUtil {
    public static final String JPEG_FILE_NAME_ENCODE_CHARSET = "UTF-8";
    /**
     * Minimum length of an image-description tag; getSpecialFileType compares only its first three
     * characters.
     */
    private static final int EXIF_TAG_LEN = 3;
    /**
     * Appended to a title and then filled by String.format, so %03d pads the one-based burst
     * number to three digits, e.g. "IMG" with index 4 becomes "IMG_BURST005".
     */
    private static final String FORMAT = "_BURST%03d";
    private static final String COVER = "_COVER";
    private static final String DEFAULT_CAMERA_SUB_DIR = "/DCIM/Camera/";
    /**
     * Three-letter prefixes of the EXIF image description that getSpecialFileType maps to the type
     * values 30, 31, 40 and 41 declared below.
     */
    private static final String IMAGE_TYPE_PORTRAIT_FRONT = "fpt";
    private static final String IMAGE_TYPE_PORTRAIT_REAR = "rpt";
    private static final String IMAGE_TYPE_BEAUTY_FRONT = "fbt";
    private static final String IMAGE_TYPE_BEAUTY_REAR = "rbt";
    /**
     * Prefix that getHdrType matches with startsWith, so any description that begins with it
     * yields HDR type 2.
     */
    private static final String IMAGE_TYPE_JPEG_HDR = "jhdr";
    private static final int IMAGE_TYPE_VALUE_PORTRAIT_FRONT = 30;
    private static final int IMAGE_TYPE_VALUE_PORTRAIT_REAR = 31;
    private static final int IMAGE_TYPE_VALUE_BEAUTY_FRONT = 40;
    private static final int IMAGE_TYPE_VALUE_BEAUTY_REAR = 41;
    /**
     * Forced by saveImage(String, ImageSaveRequest) for smart-capture requests, replacing whatever
     * special type the request carried.
     */
    private static final int IMAGE_TYPE_VALUE_SMART_CAPTURE = 51;
    /**
     * Returned as is by getTwoPicturesSpecialFileType.
     */
    private static final int IMAGE_TYPE_VALUE_TWO_PICTURES = 53;

    /**
     * Serves two roles: the index of the HDR flags in the three-int EXIF info array, and the HDR
     * type value returned for a "jhdr" description.
     */
    private static final int HDR_INDEX = 2;
    private static final String TAG = "StorageUtil";
    /**
     * Lazily filled by getInternalStoragePath; when the primary-volume lookup returns null the
     * field stays null and the lookup runs again on the next call.
     */
    private static String internalStoragePath;

    /**
     * Private so the class holds only static helpers and is never instantiated.
     */
    private StorageUtil() {
    }

    /**
     * Appends, right after the existing file contents, the ASCII text "model" plus the device
     * model, "buildVersion" plus the system version code, "debugVideoInfo", and then each non-null
     * debug array in list order, with no separators or lengths. A null path or list, or a file
     * that does not exist, writes nothing. IO errors are logged, not thrown.
     */
    public static void addSpecialFileType(String path, List<byte[]> debugData, Context mContext) {
        if (path == null || debugData == null) {
            return;
        }
        if (!FileUtil.isFileExist(path)) {
            Logger.i(TAG, "addSpecialFileType return, file not exits!");
            return;
        }
        Log log = Log.begin(TAG, "addSpecialFileType " + debugData.size());
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            // use "true" to indicate we add continuously to existed file
            os = new FileOutputStream(path, true);
            dos = new DataOutputStream(os);
            // add model
            String modelName = Build.MODEL;
            if (modelName != null) {
                // Hyphens are dropped, e.g. a model "AB-C12" is written as "ABC12"; writeBytes
                // keeps only the low byte of each char.
                modelName = modelName.replace("-", "");
                dos.writeBytes("model");
                dos.writeBytes(modelName);
            }
            // add buildVersion
            String version = CustomConfigurationUtil.getSystemVersionCode();
            dos.writeBytes("buildVersion");
            dos.writeBytes(version);
            // add capture related info
            dos.writeBytes("debugVideoInfo");
            // Null chunks are skipped so one missing entry does not stop the remaining ones from
            // being written.
            for (byte[] data : debugData) {
                if (data == null) {
                    continue;
                }
                dos.write(data);
            }
            dos.flush();
            // The timing log is closed only when every write and the flush succeed.
            log.end();
        } catch (IOException e) {
            Logger.e(TAG, "IO error with add tag");
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.e(TAG, "IO error with close file");
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Logger.e(TAG, "IO error with close data");
                }
            }
        }
    }

    /**
     * Appends the tag as UTF-8 bytes to the end of an existing file, with nothing before or after
     * it. A null argument or a missing file leaves the file untouched, and IO errors are only
     * logged.
     */
    public static void addSpecialFileType(String path, String tag) {
        if (path == null || tag == null) {
            Logger.e(TAG, "path or tag is null!");
            return;
        }
        if (!FileUtil.isFileExist(path)) {
            Logger.i(TAG, "addSpecialFileType return, file not exits!");
            return;
        }
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            // use "true" to indicate we add continuously to exist file
            os = new FileOutputStream(path, true);
            dos = new DataOutputStream(os);
            dos.write(tag.getBytes("utf-8"));
            dos.flush();
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Rewrites a path under the external root so it sits at the same relative place under the
     * internal root. Example with external "/ext" and internal "/int": "/ext/DCIM/Camera/a.jpg"
     * becomes "/int/DCIM/Camera/a.jpg". Paths outside "/ext" come back unchanged, and null returns
     * the internal root itself. When no removable volume exists, the external root equals the
     * internal one, so a path under it is rebuilt to the same string.
     */
    public static String generateInternalStoragePath(String path) {
        String internalPath = getInternalStoragePath(AppUtil.getContext());
        String externalPath = getExternalStoragePath(AppUtil.getContext());
        if (path == null) {
            return internalPath;
        }

        if (!path.startsWith(externalPath)) {
            return path;
        }

        StringBuilder builder = new StringBuilder(internalPath);
        builder.append(path.substring(externalPath.length()));
        DebugLog.log("old path=", path, ", generateInternalStoragePath=", builder.toString(), TAG);
        return builder.toString();
    }

    /**
     * Builds a burst frame name from the FORMAT pattern. Example: "IMG" with burstIndex 0 gives
     * "IMG_BURST001_COVER"; with burstIndex 2 it gives "IMG_BURST003". The index is shown
     * one-based, and only the first frame gets the cover suffix.
     */
    public static String getBurstPhotoTitle(String title, int burstIndex) {
        StringBuilder sb = new StringBuilder(title);
        sb.append(FORMAT);
        // if burstIndex == 0 ,it is normal photo
        if (burstIndex == 0) {
            sb.append(COVER);
        }
        return String.format(Locale.ENGLISH, sb.toString(),
                burstIndex + 1);
    }

    /**
     * Internal root followed by the slash-terminated camera directory, e.g. "/int" plus
     * "/DCIM/Camera/" gives "/int/DCIM/Camera/".
     */
    public static String getCameraInternalStoragePath(Context context) {
        StringBuilder path = new StringBuilder();
        return path.append(getInternalStoragePath(context)).append(getCameraStorageDir()).toString();
    }

    /**
     * Lists a camera folder on each removable, mounted volume found through reflective
     * StorageVolume calls. Each entry is the volume directory plus the unnormalised camera
     * directory from getCameraStorageDirForBucketId. A null context gives an empty list. A
     * reflection exception stops the loop, and the entries collected so far are returned.
     */
    public static List<String> getCameraSdcardStoragePathList(Context mContext) {
        List<String> pathList = new ArrayList<>();
        if (mContext == null) {
            return pathList;
        }
        StorageManager sm = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Object[] result = (Object[]) getVolumeList.invoke(sm);
            Method getDirectory = storageVolumeClazz
                    .getMethod("getDirectory");
            Method isRemovable = storageVolumeClazz
                    .getMethod("isRemovable");
            Method getState = storageVolumeClazz
                    .getMethod("getState");
            Method getDescription = storageVolumeClazz
                    .getMethod("getDescription",
                            Class.forName("android.content.Context"));

            for (int i = 0; i < result.length; i++) {
                Boolean removableFlag = (Boolean) isRemovable
                        .invoke(result[i]);
                // The instanceof test is false for a null result, and && stops before unboxing, so
                // a null flag skips the volume instead of throwing.
                if (removableFlag instanceof Boolean && removableFlag
                        && getState.invoke(result[i]).equals("mounted")) {
                    String path = null;
                    // A volume with no directory leaves path null, and the isEmpty check below
                    // then skips it.
                    if (getDirectory.invoke(result[i]) != null) {
                        path = getDirectory.invoke(result[i]).toString();
                    }
                    Logger.d(TAG, "find sdcard storage path is " + path + ",description is "
                            + (String) getDescription.invoke(result[i], mContext));
                    if (!TextUtils.isEmpty(path)) {
                        String additionalFloder = getCameraStorageDirForBucketId();
                        if (!TextUtils.isEmpty(additionalFloder)) {
                            pathList.add(path + additionalFloder);
                        } else {
                            pathList.add(path);
                        }
                        Logger.d(TAG, "camera sdcard storage path is " + path + additionalFloder);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "NoSuchMethodException", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "InvocationTargetException", e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "IllegalAccessException", e, TAG);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "ClassNotFoundException", e, TAG);
        }
        return pathList;
    }
    /**
     * Configured camera sub-directory, or "/DCIM/Camera/" when none is configured, always ending
     * in "/": a configured "/DCIM/Pics" is returned as "/DCIM/Pics/".
     */
    public static String getCameraStorageDir() {
        String cameraSubPath = CustomConfigurationUtil.getStorageDir();
        if (TextUtils.isEmpty(cameraSubPath)) {
            cameraSubPath = DEFAULT_CAMERA_SUB_DIR;
        }
        if (!cameraSubPath.endsWith("/")) {
            cameraSubPath = cameraSubPath + "/";
        }
        return cameraSubPath;
    }

    /**
     * Same lookup and default as getCameraStorageDir, but the configured value is kept exactly,
     * with no trailing slash added; getCameraSdcardStoragePathList uses it for removable-volume
     * folders.
     */
    public static String getCameraStorageDirForBucketId() {
        String cameraSubPath = CustomConfigurationUtil.getStorageDir();
        if (TextUtils.isEmpty(cameraSubPath)) {
            cameraSubPath = DEFAULT_CAMERA_SUB_DIR;
        }
        return cameraSubPath;
    }

    /**
     * Creates an ExifInterface and parses the JPEG bytes into it. On an IOException or any other
     * exception during reading, the failure is logged and the instance is still returned, possibly
     * with no tags, so callers get an object rather than an exception.
     */
    public static ExifInterface getExif(byte[] jpegData) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface();
            exif.readExif(jpegData);
            return exif;
        } catch (IOException e) {
            LogMessageBuilder.logMessage(LogMessageBuilder.newBuilder("Failed to read EXIF data."),
                    e.getMessage(), TAG);
            return exif;
        } catch (Exception ex) {
            String errMessage = CameraUtil.getExceptionMessage(ex);
            LogMessageBuilder.logMessage(LogMessageBuilder.newBuilder("Could not read exif from jpegData: "),
                    errMessage, TAG);
            return exif;
        }
    }

    /**
     * The image description is the tag that saveImage passes to getSpecialFileType and getHdrType.
     */
    public static String getExifDescription(byte[] jpegData) {
        return getExif(jpegData).getTagStringValue(ExifInterface.TAG_IMAGE_DESCRIPTION);
    }

    /**
     * External root joined to the configured storage directory as it stands, with no default and
     * no slash handling, unlike getCameraStorageDir.
     */
    public static String getExternalDirectory(Context context) {
        StringBuilder path = new StringBuilder();
        return path.append(getExternalStoragePath(context)).append(CustomConfigurationUtil.getStorageDir()).toString();
    }

    /**
     * Root of the first removable mounted volume with a UUID, or the internal root when there is
     * none.
     */
    public static String getExternalStoragePath(Context context) {
        String externalPath = getStoragePath(context, false);
        if (externalPath == null) {
            externalPath = getInternalStoragePath(context);
        }
        return externalPath;
    }

    /**
     * Fills a three-int array from the JPEG via ExifUtil and reads the entry at HDR_INDEX. The
     * result is 1 when bit 0x2 is set there, otherwise 0, and it becomes 2 whenever the
     * description starts with "jhdr", whatever the bit. Example: flags 0x3 with tag "jhdr1" give
     * 2; flags 0x3 with tag "rbt" give 1.
     */
    public static int getHdrType(byte[] jpegData, String tagStringValue) {
        int[] exifInfo = new int[] {0, 0, 0};
        ExifUtil.getJpegExifForPost(jpegData, exifInfo);
        boolean isJpegHdr = (exifInfo[HDR_INDEX] & 0x2) == 0x2;
        int hdrType = isJpegHdr ? 1 : 0;
        if (tagStringValue != null && tagStringValue.startsWith(IMAGE_TYPE_JPEG_HDR)) {
            hdrType = HDR_INDEX;
        }
        return hdrType;
    }

    /**
     * Internal root joined to the configured storage directory as it stands, mirroring
     * getExternalDirectory.
     */
    public static String getInternalDirectory(Context context) {
        StringBuilder path = new StringBuilder();
        return path.append(getInternalStoragePath(context)).append(CustomConfigurationUtil.getStorageDir()).toString();
    }
    /**
     * Null or empty input gives null; otherwise the path of the File's getInternalFile result is
     * returned.
     */
    public static String getInternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.getInternalFile().getPath();
    }

    /**
     * Cached after the first successful lookup, so every later call returns the same root without
     * querying StorageManager again.
     */
    public static String getInternalStoragePath(Context context) {
        if (internalStoragePath == null) {
            internalStoragePath = getStoragePath(context, true);
        }
        return internalStoragePath;
    }

    public static String getPhotoTitle() {
        return MediaNameUtil.createJpegName(System.currentTimeMillis());
    }

    public static String getPhotoTitle(long date) {
        return MediaNameUtil.createJpegName(date);
    }

    /**
     * The video name is appended directly after the JPEG name from MediaNameUtil, with no
     * separator.
     */
    public static String getPhotoTitle(long date, String videoName) {
        StringBuilder builder = new StringBuilder(MediaNameUtil.createJpegName(date));
        builder.append(videoName);
        return builder.toString();
    }

    public static String getRawImageTitle(long date, String extension) {
        return MediaNameUtil.createRawImageName(date, extension);
    }

    /**
     * Maps the first three characters of an image-description tag to a special file type: "fpt" to
     * 30, "rpt" to 31, "fbt" to 40, "rbt" to 41. Example: "rbt_abc" gives 41. A null tag, one
     * shorter than three characters such as "fp", or an unknown prefix gives 0.
     */
    public static int getSpecialFileType(String tag) {
        int type = 0;
        if (tag == null || tag.length() < EXIF_TAG_LEN) {
            return type;
        }
        String tagValue = tag.substring(0, 3);
        if (IMAGE_TYPE_PORTRAIT_FRONT.equals(tagValue)) {
            Logger.i(TAG, "front portrait jpeg picture with image description tag");
            type = IMAGE_TYPE_VALUE_PORTRAIT_FRONT;
        } else if (IMAGE_TYPE_PORTRAIT_REAR.equals(tagValue)) {
            Logger.i(TAG, "rear portrait jpeg picture with image description tag");
            type = IMAGE_TYPE_VALUE_PORTRAIT_REAR;
        } else if (IMAGE_TYPE_BEAUTY_FRONT.equals(tagValue)) {
            Logger.i(TAG, "front beauty jpeg jpeg picture with image description tag");
            type = IMAGE_TYPE_VALUE_BEAUTY_FRONT;
        } else if (IMAGE_TYPE_BEAUTY_REAR.equals(tagValue)) {
            Logger.i(TAG, "rear beauty jpeg jpeg picture with image description tag");
            type = IMAGE_TYPE_VALUE_BEAUTY_REAR;
        } else {
            Logger.d(TAG, "Portrait tag illegal.");
        }
        return type;
    }

    /**
     * Walks the reflective volume list. With runOnPrimaryVolume it returns the first primary
     * volume's directory. Otherwise it skips primary volumes and takes the first one that is
     * removable, has a non-null UUID and reports "mounted". Null context, reflection failure, no
     * match or a blank path all give null.
     */
    private static String getStoragePath(Context context, boolean runOnPrimaryVolume) {
        if (context == null) {
            return null;
        }

        String path = null;
        StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Object[] result = (Object[]) getVolumeList.invoke(sm);
            Method isPrimary = storageVolumeClazz
                    .getMethod("isPrimary");
            Method getDirectory = storageVolumeClazz
                    .getMethod("getDirectory");
            Method isRemovable = storageVolumeClazz
                    .getMethod("isRemovable");
            Method getUuid = storageVolumeClazz
                    .getMethod("getUuid");
            Method getState = storageVolumeClazz
                    .getMethod("getState");
            for (int i = 0; i < result.length; i++) {
                if (runOnPrimaryVolume) {
                    // The Boolean results are unboxed directly here, so the flag calls must return
                    // non-null values.
                    if (!(Boolean) isPrimary.invoke(result[i])) {
                        continue;
                    }
                    // A matching volume with no directory ends the search with a null result
                    // instead of trying later volumes.
                    if (getDirectory.invoke(result[i]) == null) {
                        break;
                    }
                    path = getDirectory.invoke(result[i]).toString();
                    break;
                } else {
                    if ((Boolean) isPrimary.invoke(result[i])) {
                        continue;
                    }
                    if ((Boolean) isRemovable.invoke(result[i])) {
                        if ((String) getUuid.invoke(result[i]) != null
                                && getState.invoke(result[i]).equals("mounted")) {
                            if (getDirectory.invoke(result[i]) == null) {
                                break;
                            }
                            path = getDirectory.invoke(result[i])
                                    .toString();
                            break;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "getStoragePath NoSuchMethodException", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "getStoragePath InvocationTargetException", e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "getStoragePath IllegalAccessException", e, TAG);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "getStoragePath ClassNotFoundException", e, TAG);
        }
        // A path made only of whitespace is treated as not found.
        if (path != null && (!"".equals(path.trim()))) {
            return path;
        }
        return null;
    }

    /**
     * Free bytes of whichever of the internal and removable volumes reports more. Each side yields
     * -1 when unavailable, so the result is -1 only when both lookups fail.
     */
    public static long getStorageSpace(Context context) {
        return MathUtil.max(getStorageSpace(context, true),
                getStorageSpace(context, false));
    }

    /**
     * Returns free bytes on the internal volume (true) or the removable volume (false), or -1. It
     * first resolves the volume root, then checks its state with a reflective getVolumeState call.
     * Next it creates the directory if it is missing, and finally multiplies available blocks by
     * block size. Example: 1,000,000 free blocks of 4096 bytes give 4,096,000,000.
     */
    private static long getStorageSpace(Context context,
                                        boolean calculateInternalStorage) {

        if (context == null) {
            Logger.e(TAG, "context is null");
            return -1;
        }
        String storagePath = getStoragePath(context, calculateInternalStorage);
        if (storagePath == null) {
            return -1;
        }

        // Defaults to "mounted", so a failed reflective state lookup or a non-String result still
        // lets the space be measured.
        String storageState = "mounted";
        try {
            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeState = sm.getClass().getMethod("getVolumeState",
                    String.class);
            Object result = getVolumeState.invoke(sm, storagePath);
            if (result instanceof String) {
                storageState = (String) result;
            }
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(),
                    "invoke getVolumeState method NoSuchMethodException: ", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(),
                    "invoke getVolumeState method InvocationTargetException: ", e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(),
                    "invoke getVolumeState method IllegalAccessException: ", e, TAG);
        }
        if (!storageState.equals("mounted")) {
            Logger.i(TAG, "Checking memory unmounted");
            return -1;
        }

        File dir = new File(storagePath);
        // mkdirs is false when the directory already exists, so this logs only when it was
        // actually created.
        if (dir.mkdirs()) {
            Logger.i(TAG, "create directory");
        }
        // An unwritable root or a non-directory gives -1 without calling StatFs.
        if (dir.isDirectory() && dir.canWrite()) {
            try {
                StatFs stat = new StatFs(storagePath);
                long availableBlcoks = stat.getAvailableBlocksLong();
                long blockSize = stat.getBlockSizeLong();
                return blockSize * availableBlcoks;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "IllegalArgumentException.", e);
                return -1;
            } catch (Exception e) {
                Logger.e(TAG, "Fail to access external storage", e);
                return -1;
            }
        } else {
            Logger.i(TAG, LogMessageBuilder.newBuilder("dir.canWrite is ")
                    .append(dir.canWrite())
                    .toString());
        }
        return -1;
    }

    public static int getTwoPicturesSpecialFileType() {
        return IMAGE_TYPE_VALUE_TWO_PICTURES;
    }

    /**
     * True only when a removable volume is found and the path begins with its root; it is a plain
     * string-prefix comparison.
     */
    public static boolean isExternalStoragePath(String filePath) {
        if (filePath == null) {
            return false;
        }
        String externalStoragePath = getStoragePath(AppUtil.getContext(), false);
        boolean ret = false;
        if (externalStoragePath != null) {
            ret = filePath.startsWith(externalStoragePath);
        }
        StringBuilder builder = new StringBuilder(200);
        builder.append("isExternalStoragePath path=");
        builder.append(filePath).append(", is external path: ").append(ret);
        Logger.d(TAG, builder.toString());
        return ret;
    }

    /**
     * Strictly more than 104857600 bytes on the internal root is needed; exactly 100 MB returns
     * false.
     */
    public static boolean isInternalStorageHasEnoughStorageSpace() {
        String storagePath = getInternalStoragePath(AppUtil.getContext());
        long storageSpace = FileUtil.getAvailableSpace(storagePath);
        // 100 MB
        if (storageSpace > 104857600L) {
            Logger.d(TAG, "internal storage has enough storage space:" + storageSpace);
            return true;
        }
        Logger.d(TAG, "internal storage has not enough storage space:" + storageSpace);
        return false;
    }

    /**
     * Prefix test against the cached internal root from getInternalStoragePath.
     */
    public static boolean isInternalStoragePath(String filePath) {
        if (filePath == null) {
            return false;
        }
        String internalStoragePath = getInternalStoragePath(AppUtil.getContext());
        boolean startsWith = filePath.startsWith(internalStoragePath);
        StringBuilder builder = new StringBuilder(200);
        builder.append("isInternalStoragePath path=");
        builder.append(filePath).append(", is internal path: ").append(startsWith);
        Logger.d(TAG, builder.toString());
        return startsWith;
    }

    public static String jpegPath2Name(String jpegPath) {
        if (jpegPath != null) {
            // "/a/b/IMG_1.jpg" gives "IMG_1". A separator at index 0, as in "/x.jpg", or a missing
            // separator or dot, or a dot only before the last separator, gives "".
            int indexPath = jpegPath.lastIndexOf(java.io.File.separator);
            int indexName = jpegPath.lastIndexOf(".");
            if (indexPath > 0 && indexName > indexPath) {
                return jpegPath.substring(indexPath + 1, indexName);
            }
        }
        return "";
    }

    /**
     * Turns one burst frame into a save request with fixed values: frame number -1, date 0, no
     * location, orientation 0, special type 0, normal capture mode and a media-store insert. The
     * title comes from getBurstPhotoTitle. A null savePath falls back to the bare internal root,
     * not the camera sub-directory. capturedData must be non-null, and the request is queued
     * asynchronously.
     */
    public static void saveBurstImage(Context context, StorageUtil.CaptureDataWrap capturedData, String title,
                                      String savePath, int burstIndex) {
        byte[] jpegData = capturedData.data;
        int width = capturedData.width;
        int height = capturedData.height;
        int jpegLength = capturedData.length;
        String cameraDir = savePath;

        if (cameraDir == null) {
            cameraDir = getInternalStoragePath(context);
            LogAndLayoutInfoHelper.logJoined("save path is null,use default camera storage path : ", cameraDir, TAG);
        }

        Logger.d(TAG, "save burst image CAMERA_DIR " + cameraDir);
        Logger.d(TAG, "save burst image start");
        ImageSaveRequest request = new ImageSaveRequest(-1);
        request.setJpeg(jpegData)
                .setThumbnailMatchJpeg(false)
                .setDate(0)
                .setTitle(getBurstPhotoTitle(title, burstIndex))
                .setSavePath(cameraDir)
                .setWidth(width)
                .setHeight(height)
                .setLocation(null)
                .setOrientation(0)
                .setAddToMediaStore(true)
                .setPictureSavedCallback(null)
                .setSpecialFileType(0)
                .setJpegLength(jpegLength)
                .setCaptureModeType(CaptureModeType.TYPE_NORMAL);
        MediaSaveManager.instance().storeImageAync(request);
    }

    /**
     * Rebuilds a request from a finished capture. It chooses the name and a save path, which
     * defaults to the internal camera folder. It reads the EXIF description to derive the special
     * file type and HDR type, resolves the capture mode, and queues the result. Orientation is
     * always sent as 0, whatever the incoming request holds.
     */
    public static void saveImage(Context context, ImageSaveRequest imageSave, CaptureData jpeg) {
        if (imageSave == null) {
            return;
        }
        boolean isThumbnailMatchJpeg = imageSave.isThumbnailMatchJpeg;
        String name = imageSave.title;
        String path = imageSave.savePath;
        boolean isVideoBufferSnapshot = imageSave.getCaptureModeType() == CaptureModeType.TYPE_VIDEO_BUFFER_SNAPSHOT;
        Logger.d(TAG, "saveImage start");
        if (path == null) {
            path = getCameraInternalStoragePath(context);
        }
        // The caller's title is kept only when the thumbnail must match the JPEG or for a
        // video-buffer snapshot. Otherwise the capture keeps the name it was taken under, or a
        // fresh timestamp name is generated when it has none.
        if (!isThumbnailMatchJpeg && !isVideoBufferSnapshot) {
            name = jpeg == null || StringUtil.isEmptyString(jpeg.getJpegFileName()) ? getPhotoTitle()
                    : jpeg.getJpegFileName();
        }
        // The chosen name is written back into the capture only when it has none, so later steps
        // on the same capture see the same file name.
        if (jpeg != null) {
            if (StringUtil.isEmptyString(jpeg.getJpegFileName())) {
                jpeg.setJpegFileName(name);
            }
        }
        DebugLog.log("saveImage, name is ", name, " path is ", path, TAG);
        //special jpegTag
        String jpegTag = StorageUtil.getExifDescription(imageSave.jpeg);
        int specialFileType = StorageUtil.getSpecialFileType(jpegTag);
        int hdrType = StorageUtil.getHdrType(imageSave.jpeg, jpegTag);
        // Any positive HDR type, 1 or 2, selects HDR mode for the capture-mode lookup.
        CaptureResultMode captureResultMode = hdrType > 0 ? CaptureResultMode.HDR_MODE
                : CaptureResultMode.NORMAL_MODE;

        // Video-buffer snapshots keep their type. Other captures are classified by CameraUtil from
        // the JPEG, the result mode, the HDR type and the full picture path built from path and
        // name.
        CaptureModeType captureModeType = isVideoBufferSnapshot
                ? CaptureModeType.TYPE_VIDEO_BUFFER_SNAPSHOT
                : CameraUtil.getCaptureModeType(imageSave.jpeg, captureResultMode, hdrType,
                        CameraUtil.getPicturePath(path, name));
        Logger.d(TAG, "saveImage, captureModeType is " + captureModeType);
        ImageSaveRequest request = new ImageSaveRequest(imageSave.frameNum);
        request.setJpeg(imageSave.jpeg)
                .setThumbnailMatchJpeg(isThumbnailMatchJpeg)
                .setDate(isVideoBufferSnapshot ? imageSave.getDate() : 0)
                .setTitle(name)
                .setSavePath(path)
                .setWidth(imageSave.width)
                .setHeight(imageSave.height)
                .setLocation(imageSave.location)
                .setOrientation(0)
                .setAddToMediaStore(true)
                .setPictureSavedCallback(imageSave.pictureSavedCallback)
                .setSpecialFileType(specialFileType)
                .setJpegLength(imageSave.jpegLength)
                .setCaptureModeType(captureModeType)
                .setMediaStoreValues(imageSave.mediaStoreValues);
        MediaSaveManager.instance().storeImageAync(request);
    }
    /**
     * Copies the incoming request's fields into a new request under the given name, then queues
     * it. Smart-capture requests have their special type replaced by 51, and the date is carried
     * over only when magic-moment info is present, otherwise 0.
     */
    public static void saveImage(String name, ImageSaveRequest imageSave) {
        if (imageSave == null) {
            return;
        }
        boolean isThumbnailMatchJpeg = imageSave.isThumbnailMatchJpeg;
        byte[] jpeg = imageSave.jpeg;
        int width = imageSave.width;
        int height = imageSave.height;
        boolean addToMediaStore = imageSave.isAddToMediaStore;
        int orientation = imageSave.orientation;
        String path = imageSave.savePath;
        Location location = imageSave.location;
        PictureSavedCallback pictureSavedCallback = imageSave.pictureSavedCallback;
        int frameNum = imageSave.frameNum;
        int jpegLength = imageSave.jpegLength;
        int specialFileType = imageSave.specialFileType;
        CaptureModeType captureModeType = imageSave.captureModeType;
        boolean isEhdrEn = imageSave.isEhdrEnBytes;
        long date = imageSave.date;
        MagicMomentImageMessage magicMomentInfo = imageSave.magicMomentInfo;
        Logger.d(TAG, "saveImage, name is " + name + ", path is " + path
                + " and captureModeType : " + captureModeType + " and isEhdrEn : "+isEhdrEn);
        if (captureModeType == CaptureModeType.TYPE_SMART_CAPTURE) {
            Logger.d(TAG, "SMART_CAPTURE_ENTRY specialFileType is: "
                    + IMAGE_TYPE_VALUE_SMART_CAPTURE);
            specialFileType = IMAGE_TYPE_VALUE_SMART_CAPTURE;
        }
        ImageSaveRequest request = new ImageSaveRequest(frameNum);
        request.setJpeg(jpeg)
                .setThumbnailMatchJpeg(isThumbnailMatchJpeg)
                .setDate(magicMomentInfo == null ? 0 : date)
                .setTitle(name)
                .setSavePath(path)
                .setWidth(width)
                .setHeight(height)
                .setLocation(location)
                .setOrientation(orientation)
                .setAddToMediaStore(addToMediaStore)
                .setPictureSavedCallback(pictureSavedCallback)
                .setSpecialFileType(specialFileType)
                .setJpegLength(jpegLength)
                .setMagicMomentInfo(magicMomentInfo)
                .setIsEhdrEnBytes(isEhdrEn)
                .setCaptureModeType(captureModeType);
        MediaSaveManager.instance().storeImageAync(request);
    }

    /**
     * Logs the target and forwards the DNG writer, image and callback unchanged to
     * MediaSaveManager's asynchronous raw store.
     */
    public static void saveRawImage(CaptureImage imageInfo, DngCreator dngCreator, String path, String name,
                                    ImageSavedCallback callback) {
        Logger.d(TAG, "save raw image ,name is " + name);
        Logger.d(TAG, "save raw image ,path is " + path);
        MediaSaveManager.instance().storeRawImageAync(path, name, dngCreator, imageInfo, callback);
    }

    /**
     * Binds the media-save service that the asynchronous store calls above hand their requests to.
     */
    public static void startService(Context context) {
        MediaSaveManager.instance().bindMediaSaveService(context);
    }

    /**
     * Unbinds the service bound by startService.
     */
    public static void endService() {
        MediaSaveManager.instance().unbindMediaSaveService();
    }

    /**
     * Holds a burst frame's bytes, size and JPEG length for saveBurstImage, which reads the
     * package-private fields directly.
     */
    public static class CaptureDataWrap {
        byte[] data;
        int width;
        int height;
        int length;

        /**
         * The array is copied so a caller reusing its buffer cannot change a frame already
         * wrapped; null data leaves the field null.
         */
        public CaptureDataWrap(byte[] data, int width, int height, int length) {
            if (data != null) {
                this.data = copyBytes(data);
            }
            this.width = width;
            this.height = height;
            this.length = length;
        }

        /**
         * The annotation silences a static-analysis warning about returning null instead of an
         * empty array.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
        private byte[] copyBytes(byte[] src) {
            if (src == null) {
                return null;
            }
            byte[] infoBytes = new byte[src.length];
            System.arraycopy(src, 0, infoBytes, 0, src.length);
            return infoBytes;
        }
    }

}
