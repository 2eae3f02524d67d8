/*
 * Matches a capture's full-size JPEG path against its thumbnail path through one shared static
 * list. Each path is recorded the first time it is seen and removed the second time, from either
 * entry point. processThumbnailPath therefore returns true only when the same path was already
 * recorded. Additions that push the list past 20 drop the oldest entries, so unmatched paths
 * cannot pile up. getQuickThumbnailFileTitle separately extracts a file's base name.
 */
package com.hihonor.camera2.utils;

import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 开源镜头重复路径校验逻辑
 *
 */
public class PathMatchUtil {
    private static final String TAG = "PathMatchUtil";

    private static final int ERR_CODE = -1;

    private static final int ADD = 0;

    private static final int REMOVE = 1;

    private static List<String> pathList = new CopyOnWriteArrayList<String>();

    private static final int MAX_PATH_LIST_LENGTH = 20;

    private PathMatchUtil() {

    }

    /**
     * Toggles whether the path is in the list. It returns 1 when the path was present and removed,
     * or ADD (0) when it was added. Being synchronized keeps the contains check and the change
     * together.
     */
    private static synchronized int checkPathInList(String path) {
        int flag;
        if (pathList.contains(path)) {
            Logger.d(TAG, "checkPathInList,remove path: " + path);
            updatePathList(REMOVE, path);
            flag = 1;
        } else {
            Logger.d(TAG, "checkPathInList,add path: " + path);
            updatePathList(ADD, path);
            flag = ADD;
        }
        return flag;
    }

    /**
     * 获取最近一次开源镜头缩略图命名.
     * @param capturePath 拍照路径
     * @return 文件名字
     */
    public static String getQuickThumbnailFileTitle(String capturePath) {
        String title = "";
        // Empty paths and all-digit strings yield an empty title.
        if (TextUtils.isEmpty(capturePath) || TextUtils.isDigitsOnly(capturePath)) {
            return title;
        }

        int pos1 = capturePath.lastIndexOf("/");
        int pos2 = capturePath.lastIndexOf(".");
        // Needs a slash and a later dot with at least one character between them. "/a/IMG_1.jpg"
        // gives "IMG_1", while "/dir.v/file" gives "" because its last dot comes before its last
        // slash.
        if ((pos1 != ERR_CODE) && (pos2 != ERR_CODE) && (pos1 + 1 < pos2)) {
            title = capturePath.substring(pos1 + 1, pos2);
        }
        return title;
    }

    /**
     * 处理Jpeg原图路径，将该路径加入路径校验表.
     *
     * @param path 原图路径
     */
    public static void processJpegPath(String path) {
        Logger.d(TAG, "processJpegPath: " + path);
        checkPathInList(path);
    }

    /**
     * 处理开源镜头缩略图路径，调用后将返回一个flag，该flag表示该路径是否为有效的新路径.
     *
     * @param path 缩略图路径
     * @return true
     * 是否需要上报缩略图
     */
    public static boolean processThumbnailPath(String path) {
        Logger.d(TAG, "processThumbnailPath: " + path);
        // A null path returns false without touching the list.
        return (path != null) && (checkPathInList(path) != ADD);
    }

    /**
     * 更新路径列表.
     *
     * @param operation 操作
     * @param path 路径
     */
    private static void updatePathList(int operation, String path) {
        switch (operation) {
            case ADD:
                pathList.add(path);
                Logger.d(TAG, "add updatePathList,size: " + pathList.size());

                // 不论拍照还是缩略图返回都调用add，可能出现某次拍照缩略图未上传情况，需要定期清除
                if (pathList.size() > MAX_PATH_LIST_LENGTH) {
                    Logger.w(TAG, "sPathList exceeds max length, size is " + pathList.size());
                    int length = pathList.size() - MAX_PATH_LIST_LENGTH;
                    for (int i = 0; i < length; ++i) {
                        // Index 0 is the oldest entry. Only one path is added per call, so at most
                        // one entry is removed.
                        pathList.remove(0);
                    }
                }
                break;
            case REMOVE:
                // Removes only the first matching entry.
                pathList.remove(path);
                Logger.d(TAG, "remove updatePathList,size: " + pathList.size());
                break;
            default:
                break;
        }

        int size = pathList.size();
        Logger.d(TAG, "sPathList size is " + size);
        for (int i = 0; i < size; ++i) {
            Logger.d(TAG, "[" + i + "]" + pathList.get(i));
        }
    }
}
