package com.hihonor.camera2.api.platform;

import java.util.Set;

/**
 * StorageExecutor interface.
 */
public interface StorageExecutor {
    /**
     * OnStorageUpdateDoneListener.
     */
    interface OnStorageUpdateDoneListener {

        /**
         * OnStorageUpdateDone.
         * @param availableSpaceBytes available Space.
         */
        void onStorageUpdateDone(long availableSpaceBytes);
    }

    /**
     * update storage space.
     * @param listener update storage callback.
     */
    void updateStorageSpace(OnStorageUpdateDoneListener listener);

    /**
     * get CameraPreferStoragePath.
     * @return String PreferStoragePath.
     */
    String getCameraPreferStoragePath();

    /**
     * get CameraInternalStoragePath.
     * @return String InternalStoragePath.
     */
    String getCameraInternalStoragePath();

    /**
     * get SdcardStoragePathSet.
     * @return String SdcardStoragePathSet.
     */
    Set<String> getSdcardStoragePathSet();

    /**
     * get CameraSdcardStoragePathSet.
     * @return String CameraSdcardStoragePathSet.
     */
    Set<String> getCameraSdcardStoragePathSet();

    /**
     * get available space.
     * @param storagePath storage path.
     * @return long remaining space size.
     */
    long getAvailableSpace(String storagePath);

    /**
     * get InternalStoragePath.
     * @return String InternalStoragePath.
     */
    String getInternalStoragePath();

    /**
     * get RemainingStorageSpaceSize.
     * @return long remaining space size.
     */
    long getRemainingStorageSpaceSize();

    /**
     * hasEnoughStorageSpace.
     * @return true namely hasEnoughStorageSpace, otherwise false.
     */
    boolean hasEnoughStorageSpace();

}
