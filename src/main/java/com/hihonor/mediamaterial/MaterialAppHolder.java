package com.hihonor.mediamaterial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Holds the binding to the material service, which runs in the material app. The service is
 * bound by its interface name inside that package. Each new binding opens a latch that is
 * released when the service connects or the binding fails, so a caller can wait for it.
 */
public class MaterialAppHolder {
    private static final String TAG = "MaterialAppHolder";

    private static final String SERVICE_PACKAGE = "com.hihonor.mediamaterial";

    private static final String SERVICE_ACTION = "com.hihonor.mediamaterial.IMediaMaterialService";

    private final Context context;

    private final String callerPackage;

    private volatile IMediaMaterialService service;

    private volatile HnMaterialServiceListener serviceListener;

    private volatile CountDownLatch countDownLatch;

    private boolean isBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "material service connected");
            service = IMediaMaterialService.Stub.asInterface(binder);
            releaseLatch();
            HnMaterialServiceListener listener = serviceListener;
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "material service disconnected");
            service = null;
            HnMaterialServiceListener listener = serviceListener;
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // The binding will not come back by itself: drop it, so the next hold binds anew.
            Log.w(TAG, "material service binding died");
            unHold();
        }
    };

    public MaterialAppHolder(Context context, String callerPackage) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.callerPackage = callerPackage;
    }

    /**
     * Binds the service unless a binding is already held.
     */
    public synchronized void hold() {
        if (isBound) {
            return;
        }
        countDownLatch = new CountDownLatch(1);
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        try {
            isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bind material service not allowed");
            isBound = false;
        }
        Log.i(TAG, "bind material service for " + callerPackage + ": " + isBound);
        if (!isBound) {
            // The platform holds even a failed binding until it is unbound.
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unbind material service failed");
            }
            releaseLatch();
        }
    }

    /**
     * Unbinds the service; the next hold binds it again.
     */
    public synchronized void unHold() {
        if (isBound) {
            context.unbindService(connection);
            isBound = false;
        }
        service = null;
        releaseLatch();
    }

    public void setServiceListener(HnMaterialServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public IMediaMaterialService getMediaMaterialService() {
        return service;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    private void releaseLatch() {
        CountDownLatch latch = countDownLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
