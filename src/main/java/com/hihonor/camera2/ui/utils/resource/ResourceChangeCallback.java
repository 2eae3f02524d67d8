package com.hihonor.camera2.ui.utils.resource;

/** ResourceChangeCallback */
public interface ResourceChangeCallback {
    /**
     * onItemDownloading
     *
     * @param index index
     */
    default void onItemDownloading(int index) {}

    /**
     * onItemDownloadFailed
     *
     * @param index index
     */
    default void onItemDownloadFailed(int index) {}

    /**
     * onItemDownloadCompleted
     *
     * @param index index
     */
    default void onItemDownloadCompleted(int index) {}

    /**
     * onItemDeleted
     *
     * @param index index
     */
    default void onItemDeleted(int index) {}

    /**
     * onItemDeletedCompleted
     *
     * @param index index
     */
    default void onItemDeletedCompleted(int index) {}

    /**
     * onResourceDisable
     *
     * @param index index
     */
    default void onResourceDisable(int index) {}

    /** On Exit Edit Mode */
    default void onExitEditMode() {}
}
