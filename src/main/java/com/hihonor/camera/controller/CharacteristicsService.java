/*
 * Bound service that exposes CharacteristicsBinder. Each onBind call hands out a new binder, and
 * since the binders hold no state, they all answer the same way.
 */
package com.hihonor.camera.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CharacteristicsService extends Service {
    private static final String TAG = "CharacteristicsService";

    @Override
    public final IBinder onBind(Intent intent) {
        com.hihonor.camera.utils.Logger.i(TAG, "CharacteristicsService onBind succeed");
        return new CharacteristicsBinder();
    }
}
