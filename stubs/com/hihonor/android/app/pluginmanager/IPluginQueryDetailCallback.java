// Stand-in for the device's vendor framework binder interface
// com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback: the plugin update service
// reports the answer to a detail query through it.

package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPluginQueryDetailCallback extends IInterface {
    void onResult(int resultCode, List<CloudPluginDetailInfo> result) throws RemoteException;

    void onStatus(int taskId, int status, String msg) throws RemoteException;

    /**
     * Local implementation base, as a binder interface provides it.
     */
    abstract class Stub extends Binder implements IPluginQueryDetailCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
