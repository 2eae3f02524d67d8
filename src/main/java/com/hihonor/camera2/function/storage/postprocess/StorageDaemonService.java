/*
 * Bare Android service that only logs its lifecycle callbacks and passes every call on to the
 * Service base class. onBind returns null, so it cannot be bound.
 */
package com.hihonor.camera2.function.storage.postprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;

import logging.DebugLog;

public class StorageDaemonService extends Service {
    @Override
    @Nullable
    public final IBinder onBind(Intent intent) {
        Logger.logD("StorageDaemonService", "onBind");
        return null;
    }

    @Override
    public final void onCreate() {
        Logger.logD("StorageDaemonService", "onCreate");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Logger.logD("StorageDaemonService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The start mode returned is whatever the Service base class returns by default, since no
        // start mode is chosen here.
        DebugLog.log("onStartCommand startId:", startId, "StorageDaemonService"); return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.logD("StorageDaemonService", "onUnbind");
        return super.onUnbind(intent);
    }
}
