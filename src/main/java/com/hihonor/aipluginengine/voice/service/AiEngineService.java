/*
 * Binds to a fixed plugin-engine service component and, once connected, asks it for a sub-service
 * binder by a fixed id, then hands that binder to the caller's ServiceCallback. Connection events
 * from the system are re-posted onto a task runner, so the handlers run there instead of on the
 * thread that delivered them. Two pieces of state are shared: bindState, which is 0 or 1, blocks
 * repeat binds and makes unbind act only once, and callback, which bind sets, unbind clears and
 * the handlers read. Every failure is reported through onServiceError with the same error code.
 */
package com.hihonor.aipluginengine.voice.service;

import P.TaskRunners;
import P.AiEngineLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * AiEngineService.
 *
 */
public final class AiEngineService {
    /**
     * Id passed to getSplitBinder to pick which sub-service the plugin service returns; bind
     * copies it into splitId.
     */
    private static final int SPLIT_RES = 265216;

    /**
     * The one code given to onServiceError on every failure path: bind refused, missing
     * permission, null binders or a remote exception.
     */
    private static final int SERVICE_ERROR = 1001;

    private static final String TAG = "AiEngineService";

    private static final String PKG_NAME = "com.hihonor.aipluginengine";

    private static final String CLS_NAME = "com.hihonor.aipluginengine.plugin.PluginService";

    private Context appContext;

    /**
     * Set to 1 only after bindService returned true and reset to 0 by unbind's compareAndSet, so
     * at most one caller performs unbindService.
     */
    private AtomicInteger bindState;

    private int splitId;

    private ServiceConnection connection;

    private TaskRunners.TaskRunner taskRunner;

    /**
     * Volatile because bind and unbind write it on the caller's thread while the handlers read it
     * on the task runner; null means nobody is listening.
     */
    private volatile ServiceCallback callback;

    /**
     * AiEngineService.
     *
     * @param context context
     */
    public AiEngineService(Context context) {
        appContext = context.getApplicationContext();
        bindState = new AtomicInteger(0);
        taskRunner = TaskRunners.getTaskRunner();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // Posting moves the binder work, including the remote getSplitBinder call, off the
                // thread that delivers the connection and onto the task runner.
                taskRunner.post(new TaskRunners.NamedTask("onServiceConnected") {
                    @Override
                    public void run() {
                        handleServiceConnected(name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                taskRunner.post(new TaskRunners.NamedTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        handleServiceDisconnected(name);
                    }
                });
            }
        };
    }

    private void handleServiceConnected(ComponentName name, IBinder service) {
        AiEngineLog.debug(TAG, "service connected ");
        // Read once into a local so that an unbind clearing the field midway cannot turn the later
        // calls into null dereferences.
        ServiceCallback cb = callback;
        if (cb == null) {
            AiEngineLog.warn(TAG, "service connected, but callback has dead");
            // The connection arrived after unbind had cleared the callback, so the binding is
            // released since no one will consume it.
            unbind();
            return;
        }
        try {
            IPluginService plugService = IPluginService.PluginServiceStub.asInterface(service);
            if (plugService == null) {
                cb.onServiceError(SERVICE_ERROR, "plu service is null");
                return;
            }
            // Remote call that can throw RemoteException, which the catch below turns into an
            // onServiceError.
            IBinder subService = plugService.getSplitBinder(splitId);
            if (subService == null) {
                cb.onServiceError(SERVICE_ERROR, "sub service is null");
                return;
            }
            // The caller receives the sub-service binder, not the plugin service's own binder,
            // together with the component name.
            cb.onServiceConnected(name, subService);
        } catch (RemoteException e) {
            AiEngineLog.error("service connected error", e);
            cb.onServiceError(SERVICE_ERROR, "connected error");
        }
    }

    private void handleServiceDisconnected(ComponentName name) {
        AiEngineLog.debug(TAG, "service disconnected");
        // Captured before unbind, because unbind sets callback to null; with the steps reversed
        // the disconnect would never reach the caller.
        ServiceConnection cb = callback;
        unbind();
        if (cb == null) {
            AiEngineLog.warn(TAG, "service disconnected, but callback has dead");
            return;
        }
        cb.onServiceDisconnected(name);
    }

    /**
     * bind service.
     *
     * @param serviceCallback service connected callback
     */
    public void bind(ServiceCallback serviceCallback) {
        if (serviceCallback == null) {
            AiEngineLog.warn(TAG, "bind callback is null");
            return;
        }
        // Only state 1 blocks a new bind; a bind whose bindService returned false leaves the state
        // at 0, so it can be retried.
        if (bindState.get() == 1) {
            AiEngineLog.warn(TAG, "bind service not repeat call");
            return;
        }
        // Set before bindService so that a connection delivered right away finds the callback
        // already in place.
        this.callback = serviceCallback;
        splitId = SPLIT_RES;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
        try {
            boolean result = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!result) {
                AiEngineLog.warn(TAG, "bind service fail");
                // unbindService is still called after a refused bind; IllegalArgumentException is
                // caught for the case where the connection is not registered.
                try {
                    appContext.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    AiEngineLog.error("unbind service error", e);
                }
                serviceCallback.onServiceError(SERVICE_ERROR, "bind service fail");
            } else {
                AiEngineLog.info(TAG, "bind service succ");
                bindState.set(1);
            }
        } catch (SecurityException e) {
            // Thrown when the app may not bind the component; bindState stays 0 and the caller is
            // told through onServiceError.
            AiEngineLog.fail(TAG, "no permission to bind service");
            serviceCallback.onServiceError(SERVICE_ERROR, "no permission");
        }
    }

    /**
     * unbind service.
     */
    public void unbind() {
        // The atomic 1-to-0 step makes repeated or concurrent unbind calls release the binding at
        // most once.
        if (bindState.compareAndSet(1, 0)) {
            try {
                appContext.unbindService(connection);
                AiEngineLog.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                AiEngineLog.error("unbind service error", e);
            }
        }
        // Cleared even when nothing was bound, so a connection event still queued on the task
        // runner finds no callback.
        this.callback = null;
        taskRunner.release();
    }

    /**
     * ServiceCallback.
     */
    public interface ServiceCallback extends ServiceConnection {
        /**
         * error occurred.
         *
         * @param code error code
         * @param msg error message
         */
        void onServiceError(int code, String msg);
    }
}
