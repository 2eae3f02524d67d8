package com.hihonor.camera2.storageservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pictures being taken, by title, and the one taken last. Entries are used once: the one a
 * thumbnail or snapshot is saved for is removed.
 */
public final class JpegFileDataManager {
    private static final JpegFileDataManager INSTANCE = new JpegFileDataManager();

    private final Map<String, JpegFileData> jpegFileDataMap = new ConcurrentHashMap<>();

    private volatile JpegFileData currentJpegFileData;

    private JpegFileDataManager() {
    }

    public static JpegFileDataManager instance() {
        return INSTANCE;
    }

    /**
     * Null while no picture is being taken.
     */
    public JpegFileData getCurrentJpegFileData() {
        return currentJpegFileData;
    }

    public String getCurrentJpegFileName() {
        JpegFileData current = currentJpegFileData;
        return current == null ? null : current.getPhotoTitle();
    }

    /**
     * A picture whose capture starts: listed by its title, and the current one.
     */
    public void addJpegFileData(JpegFileData jpegFileData) {
        jpegFileDataMap.put(jpegFileData.getPhotoTitle(), jpegFileData);
        currentJpegFileData = jpegFileData;
    }

    public JpegFileData findJpegFileData(String photoTitle) {
        return photoTitle == null ? null : jpegFileDataMap.get(photoTitle);
    }

    public void removeJpegFileData(String photoTitle) {
        if (photoTitle == null) {
            return;
        }
        JpegFileData removed = jpegFileDataMap.remove(photoTitle);
        if (removed != null && removed == currentJpegFileData) {
            currentJpegFileData = null;
        }
    }
}
