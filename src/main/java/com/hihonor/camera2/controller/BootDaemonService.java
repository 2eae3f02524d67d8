/*
 * Runs as a started service that only logs each start. START_STICKY asks the system to recreate it
 * if it is killed, and binding is refused by returning null.
 */
package com.hihonor.camera2.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.camera.utils.Logger;

public class BootDaemonService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("BootDaemonService", "onStartCommand intent = " + intent + " startId = " + startId);
        // 此处不做处理
        return Service.START_STICKY;
    }
}
