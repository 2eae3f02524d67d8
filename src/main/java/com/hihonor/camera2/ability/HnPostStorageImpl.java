package com.hihonor.camera2.ability;

import android.os.Handler;

import com.hihonor.camera.utils.Logger;

/**
 * Saving pictures through the device's post storage service. A device without that service does
 * not support it, so the camera saves its pictures itself.
 */
public class HnPostStorageImpl implements HnPostStorageInterface {
    private static final String TAG = "HnPostStorageImpl";

    @Override
    public void deInitSitPostStorage() {
        Logger.d(TAG, "deInitSitPostStorage: no post storage service");
    }

    @Override
    public void initSitPostStorage(Handler handler, PostPictureCallback cb, PostErrorCallback errorCallback) {
        Logger.d(TAG, "initSitPostStorage: no post storage service");
    }

    @Override
    public boolean isSitPostStorageSupported() {
        return false;
    }

    @Override
    public void registerUsableSnapshotNumCallback() {
        Logger.d(TAG, "registerUsableSnapshotNumCallback: no post storage service");
    }

    @Override
    public void unRegisterUsableSnapshotNumCallback() {
        Logger.d(TAG, "unRegisterUsableSnapshotNumCallback: no post storage service");
    }
}
