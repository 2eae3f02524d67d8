package com.hihonor.camera2.storageservice;

/**
 * Interface for checking storage space
 *
 */
public interface StorageSpaceChecker {
    /**
     * get current storage state
     *
     * @return storage state
     */
    String getStorageState();

    /**
     * check storage has enough space
     * @return 是否有足够的存储空间
     */
    boolean hasEnoughStorageSpace();

    /**
     * update storage path
     *
     * @param pathManager storage path manager
     */
    void updateStoragePathManager(StoragePath pathManager);
}
