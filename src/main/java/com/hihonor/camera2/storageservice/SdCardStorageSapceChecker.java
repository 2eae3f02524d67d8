/*
 * StorageSpaceChecker for card storage, driven by the card entries StoragePath reports, each a map
 * with the keys storage_path and storage_path_description. getStorageState returns the first
 * entry's state, or MEDIA_REMOVED when no entry exists. hasEnoughStorageSpace scans the entries in
 * order, takes the first with enough free space and records it as the camera's preferred path.
 */
package com.hihonor.camera2.storageservice;

import android.os.Environment;

import com.hihonor.camera.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * the Checker for SdcardStorageSpace
 *
 */
public class SdCardStorageSapceChecker implements StorageSpaceChecker {
    private static final String TAG = "SdcardStorageSpace";

    private StoragePath mStoragePath;

    public SdCardStorageSapceChecker(StoragePath storagePath) {
        mStoragePath = storagePath;
    }

    @Override
    public String getStorageState() {
        List<Map<String, String>> sdcardStorageList =
                mStoragePath.getSdcardStoragePathInformation();
        // Default result when no card is listed.
        String resultState = Environment.MEDIA_REMOVED;
        if (sdcardStorageList == null || sdcardStorageList.size() == 0) {
            return resultState;
        }
        Logger.d(TAG, "sdcard storage is mounted");
        // Only the first listed card decides the state; any further entries are ignored.
        resultState = mStoragePath.getStoragePathState(
                sdcardStorageList.get(0).get("storage_path"));
        return resultState;
    }

    @Override
    public boolean hasEnoughStorageSpace() {
        List<Map<String, String>> sdcardStorageList =
                mStoragePath.getSdcardStoragePathInformation();
        if (sdcardStorageList == null || sdcardStorageList.size() == 0) {
            return false;
        }
        int listSize = sdcardStorageList.size();
        // First fit wins: once one card qualifies, later cards are not checked.
        for (int i = 0; i < listSize; i++) {
            Map<String, String> storagePath = sdcardStorageList.get(i);
            String path = storagePath.get("storage_path");
            Logger.d(TAG, "sdcard storage path is " + path);
            String description = storagePath
                    .get("storage_path_description");
            long freeSpace = mStoragePath.getAvailableSpace(path);
            // The test is strictly greater than 104857600 bytes, so a card with exactly that much
            // free space is skipped.
            if (freeSpace > 104857600L) {
                // Side effect: the chosen card becomes the preferred save location, stored with
                // its description and free space.
                mStoragePath.updateCameraPreferStoragePath(path, description, freeSpace);
                Logger.d(TAG, "sdcard storage has enough storage space");
                return true;
            }
        }
        Logger.d(TAG, "sdcard storage has not enough storage space");
        return false;
    }

    @Override
    public void updateStoragePathManager(StoragePath pathManager) {
        // Replaces the source both checks read, starting with the next call.
        mStoragePath = pathManager;
    }
}
