package com.hihonor.camera2.storageservice;

import android.os.Environment;

import com.hihonor.camera.utils.Logger;

import java.util.Map;

/**
 * the Checker for InternalStorageSpace
 *
 */
public class InternalStorageSpaceChecker implements StorageSpaceChecker {
    /**
     * Checks storage on the internal storage entry reported by StoragePath.
     */
    private static final String TAG = "InternalStorageSpace";

    private StoragePath mStoragePath;

    public InternalStorageSpaceChecker(StoragePath storagePath) {
        mStoragePath = storagePath;
    }

    @Override
    public String getStorageState() {
        String path = mStoragePath.getInternalStoragePath();
        // Without a known internal path, the state is reported as removed.
        if (path == null) {
            return Environment.MEDIA_REMOVED;
        }
        return mStoragePath.getStoragePathState(path);
    }

    @Override
    public boolean hasEnoughStorageSpace() {
        Map<String, String> information = mStoragePath.getInternalStoragePathInformation();
        String path = mStoragePath.getInternalStoragePath();
        if (information == null || path == null) {
            return false;
        }
        long freeSpace = mStoragePath.getAvailableSpace(path);
        // The same threshold as the SD card check: strictly more than 100 * 1024 * 1024 bytes.
        if (freeSpace > 104857600L) {
            mStoragePath.updateCameraPreferStoragePath(path,
                    information.get(StoragePath.KEY_STORAGE_PATH_DESCRIPTION), freeSpace);
            Logger.d(TAG, "internal storage has enough storage space");
            return true;
        }
        Logger.d(TAG, "internal storage has not enough storage space");
        return false;
    }

    @Override
    public void updateStoragePathManager(StoragePath pathManager) {
        mStoragePath = pathManager;
    }
}
