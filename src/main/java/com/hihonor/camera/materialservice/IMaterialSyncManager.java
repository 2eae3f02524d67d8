/*
 * Declares the operations of a material sync manager: local, remote and selected-material sync,
 * activity and application teardown, network callback registration, backup recovery notice,
 * synced-listener registration, portrait style support and WmDataManager access.
 */
package com.hihonor.camera.materialservice;

import com.hihonor.camera.materialservice.material.listener.IMaterialSyncedListener;
import com.hihonor.camera.materialservice.watermarkmaterial.WmDataManager;

public interface IMaterialSyncManager {
    void syncLocalMaterial();
    void syncRemoteMaterial();
    void syncSelectedMaterial();
    void onActivityDestroy();
    void onApplicationDestroy();

    void registerNetworkCallback();
    void unregisterNetworkCallback();
    void onBackupRecoverComplete();
    void registerSyncedListener(IMaterialSyncedListener listener);
    void unregisterSyncedListener(IMaterialSyncedListener listener);
    void setPortraitStyleSupported(boolean isSupported);
    WmDataManager getDataManager();
}
