/*
 * Tracks three in-memory name lists, one each for saved JPEG names, thumbnail names and dump-photo
 * names. Each is capped, with the oldest entries dropped on overflow. The add methods reject empty
 * and already-present names, then go through updateFileNameList, which applies the add, remove or
 * clear and logs the whole list. Most public methods are synchronized on the class, so a duplicate
 * check and the add that follows it cannot interleave with another add. Adding a single dump photo
 * also notifies CaptureSessionManager.
 */
package com.hihonor.camera2.utils;

import capturesession.CaptureSessionManager;

import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.storageservice.TwoPicturesRemoveCondition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JpegFileNameUtil {
    /**
     * Cap for the JPEG and thumbnail lists; the dump list uses the smaller cap below.
     */
    private static final int MAX_JPEG_NAME_LIST_LENGTH = 500;
    private static final int MAX_DUMP_JPEG_NAME_LIST_LENGTH = 190;

    /**
     * Operation codes understood by updateFileNameList.
     */
    private static final int ADD = 0;
    private static final int REMOVE = 1;
    private static final int CLEAR = 2;
    private static final String TAG = "OSGI_NCAM_JpegFileNameUtil";
    private static TwoPicturesRemoveCondition twoPicturesRemoveCondition =
            new TwoPicturesRemoveCondition();
    /**
     * Copy-on-write lists, so iteration, including callers of the getters, runs over a snapshot
     * and does not fail when the list changes.
     */
    private static List<String> fileNameList = new CopyOnWriteArrayList<>();
    private static List<String> thumbnailNameList = new CopyOnWriteArrayList<>();
    private static List<String> dumpPhotoNameList = new CopyOnWriteArrayList<>();

    private JpegFileNameUtil() {
    }

    /**
     * add dump photo file name
     *
     * @param fileName fileName
     */
    public static synchronized void addDumpPhotoFileName(String fileName) {
        Logger.i(TAG, "addDumpPhotoFileName:" + fileName);
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "addDumpPhotoFileName, fileName is empty");
            return;
        }

        if (checkIfDumpPhotoExist(fileName)) {
            Logger.e(TAG, "dump photo file name already exist!!");
            return;
        }
        // Only this single-name path notifies CaptureSessionManager of the new dump photo.
        updateFileNameList(dumpPhotoNameList, ADD, fileName, MAX_DUMP_JPEG_NAME_LIST_LENGTH);
        CaptureSessionManager.getInstance().onDumpPhotoFileAdded(fileName, null);
    }

    /**
     * add dump photo file name
     *
     * @param fileNameList fileName list
     */
    public static synchronized void addDumpPhotoFileNameList(List<String> fileNameList) {
        Logger.i(TAG, "addDumpPhotoFileNameList:" + fileNameList);
        // A null list throws here. Entries are neither checked for empty nor deduplicated, and no
        // callback fires. The parameter hides the static fileNameList, so the loop reads only the
        // argument.
        if (fileNameList.isEmpty()) {
            Logger.e(TAG, "addDumpPhotoFileNameList, fileName is empty");
            return;
        }
        for (String item : fileNameList) {
            updateFileNameList(dumpPhotoNameList, ADD, item, MAX_DUMP_JPEG_NAME_LIST_LENGTH);
        }
    }

    /**
     * add jpeg file name
     *
     * @param name file name
     */
    public static synchronized void addJpegFileName(String name) {
        Logger.i(TAG, "addJpegFileName:" + name);
        if (TextUtils.isEmpty(name)) {
            Logger.e(TAG, "addJpegFileName,fileName is empty");
            return;
        }

        if (checkIfJpegFileNameExist(name)) {
            Logger.e(TAG, "jpeg file name already exist!!");
            return;
        }
        updateFileNameList(fileNameList, ADD, name);
    }

    /**
     * addThumbnailName
     *
     * @param name name
     */
    public static synchronized void addThumbnailName(String name) {
        Logger.i(TAG, "addThumbnailName:" + name);
        if (TextUtils.isEmpty(name)) {
            Logger.e(TAG, "addThumbnailName,fileName is empty");
            return;
        }

        if (checkIfThumbnailNameExist(name)) {
            Logger.e(TAG, "thumbnail file name already exist!!");
            return;
        }
        updateFileNameList(thumbnailNameList, ADD, name);
    }

    /**
     * checkIfDumpPhotoExist
     *
     * @param fileName fileName
     * @return exist
     */
    public static boolean checkIfDumpPhotoExist(String fileName) {
        Logger.i(TAG, "checkIfDumpPhotoExist, fileName:" + fileName);
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "checkIfDumpPhotoExist,fileName is empty");
            return false;
        }
        // Not synchronized; it reads the copy-on-write list directly.
        return dumpPhotoNameList.contains(fileName);
    }

    /**
     * checkIfJpegFileNameExist
     *
     * @param fileName file name
     * @return exist
     */
    public static synchronized boolean checkIfJpegFileNameExist(String fileName) {
        Logger.i(TAG, "checkIfJpegFileNameExist, fileName:" + fileName);
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "checkIfJpegFileNameExist,fileName is empty");
            return false;
        }
        return fileNameList.contains(fileName);
    }

    /**
     * checkIfThumbnailNameExist
     *
     * @param fileName file name
     * @return exist
     */
    public static synchronized boolean checkIfThumbnailNameExist(String fileName) {
        Logger.i(TAG, "checkIfThumbnailNameExist, fileName:" + fileName);
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "checkIfThumbnailNameExist,fileName is empty");
            return false;
        }
        return thumbnailNameList.contains(fileName);
    }

    /**
     * clearDumpPhotoFileName
     */
    public static synchronized void clearDumpPhotoFileName() {
        Logger.i(TAG, "clearDumpPhotoFileName");
        // The name is unused by CLEAR, so null is passed.
        updateFileNameList(dumpPhotoNameList, CLEAR, null);
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the cap and the logging.
     */
    public static List<String> getDumpPhotoNameList() {
        return dumpPhotoNameList;
    }

    public static List<String> getFileNameList() {
        return fileNameList;
    }

    /**
     * remove jpeg file name
     *
     * @param name file name
     */
    public static synchronized void removeJpegFileName(String name) {
        Logger.i(TAG, "removeJpegFileName:" + name);
        if (TextUtils.isEmpty(name)) {
            Logger.e(TAG, "removeJpegFileName,fileName is empty");
            return;
        }
        updateFileNameList(fileNameList, REMOVE, name);
    }

    /**
     * removeJpegFileNameForTwoPictures
     *
     * @param firstFileName firstFileName
     * @param secondFileName secondFileName
     */
    public static void removeJpegFileNameForTwoPictures(String firstFileName,
            String secondFileName) {
        Logger.i(TAG, "removeJpegFileNameForTwoPictures:" + secondFileName);
        // Only the first name is removed, and only when TwoPicturesRemoveCondition allows both
        // pictures' data to be removed; the second name is only logged.
        if (twoPicturesRemoveCondition.canRemoveTwoPicturesData(firstFileName, secondFileName)) {
            removeJpegFileName(firstFileName);
        }
    }

    /**
     * removeThumbnailFileName
     *
     * @param name file name
     */
    public static synchronized void removeThumbnailFileName(String name) {
        Logger.i(TAG, "removeThumbnailFileName:" + name);
        if (TextUtils.isEmpty(name)) {
            Logger.e(TAG, "removeThumbnailFileName,fileName is empty");
            return;
        }
        updateFileNameList(thumbnailNameList, REMOVE, name);
    }

    private static void updateFileNameList(List<String> nameList, int operator, String name) {
        updateFileNameList(nameList, operator, name, MAX_JPEG_NAME_LIST_LENGTH);
    }

    private static void updateFileNameList(List<String> nameList, int operator,
            String name, int MAX_LENGTH) {
        // On ADD the name is appended, then the oldest entries are removed until the size is back
        // at the cap. For example, with a cap of 500, a 501st add gives exceedCount 1 and drops
        // index 0. REMOVE deletes only the first matching entry; the loop walks a snapshot, so
        // removing inside it does not throw. A name not in the list is ignored.
        switch (operator) {
            case ADD:
                nameList.add(name);
                int nameListSize = nameList.size();
                if (nameListSize > MAX_LENGTH) {
                    Logger.w(TAG, "fileNameListSize exceeds max length, size is " + nameListSize);
                    int exceedCount = nameListSize - MAX_LENGTH;
                    for (int i = 0; i < exceedCount; i++) {
                        Logger.e(TAG, "remove the first file name");
                        nameList.remove(0);
                    }
                }
                break;
            case REMOVE:
                for (String fileName : nameList) {
                    if (name.equals(fileName)) {
                        nameList.remove(fileName);
                        break;
                    }
                }
                break;
            case CLEAR:
                nameList.clear();
                break;
            default:
                Logger.e(TAG, "invalid operator ");
                break;
        }
        // Every entry is logged after each change, up to 500 lines per call.
        int size = nameList.size();
        Logger.d(TAG, "mFileNameList size is " + size);
        for (int i = 0; i < size; i++) {
            Logger.i(TAG, "[" + i + "]" + nameList.get(i));
        }
    }
}
