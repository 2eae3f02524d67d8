// Stand-in for the device's vendor framework binder interface
// com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener: the plugin update service
// reports the progress of an install or uninstall through it.

package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginUpdateStateListener extends IInterface {
    void onProgress(int taskId, int progress) throws RemoteException;

    void onStatus(int taskId, int status, String msg) throws RemoteException;

    /**
     * Local implementation base, as a binder interface provides it.
     */
    abstract class Stub extends Binder implements IPluginUpdateStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
