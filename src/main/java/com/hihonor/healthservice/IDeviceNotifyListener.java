/*
 * Receiving side of a Binder callback through which the device manager service pushes device
 * events. The Stub registers under its descriptor, returns itself from asBinder when passed to
 * registerDeviceNotifyListener, and unpacks transaction 1 in onTransact into an onNotify call on
 * this process's Binder thread.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.health.HealthServiceProxy;

/**
 * IDeviceNotifyListener
 *
 */
public interface IDeviceNotifyListener extends IInterface {
    /**
     * onNotify
     *
     * @param deviceId deviceId
     * @param eventCode eventCode
     * @param extra extra
     */
    void onNotify(String deviceId, int eventCode, String extra);

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IDeviceNotifyListener {
        public Stub() {
            // attachInterface lets queryLocalInterface return this object directly to callers in
            // the same process.
            attachInterface(this, "com.hihonor.healthservice.IDeviceNotifyListener");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's descriptor query, and answering it tells
                // the remote side which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.healthservice.IDeviceNotifyListener");
                    return true;
                case 1:
                    // Rejects the call if the caller's token differs from this descriptor. The
                    // reads below must follow the sender's order: string, int, string.
                    data.enforceInterface("com.hihonor.healthservice.IDeviceNotifyListener");
                    String deviceId = data.readString();
                    int eventCode = data.readInt();
                    // The dispatch below casts this to HealthServiceProxy.DeviceNotifyListener,
                    // so only that subclass can handle code 1.
                    String extra = data.readString();
                    ((HealthServiceProxy.DeviceNotifyListener) this).onNotify(deviceId, eventCode, extra);
                    reply.writeNoException();
                    return true;
                default:
                    // Binder's default handling covers the remaining platform codes and returns
                    // false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
