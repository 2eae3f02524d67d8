package com.hihonor.camera2.api.platform;

import androidx.annotation.Nullable;

/**
 * StorageService interface.
 */
public interface StorageService extends StorageExecutor {

    /**
     * CameraStoragePathChangedCallback.
     */
    public interface CameraStoragePathChangedCallback {
        /**
         * onCameraPreferStoragePathChanged.
         * @param Path preferStoragePath.
         */
        void onCameraPreferStoragePathChanged(String Path);
    }

    /**
     * StorageDeviceStatusChangedCallback.
     */
    public interface StorageDeviceStatusChangedCallback {
        /**
         * onStorageDeviceMounted.
         * @param Path storage path.
         */
        public void onStorageDeviceMounted(String Path);

        /**
         * onStorageDeviceRemoved.
         * @param Path storage path.
         */
        public void onStorageDeviceRemoved(String Path);
    }

    /**
     * VideoStorePathCustomizer.
     */
    public interface VideoStorePathCustomizer {
        /**
         * getVideoStorePath.
         * @return nullable.
         */
        @Nullable
        String getVideoStorePath();

        /**
         * isAddToMediaStore.
         * @return true.
         */
        boolean isAddToMediaStore();
    }

    /**
     * setPathCustomizer.
     * @param videoStorePathCustomizer vedio store path.
     */
    void setPathCustomizer(VideoStorePathCustomizer videoStorePathCustomizer);

    /**
     * get PathCustomizer.
     * @return videoStorePathCustomizer.
     */
    VideoStorePathCustomizer getPathCustomizer();

    /**
     * addCameraStoragePathChangedCallback.
     * @param cameraStoragePathChangedCallback path changed.
     */
    void addCameraStoragePathChangedCallback(
            CameraStoragePathChangedCallback cameraStoragePathChangedCallback);

    /**
     * addStorageDeviceStatusChangedCallback.
     * @param storageDeviceStatusChangedCallback status changed.
     */
    void addStorageDeviceStatusChangedCallback(
            StorageDeviceStatusChangedCallback storageDeviceStatusChangedCallback);

    /**
     * removeCameraStoragePathChangedCallback.
     * @param cameraStoragePathChangedCallback remove changed.
     */
    void removeCameraStoragePathChangedCallback(
            CameraStoragePathChangedCallback cameraStoragePathChangedCallback);

    /**
     * removeStorageDeviceStatusChangedCallback.
     * @param storageDeviceStatusChangedCallback remove changed.
     */
    void removeStorageDeviceStatusChangedCallback(
            StorageDeviceStatusChangedCallback storageDeviceStatusChangedCallback);
}
