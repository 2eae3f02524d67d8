/*
 * A process-wide singleton, created lazily through a holder class, that sets up the material
 * services. init must run first: it stores the context, prepares the preference store and creates
 * the sync manager. Until then getSyncManager returns null and the static restore does nothing.
 * restore resets templates before preferences, and onDestroy notifies the sync manager and
 * releases the material store.
 */
package com.hihonor.camera.materialservice;

import android.content.Context;

import com.hihonor.camera.materialservice.materialstore.MaterialStore;

public class MaterialServiceManager {
    private IMaterialSyncManager syncManager;

    private static class MaterialServiceManagerHolder {
        private static MaterialServiceManager instance = new MaterialServiceManager();
    }

    private MaterialServiceManager() {
    }

    public static MaterialServiceManager getInstance() {
        return MaterialServiceManagerHolder.instance;
    }

    public IMaterialSyncManager getSyncManager() {
        return syncManager;
    }

    public void init(Context context) {
        MaterialUtils.setContext(context);
        MaterialPreferenceUtil.init(context);
        syncManager = new MaterialSyncManager(context);
    }

    public void onDestroy() {
        if (syncManager != null) {
            syncManager.onApplicationDestroy();
        }
        MaterialStore.getInstance().release();
    }

    public static void restore() {
        IMaterialSyncManager syncManager = MaterialServiceManager.getInstance().getSyncManager();
        if (syncManager == null) {
            return;
        }
        syncManager.getDataManager().restoreTemplate();
        MaterialPreferenceUtil.restore();
    }

}
