package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The AI engine's plugin service: hands out the binder of one of its sub-services by split id.
 */
public interface IPluginService extends IInterface {
    String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.pluginservice.IPluginService";

    IBinder getSplitBinder(int splitId) throws RemoteException;

    /**
     * Client side of the plugin service.
     */
    final class PluginServiceStub {
        private PluginServiceStub() {
        }

        /**
         * The service itself when in the same process, else a proxy that calls it through the binder.
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginService ? (IPluginService) local : new Proxy(binder);
        }

        private static final class Proxy implements IPluginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getSplitBinder(int splitId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(splitId);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
