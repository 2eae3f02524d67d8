package com.hihonor.camera2.utils;

import logging.LogFormatter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;
import com.hihonor.camera2.utils.radar.CameraDftReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

public class FileUtil {

    private static final String TAG = "OSGI_NCAM_FileUtil";

    private static final String LOCAL_CHARSET_TYPE = "UTF-8";

    private static final String VIDEO_BASE_URI = "content://media/external/video/media";

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private static final int ERROR_CODE = -1;

    private static final int INT_TO_BYTE_24 = 24;

    private static final int INT_TO_BYTE_16 = 16;

    private static final int INT_TO_BYTE_8 = 8;

    private static final int BYTE_ARRAY_NUMBER = 4;

    private static final int VALUE_DEFAULT = 0;

    private static final int PREFIX_16_BITS = 0xff;

    private static final int CHECK_TIME = 3;

    private static final String CACHE_PREFIX = "IMG_";

    private static final String CACHE_SUFFIX = ".thumbnail";

    private static final String BUNDLE = "bundle";

    private static final String BUNDLE0 = "bundle0";

    private static final String BUNDLE_FILE = "/bundle.info";

    private static final int ARRAY_INDEX_2 = 2;

    private static final int ARRAY_INDEX_3 = 3;

    private static final int LINE_NUMBER = 1;

    private FileUtil() {
    }

    /**
     * Deletes the bundle files and directories in the cache directory.
     *
     * @param context context
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public static void delete(Context context) {
        if (context == null) {
            return;
        }
        String cachePath = context.getCacheDir().getPath();
        File file = new File(cachePath);
        if (!file.exists()) {
            Logger.logD(TAG, "file not exist!");
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Matches every cache entry whose name starts with "bundle", such as "bundle0".
        // deleteDirWithFile acts only on directories, so plain files with these names are left as
        // they are.
        for (java.io.File temp : files) {
            String filename = temp.getName();
            if (filename != null && filename.startsWith(BUNDLE)) {
                deleteDirWithFile(temp);
                Logger.logD(TAG, "delete file :" + temp.getPath());
            }
        }
    }

    /**
     * Deletes the specified file, or marks it for deletion on exit if it cannot be deleted now.
     *
     * @param file file to delete
     */
    public static void deleteFile(String file) {
        if (StringUtil.isEmptyString(file)) {
            return;
        }
        Logger.i(TAG, "deleteFile : " + StringUtil.desensitizeText(file, "PATH"));
        ExternalStorageFile phtotFile = new File(file);
        // When immediate deletion fails, the path is only registered for removal when the VM
        // exits, so the file may still exist after this returns.
        if (!phtotFile.delete()) {
            Logger.w(TAG, "delete fail, use the deleteOnExit");
            phtotFile.deleteOnExit();
        }
    }

    /**
     * Clears all thumbnail files in the specified directory.
     *
     * @param dirName directory name
     * @return Returns <b>true</b> if all thumbnail files in the directory are deleted; returns <b>false</b> otherwise.
     */
    public static boolean clearAllThumbnailFile(java.io.File dirName) {
        if (dirName == null) {
            return false;
        }
        if (!dirName.isDirectory()) {
            return true;
        }
        String[] children = dirName.list();
        if (children != null) {
            for (String child : children) {
                boolean flag = deleteThumbnailFile(dirName, child);
                if (!flag) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean clearDir(java.io.File dirName) {
        if (dirName == null) {
            return false;
        }
        if (!dirName.isDirectory()) {
            return true;
        }
        String[] children = dirName.list();
        if (children != null) {
            for (String child : children) {
                boolean flag = deleteDir(new File(dirName, child));
                if (!flag) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean deleteFiles(java.io.File file) {
        if (file != null && file.isFile()) {
            boolean delete = file.delete();
            if (!delete) {
                Logger.e(TAG, "delete file failed");
            }
            return true;
        }

        if (file != null && file.isDirectory()) {
            java.io.File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                if (!file.delete()) {
                    Logger.e(TAG, "delete file failed");
                }
            } else {
                for (java.io.File child : files) {
                    deleteFiles(child);
                }
                if (!file.delete()) {
                    Logger.e(TAG, "delete file failed");
                }
            }
        }
        return true;
    }

    /**
     * closeSilently.
     *
     * @param c Closeable
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        // Only IOException is caught; a null argument is ignored.
        try {
            c.close();
        } catch (IOException reason) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "closeSilently got exception: %s",
                    reason.getMessage()));
        }
    }

    /**
     * Creates a directory path.
     *
     * @param path directory path
     * @return Returns <b>true</b> if the operation is successful; returns <b>false</b> otherwise.
     */
    public static boolean makeAndCheckDirectory(String path) {
        if (StringUtil.isEmptyString(path)) {
            Logger.e(TAG, "path is empty");
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "mkdir %s error.", path));
                return false;
            }
        }
        // An existing path that is a regular file, or a directory that cannot be written, gives
        // false even though nothing failed to be created.
        return dir.isDirectory() && dir.canWrite();
    }

    public static Optional<Uri> getVideoUri(Context context, String videoPath) {
        if (StringUtil.isEmptyString(videoPath) || context == null) {
            Logger.e(TAG, "getVideoUri illegal parameter.");
            return Optional.empty();
        }
        // The file must exist on disk before MediaStore is queried or a row is inserted for it.
        if (!ControllerLogger.exists(videoPath)) {
            Logger.e(TAG, "getVideoUri file not exists.");
            return Optional.empty();
        }
        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                    new String[]{videoPath}, null);
            // No MediaStore row has this exact file path yet, so a row is inserted into the volume
            // derived from the path; a null insert result becomes an empty Optional.
            if (cursor == null || !cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, videoPath);
                Uri videoUri = MediaStore.Video.Media.getContentUri(DataBaseUtil.extractVolumeName(videoPath));
                Logger.logD(TAG, "videoUri is " + videoUri);
                return Optional.ofNullable((DataBaseUtil.insert(context.getContentResolver(), videoUri, values, true)));
            }
            int index = cursor.getColumnIndex(android.provider.MediaStore.Video.Media._ID);
            if (index < 0) {
                Logger.w(TAG, "getVideoUri cursor column index is null");
                return Optional.empty();
            }
            int id = cursor.getInt(index);
            return Optional.of(Uri.withAppendedPath(Uri.parse(VIDEO_BASE_URI), id + ""));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes an image file. The file content is checked only when the file is a cache.
     * If an error occurs, the check is performed for a maximum of three times.
     *
     * @param data data of the image file
     * @param path path of the image file
     * @param count counter for checking an image file writing error
     * @return Returns <b>true</b> if the image file is written successfully; returns <b>false</b> otherwise.
     */
    public static boolean writeFileWithCheck(byte[] data, String path, int count) {
        if (data == null || StringUtil.isEmptyString(path)) {
            return false;
        }
        boolean ret = writeFile(data, path);
        // Only paths containing ".thumbnail" are read back and verified; because of the
        // short-circuit, a failed write is never checked or retried.
        if (path.contains(CACHE_SUFFIX)) {
            ret = ret && checkFile(data, path, count);
        }
        return ret;
    }

    /**
     * write.
     *
     * @param data Data
     * @param path File path
     * @param append open in append mode
     */
    public static void write(byte[] data, String path, boolean append) {
        File file = new File(path);
        String dirPath = file.getParent();
        if (!makeAndCheckDirectory(dirPath)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s",
                    dirPath));
            return;
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(path, append);
            out.write(data);
        } catch (IOException e) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
            CameraBusinessRadar.appendKeyMsg("100", "1101",
                  CameraUtil.getExceptionMessage(e));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, CameraUtil.getExceptionMessage(e));
            }
        }
    }

    private static boolean writeFile(byte[] data, String path) {
        Log traceLog = Log.beginWithDebug(TAG, "writeFile path: " + StringUtil.desensitizeText(path, "PATH"));
        File file = new File(path);
        String dirPath = file.getParent();
        if (!makeAndCheckDirectory(dirPath)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s", dirPath));
            traceLog.endWithDebug();
            return false;
        }

        OutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            long currentTime = System.currentTimeMillis();
            out = new FileOutputStream(path);
            bos = new BufferedOutputStream(out);
            bos.write(data);
            bos.flush();
            Logger.logD(TAG, String.format(Locale.ENGLISH, "writeFile path : %s , cost: %d , length : %d, file length : %d",
                    StringUtil.desensitizeText(path, "PATH"), System.currentTimeMillis() - currentTime, data.length, file.length()));
        } catch (IOException e) {
            // A missing file or parent directory gets one more attempt after recreating both;
            // returning from inside this block still runs the finally below, which closes the
            // streams opened by the retry.
            if (e instanceof FileNotFoundException) {
                // retry once after recreating the parent directories and the file
                java.io.File dir = file.getParentFile();
                dir.mkdirs();
                file = new File(dir, file.getName());
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    out = new FileOutputStream(file);
                    bos = new BufferedOutputStream(out);
                    bos.write(data);
                    bos.flush();
                } catch (IOException ex) {
                    handleException4WriteFile(path, ex);
                    return false;
                }
                return true;
            }
            // Any other I/O error deletes the partly written file before reporting, so no
            // truncated image is left at the path.
            handleException4WriteFile(path, e);
            return false;
        } finally {
            closeSilently(bos);
            closeSilently(out);
            traceLog.endWithDebug();
        }
        return true;
    }

    /**
     * Delete file when exception occurred during writing a file
     *
     * @param path file route
     * @param ex exception raised while writing
     */
    private static void handleException4WriteFile(String path, IOException ex) {
        // Deletion comes first so readers do not find a partial file; deleteFile may only schedule
        // removal for exit, so the path can still exist afterwards.
        deleteFile(path);
        Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile path:%s , got exception %s",
                path, CameraUtil.getExceptionMessage(ex)));
        CameraBusinessRadar.appendKeyMsg("100", "1101",
                String.format(Locale.ENGLISH, "writeFile path:%s , got exception %s",
                        path, CameraUtil.getExceptionMessage(ex)));
    }

    /**
     * Names without both the "IMG_" prefix and the ".thumbnail" suffix count as handled and are
     * left untouched; only matching entries are removed recursively.
     */
    private static boolean deleteThumbnailFile(java.io.File dirName, String file) {
        return file == null || !file.startsWith(CACHE_PREFIX) || !file.endsWith(CACHE_SUFFIX)
            || deleteDir(new File(dirName, file));
    }

    /**
     * Checks whether the specified file exists or not.
     *
     * @param filePath file path
     * @return Returns <b>true</b> if the file exists; returns <b>false</b> otherwise.
     */
    public static boolean isFileExist(String filePath) {
        if (StringUtil.isEmptyString(filePath)) {
            return false;
        }
        ExternalStorageFile file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Checks whether the specified file exists and is writable.
     *
     * @param filePath file path
     * @return Returns <b>true</b> if the file exists and is writable; returns <b>false</b> otherwise.
     */
    public static boolean isFileAvailable(String filePath) {
        if (StringUtil.isEmptyString(filePath)) {
            return false;
        }
        ExternalStorageFile file = new File(filePath);
        return file.exists() && file.isFile() && file.canWrite();
    }

    /**
     * deleteDirWithFile
     *
     * @param fileName fileName
     */
    public static void deleteDirWithFile(java.io.File fileName) {
        if (fileName == null) {
            return;
        }
        if (!fileName.exists() || !fileName.isDirectory()) {
            return;
        }
        java.io.File[] files = fileName.listFiles();
        if (files != null) {
            for (java.io.File temp : files) {
                if (temp == null) {
                    continue;
                }
                if (temp.isFile()) {
                    if (!temp.delete()) {
                        Logger.logD(TAG, "deleteFile failed!");
                    }
                } else if (temp.isDirectory()) {
                    deleteDirWithFile(temp);
                } else {
                    Logger.logD(TAG, "Please check file type");
                }
            }
        }
        if (!fileName.delete()) {
            Logger.logD(TAG, "deleteDir failed!");
        }
    }

    /**
     * A plain file passes clearDir unchanged and is deleted directly; a directory is emptied first
     * because a non-empty directory cannot be deleted.
     */
    private static boolean deleteDir(java.io.File dir) {
        boolean ret = clearDir(dir);
        if (!ret) {
            return false;
        }
        return dir.delete();
    }

    /**
     * Obtains available space in a directory.
     *
     * @param rootDirectory root directory
     * @return Returns the available space in the directory if the operation is successful; returns <b>-3</b> otherwise.
     */
    public static long getAvailableSpace(String rootDirectory) {
        Log traceLog = Log.begin(TAG, "FileUtil.getAvailableSpace");
        if (!FileUtil.makeAndCheckDirectory(rootDirectory)) {
            traceLog.end();
            return -3L;
        }
        try {
            StatFs stat = new StatFs(rootDirectory);
            // Both factors are widened to long before multiplying: 2,000,000 blocks of 4096 bytes
            // make 8,192,000,000, beyond the int maximum of 2,147,483,647.
            long space = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
            Logger.i(TAG, "storage path" + rootDirectory + " space:" + space);
            traceLog.end();
            return space;
        } catch (IllegalArgumentException ex) {
            Logger.e(TAG, "Fail to access external storage" + CameraUtil.getExceptionMessage(ex));
        } catch (Exception ex) {
            Logger.e(TAG, "Fail to access external storage" + CameraUtil.getExceptionMessage(ex));
        }
        traceLog.end();
        return -3L;
    }

    /**
     * Renames a file.
     *
     * @param src file to be renamed
     * @param dst new file
     * @return Returns <b>true</b> if the operation is successful; returns <b>false</b> otherwise.
     */
    public static boolean rename(String src, String dst) {
        if (src == null || dst == null) {
            CameraBusinessRadar.appendKeyMsg("100",
                  "1101",
                  String.format(Locale.ENGLISH, "Fail rename:%s , got exception:%s",
                      src, "src or dist is null"));
            return false;
        }
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // renameTo reports failure only through its return value, with no reason given.
        return srcFile.renameTo(dstFile);
    }

    /**
     * Obtains the size of the file.
     *
     * @param path file path
     * @return Returns the size of the file if the operation is successful; returns <b>0</b> otherwise.
     */
    public static long getFileSize(String path) {
        // Paths containing a "../" or "..\" segment are refused. Since a missing file also gives
        // 0, a result of 0 does not separate a missing file from an empty one.
        if (StringUtil.isEmptyString(path) || path.contains("../") || path.contains("..\\")) {
            return 0;
        }

        ExternalStorageFile file = new File(StorageUtil.getInternalPath(path));

        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Checks whether a thumbnail file exists or not.
     *
     * @param executor Platform service.
     * @return Returns <b>true</b> if the thumbnail file exists; returns <b>false</b> otherwise.
     */
    public static boolean isCacheBitmapExist(PlatformService executor) {
        StorageService storageService = executor.getService(StorageService.class);
        if (storageService != null) {
            String cameraInternalStoragePath = storageService.getCameraInternalStoragePath();
            if (cameraInternalStoragePath != null) {
                // Any name containing ".thumbnail" counts here, with no "IMG_" prefix required,
                // unlike clearAllThumbnailFile.
                String string = LogFormatter.concat(cameraInternalStoragePath, "/cache/");
                File file = new File(string);
                return isCacheBitmapExist(file);
            }
        }
        return false;
    }

    /**
     * Checks whether a thumbnail file exists or not.
     *
     * @param dirFile thumbnail file directory
     * @return Returns <b>true</b> if the thumbnail file exists; returns <b>false</b> otherwise.
     */
    public static boolean isCacheBitmapExist(File dirFile) {
        if (dirFile == null) {
            return false;
        }

        if (!dirFile.isDirectory()) {
            return false;
        }

        String[] files = dirFile.list();
        if (files == null) {
            return false;
        }

        for (String file : files) {
            if (file.contains(CACHE_SUFFIX)) {
                return true;
            }
        }

        return false;
    }

    public static String getCanonicalPath(@NonNull java.io.File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            Logger.w(TAG, "error in getAbsolutePath, empty path returned");
        }
        // An empty string stands for failure, so callers must check for it before using the result
        // as a path.
        return "";
    }

    /**
     * Lists the files that match the specified file name prefix in a directory.
     *
     * @param filePath directory of the files to be listed
     * @param fileName filename prefix
     * @return Returns the files that match the filename prefix if the operation is successful; returns <b>null</b> otherwise.
     */
    public static File[] listFiles(String filePath, @NonNull final String fileName) {
        File file = new File(filePath);
        // Returns null both for a missing path and for a regular file; the prefix match is
        // case-sensitive.
        if (!file.exists() || file.isFile()) {
            return null;
        }
        return file.listFiles((dir, name) -> name.startsWith(fileName));
    }

    /**
     * Creates a file.
     *
     * @param filePath file path
     * @return Returns <b>true</b> if the operation is successful; returns <b>false</b> otherwise.
     */
    public static boolean createFile(String filePath) {
        if (StringUtil.isEmptyString(filePath)) {
            return false;
        }
        ExternalStorageFile file = new File(filePath);
        try {
            // Returns true whether the file was created now or already existed; only an I/O error
            // gives false.
            if (!file.createNewFile()) {
                Logger.i(TAG, "The file has been existed.");
            } else {
                Logger.i(TAG, "Create new file successlly.");
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "createFile Exception!!");
            return false;
        }
    }

    /**
     * Converts int[] to byte[].
     *
     * @param intArray data to be converted
     * @return Returns the converted byte[] if the input is not null; returns <b>null</b> otherwise.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static byte[] convertIntArrToByteArr(int[] intArray) {
        if (intArray == null) {
            return null;
        }
        byte[] byteArray = new byte[intArray.length * BYTE_ARRAY_NUMBER];
        int index = 0;
        for (int v : intArray) {
            // Big-endian order, four bytes per int: 0x01020304 becomes 0x01, 0x02, 0x03, 0x04, and
            // an empty array gives an empty result.
            byteArray[index] = (byte) (v >>> INT_TO_BYTE_24 & PREFIX_16_BITS);
            byteArray[index + 1] = (byte) (v >>> INT_TO_BYTE_16 & PREFIX_16_BITS);
            byteArray[index + 2] = (byte) (v >>> INT_TO_BYTE_8 & PREFIX_16_BITS);
            // The index offset adds to 3 and the shift is 0, so this stores the lowest byte last.
            byteArray[index + VALUE_DEFAULT + ARRAY_INDEX_3] = (byte) (v >>> VALUE_DEFAULT & PREFIX_16_BITS);
            index += BYTE_ARRAY_NUMBER;
        }
        return byteArray;
    }

    /**
     * Extracts the second non-empty line of the file, up to the first '+'.
     *
     * @param sourcePath source file path
     * @return Returns the extracted file content if the operation is successful; returns <b>null</b> otherwise.
     */
    public static String getText(String sourcePath) {
        HashMap<Integer, String> textHashMap = new HashMap<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        int i = 0;

        try {
            ExternalStorageFile file = new File(sourcePath);
            Logger.logD(TAG, "getText: " + sourcePath);
            if (!file.isFile() || !file.exists()) {
                Logger.logD(TAG, "getText: no files find");
            } else {
                inputStreamReader = new InputStreamReader(new FileInputStream(file), LOCAL_CHARSET_TYPE);
                bufferedReader = new BufferedReader(inputStreamReader);
                String readLine = "";

                while ((readLine = bufferedReader.readLine()) != null) {
                    if (!"".equals(readLine)) {
                        String[] readStringList = readLine.split("\\+");
                        textHashMap.put(i, readStringList[0]);
                        i++;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "UnsupportedEncodingException: "
                    + CameraUtil.getExceptionMessage(e));
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "FileNotFoundException: "
                    + CameraUtil.getExceptionMessage(e));
        } catch (IOException e) {
            Logger.e(TAG, "IOException: "
                    + CameraUtil.getExceptionMessage(e));
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Logger.e(TAG, "inputStreamReader close exception: "
                            + CameraUtil.getExceptionMessage(e));
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.e(TAG, "bufferedReader close exception: "
                            + CameraUtil.getExceptionMessage(e));
                }
            }
        }
        return textHashMap.get(1);
    }

    /**
     * Closes the given streams, logging any error raised while closing.
     *
     * @param inputStream  input
     * @param outputStream output
     */
    private static void handleFinally(InputStream inputStream, OutputStream outputStream) {
        // The nested finally makes sure the output stream is closed even when closing the input
        // stream throws.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "Close FileInputStream error.");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "Close FileOutputStream error.");
            }
        }
    }

    public static byte[] readBytes(String fileName) {
        ReporterHiLog.printfHiLogInfo(TAG, "readPhoto", "读取图片..%{public}s", " readPhotofile:" + fileName);
        return readBytes(fileName, DEFAULT_BUFFER_SIZE);
    }

    /**
     * readBytes.
     *
     * @param fileName File name
     * @param bufSize Buffer size
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static byte[] readBytes(String fileName, int bufSize) {
        Log traceLog = Log.beginWithDebug(TAG, "readBytes file: " + StringUtil.desensitizeText(fileName, "PATH"));
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(fileName);
            bis = new BufferedInputStream(fis);
            baos = new ByteArrayOutputStream(bufSize);
            // bufSize must be positive: a zero-length buffer makes read return 0 instead of -1, so
            // the loop would never end.
            byte[] buf = new byte[bufSize];
            int cnt;
            // read into byte[] buff (first in first out)
            Log traceWriteData = Log.beginWithDebug(TAG, "readBytes: write file for check");
            while ((cnt = bis.read(buf)) != -1) {
                baos.write(buf, 0, cnt);
            }
            traceWriteData.endWithDebug();
            return baos.toByteArray();
        } catch (IOException ex) {
            Logger.e(TAG, "read bytes error! " + CameraUtil.getExceptionMessage(ex));
            return null;
        } finally {
            closeSilently(bis);
            closeSilently(fis);
            closeSilently(baos);
            traceLog.endWithDebug();
        }
    }

    /**
     * Ensure the file is written correctly
     *
     * @param data data to check and write
     * @param path written file
     * @param count counter
     */
    private static boolean checkFile(byte[] data, String path, int count) {
        Log traceLog = Log.beginWithDebug(TAG, "checkFile file: " + StringUtil.desensitizeText(path, "PATH"));
        // Bounds the retry recursion. Starting from a count of 1, checks run at counts 1, 2 and 3,
        // and the call made with count 4 gives up, reports CHECK_TIME and returns false.
        if (count > CHECK_TIME) {
            CameraDftReporter.reportCheckFileEvent(path, CHECK_TIME);
            Logger.e(TAG, "check file fail");
            traceLog.end();
            return false;
        }

        byte[] checkData = readBytes(path);
        // A null read means the file could not be read back at all, which is treated like a
        // mismatch and answered with a rewrite.
        if (checkData == null) {
            Logger.e(TAG, "checkFile error at " + count + " time.");
            boolean ret = writeFileWithCheck(data, path, count + 1);
            traceLog.end();
            return ret;
        }

        // The write is judged by comparing SHA-256 digests of the bytes meant to be written and
        // the bytes read back; any mismatch triggers a full rewrite through writeFileWithCheck
        // with the count raised by one.
        if (!Arrays.equals(ImageChecksumUtil.getSha256CheckSum(data), ImageChecksumUtil.getSha256CheckSum(checkData))) {
            Logger.e(TAG, "checkFile error at " + count + " time");
            boolean ret = writeFileWithCheck(data, path, count + 1);
            traceLog.end();
            return ret;
        }
        reportCheckFileEvent(path, count);
        Logger.logD(TAG, "checkFile right at " + count + " time");
        traceLog.endWithDebug();
        return true;
    }

    /**
     * Reports only when the check passed after at least one retry, passing the number of failed
     * checks before success, so a pass at count 3 reports 2.
     */
    private static void reportCheckFileEvent(String path, int count) {
        if (count > 1 && count <= CHECK_TIME) {
            CameraDftReporter.reportCheckFileEvent(path, count - 1);
        }
    }

    /**
     * Copies a file into the given directory under the given name.
     *
     * @param cameraPath target directory
     * @param fileName target file name
     * @param pluginFilePath source file path
     * @return the path of the copied file if the operation is successful, else an empty string
     */
    public static String copyFileToSave(String cameraPath, String fileName,
                                        String pluginFilePath) {
        if (cameraPath == null || TextUtils.isEmpty(cameraPath)) {
            Logger.e(TAG, "The cameraPath is invalid.");
            return "";
        }

        if (fileName == null || TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "The fileName is invalid.");
            return "";
        }

        if (pluginFilePath == null || TextUtils.isEmpty(pluginFilePath)) {
            Logger.e(TAG, "The pluginFilePath is invalid.");
            return "";
        }

        Logger.logD(TAG, "Copy starts.");
        File sourceFile = new File(pluginFilePath);
        File targetFile = new File(cameraPath, fileName);

        boolean retvalue = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // An existing target is reused as the copy destination. On an I/O error the target is
            // deleted and an empty string is returned.
            if (targetFile.exists() || targetFile.createNewFile()) {
                Logger.logD(TAG, "Copy from the target file.");
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(targetFile);

                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int len = 0;
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                retvalue = true;
            } else {
                return "";
            }
        } catch (IOException ioe) {
            Logger.e(TAG, "It is error.");
            if (!targetFile.delete()) {
                Logger.i(TAG, "Delete temp file failed.");
            }
        } finally {
            handleFinally(inputStream, outputStream);
        }

        return retvalue ? targetFile.getPath() : "";
    }

    public static boolean isFilePathExist(String filePath) {
        if (StringUtil.isEmptyString(filePath)) {
            return false;
        }
        return ControllerLogger.exists(filePath);
    }
}
