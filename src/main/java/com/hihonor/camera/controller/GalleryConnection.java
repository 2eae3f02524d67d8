/*
 * ServiceConnection that publishes the connected gallery service as an ICameraInteractService in
 * the static field CameraApi2Module.galleryInteractService.
 */
package com.hihonor.camera.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.gallery.app.ICameraInteractService;

final class GalleryConnection implements ServiceConnection {
    GalleryConnection() {
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int unused = CameraApi2Module.INIT_FLAG;
        Logger.i("CameraApi2Module", "galleryConn onServiceConnected.");
        // asInterface wraps the raw binder. Because the field is static and shared, the most
        // recent connection replaces any earlier proxy.
        CameraApi2Module.galleryInteractService = ICameraInteractService.Stub.asInterface(iBinder);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        int unused = CameraApi2Module.INIT_FLAG;
        // Disconnection only logs, and the field keeps the last proxy.
        Logger.i("CameraApi2Module", "galleryConn onServiceDisconnected");
    }
}
