package com.hihonor.camera.materialservice.material.listener;

/**
 * Listener for synchronization events
 *
 */
public interface IMaterialSyncedListener {

    /**
     * calling back after the download of CategoryList is completed
     *
     */
    void refreshMaterialData();

    /**
     * calling back data synchronization is failed
     * 数据同步失败回调
     *
     * @param materialType see {@link MaterialConsts}
     * @param reason failed: see {@link ResultCode}
     */
    void onDataSyncFailure(int materialType, int reason, String errorMsg);

    /**
     * 远端数据同步完成回调
     */
    void onRemoteTypeSyncFinished(int materialType);
    /**
     * 本地数据同步完成回调
     */
    void onLocalSyncFinished();

}
