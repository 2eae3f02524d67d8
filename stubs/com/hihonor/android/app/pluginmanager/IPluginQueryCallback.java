// Stand-in for the device's vendor framework binder interface
// com.hihonor.android.app.pluginmanager.IPluginQueryCallback: the plugin update service reports
// the answer to a basic query through it.

package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPluginQueryCallback extends IInterface {
    void onResult(int resultCode, List<CloudPluginInfo> result) throws RemoteException;

    void onStatus(int taskId, int status, String msg) throws RemoteException;

    /**
     * Local implementation base, as a binder interface provides it.
     */
    abstract class Stub extends Binder implements IPluginQueryCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
